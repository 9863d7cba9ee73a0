/*
 * Click handler for the close button of ActivatingGuardianDialogFragment. It first runs the
 * fragment's close listener, then cancels the fragment's dialog if there is one.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

final class ActivatingCloseClickListener implements View.OnClickListener {
    final ActivatingGuardianDialogFragment fragment;

    ActivatingCloseClickListener(ActivatingGuardianDialogFragment activatingGuardianDialogFragment) {
        this.fragment = activatingGuardianDialogFragment;
    }

    @Override
    public final void onClick(View it) {
        // The listener runs outside the try, so it runs even if cancelling later fails, and
        // anything it throws is not caught here.
        ActivatingGuardianDialogFragment.getCloseListener(this.fragment).invoke();
        try {
            Dialog dialog = this.fragment.getDialog();
            if (dialog != null) {
                dialog.cancel();
            }
        } catch (Exception e) {
            // Only a failure while cancelling is caught, and it leads to LogManager.flushLog().
            e.getMessage();
            LogManager.flushLog();
        }
    }
}
