/*
 * Response listener for the cancel-tracking request sent from the guardian screen. It shows the
 * server's message as a long toast on the activity, and does nothing when the response or its
 * message is null.
 */
package com.cysatro.android.mycontrol;

import android.content.Context;
import android.widget.Toast;

import com.cysatro.android.mycontrol.model.ServerResponse;

import unnamed.Listeners;

final class ServerMessageListener implements Listeners.ResponseListener {

    final GuardianLastMinuteActivity activity;

    @Override
    public final void onResponse(Object result) {
        ServerResponse response = (ServerResponse) result;
        if (response != null) {
            String message = response.getMessage();
            if (message != null) {
                    Toast.makeText((Context)activity, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    ServerMessageListener(GuardianLastMinuteActivity activity) {
        this.activity = activity;
    }
}
