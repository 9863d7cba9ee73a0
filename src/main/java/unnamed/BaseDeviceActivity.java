package unnamed;

import android.app.AlertDialog;

/**
 * The name the camera and main activities use for {@link BaseCameraActivity}, the base activity with
 * the camera call manager, time-outs and device dialogs.
 */
public abstract class BaseDeviceActivity extends BaseCameraActivity {
    /** The camera account's roster and XMPP login, shared by the module's screens. */
    protected RosterManager xmppManager = RosterManager.getInstance();
    protected LoginManager loginManager = LoginManager.getInstance();
    /** The alert a screen shows over itself; closeAlertDialog dismisses it. */
    protected AlertDialog alertDialog;

    protected void closeAlertDialog() {
        if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
        alertDialog = null;
    }

    /** The camera module's own screens (this package) close on back as its plain activities did; the app's screens navigate their fragments. */
    @Override
    public void onBackPressed() {
        if (getClass().getPackage() == BaseDeviceActivity.class.getPackage()) finish();
        else super.onBackPressed();
    }
}
