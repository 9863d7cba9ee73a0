package unnamed;

/**
 * The name the camera and main activities use for {@link BaseActivity2}, the base activity with
 * the camera call manager, time-outs and device dialogs.
 */
public abstract class BaseDeviceActivity extends BaseActivity2 {
    /** The camera account's roster and XMPP login, shared by the module's screens. */
    protected RosterManager xmppManager = RosterManager.getInstance();
    protected LoginManager loginManager = LoginManager.getInstance();
}
