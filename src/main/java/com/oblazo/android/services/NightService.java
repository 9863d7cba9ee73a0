/*
 * Runs as a foreground IntentService that fetches application configuration from the API, saves it
 * on the device and then sends a device update built from the same response. onCreate posts the
 * foreground notification before any intent reaches onHandleIntent. The fetch's success callback
 * does the save and the device update in order, and its error callback does nothing.
 */
package com.oblazo.android.services;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.ApplicationRequest;
import unnamed.DeviceRequest;
import unnamed.BufferedLogger;
import unnamed.NightConfigHandler;
import unnamed.ResourceIds;
import unnamed.ResultCallback;

public class NightService extends IntentService {

    public NightService() {
        super("NightService");
    }

    @Override
    public void onCreate() { // Called once when this service is created
        super.onCreate();
        // Enters the foreground once, at creation, with notification id 1, before any intent is
        // handled. From API 26 on the notification needs its channel, the push SDK's "default".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel("default", "default", NotificationManager.IMPORTANCE_HIGH));
        }
        startForeground(1, new NotificationCompat.Builder(this, "default").setSmallIcon(ResourceIds.Mipmaps.ic_launcher_foreground).build());
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        // Declared final so that the anonymous callback below can use it.
        final Context context = getApplicationContext();
        BufferedLogger logger = new BufferedLogger("NightService", context);
        logger
         .debug("NightService started")
         .clear();
        ApiClient.fetchApplications(
         new ApplicationRequest(context),
         new ResultCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // The configuration is saved before the device update is sent, and the same
                // response data also builds the DeviceRequest.
                NightConfigHandler config = new NightConfigHandler(data);
                config.save(context);
                // The null argument passes no callback for the update's result.
                ApiClient.updateDevice(
                 new DeviceRequest(context, data),
                 null
                );
            }
            // A failed fetch neither saves configuration nor sends the device update.
            @Override
            public void onError(int statusCode, String message) {
            }
        });
   }
}
