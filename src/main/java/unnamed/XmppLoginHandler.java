/*
 * Starts an XMPP login through the LoginManager singleton and turns its status callbacks into
 * either a connected notice or an error callback, guarded by a 45-second TimeoutTimer. connect
 * builds a handler, registers it as the manager's status listener and starts the timer.
 * OnLoginStatus stops the timer and unregisters on an open or closed state. On open it also clears
 * the web login count and starts XmppService; on closed it maps the logout reason to a
 * MessageException. If the timer fires first, XmppLoginTimeoutHandler disconnects and reports a
 * TimeoutException.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.ixbelix.smartcam.CallManager;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.model.XmppUser;
import com.priveria.shc.xmpp.XmppService;

public class XmppLoginHandler implements LoginManager.LoginStatusListener {
    private static final String TAG = XmppLoginHandler.class.getSimpleName();
    private Context context;
    private ConnectedListener listener;
    /**
     * Package-visible so that XmppLoginTimeoutHandler can report the timeout through it.
     */
    ExceptionTask.ResultCallback errorCallback;
    private TimeoutTimer timeoutTimer;

    public static void connect(Context context, XmppUser xmppUser, ConnectedListener listener,
                               ExceptionTask.ResultCallback errorCallback) {
        XmppLoginHandler login = new XmppLoginHandler(context);
        login.listener = listener;
        login.errorCallback = errorCallback;
        String user = xmppUser.getUser();
        String pass = xmppUser.getPassword();
        LoginManager manager = LoginManager.getInstance();
        // If a session exists or a connect is under way, the call returns without connecting,
        // registering or starting a timer, so neither listener nor errorCallback hears from this
        // handler.
        if (manager.isLoggedIn() || manager.isConnecting()) {
            return;
        }

        // Each connect replaces the manager's status listener with this handler, and the timer
        // starts only after the connect call.
        manager.connect(user, pass, false);
        manager.setOnLoginStatusListener(login);
        login.timeoutTimer = TimeoutTimer.create(new XmppLoginTimeoutHandler(login, manager));
    }

    private XmppLoginHandler(Context context) {
        this.context = context;
    }

    @Override
    public void OnLoginStatus(CallManager.LoginState loginState, CallManager.LogoutReason logoutReason) {
        LoginManager manager = LoginManager.getInstance();
        // States other than open and closed are ignored, which leaves the timer running and the
        // handler registered.
        if (loginState.equals(CallManager.LoginState.STATE_OPEN)) {
            timeoutTimer.cancelTimeout();
            manager.deleteWebLoginCount();
            manager.setOnLoginStatusListener(null);
            if (listener != null) {
                listener.onOpenFireConnected();
            }
            Intent intent = new Intent();
            intent.setClass(context, XmppService.class);
            // Starts XmppService through ServiceUtils with the application context, after the
            // connected listener has been told.
            ServiceUtils.callService(context.getApplicationContext(), intent);
        } else if (loginState.equals(CallManager.LoginState.STATE_CLOSED)) {
            timeoutTimer.cancelTimeout();
            manager.setOnLoginStatusListener(null);
            // UNAUTHORIZED reports an expired session. ERROR_NONE reports nothing. Any other
            // logoutReason reports a connect error.
            if (logoutReason.equals(CallManager.LogoutReason.ERROR_UNATHORIZED)) {
                if (errorCallback != null) {
                    errorCallback.onResult(new MessageException(context.getString(R.string.message_expired_session)));
                }
            } else if (!logoutReason.equals(CallManager.LogoutReason.ERROR_NONE)) {
                if (errorCallback != null) {
                    errorCallback.onResult(new MessageException(context.getString(R.string.error_connect_openfire)));
                }
            }
        }
    }

    public interface ConnectedListener {
        void onOpenFireConnected();
    }
}
