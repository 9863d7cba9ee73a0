package com.cysatro.android.mycontrol.dialogs;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.VeriTextView;

import unnamed.DialogResultListener;

/**
 * Confirmation showing a message from the caller, with OK labelled Confirm and a close icon that
 * calls cancel.
 */
public class ConfirmDialogGeneric extends InteractiveDialog {

    @BindView(R.id.tv_confirm_message)
    protected VeriTextView textView;

    /**
     * Not private, so the generated binder in this package can assign it.
     */
    @BindView(R.id.button_close_dialog)
    ImageView imageCancel;

    private String message;

    /**
     * Initiates a simple interactive dialog.
     *  @param activity used to get the layout inflater
     * @param listener an optional listener to fire after submit
     */
    public ConfirmDialogGeneric(FragmentActivity activity, DialogResultListener listener, String message) {
        super(activity, listener);
        // Only stored here; it reaches the view in setupViews.
        this.message = message;
    }

    /**
     * Set up all the views to show information and listen to interactions.
     */
    @Override
    public final void setupViews() {
        textView.setText(message);
        mOKButton.setText(this.getContext().getString(R.string.Generic_SaveTxt));
        imageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_generic_confirmation_message;
    }


}
