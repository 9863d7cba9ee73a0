/*
 * Displays a push notification's title and content, with web addresses in the content made
 * clickable, plus a button that opens HallActivity carrying the notification. The login state
 * decides that button: it is hidden when a stored login exists, and otherwise, if remember on this
 * device is set, autologin is switched on.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;

import com.cysatro.android.mycontrol.HallActivity;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.notifications.TNotification;

public final class NotificationDialog
        extends BaseNotificationDialog {
    @Override
    public final void onResult(boolean success, String message, Object responseObject) {
    }

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_push;
    }

    @Override
    public final void bindContent() {
    }

    public NotificationDialog(Context context, final TNotification notification) {
        super(context, notification);
        setMessage(notification.title);
        VeriTextView mTvText = (VeriTextView) getContentView().findViewById(R.id.dialog_content);
        // The movement method is needed so the link spans added next react to taps.
        mTvText.setText(notification.content);
        mTvText.setMovementMethod(LinkMovementMethod.getInstance());
        // Only web addresses become links.
        Linkify.addLinks(mTvText, Linkify.WEB_URLS);
        PrimaryButton mBtMap = (PrimaryButton) getContentView().findViewById(R.id.dialog_close_with_image);
        // Autologin is turned on during construction, not on tap, whenever there is no stored
        // login but the remember flag is set.
        if (InstallationStore.isStoredLoggedIn()) {
            mBtMap.setVisibility(View.GONE);
        } else if (InstallationStore.isRememberOnThisDevice()) {
            InstallationStore.setAutologinEnabled(true);
        }
        mBtMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                try {
                    Bundle bundle = new Bundle();
                    // The notification is passed as a Parcelable under the key "notification".
                    bundle.putParcelable("notification", notification);
                    Navigator.launchActivity(NotificationDialog.this.activity, HallActivity.class, true, bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
