package com.oblazo.android.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import com.cysatro.android.mycontrol.AppDriver;
import com.google.gson.JsonArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.backend.PushOps;

@RunWith(RobolectricTestRunner.class)
public class LocationReceiverTest {
    @Test
    public void afterBootTheLocationIsSentOnlyOnceTheDeviceMovedTheApplicationsDistance() throws Exception {
        AppDriver app = AppDriver.start(null);
        app.run("click lobby_country", "wait", "click \"SPAIN\"", "click \"Spanish\"", "click button_submit", "wait");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        app.run("wait");
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // push.json's application asks for 200 m: the second fix is 145 m from the first, the third 256 m
        double[] latitudes = {40.4168, 40.4181, 40.4191};
        for (int i = 0; i < latitudes.length; i++) {
            Location l = new Location(LocationManager.GPS_PROVIDER);
            l.setLatitude(latitudes[i]);
            l.setLongitude(-3.7038);
            l.setTime(1_800_000_000_000L + i * 16 * 60_000L);
            l.setElapsedRealtimeNanos((i + 1) * 16 * 60_000_000_000L);
            shadowOf(lm).simulateLocation(l);
            app.run("wait");
        }
        JsonArray events = PushOps.current.data.getAsJsonArray("events");
        assertEquals(events.toString(), 2, events.size());
        assertEquals("location D1 40.4191", events.get(1).getAsJsonObject().get("event").getAsString() + " "
                + events.get(1).getAsJsonObject().get("deviceId").getAsString() + " " + events.get(1).getAsJsonObject().get("latitude").getAsString());
    }
}
