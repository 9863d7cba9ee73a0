/*
 * Handles an XMPP login timeout: it disconnects the LoginManager, then reports a TimeoutException
 * through the login handler's errorCallback on the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeoutException;

final class XmppLoginTimeoutHandler implements TimeoutTimer.TimeoutListener {
    final XmppLoginHandler loginHandler;
    final LoginManager loginManager;

    XmppLoginTimeoutHandler(XmppLoginHandler loginHandler, LoginManager loginManager) {
        this.loginHandler = loginHandler;
        this.loginManager = loginManager;
    }

    @Override
    public final void onTimeout() {
        // Runs on TimeoutTimer's background thread, so the disconnect happens there and only the
        // callback is posted to the main looper.
        loginManager.disconnect();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                // The callback is read when the posted runnable runs; if it is null, nothing is
                // reported.
                if (loginHandler.errorCallback != null) {
                    loginHandler.errorCallback.onResult(new TimeoutException());
                }
            }
        });
    }
}
