package com.oblazo.android.services;

import android.app.IntentService;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.ApplicationRequest;
import unnamed.DeviceRequest;
import unnamed.BufferedLogger;
import unnamed.NightConfigHandler;
import unnamed.ResultCallback;

public class NightService extends IntentService {

    public NightService() {
        super("NightService");
    }

    @Override
    public void onCreate() { // Called once when this service is created
        super.onCreate();
        // Enters the foreground once, at creation, with notification id 1, before any intent is
        // handled.
        startForeground(1, new Notification());
    }
    @Override
    protected void onHandleIntent(Intent intent) {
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
                // The config is saved before the device update, which is built from the same
                // response.
                NightConfigHandler config = new NightConfigHandler(data);
                config.save(context);
                ApiClient.updateDevice(
                 new DeviceRequest(context, data),
                 null
                );
            }
            // Errors are ignored, so neither the config nor the device is updated.
            @Override
            public void onError(int statusCode, String message) {
            }
        });
   }
}
