package com.taldelor.sevenfresh.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.taldelor.sevenfresh.activity.BrowseSupport.texts;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.jd.http.group.HudToast;
import com.jd.http.group.LoginHelper;
import com.taldelor.sevenfresh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Password login on the account tab: the sign-in service stand-in turns every password down, and
 * the app takes its failure path (the service's message in a toast, still signed out).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void aRefusedPasswordShowsTheReasonAndStaysSignedOut() {
        // HudToast keeps one Toast across the tests of a JVM; this test's application shows a new one.
        HudToast.toast = null;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_account).performClick();
        idle();
        View tab = null;
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            tab = f instanceof AccountLoginFragment ? f.getView() : tab;
        }
        ((EditText) find(tab.findViewById(R.id.edt_account), EditText.class)).setText("shopper");
        ((EditText) find(tab.findViewById(R.id.edt_pwd), EditText.class)).setText("wrong-password");
        ((CheckBox) tab.findViewById(R.id.chk_rememberPswd)).setChecked(false);
        View button = tab.findViewById(R.id.btn_login);
        assertTrue(button.isEnabled());
        button.performClick();
        idle();

        Toast toast = ShadowToast.getLatestToast();
        assertNotNull("no toast", toast);
        assertTrue(texts(toast.getView()).contains("Sign-in service not available"));
        assertFalse(LoginHelper.isLoggedIn());
        assertFalse(login.isFinishing());
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
