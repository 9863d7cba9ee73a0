/*
 * Yes/no dialog with an OK button and the change-locale question; confirming returns an empty
 * result and an empty message through returnResult.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.dialogs.YesNoDialog;

public final class InfoYesNoDialog extends YesNoDialog {
    public InfoYesNoDialog(FragmentActivity activity, DialogResultListener resultListener) {
        super(activity, resultListener);
    }

    @Override
    public final void onSubmit() {
        returnResult("", "");
    }

    @Override
    protected final void setupViews() {
        this.mOKButton.setText(getContext().getString(R.string.ok));
        this.yesNoLabel.setText(getContext().getString(R.string.changelocale));
    }
}
