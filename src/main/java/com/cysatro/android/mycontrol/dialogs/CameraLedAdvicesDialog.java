package com.cysatro.android.mycontrol.dialogs;

import androidx.fragment.app.FragmentActivity;

import butterknife.OnClick;

import com.cysatro.android.mycontrol.R;

import unnamed.BaseDialog;

/**
 * Dialog that shows "CAMERA LED"
 */
public class CameraLedAdvicesDialog extends BaseDialog {

    /*********************
     * Constructor
     * *******************/

    /**
     * Initiates a dialog with a simple close button.
     *
     * @param activity used to get the layout inflater
     */
    CameraLedAdvicesDialog(FragmentActivity activity) {
        // Package-private, so only classes in this package can create the dialog.
        super(activity);
    }

    /*********************
     * Actions
     * *******************/
    @OnClick(R.id.button_close_dialog)
    protected void onClose() {
        this.cancel();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_cameras_led_advices;
    }

    /**
     * Nothing to prepare: the layout is static and only the close button is wired, through the
     * binder.
     */
    @Override
    public final void setupViews() {

    }

}
