/*
 * Dialog for CTC notifications: it shows the notification title and a phone field prefilled with
 * the current installation's phone number. The accept button posts the entered number through
 * requestMessageAction. The reply's message, if any, is shown by the hosting BaseActivity before
 * the dialog closes through onConfirm.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseActivity;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.VeriEditText;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.notifications.TNotification;

import java.util.concurrent.TimeUnit;

public final class CtcNotificationDialog extends BaseNotificationDialog {

    private long validateDelay = TimeUnit.SECONDS.toMillis(1);
    private LinearLayout container;
    private VeriTextView titleView;
    private VeriEditText inputField;

    public CtcNotificationDialog(Context context, TNotification tNotification) {
        super(context, tNotification);
        // The base constructor has already bound messageView, so the content can be added before
        // this class looks up its own views.
        setMessage(tNotification.content);
        container = (LinearLayout) getContentView().findViewById(R.id.container);
        titleView = (VeriTextView) getContentView().findViewById(R.id.dissuasive_title);
        inputField = (VeriEditText) getContentView().findViewById(R.id.internal_text);
        PrimaryButton acceptButton = (PrimaryButton) getContentView().findViewById(R.id.layout_buttons);


        // bindContent must run after the three lookups above; called any earlier, it would read
        // null fields.
        bindContent();
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestMessageAction(inputField.getInputText());
            }
        });
    }

    @Override
    public final int getLayoutId() {
        return R.layout.push_notification_ctc;
    }

    @Override
    protected final void bindContent() {
        container.setVisibility(View.VISIBLE);
        inputField.setInputText(InstallationStore.getCurrentInstallation().getPhoneNumber());
        titleView.setText(notification.title);
    }

    @Override
    protected final void onResult(boolean success, String message, Object responseObject) {
        if (message != null && !message.isEmpty()) {
            ((BaseActivity) activity).notifyMessage(message);
        }
        onConfirm();
    }
}
