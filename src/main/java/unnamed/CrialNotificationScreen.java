/*
 * Shows a notification dialog that, on accept, hides its second message and side button, then
 * either starts a request for the current installation or opens the hall screen, depending on the
 * panel. The constructor fills the title and message, wires three buttons and calls create() last,
 * after every listener is set. The request in bindContent reports through a DialogRequestCallback
 * back into onResult, which puts the returned message in the title and calls showHallButton. The
 * side button instead starts MainActivity with the CRIAL_NAVIGATION extra and closes the
 * notification.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.HallActivity;
import com.cysatro.android.mycontrol.MainActivity;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.RedTertiaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.notifications.TNotification;

public final class CrialNotificationScreen extends BaseNotificationDialog {
    /**
     * Extra key set to true on the intent that the side button sends to MainActivity.
     */
    public static String navigationKey = "CRIAL_NAVIGATION";
    /**
     * Field initializers run after the base constructor returns, so these lookups rely on that
     * constructor having made the content view available.
     */
    private SecondaryButton cancelButton = (SecondaryButton) getContentView().findViewById(R.id.negativeButton);
    private PrimaryButton acceptButton = (PrimaryButton) getContentView().findViewById(R.id.positiveButton);
    private RedTertiaryButton closeButton;
    private VeriTextView messageView2;
    private VeriTextView titleView;

    @Override
    public final int getLayoutId() {
        return R.layout.notification_crial;
    }

    public CrialNotificationScreen(Context context, TNotification tNotification) {
        super(context, tNotification);
        this.acceptButton.setText(context.getString(R.string.privacyContinue));
        this.titleView = (VeriTextView) getContentView().findViewById(R.id.t_notificationtitle);
        this.messageView2 = (VeriTextView) getContentView().findViewById(R.id.body2);
        this.closeButton = (RedTertiaryButton) getContentView().findViewById(R.id.call_center_button);
        // TextUtils.isEmpty treats both null and "" as empty, so either falls back to the default
        // title string.
        if (!TextUtils.isEmpty(tNotification.title)) {
            this.titleView.setText(tNotification.title);
        } else {
            this.titleView.setText(context.getString(R.string.crialnotif_title));
        }
        // The message is always this fixed string; the notification's content is not shown on this
        // screen.
        setMessage(context.getString(R.string.positivanotifcontent));
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(CrialNotificationScreen.this.activity, MainActivity.class);
                intent.putExtra(CrialNotificationScreen.navigationKey, true);
                // An existing MainActivity is brought forward instead of a new one being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                CrialNotificationScreen.this.activity.startActivity(intent);
                // Closing follows startActivity, so the navigation is issued before the
                // notification goes away.
                CrialNotificationScreen.this.onNotificationClosed();
            }
        });
        this.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The second message and the close button are removed before the
                // request starts.
                CrialNotificationScreen.this.messageView2.setVisibility(View.GONE);
                CrialNotificationScreen.this.closeButton.setVisibility(View.GONE);
                CrialNotificationScreen.this.bindContent();
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The dialog is cancelled before the close callback runs.
                CrialNotificationScreen.this.getDialog().cancel();
                CrialNotificationScreen.this.onNotificationClosed();
            }
        });
        create();
    }

    @Override
    protected final void onResult(boolean success, String message, Object responseObject) {
        // The result message replaces the title whether success is true or false.
        setTitle(message);
        this.iconView.setEnabled(true);
        showHallButton();
    }

    private void setTitle(String title) {
        this.titleView.setText(title);
    }

    @Override
    protected final void bindContent() {
        String panel = Session.getCurrentInstallation().getPanel();
        // Only VE, VS and VF panels are handled here; any other panel opens the hall.
        if (panel == null || (!panel.toUpperCase().contains("VE") && !panel.toUpperCase().contains("VS") && !panel.toUpperCase().contains("VF"))) {
            AppNavigator.launchActivity((FragmentActivity) this.activity, HallActivity.class, true, null);
        } else {
            setTitle(getContext().getString(R.string.propiedades_panel_title));
            // The callback wraps this dialog, so the request's outcome comes back through
            // onResult.
            ArmRequestManager.getInstance((FragmentActivity) this.activity).establish(Session.getCurrentInstallation(), new DialogRequestCallback(this));
        }
    }
}
