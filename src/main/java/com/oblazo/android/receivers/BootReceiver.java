package com.oblazo.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.ApplicationRequest;
import unnamed.NightConfigHandler;
import unnamed.PushRegistrar;
import unnamed.ResultCallback;

/**
 * The action is not checked. On success, the fetched application response supplies the night
 * configuration for location updates. Errors are ignored, so a failed fetch starts no updates.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        ApiClient.fetchApplications(new ApplicationRequest(context), new ResultCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                NightConfigHandler nightConfigHandler = new NightConfigHandler(data);
                PushRegistrar.startLocationUpdates(context, null, nightConfigHandler);
            }

            @Override
            public void onError(int statusCode, String message) {
            }
        });
    }
}
