/*
 * Yes/no dialog that labels its OK button with R.string.yes_no_ok and shows
 * R.string.yes_no_label_text. Submitting calls returnResult with two empty strings. Unlike the
 * other yes/no dialogs here, its setupViews is public.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.R;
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
        this.mOKButton.setText(getContext().getString(R.string.yes_no_ok));
        this.yesNoLabel.setText(getContext().getString(R.string.yes_no_label_text));
    }
}
