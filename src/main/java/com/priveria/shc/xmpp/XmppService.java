package com.priveria.shc.xmpp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import unnamed.LoginManager;

/**
 * Keeps the camera XMPP login up while the app runs. It is started after a successful login;
 * start() (camera screens, connectivity changes) logs in again with the saved credentials when
 * the login has dropped.
 */
public class XmppService extends Service {
    private static Context context;
    private static boolean loggedIn;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = getApplicationContext();
        // Only started once the camera XMPP login has succeeded
        loggedIn = true;
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        context = null;
        super.onDestroy();
    }

    public static void notifyLoggedIn() {
        loggedIn = true;
    }

    public static void start() {
        LoginManager manager = LoginManager.getInstance();
        if (context != null && loggedIn && !manager.isLoggedIn() && !manager.isConnecting()) {
            manager.connectWithContext(context, false);
        }
    }
}
