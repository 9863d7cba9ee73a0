/*
 * Shows a notification whose message is the notification content and whose title is a format
 * string filled with the installation number. Its one button, hidden when a stored login exists,
 * opens the hall screen. onResult and bindContent do nothing, so no request is made from here.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.HallActivity;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.notifications.TNotification;

public final class HallNotificationScreen extends BaseNotificationDialog {
    @Override
    public final int getLayoutId() {
        return R.layout.notification_hall_screen;
    }

    @Override
    protected final void onResult(boolean success, String message, Object responseObject) {
    }

    public HallNotificationScreen(Context context, TNotification tNotification) {
        super(context, tNotification);
        // The title format string gets tNotification.installationNumber as its only argument.
        setMessage(tNotification.content);
        ((VeriTextView) getContentView().findViewById(R.id.t_notificationtitle)).setText(String.format(context.getString(R.string.notification_opengraph_title), new Object[]{tNotification.installationNumber}));
        PrimaryButton primaryButton = (PrimaryButton) getContentView().findViewById(R.id.image);
        // The listener below is still attached when the button is hidden, but a GONE view receives
        // no clicks.
        if (Session.isStoredLoggedIn()) {
            primaryButton.setVisibility(View.GONE);
        }
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                try {
                    AppNavigator.launchActivity((FragmentActivity) HallNotificationScreen.this.activity, HallActivity.class, true, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected final void bindContent() {
    }
}
