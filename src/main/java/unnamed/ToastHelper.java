package unnamed;

import android.view.ViewGroup;
import android.widget.Toast;

import com.cysatro.android.mycontrol.App;
import com.google.android.material.snackbar.Snackbar;

/**
 * Messages for the user: a bar at the bottom of the screen's container (with an action button
 * for Style.ACTION), or a plain toast.
 */
public final class ToastHelper extends ToastUtil {

    public enum Style { STANDARD, ACTION }

    public static void show(Style style, ViewGroup container, String msg, String action, final Runnable runnable) {
        if (container == null) {
            show(msg);
            return;
        }
        Snackbar bar = Snackbar.make(container, msg, Snackbar.LENGTH_LONG);
        if (style == Style.ACTION && runnable != null && !StringHelper.isEmpty(action)) {
            bar.setAction(action, v -> runnable.run());
        }
        bar.show();
    }

    public static void show(CharSequence msg) {
        Toast.makeText(App.getApplication(), msg, Toast.LENGTH_LONG).show();
    }

    public static void showToast(String msg) {
        show(msg);
    }
}
