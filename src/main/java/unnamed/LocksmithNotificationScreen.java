/*
 * Shows a notification that, on accept, sends the user to MainActivity with the
 * LOCKSMITH_NAVIGATION extra and closes, and on cancel cancels the dialog and closes. Title and
 * message come from the notification, each falling back to a fixed string when null or empty. No
 * request is started from this class; onResult, when called, puts the returned message in the
 * title, enables the icon and calls showHallButton.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.cysatro.android.mycontrol.MainActivity;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.notifications.TNotification;

public final class LocksmithNotificationScreen extends BaseNotificationDialog {
    public static String navigationKey = "LOCKSMITH_NAVIGATION";
    /**
     * Field initializers run after the base constructor returns, so these lookups depend on the
     * content view it set up.
     */
    private SecondaryButton cancelButton = ((SecondaryButton) getContentView().findViewById(R.id.negativeButton));
    private PrimaryButton acceptButton = ((PrimaryButton) getContentView().findViewById(R.id.positiveButton));
    private VeriTextView titleView;

    @Override
    public final int getLayoutId() {
        return R.layout.notification_locksmith;
    }

    public LocksmithNotificationScreen(Context context, TNotification tNotification) {
        super(context, tNotification);
        this.acceptButton.setText(context.getString(R.string.privacyContinue));
        this.titleView = (VeriTextView) getContentView().findViewById(R.id.t_notificationtitle);
        if (!TextUtils.isEmpty(tNotification.title)) {
            this.titleView.setText(tNotification.title);
        } else {
            // This overload takes the resource id, and the view resolves the string itself.
            this.titleView.setText(R.string.locksmithnotif_title);
        }
        if (!TextUtils.isEmpty(tNotification.content)) {
            setMessage(tNotification.content);
        } else {
            setMessage(context.getString(R.string.locksmithnotif_info));
        }
        this.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LocksmithNotificationScreen.this.bindContent();
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LocksmithNotificationScreen.this.getDialog().cancel();
                LocksmithNotificationScreen.this.onNotificationClosed();
            }
        });
        // create() runs once both listeners are wired.
        create();
    }

    @Override
    protected final void onResult(boolean success, String message, Object responseObject) {
        this.titleView.setText(message);
        enableActions();
        showHallButton();
    }

    /**
     * Both onResult and bindContent call this, so both leave the icon enabled.
     */
    private void enableActions() {
        this.iconView.setEnabled(true);
    }

    /**
     * Runs on accept. An existing MainActivity
     * is reused, and the notification closes right after it starts.
     */
    @Override
    protected final void bindContent() {
        enableActions();
        Intent intent = new Intent(this.activity, MainActivity.class);
        intent.putExtra(navigationKey, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        this.activity.startActivity(intent);
        onNotificationClosed();
    }
}
