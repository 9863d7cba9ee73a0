package com.priveria.shc.upnp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.MediaService;

/** Bound service that runs the UPnP camera discovery for the camera search screen. */
public class CustomUpnpService extends Service {
    private final MediaService binder = new MediaService();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        binder.getUpnpControl().stop();
        super.onDestroy();
    }
}
