/*
 * Yes/no dialog that asks R.string.schedule_at_connect and labels its OK button with
 * R.string.cm_menu_logout. Submitting calls returnResult with two empty strings.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.dialogs.YesNoDialog;

public final class CancelableYesNoDialog extends YesNoDialog {
    private boolean showCancelButton;

    public CancelableYesNoDialog(FragmentActivity activity, DialogCallback mCallback, boolean showCancelButton) {
        super(activity, mCallback);
        this.showCancelButton = showCancelButton;
    }

    @Override
    public final void onSubmit() {
        returnResult("", "");
    }

    @Override
    protected final void setupViews() {
        this.mOKButton.setText(getContext().getString(R.string.cm_menu_logout));
        // When the flag is false, the cancel button stays but its text becomes
        // R.string.SC_1_CAN_NOT_FIND_SERIAL. When it is true, the existing text is kept.
        if (!this.showCancelButton) {
            this.mCancelButton.setText(getContext().getString(R.string.SC_1_CAN_NOT_FIND_SERIAL));
        }
        this.yesNoLabel.setText(R.string.schedule_at_connect);
    }
}
