package com.oblazo.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.LocationResult;

import unnamed.ApiClient;
import unnamed.EventRequest;
import unnamed.BufferedLogger;
import unnamed.PrefsHelper;

public class LocationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        BufferedLogger log = new BufferedLogger("LocationReceiver", context);
        // Only LOCATION_UPDATE broadcasts carrying a LocationResult are handled.
        if (intent != null && "LocationReceiver.Action.LOCATION_UPDATE".equals(intent.getAction())) {
            LocationResult result = LocationResult.extractResult(intent);
            if (result != null) {
                int maxDistance = 100;
                // A stored distance of 0 counts as unset, so the threshold falls back to 100
                // metres.
                if (PrefsHelper.getInt(context, "com.oblazo.prefs.locationDistance") != 0) {
                    maxDistance = PrefsHelper.getInt(context, "com.oblazo.prefs.locationDistance");
                }
                Location oldLocation = new Location("");
                oldLocation.setLatitude(PrefsHelper.getFloat(context, "com.oblazo.prefs.locationLatitude"));
                oldLocation.setLongitude(PrefsHelper.getFloat(context, "com.oblazo.prefs.locationLongitude"));
                Location location = result.getLastLocation();
                // Only a move of at least the distance from the last sent location is posted and stored.
                if (location.distanceTo(oldLocation) >= maxDistance) {
                    log.verbose("Latitude: " + location.getLatitude() + " Longitude: " + location.getLongitude()).clear();
                    EventRequest event = new EventRequest(context);
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    event.latitude = latitude;
                    event.longitude = longitude;
                    ApiClient.post("/event/location", event.buildLocationEvent(), null);
                    // Coordinates are stored as floats, so the next comparison uses reduced precision.
                    PrefsHelper.putFloat(context, "com.oblazo.prefs.locationLatitude", (float) location.getLatitude());
                    PrefsHelper.putFloat(context, "com.oblazo.prefs.locationLongitude", (float) location.getLongitude());
                } else {
                    log.verbose("Location change is not significant");
                }
            }
        }
        // Runs on every broadcast, whatever its action.
        PrefsHelper.remove(context, "com.oblazo.prefs.locationEnabled");
    }
}
