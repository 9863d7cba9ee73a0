/*
 * Click handler for the close button of CloseDialogFragment. It runs the fragment's close
 * listener, then cancels the fragment's dialog when there is one.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final CloseDialogFragment fragment;

    CloseClickListener(CloseDialogFragment closeDialogFragment) {
        this.fragment = closeDialogFragment;
    }

    @Override
    public final void onClick(View it) {
        CloseDialogFragment.getCloseListener(this.fragment).invoke();
        try {
            Dialog dialog = this.fragment.getDialog();
            if (dialog != null) {
                dialog.cancel();
            }
        } catch (Exception e) {
            // Only a failure while cancelling is caught; the listener call above sits outside the
            // try.
            e.getMessage();
            LogManager.flushLog();
        }
    }
}
