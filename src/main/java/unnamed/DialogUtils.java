package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.model.Speecher;

import java.util.ArrayList;
import java.util.List;

/**
 * One progress dialog and simple message dialogs for the whole app. A message with no resumed
 * activity waits in pending until showPendingDialogs; with voice on, the message is also spoken.
 */
public final class DialogUtils {
    public static final String TAG = "DialogUtils";
    public static final String SCREEN_NAME = TAG;
    public static boolean progressVisible;
    public static boolean blockDialogs;
    public static boolean sessionExpired;
    private static ProgressDialog progress;
    private static AlertDialog dialog;
    private static final List<String> pending = new ArrayList<>();

    public static void showProgress(Activity activity, String title, String msg) {
        hideProgress();
        if (activity == null || activity.isFinishing()) return;
        progress = ProgressDialog.show(activity, title, msg, true, false);
        progressVisible = true;
    }

    public static void showProgress(Activity activity, String msg) { showProgress(activity, null, msg); }
    public static void showProgress(Activity activity) { showProgress(activity, null, null); }
    public static void showLoading(Activity activity) { showProgress(activity, null, null); }
    public static void showProgressDialog(Activity activity) { showProgress(activity, null, null); }

    public static void hideProgress() {
        if (progress != null && progress.isShowing()) {
            try { progress.dismiss(); } catch (IllegalArgumentException e) { e.getMessage(); }
        }
        progress = null;
        progressVisible = false;
    }

    public static void dismissProgress() { hideProgress(); }
    public static void hideLoading() { hideProgress(); }
    public static void hideProgressDialog() { hideProgress(); }

    public static boolean isDialogShowing() {
        return (dialog != null && dialog.isShowing()) || progressVisible;
    }

    public static void showDialog(Activity activity, String title, CharSequence msg, String button, boolean voice) {
        if (activity == null || activity.isFinishing()) {
            pending.add(String.valueOf(msg));
            return;
        }
        dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                .setPositiveButton(button != null ? button : activity.getString(android.R.string.ok), null).show();
        if (voice && msg != null) Speecher.getInstance().talk(msg.toString());
    }

    public static void showMessage(Activity activity, String title, String msg, String button, boolean voice) { showDialog(activity, title, msg, button, voice); }
    public static void showMessage(Activity activity, String msg, String title, boolean voice) { showDialog(activity, title, msg, null, voice); }
    public static void showMessage(Activity activity, String msg) { showDialog(activity, null, msg, null, false); }
    public static void showMessage(String msg) { showDialog(App.getCurrentActivity(), null, msg, null, false); }
    public static void showMessageDialog(Activity activity, String title, String msg, String button, boolean voice) { showDialog(activity, title, msg, button, voice); }
    public static void showMessageDialog(Activity activity, String msg, String title, boolean voice) { showDialog(activity, title, msg, null, voice); }
    public static void showAlert(Activity activity, String title, String msg, String button, boolean voice) { showDialog(activity, title, msg, button, voice); }
    public static void showInfoDialog(Activity activity, String title, String msg, String button, boolean voice) { showDialog(activity, title, msg, button, voice); }
    public static void showInfoDialog(Activity activity, String msg, String title) { showDialog(activity, title, msg, null, false); }
    public static void showErrorDialog(Activity activity, String msg, String button) { showDialog(activity, null, msg, button, false); }

    /** Shows, on the current activity, the messages that arrived while none was resumed. */
    public static void showPendingDialogs() {
        Activity activity = App.getCurrentActivity();
        if (activity == null) return;
        List<String> messages = new ArrayList<>(pending);
        pending.clear();
        for (String msg : messages) showDialog(activity, null, msg, null, false);
    }
}
