/*
 * Yes/no dialog that asks R.string.exit_unsaved_changes and labels its OK button with
 * R.string.exit_continue. Submitting calls returnResult with two empty strings.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.dialogs.YesNoDialog;

public final class ConfirmYesNoDialog extends YesNoDialog {
    public ConfirmYesNoDialog(FragmentActivity activity, DialogCallback mCallback) {
        super(activity, mCallback);
    }

    @Override
    public final void onSubmit() {
        returnResult("", "");
    }

    @Override
    protected final void setupViews() {
        this.mOKButton.setText(getContext().getString(R.string.exit_continue));
        this.yesNoLabel.setText(R.string.exit_unsaved_changes);
    }
}
