/*
 * Yes/no dialog asking whether to activate sensors, with both buttons relabelled from resource
 * strings; confirming returns an empty result and an empty message through returnResult.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;
import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.dialogs.YesNoDialog;

public final class OptionYesNoDialog extends YesNoDialog {
    public OptionYesNoDialog(FragmentActivity activity, DialogResultListener resultListener) {
        super(activity, resultListener);
    }

    @Override
    public final void onSubmit() {
        returnResult("", "");
    }

    @Override
    protected final void setupViews() {
        this.mCancelButton.setText(getContext().getString(R.string.mobile_number_error_no));
        this.mOKButton.setText(getContext().getString(R.string.yes_continue));
        this.yesNoLabel.setText(getContext().getString(R.string.choose_activate_sensors));
    }
}
