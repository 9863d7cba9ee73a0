/*
 * Yes/no dialog that asks R.string.support_maintenance_question and labels its OK button with
 * R.string.dialog_accept. Submitting calls returnResult with two empty strings.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.dialogs.YesNoDialog;

public final class AcceptYesNoDialog extends YesNoDialog {
    public AcceptYesNoDialog(FragmentActivity activity, DialogResultListener mCallback) {
        super(activity, mCallback);
    }

    @Override
    public final void onSubmit() {
        returnResult("", "");
    }

    @Override
    protected final void setupViews() {
        this.mOKButton.setText(getContext().getString(R.string.dialog_accept));
        this.yesNoLabel.setText(R.string.support_maintenance_question);
    }
}
