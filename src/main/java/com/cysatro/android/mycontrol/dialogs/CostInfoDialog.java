/*
 * Shows a message with an OK button and hands a caller-supplied result back through
 * ResultListener. OK cancels the dialog and calls onConfirmed with that result unchanged; the
 * close icon and close button both end in onClose, which cancels and calls onDismissed. A null
 * listener is allowed and only skips the callback.
 */
package com.cysatro.android.mycontrol.dialogs;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.VeriTextView;

import unnamed.BaseDialog;

public class CostInfoDialog extends BaseDialog {

    /**
     * Opaque value handed back untouched to onConfirmed.
     */
    private Object result;
    private String message;

    @BindView(R.id.button_ok)
    PrimaryButton buttonOk;
    @BindView(R.id.msg)
    protected VeriTextView msgView;

    private ResultListener listener;

    public CostInfoDialog(FragmentActivity activity, ResultListener listener, Object result, String message) {
        super(activity);
        this.result = result;
        this.message = message;
        this.listener = listener;
    }



    @Override
    public final int getLayoutId() {
        return R.layout.dialog_cost_info;
    }

    @Override
    public final void setupViews() {


        msgView.setText(message);
        buttonOk.setText(getContext().getString(R.string.dialog_cost_button_label));
    }


    @OnClick(R.id.iv_close)
    protected void onCancel() {
        // Delegates so the close icon and the close button share one exit path.
        onClose();
    }

    @OnClick(R.id.bclose)
    protected void onClose() {
        // Cancel comes before the callback in both exits, so the listener runs after the dialog
        // has been cancelled.
        cancel();
        if (listener != null) {
            listener.onDismissed();
        }
    }

    @OnClick(R.id.button_ok)
    protected void onSubmit() {
        cancel();
        if (listener != null) {
            listener.onConfirmed(result);
        }
    }

    public interface ResultListener {
        void onDismissed();

        void onConfirmed(Object result);
    }
}
