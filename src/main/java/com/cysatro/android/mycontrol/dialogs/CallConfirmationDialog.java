package com.cysatro.android.mycontrol.dialogs;

import androidx.fragment.app.FragmentActivity;

import butterknife.OnClick;

import com.cysatro.android.mycontrol.R;

import unnamed.PhoneDialer;
import unnamed.Session;

/**
 * A subclass of {@link android.app.Dialog} that asks for confirmation before calling the installation's SIM.
 */
public class CallConfirmationDialog extends InteractiveDialog {

    /*********************
     * Fields
     * *******************/
    // Tag of this dialog.
    private static final String TAG = CallConfirmationDialog.class.getSimpleName();
    private String sim;

    /*********************
     * Constructors
     * *******************/


    /**
     * Initiates a simple interactive dialog.
     *
     * @param activity used to get the layout inflater
     */
    public CallConfirmationDialog(FragmentActivity activity) {
        // No result listener is passed, so nothing is notified on submit; the outcome is the call
        // itself.
        super(activity, null);
        // The SIM is read once here, so a later change of current installation does not reach an
        // open dialog.
        sim = Session.getCurrentInstallation().getSim();
    }

    /*********************
     * Actions
     * *******************/

    @Override
    @OnClick(R.id.button_close_dialog)
    protected void onClose() {
        // Only delegates; the annotation is what lets the generated binder wire the close button
        // here.
        super.onClose();
    }

    @Override
    protected void onSubmit() {
        // Dials first, then closes the dialog.
        PhoneDialer.dialPhone(activity, sim);
        this.cancel();
    }

    /*********************
     * Abstract Actions
     * *******************/

    /**
     * Set up all the views to show information and listen to interactions.
     */
    @Override
    public final void setupViews() {
        mOKButton.setText(this.getContext().getString(R.string.myControl_CallButton));
    }

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_call_confirmation;
    }

}
