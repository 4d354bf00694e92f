/*
 * Helpers that alternate running the main looper's due work with short real-time sleeps, so
 * results of background threads and local servers posted to the main thread get handled. waitFor
 * is the general poll that shownDialog builds on, and await loops on idle; each gives up after 10
 * s with an assertion failure.
 */
package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Running the main looper while the app's background work and the local servers answer. */
public final class Waiting {
    private Waiting() {
    }

    /** Runs what the main looper has due, then lets 20 ms of real time pass. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper until the call answers non-null, for up to 10 s. */
    public static <T> T waitFor(Callable<T> call) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The main looper is idled before each try, so even the first try sees work that
                // is already due.
                T value = call.call();
                if (value != null) {
                    return value;
                }
                // The deadline is checked only after a try, so the callable gets one last chance
                // after the 10 s.
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("nothing within 10 s");
                }
                Thread.sleep(20);
            } catch (RuntimeException | AssertionError e) {
                throw e;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Idles until the latest dialog is one of the type and showing, for up to 10 s; returns it. */
    public static Dialog shownDialog(final Class<? extends Dialog> type) {
        return waitFor(new Callable<Dialog>() {
            public Dialog call() {
                Dialog latest = ShadowDialog.getLatestDialog();
                // Only the most recently created dialog is looked at, so if a dialog of another
                // type is opened after the wanted one, this keeps waiting even though the wanted
                // one is showing.
                return type.isInstance(latest) && latest.isShowing() ? latest : null;
            }
        });
    }

    /** Idles until the activity's text view of the id shows the part, for up to 10 s. */
    public static void await(Activity activity, int id, String part) {
        TextView view = (TextView) activity.findViewById(id);
        long end = System.currentTimeMillis() + 10000;
        // A missing view is tolerated until the deadline, and the text only has to contain the
        // part: "Total 12.50" satisfies the part "12.5".
        while ((view == null || !view.getText().toString().contains(part)) && System.currentTimeMillis() < end) {
            idle();
            // The view is looked up again on every pass, since the screen may have replaced it.
            view = (TextView) activity.findViewById(id);
        }
        // On failure the message gives the text last seen, or "no view" when the id was never
        // found.
        assertTrue((view == null ? "no view" : view.getText()) + " lacks " + part,
                view != null && view.getText().toString().contains(part));
    }
}
