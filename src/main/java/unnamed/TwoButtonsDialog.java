/*
 * Two-button dialog whose title and OK label come from payment string resources read in the
 * constructor. setupViews applies them and wires the close icon, the cancel button and the OK
 * button. Close and cancel call callback.onCancel(), OK calls callback.onResult(null), and each
 * then closes the dialog through dismissDialog. When the callback is null, the buttons only close
 * the dialog.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.components.VeriTextView;

public final class TwoButtonsDialog extends BaseDialog {
    /**
     * Set in the constructor; the nested listeners read it through getCallback at click time.
     */
    private DialogCallback callback;
    private final String okLabel;
    private final String title;

    public static final class CloseIconClickListener implements View.OnClickListener {
        final TwoButtonsDialog dialog;

        @Override
        public final void onClick(View it) {
            // The callback runs before the dialog closes, so the dialog is still showing when it
            // is called.
            DialogCallback callback = TwoButtonsDialog.getCallback(this.dialog);
            if (callback != null) {
                callback.onCancel();
            }
            TwoButtonsDialog.dismissDialog(this.dialog);
        }

        CloseIconClickListener(TwoButtonsDialog twoButtonsDialog) {
            this.dialog = twoButtonsDialog;
        }
    }

    public static final class CancelClickListener implements View.OnClickListener {
        final TwoButtonsDialog dialog;

        @Override
        public final void onClick(View it) {
            DialogCallback callback = TwoButtonsDialog.getCallback(this.dialog);
            if (callback != null) {
                callback.onCancel();
            }
            TwoButtonsDialog.dismissDialog(this.dialog);
        }

        CancelClickListener(TwoButtonsDialog twoButtonsDialog) {
            this.dialog = twoButtonsDialog;
        }
    }

    public static final class OkClickListener implements View.OnClickListener {
        final TwoButtonsDialog dialog;

        @Override
        public final void onClick(View it) {
            DialogCallback callback = TwoButtonsDialog.getCallback(this.dialog);
            if (callback != null) {
                // OK passes a null Intent, so the receiver gets no data with the result.
                callback.onResult(null);
            }
            TwoButtonsDialog.dismissDialog(this.dialog);
        }

        OkClickListener(TwoButtonsDialog twoButtonsDialog) {
            this.dialog = twoButtonsDialog;
        }
    }

    public static final DialogCallback getCallback(TwoButtonsDialog dialog) {
        return dialog.callback;
    }

    public TwoButtonsDialog(FragmentActivity context, DialogCallback callback) {
        super(context);
        this.callback = callback;
        // getContext() works here because the super constructor has already received the activity.
        this.title = getContext().getString(R.string.two_buttons_payment_title);
        this.okLabel = getContext().getString(R.string.two_buttons_payment_ok);
    }

    @Override
    protected final void setupViews() {
        // Because the strings and views are null-checked, a missing view leaves that part of the
        // layout untouched and nothing fails.
        if (this.title != null) {
            VeriTextView veriTextView = (VeriTextView) findViewById(R.id.dialog_title);
            if (veriTextView != null) {
                veriTextView.setText(this.title);
            }
        }
        if (this.okLabel != null) {
            PrimaryButton primaryButton = (PrimaryButton) findViewById(R.id.two_buttons_ok);
            if (primaryButton != null) {
                primaryButton.setText(this.okLabel);
            }
        }
        // The close icon and the cancel button behave the same; only their view ids differ.
        ImageView closeIcon = (ImageView) findViewById(R.id.dialog_title_cancel);
        if (closeIcon != null) {
            closeIcon.setOnClickListener(new CloseIconClickListener(this));
        }
        SecondaryButton cancelButton = (SecondaryButton) findViewById(R.id.two_buttons_cancel);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new CancelClickListener(this));
        }
        PrimaryButton okButton = (PrimaryButton) findViewById(R.id.two_buttons_ok);
        if (okButton != null) {
            okButton.setOnClickListener(new OkClickListener(this));
        }
    }

    /**
     * Delegates to BaseDialog.cancel, which skips a dialog that is not showing and swallows
     * exceptions, so a second tap is harmless.
     */
    public static final void dismissDialog(TwoButtonsDialog dialog) {
        dialog.cancel();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.dialog_two_buttons_payment;
    }
}
