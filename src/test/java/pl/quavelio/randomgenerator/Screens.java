package pl.quavelio.randomgenerator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

/**
 * What the screen tests read and press the way a user would.
 */
final class Screens {

    private Screens() {
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Picks a spinner entry and lets the spinner tell its listener, as it does once laid out.
     */
    static void select(Activity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void menu(Activity activity, int itemId) {
        activity.onOptionsItemSelected(new RoboMenuItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The text of the snackbar on screen, or null when none shows. The snackbar is then waited out.
     */
    static String snackbar(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        TextView snackbarText = activity.getWindow().getDecorView()
                .findViewById(com.google.android.material.R.id.snackbar_text);
        String text = snackbarText == null ? null : snackbarText.getText().toString();
        waitOutSnackbar();
        return text;
    }

    /**
     * The copied text; the "copied" snackbar is then waited out.
     */
    static String clipboard(Activity activity) {
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        waitOutSnackbar();
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Lets the snackbar on screen time out and slide away, as a user waits for it, so that the
     * next one, in this test or a later one (material's snackbar manager is one for the whole
     * run), shows at once. One shown while another is still up waits behind it, held only weakly
     * by the manager, and a garbage collection in that wait loses it. Four seconds outlast
     * LENGTH_LONG (2,750 ms) and the slide out.
     */
    private static void waitOutSnackbar() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }
}
