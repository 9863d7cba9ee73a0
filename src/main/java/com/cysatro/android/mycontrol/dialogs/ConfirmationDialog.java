package com.cysatro.android.mycontrol.dialogs;

import androidx.fragment.app.FragmentActivity;

import butterknife.OnClick;

import com.cysatro.android.mycontrol.components.VeriTextView;

import unnamed.BaseDialog;
import com.cysatro.android.mycontrol.R;
import unnamed.DialogResultListener;

/**
 * Generic dialog that shows a message.
 */
public final class ConfirmationDialog extends BaseDialog {

    /*********************
     * Fields
     * *******************/
    //Text to be shown on the body of the dialog.
    private String message;

    //Listener notified when the dialog is closed.
    private DialogResultListener listener;

    /*********************
     * Constructors
     * *******************/

    /**
     * Initiates a confirmation dialog.
     *
     * @param activity used to get the layout inflater
     */
    public ConfirmationDialog(FragmentActivity activity, String message, DialogResultListener listener) {
        super(activity);
        this.message = message;
        this.listener = listener;
    }

    @Override
    public final void setupViews() {
        // The message view is optional: when the layout lacks it, the message is simply not shown.
        VeriTextView messageTV = findViewById(R.id.tv_confirm_message);
        if (messageTV != null) {
            messageTV.setText(message);
        }
    }

    /**
     * Notifies the listener and calls the {@link BaseDialog#cancel()} method of the dialog
     */
    @OnClick({R.id.confirmation_close_button, R.id.confirmation_close_icon})
    public final void closeDialog() {
        // The listener is optional; the dialog closes either way.
        if (listener != null) {
            listener.onResult(null);
        }
        this.cancel();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_confirmation_message;
    }
}
