/*
 * InteractiveDialog subclass that inflates R.layout.fragment_camera_event_list and labels its OK
 * button with R.string.new_user_password_label. The callback is passed unchanged to
 * InteractiveDialog.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.dialogs.InteractiveDialog;

public final class OkInteractiveDialog extends InteractiveDialog {
    public OkInteractiveDialog(FragmentActivity activity, DialogCallback mCallback) {
        super(activity, mCallback);
    }

    @Override
    protected final void setupViews() {
        this.mOKButton.setText(getContext().getString(R.string.new_user_password_label));
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_camera_event_list;
    }
}
