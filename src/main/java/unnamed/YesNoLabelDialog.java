package unnamed;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.dialogs.YesNoDialog;

public final class YesNoLabelDialog extends YesNoDialog {
    public YesNoLabelDialog(FragmentActivity activity, DialogResultListener mCallback) {
        super(activity, mCallback);
    }

    @Override
    public final void onSubmit() {
        returnResult("", "");
    }

    @Override
    public final void setupViews() {
        this.mOKButton.setText(getContext().getString(2131690594));
        this.yesNoLabel.setText(getContext().getString(2131690593));
    }
}
