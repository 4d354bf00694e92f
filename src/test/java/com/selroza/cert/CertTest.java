package com.selroza.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waiting.waitFor;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.jd.http.group.CartParams;
import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.widget.CPSmsCheckCode;
import com.jd.pay.quanotor.widget.input.CPXInput;
import com.obsarix.bdcodehelper.utils.FastClicks;
import com.selroza.cert.ui.CardInfoFragment;
import com.selroza.cert.ui.CertCardInputFragment;
import com.selroza.cert.ui.CertSelectUserFragment;
import com.selroza.cert.ui.CertSmsFragment;
import com.selroza.cert.ui.JDPayCertActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import shopbackend.PayBindCardActions;
import shopbackend.ShopBackend;

/** Real-name certification as the payment code's certification action starts it (request 1503). */
@RunWith(RobolectricTestRunner.class)
public class CertTest {

    @Before
    public void setUp() {
        ShopBackend.start();
        CartParams.setStoreId("");
        FastClicks.forget();
    }

    @Test
    public void aUserWithoutCardsIsCertifiedByNameIdAndANewCard() {
        JDPayCertActivity screen = start("cert-user");
        View names = waitFor(shown(screen, CertCardInputFragment.class)).getView();
        ((CPXInput) names.findViewById(R.id.jdpay_caounter_carinput_nameinput)).getEdit().setText("Han Meimei");
        ((CPXInput) names.findViewById(R.id.jdpay_input_cert)).getEdit().setText("110101199001011234");
        names.findViewById(R.id.btn_next).performClick();

        final View card = waitFor(shown(screen, CardInfoFragment.class)).getView();
        ((CPXInput) card.findViewById(R.id.jdpay_cardinfo_cardnum)).getEdit().setText("6214830012345678");
        card.findViewById(R.id.btn_next).performClick();
        assertEquals("Debit card", waitFor(new Callable<String>() {
            public String call() {
                CPXInput bank = (CPXInput) card.findViewById(R.id.jdpay_input_cardtype);
                return bank.isShown() ? bank.getText() : null;
            }
        }));
        ((CPXInput) card.findViewById(R.id.jdpay_input_mobile)).getEdit().setText("13800138000");
        card.findViewById(R.id.btn_next).performClick();

        confirmSms(screen, "cert-user");
        assertCertified("cert-user");
    }

    @Test
    public void aUserIsCertifiedByACardBoundEarlier() {
        PayBindCardActions.addCard("card-user", "6222020200112233445", "Li Lei", "110101198808081234", "13900139000");
        JDPayCertActivity screen = start("card-user");
        View cards = waitFor(shown(screen, CertSelectUserFragment.class)).getView();
        cards.findViewById(R.id.btn_next).performClick();

        confirmSms(screen, "card-user");
        assertCertified("card-user");
    }

    /** The payment code's certification action, as PaymentCodeActivity.startCertification starts it. */
    private static JDPayCertActivity start(String user) {
        ShopBackend.signIn(user);
        Activity payCode = Robolectric.buildActivity(Activity.class).setup().get();
        JDPCertParam param = new JDPCertParam();
        JDPCertParam.bizTokenKey = "jdpay";
        JDPCertParam.token = user;
        JDPCertParam.type = "NEEDAUTH";
        param.bizSource = "FKM";
        CertLauncher.start(payCode, param, 1503);
        ShadowActivity.IntentForResult started = shadowOf(payCode).getNextStartedActivityForResult();
        assertEquals(1503, started.requestCode);
        return Robolectric.buildActivity(JDPayCertActivity.class, started.intent).setup().get();
    }

    /** Types the SMS code the phone got and confirms: the certification page closes. */
    private static void confirmSms(final JDPayCertActivity screen, String user) {
        View sms = waitFor(shown(screen, CertSmsFragment.class)).getView();
        ((CPSmsCheckCode) sms.findViewById(R.id.cp_checkcode_sms)).setCheckCode(PayBindCardActions.smsCode(user));
        sms.findViewById(R.id.jdpay_sms_sure_btn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing() ? Boolean.TRUE : null;
            }
        });
    }

    /** Certification started again closes at once: the user is certified. */
    private static void assertCertified(String user) {
        final JDPayCertActivity again = start(user);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return again.isFinishing() ? Boolean.TRUE : null;
            }
        });
        assertNull(again.getSupportFragmentManager().findFragmentById(R.id.jdpay_fragment_container));
    }

    private static <T extends Fragment> Callable<T> shown(final JDPayCertActivity screen, final Class<T> type) {
        return new Callable<T>() {
            public T call() {
                Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.jdpay_fragment_container);
                return type.isInstance(shown) && shown.isResumed() && shown.getView() != null ? type.cast(shown) : null;
            }
        };
    }
}
