/*
 * Shows a message with one labelled submit button and a close icon, and reports which one was
 * pressed. The close icon calls the listener's onCancel and the button calls onResult with a null
 * Intent; either way the dialog then closes through dismiss. Message and label are fixed at
 * construction.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.VeriTextView;

import kotlin.jvm.internal.Intrinsics;

public final class MessageDialog
        extends BaseDialog {
    private String message;
    private String submitLabel;
    /**
     * May be null; both click paths check it before use.
     */
    private DialogResultListener listener;

    public static final DialogResultListener getListener(MessageDialog dialog) {
        return dialog.listener;
    }

    public MessageDialog(FragmentActivity context, String messageValue, String submitValue, DialogResultListener resultListener) {
        super(context);
        // Message and label must be non-null; a null throws here, while the context is not
        // checked.
        Intrinsics.checkNotNullParameter(messageValue, "messageValue");
        Intrinsics.checkNotNullParameter(submitValue, "submitValue");
        this.message = messageValue;
        this.submitLabel = submitValue;
        this.listener = resultListener;
    }

    @Override
    protected final void setupViews() {
        VeriTextView messageView = (VeriTextView) this.findViewById(R.id.dialog_message);
        if (messageView != null) {
            messageView.setText(message);
        }

        // Each view lookup is null-checked, so a layout lacking a view just skips that step.
        PrimaryButton submitView = (PrimaryButton) this.findViewById(R.id.two_buttons_ok);
        if (submitView != null) {
            submitView.setText(submitLabel);
        }

        ImageView closeView = (ImageView) this.findViewById(R.id.dialog_close);
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogResultListener listener = getListener(MessageDialog.this);
                    if (listener != null) {
                        listener.onCancel();
                    }
                    dismiss(MessageDialog.this);
                }
            });
        }

        PrimaryButton okView = (PrimaryButton) this.findViewById(R.id.two_buttons_ok);
        if (okView != null) {
            okView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogResultListener listener = getListener(MessageDialog.this);
                    if (listener != null) {
                        // No data is attached: listeners get null, not an empty Intent, and must
                        // not read extras from it.
                        listener.onResult(null);
                    }
                    dismiss(MessageDialog.this);
                }
            });
        }
    }

    /**
     * Closes through cancel(), after the listener call in both click paths.
     */
    public static final void dismiss(MessageDialog dialog) {
        dialog.cancel();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.dialog_message;
    }
}
