/*
 * Keeps at most one toast in the static field. Each make or show cancels the one on screen first,
 * so toasts replace each other instead of queueing. The no-argument prepare and show act on
 * whatever make left, and do nothing after cancel.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * One toast at a time: make... prepares it, show() shows it, and a new one or cancel() removes
 * the one on screen.
 */
public class ToastUtil {

    /**
     * Shared by every caller and not synchronized, so calls are expected on the UI thread; null
     * means nothing is prepared.
     */
    private static Toast toast;

    public static void make(Context context, CharSequence text, int duration) {
        // Cancelling first is what keeps at most one toast alive: the old one is hidden before the
        // field is overwritten.
        cancel();
        toast = Toast.makeText(context, text, duration);
    }

    public static void make(Context context, int resId, int duration) {
        // Resolves the string resource through the given context, then takes the same path as the
        // text overload.
        make(context, context.getText(resId), duration);
    }

    public static void makeText(Context context, CharSequence text, int duration) { make(context, text, duration); }

    public static void makeText(Context context, int resId, int duration) { make(context, resId, duration); }

    public static void makeToast(Context context, CharSequence text, int duration) { make(context, text, duration); }

    public static void makeTextResource(Context context, int resId, int duration) { make(context, resId, duration); }

    public static void prepare(Context context, CharSequence text, int duration) { make(context, text, duration); }

    /** Places the prepared toast in the middle of the screen. */
    public static void prepare() {
        // Only affects a toast already made; calling it before make does nothing.
        if (toast != null) toast.setGravity(Gravity.CENTER, 0, 0);
    }

    public static void show() {
        // Shows the last prepared toast; show twice in a row reuses the same Toast object.
        if (toast != null) toast.show();
    }

    public static void show(Context context, CharSequence text, int duration) {
        // The order matters: make replaces any earlier toast, and show then displays the new one.
        make(context, text, duration);
        show();
    }

    public static void show(Context context, int resId, int duration) {
        make(context, resId, duration);
        show();
    }

    public static void showToast(Context context, CharSequence text, int duration) { show(context, text, duration); }

    public static void showToast(Context context, int resId, int duration) { show(context, resId, duration); }

    public static void cancel() {
        // Hides the toast if it is still shown; clearing the field means later prepare or show
        // calls do nothing until make runs again.
        if (toast != null) toast.cancel();
        toast = null;
    }

    public static void cancelToast() { cancel(); }

    public static void dismiss() { cancel(); }

    public static void reset() { cancel(); }
}
