/*
 * Drives the app's request layer end to end against the local shop backend, with a MainActivity as
 * the host context. Each request reports to a Recorder, whose three callbacks keep the result, the
 * error and whether the request completed. await idles until onComplete has run or ten seconds
 * pass, and the assertions then read what the Recorder kept. The expired-session test waits for a
 * LoginActivity intent instead of completion. The pinning test builds a CertTrustManager by hand
 * over a freshly generated certificate and sends no request.
 */
package com.jd.http.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waiting.idle;

import android.content.Intent;

import com.jd.ssl.CertTrustManager;
import com.jd.ssl.SslConfig;
import com.jd.ssl.SslManager;
import com.taldelor.sevenfresh.activity.MainActivity;
import com.taldelor.sevenfresh.api.FloorItemResponse;
import com.taldelor.sevenfresh.api.RequestSender;
import com.taldelor.sevenfresh.h.message.MessageApi;
import com.taldelor.sevenfresh.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import shopbackend.ShopBackend;

/** Requests built by the app's own code, through HttpGroup, to the local shop backend and back. */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {
    private MainActivity host;

    @Before
    public void setUp() {
        // The backend is started before the activity is built, so any request sent while the
        // activity is set up has somewhere to go.
        ShopBackend.start();
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void homeRequestComesBackAsTheFloorsTheHomeScreenReads() {
        // With an empty store id the backend answers message "0". The body is parsed by
        // FloorItemResponse, as the home screen parses it, and must hold at least one floor.
        CartParams.setStoreId("");
        Recorder recorder = new Recorder();
        RequestSender.sendRequest(host, recorder, 1, "7fresh.index.index", new HashMap<String, String>(), false, 0);
        await(recorder);

        assertNull(recorder.error);
        assertEquals("0", recorder.result.getMessage());
        FloorItemResponse home = new FloorItemResponse(host);
        home.parse(recorder.result.getBody());
        assertFalse(home.getData().getFloors().isEmpty());
    }

    @Test
    public void refusedAnswerIsDeliveredAndItsMessageShown() {
        // The backend refuses store "999". The refusal still reaches onResponse2 rather than
        // onError2, its body parses to null data, and the toast shown to the user carries the
        // store id.
        CartParams.setStoreId("999");
        Recorder recorder = new Recorder();
        RequestSender.sendRequest(host, recorder, 0, "7fresh.index.index", new HashMap<String, String>(), false, 0);
        await(recorder);

        assertNull(recorder.error);
        FloorItemResponse home = new FloorItemResponse(host);
        home.parse(recorder.result.getBody());
        assertNull(home.getData());
        assertTrue(HudToast.messageView.getText().toString().contains("999"));
    }

    @Test
    public void expiredSessionDeliversItsErrorAndAsksToSignInAgain() {
        // Signed in on the phone with a key that the backend no longer accepts.
        LoginHelper.getHelper().setSignedIn("expired-key", "user");
        Recorder recorder = new Recorder();
        // There is no await here: the wait ends when the expired key leads to a LoginActivity
        // intent, whether or not the Recorder saw completion.
        MessageApi.getMessageInfoList(host, recorder, 1, 0);
        Intent login = null;
        long end = System.currentTimeMillis() + 10000;
        // The outer loop gives up after ten seconds of wall-clock time and leaves login null,
        // which the assertion below reports.
        while (login == null && System.currentTimeMillis() < end) {
            idle();
            Intent next;
            // getNextStartedActivity hands out one started intent per call, so this drains every
            // intent queued since the last pass. An activity started before LoginActivity cannot
            // hide it.
            while ((next = shadowOf(host).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
                    login = next;
                }
            }
        }
        assertNotNull(login);
        assertNull(recorder.result);
        // The expired session comes back as an error of type 3 with no result, and the app's local
        // sign-in is cleared.
        assertEquals(3, recorder.error.getType());
        assertFalse(LoginHelper.isLoggedIn());
    }

    @Test
    public void guestGetsNoMessagesAndIsNotSentToSignIn() {
        // No setSignedIn call is made, so the request goes out as a guest.
        Recorder recorder = new Recorder();
        MessageApi.getMessageInfoList(host, recorder, 1, 0);
        await(recorder);
        Intent next;
        // Every activity started so far is checked, so a LoginActivity anywhere among them fails
        // the test.
        while ((next = shadowOf(host).getNextStartedActivity()) != null) {
            assertFalse(next.getComponent() != null && LoginActivity.class.getName().equals(next.getComponent().getClassName()));
        }
        // The body is passed as the assertion's message, so a failure shows what the backend sent.
        assertTrue(recorder.result.getBody(), recorder.result.getBody().contains("\"code\":\"0\"")
                && recorder.result.getBody().contains("\"unReadCounts\":0"));
    }

    /** A chain that names a pinned host only among its alternative names is checked against the pinned CA, not the platform. */
    @Test
    public void certificateNamingAPinnedHostOnlyAsAnAlternativeNameIsPinned() throws Exception {
        // nanoTime keeps the file name apart from other runs that share the temp directory.
        File store = new File(System.getProperty("java.io.tmpdir"), "interceptor-" + System.nanoTime() + ".p12");
        // Runs keytool from the running JDK to make a self-signed RSA key pair. Its subject names
        // no host, and its only DNS name is the alternative name passed with -ext.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "i",
                "-keyalg", "RSA", "-dname", "CN=interceptor", "-ext", "san=dns:m.shop.example", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", "changeit", "-keypass", "changeit").inheritIO().start();
        // A non-zero exit means no keystore was written, so the test stops here rather than
        // failing later on a missing file.
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, "changeit".toCharArray());
        }
        // The keys are loaded into memory by now, so the file is no longer needed.
        store.delete();
        // The platform trusts the interceptor's certificate, as it would one from a public CA.
        TrustManagerFactory platform = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        platform.init(keys);
        // The config reuses the app's own pinned host names, and its CA certificates are loaded
        // through the host context.
        SslConfig config = new SslConfig(SslManager.getInstance().getConfig().hostNames, "cacert.pem");
        config.loadCertificates(host);
        // With the platform trust manager swapped in, the chain would pass if it were handed to
        // the platform. Only the pinned check can reject it.
        config.trustManager = (X509TrustManager) platform.getTrustManagers()[0];
        X509Certificate interceptor = (X509Certificate) keys.getCertificate("i");
        try {
            // fail throws AssertionError, which the catch below does not take. So an accepted
            // chain fails the test, while the expected CertificateException passes it.
            new CertTrustManager(config).checkServerTrusted(new X509Certificate[]{interceptor}, "RSA");
            fail("the interceptor's certificate was accepted");
        } catch (CertificateException expected) {
        }
    }

    /**
     * Keeps what HttpGroup reports for one request. The tests read its fields after await or after
     * the login wait.
     */
    static class Recorder implements HttpGroup.ResultCallback {
        HttpResult result;
        HttpError error;
        boolean completed;

        @Override
        public void onResponse2(HttpResult result) {
            this.result = result;
        }

        @Override
        public void onError2(HttpError error) {
            this.error = error;
        }

        @Override
        public void onComplete() {
            completed = true;
        }
    }

    /**
     * Calls idle() repeatedly until onComplete has set completed, for at most ten seconds of
     * wall-clock time, then fails with a message if it never did.
     */
    private static void await(Recorder recorder) {
        long end = System.currentTimeMillis() + 10000;
        while (!recorder.completed && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue("no answer within 10 s", recorder.completed);
    }
}
