/*
 * Clicks a view only after checking, as a user would see it, that it is shown, laid out with a
 * non-zero size and drawing something; otherwise the test fails and names the view by its id or by
 * toString.
 */
package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** Tapping a control as a user does: only one that is shown, laid out with a size and showing something. */
public final class Taps {
    private Taps() {
    }

    /** Lets the main looper lay the screen out, checks that the view can be seen, then clicks it. */
    public static void tap(View view) {
        // Idling first runs pending layout passes, so the width and height checked below are
        // current.
        shadowOf(Looper.getMainLooper()).idle();
        String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
        // isShown is false when the view or any ancestor is not visible, or when it is not
        // attached to a window.
        assertTrue(name + " is not shown", view.isShown());
        assertTrue(name + " is " + view.getWidth() + "x" + view.getHeight(), view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(name + " shows nothing", showsSomething(view));
        // performClick calls the click listener directly, with no touch events.
        view.performClick();
    }

    /**
     * A background counts for any view; a TextView without one needs text or at least one of its
     * four compound drawables; an ImageView needs a drawable. A Button with empty text and no
     * background fails.
     */
    private static boolean showsSomething(View view) {
        if (view.getBackground() != null) {
            return true;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                return true;
            }
            for (Drawable drawable : text.getCompoundDrawables()) {
                if (drawable != null) {
                    return true;
                }
            }
            return false;
        }
        // Views of any other kind pass.
        return !(view instanceof ImageView) || ((ImageView) view).getDrawable() != null;
    }
}
