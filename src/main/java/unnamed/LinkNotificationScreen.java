/*
 * Shows a notification whose title is the notification's own title, with web addresses turned into
 * tappable links, and whose message is its content. It reuses the hall screen's layout, and its
 * one button, hidden when a stored login exists, opens the hall screen. onResult and bindContent
 * are empty, so no request starts here.
 */
package unnamed;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.HallActivity;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.notifications.TNotification;

public final class LinkNotificationScreen extends BaseNotificationDialog {
    @Override
    public final int getLayoutId() {
        return R.layout.notification_hall_screen;
    }

    @Override
    protected final void onResult(boolean success, String message, Object responseObject) {
    }

    public LinkNotificationScreen(Context context, TNotification tNotification) {
        super(context, tNotification);
        setMessage(tNotification.content);
        VeriTextView veriTextView = (VeriTextView) getContentView().findViewById(R.id.t_notificationtitle);
        // Linkify must run after setText because it scans the text the view already holds; setting
        // new text later would drop the links.
        veriTextView.setText(tNotification.title);
        // LinkMovementMethod is needed for taps on links to be handled, and
        // only web addresses are linked.
        veriTextView.setMovementMethod(LinkMovementMethod.getInstance());
        Linkify.addLinks(veriTextView, Linkify.WEB_URLS);
        PrimaryButton primaryButton = (PrimaryButton) getContentView().findViewById(R.id.image);
        if (Session.isStoredLoggedIn()) {
            primaryButton.setVisibility(View.GONE);
        }
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                try {
                    AppNavigator.launchActivity((FragmentActivity) LinkNotificationScreen.this.activity, HallActivity.class, true, null);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    protected final void bindContent() {
    }
}
