/*
 * Shows an accept/dismiss confirmation and, on accept, reports an empty result and message to the
 * listener.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.R;

import com.cysatro.android.mycontrol.dialogs.YesNoDialog;

public final class ConfirmDialog extends YesNoDialog {

    public ConfirmDialog(FragmentActivity activity, DialogResultListener ml) {
        super(activity, ml);
    }

    /**
     * Confirming sends empty strings, so the listener learns only that the user accepted.
     */
    @Override
    public final void onSubmit() {
        returnResult("", "");
    }

    @Override
    protected final void setupViews() {
        mOKButton.setText(getContext().getString(R.string.accept_button));
        yesNoLabel.setText(getContext().getString(R.string.dismiss));
    }

}
