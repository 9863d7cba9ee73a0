package com.oblazo.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;

import com.google.android.gms.internal.location.zzbh;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import unnamed.GeofenceTransitionEvent;
import unnamed.BufferedLogger;
import unnamed.NotificationBuilder;
import unnamed.PushNotification;

public class GeofenceTransitionsReceiver extends BroadcastReceiver {
    public static final String ACTION_GEOFENCE;
    private static String logTag = "GeofenceTransitionsReceiver";

    static {
        // Evaluates to "GeofenceTransitionsReceiver.Action.GEOFENCE".
        ACTION_GEOFENCE = logTag + ".Action.GEOFENCE";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_GEOFENCE.equals(action)) {
            BufferedLogger log = new BufferedLogger(logTag, context);
            GeofenceTransitionEvent evt = null;
            if (intent != null) {
                // -1 means no error reported.
                int errorCode = intent.getIntExtra("gms_error_code", -1);
                int transitionType = intent.getIntExtra("com.google.android.location.intent.extra.transition", -1);
                // Only enter, exit and dwell are kept. Any other value becomes -1, and
                // that is later logged as a geofence error.
                if (transitionType != Geofence.GEOFENCE_TRANSITION_ENTER && transitionType != Geofence.GEOFENCE_TRANSITION_EXIT && transitionType != Geofence.GEOFENCE_TRANSITION_DWELL) {
                    transitionType = -1;
                }
                ArrayList parceledGeofences = (ArrayList) intent.getSerializableExtra("com.google.android.location.intent.extra.geofence_list");
                Location location = intent.getParcelableExtra("com.google.android.location.intent.extra.triggering_location");
                ArrayList<Geofence> triggeringGeofences = null;
                if (parceledGeofences != null) {
                    triggeringGeofences = new ArrayList<>(parceledGeofences.size());
                    for (Object geofenceBytes : parceledGeofences) {
                        triggeringGeofences.add(zzbh.zza((byte[]) geofenceBytes));
                    }
                }
                evt = new GeofenceTransitionEvent(errorCode, transitionType, triggeringGeofences, location);
            }
            if (evt.errorCode != -1) {
                String errorMessage = "Unknown error";
                switch (evt.errorCode) {
                    case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                        errorMessage = "Geofences not available";
                        break;
                    case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                        errorMessage = "Too many Geofences";
                        break;
                    case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                        errorMessage = "Too many pending intents";
                        break;
                }
                log.error("Geofence Onreceive" + errorMessage);
                return;
            }
            int geofenceTransition = evt.transitionType;
            if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER || geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT || geofenceTransition == Geofence.GEOFENCE_TRANSITION_DWELL) {
                String geofenceTransitionDetails = describeTransition(geofenceTransition, evt.geofences);
                try {
                    // (int)(random * 100) ranges from 0 to 99, so the id falls in 1..100.
                    int notificationId = ((int) (Math.random() * 100.0d)) + 1;
                    // JSONObject.quote escapes the description, so geofence ids containing quotes
                    // or newlines keep the JSON valid.
                    PushNotification pushNotification = new PushNotification(new JSONObject("{\n    \"appKey\": \"1234\",\n    \"id\": " + notificationId + ",\n    \"title\": \"Notifly te vigila\",\n    \"body\": " + JSONObject.quote(geofenceTransitionDetails + ".") + ",\n    \"action\": {\n        \"destroy\": \"true\",\n        \"type\": \"url\",\n        \"url\": \"https://notifly.example\"\n    }\n}"));
                    new NotificationBuilder(pushNotification).show(context);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                log.verbose("Geofence SendNotification " + geofenceTransitionDetails);
                return;
            }
            log.info("Geofence Error: " + String.valueOf(geofenceTransition));
        }
    }

    /**
     * Builds the transition phrase followed by the request ids joined with " y de ". An empty list
     * yields the phrase alone.
     */
    private static String describeTransition(int geofenceTransition, List<Geofence> triggeringGeofences) {
        ArrayList<String> triggeringGeofencesIdsList = new ArrayList<>();
        for (Geofence geofence : triggeringGeofences) {
            triggeringGeofencesIdsList.add(geofence.getRequestId());
        }
        String description = null;
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
            description = "Estás cerca de";
        } else if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            description = "Has salido de";
        } else if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_DWELL) {
            description = "Llevas 10 minutos dentro de";
        }
        return description + (triggeringGeofencesIdsList.isEmpty() ? "" : " ") + TextUtils.join(" y de ", triggeringGeofencesIdsList);
    }
}
