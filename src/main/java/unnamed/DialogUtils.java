/*
 * Keeps one shared progress dialog and the latest message dialog in static fields, so screens go
 * through these methods instead of holding dialogs of their own. The many overloads and aliases
 * all funnel into showProgress, hideProgress or showDialog. showDialog queues text when the
 * activity is null or finishing, and showPendingDialogs later replays that queue on
 * App.getCurrentActivity. The keyword dialogs build on showDialog, then attach a dismiss listener
 * to the dialog it just stored.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.dialogs.EditSecurityKeywordDialog;
import com.cysatro.android.mycontrol.model.Speecher;

import java.util.ArrayList;
import java.util.List;

/**
 * One progress dialog and simple message dialogs for the whole app. A message with no resumed
 * activity waits in pending until showPendingDialogs; with voice on, the message is also spoken.
 */
public class DialogUtils {
    public static final String TAG = "DialogUtils";
    public static final String SCREEN_NAME = TAG;
    public static final String DIALOG = "Dialog";
    /**
     * Mirrors the progress field: set only once a dialog is really shown, cleared by hideProgress.
     */
    public static boolean progressVisible;
    public static boolean blockDialogs;
    public static boolean sessionExpired;
    private static ProgressDialog progress;
    /**
     * Only the latest message dialog; showing another overwrites this reference without closing
     * the earlier one.
     */
    private static AlertDialog dialog;
    /**
     * Holds text only: title, button and voice flag are dropped, so a replay shows a plain dialog
     * with the default button.
     */
    private static final List<String> pending = new ArrayList<>();

    public static void showProgress(Activity activity, String title, String msg) {
        // Closing first keeps at most one progress dialog; the old one is dismissed even when the
        // new one is not shown because the activity is finishing.
        hideProgress();
        if (activity == null || activity.isFinishing()) return;
        // Indeterminate and not cancelable, so it stays until hideProgress, one of its aliases or
        // dismissAll closes it.
        progress = ProgressDialog.show(activity, title, msg, true, false);
        progressVisible = true;
    }

    public static void showProgress(Activity activity, String msg) { showProgress(activity, null, msg); }
    public static void showProgress(Activity activity) { showProgress(activity, null, null); }
    public static void showLoading(Activity activity) { showProgress(activity, null, null); }
    public static void showProgressDialog(Activity activity) { showProgress(activity, null, null); }

    public static void hideProgress() {
        if (progress != null && progress.isShowing()) {
            // dismiss can throw IllegalArgumentException; it is swallowed so the fields below are
            // still reset.
            try { progress.dismiss(); } catch (IllegalArgumentException e) { e.getMessage(); }
        }
        progress = null;
        progressVisible = false;
    }

    public static void dismissProgress() { hideProgress(); }
    public static void hideLoading() { hideProgress(); }
    public static void hideProgressDialog() { hideProgress(); }

    public static boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static void showDialog(Activity activity, String title, CharSequence msg, String button, boolean voice) {
        if (activity == null || activity.isFinishing()) {
            // String.valueOf turns a null message into the text "null".
            pending.add(String.valueOf(msg));
            return;
        }
        dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                .setPositiveButton(button != null ? button : activity.getString(android.R.string.ok), null).show();
        // Speech only happens when the dialog is actually shown, never for a queued message.
        if (voice && msg != null) Speecher.getInstance().talk(msg.toString());
    }

    public static void showMessage(Activity activity, String title, String msg, String button, boolean voice) { showDialog(activity, title, msg, button, voice); }
    /**
     * Here the message comes before the title, the reverse of the five-argument form;
     * showInfoDialog(activity, msg, title) uses the same order.
     */
    public static void showMessage(Activity activity, String msg, String title, boolean voice) { showDialog(activity, title, msg, null, voice); }
    /** The waiting message of a dialog's request, until hideLoading. */
    public static void showMessage(Activity activity, String msg) { showProgress(activity, null, msg); }
    /** Shows the message in the progress dialog that is open. */
    public static void showMessage(String msg) {
        // Does nothing when no progress dialog is open.
        if (progress != null) progress.setMessage(msg);
    }
    public static void showMessageDialog(Activity activity, String title, String msg, String button, boolean voice) { showDialog(activity, title, msg, button, voice); }
    public static void showMessageDialog(Activity activity, String title, String msg, boolean voice) { showDialog(activity, title, msg, null, voice); }
    public static void showAlert(Activity activity, String title, String msg, String button, boolean voice) { showDialog(activity, title, msg, button, voice); }
    public static void showAlert(Activity activity, String title, String msg, boolean voice) { showDialog(activity, title, msg, null, voice); }
    public static void showInfoDialog(Activity activity, String title, String msg, String button, boolean voice) { showDialog(activity, title, msg, button, voice); }
    public static void showInfoDialog(Activity activity, String msg, String title) { showDialog(activity, title, msg, null, false); }
    public static void showErrorDialog(Activity activity, String msg, String button) { showDialog(activity, null, msg, button, false); }

    public static void showResultDialog(Activity activity, String title, String msg, String button, boolean voice) { showDialog(activity, title, msg, button, voice); }

    /** Asks for the installation's secret keyword; the listener gets EditSecurityKeywordDialog.RESULT_EXTRA. */
    public static void showKeywordDialog(FragmentActivity activity, DialogResultListener listener) { new EditSecurityKeywordDialog(activity, listener).show(); }
    public static void showEditKeywordDialog(FragmentActivity activity, DialogResultListener listener) { showKeywordDialog(activity, listener); }

    /** Tells that the keyword was not confirmed; closing it calls the listener with no intent. */
    public static void showKeywordCancelDialog(FragmentActivity activity, DialogResultListener listener) {
        // Unlike showDialog, nothing is queued here and the listener is never called when the
        // activity is gone.
        if (activity == null || activity.isFinishing()) return;
        showDialog(activity, null, activity.getString(R.string.auth_secretword_msgWrongKeyword), null, false);
        // Reads the dialog field right after showDialog, which set it because the activity check
        // above matches showDialog's own.
        dialog.setOnDismissListener(d -> listener.onResult(null));
    }
    public static void showKeywordNotSetDialog(FragmentActivity activity, DialogResultListener listener) { showKeywordCancelDialog(activity, listener); }

    /** Closes the message dialog and the progress dialog. */
    public static void dismissAll() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        hideProgress();
    }

    /** Shows, on the current activity, the messages that arrived while none was resumed. */
    public static void showPendingDialogs() {
        Activity activity = App.getCurrentActivity();
        if (activity == null) return;
        // Copy then clear: showDialog re-adds to pending if the activity is finishing, which would
        // otherwise change the list during the loop; with a null activity the queue is kept.
        List<String> messages = new ArrayList<>(pending);
        pending.clear();
        for (String msg : messages) showDialog(activity, null, msg, null, false);
    }
}
