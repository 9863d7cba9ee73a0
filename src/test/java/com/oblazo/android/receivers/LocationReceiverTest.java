/*
 * Chooses Spain, grants fine location and sends the boot broadcast. It then feeds three fixes at
 * the same longitude, each followed by a 16-minute wait, and reads the events PushOps recorded.
 */
package com.oblazo.android.receivers;

import static org.junit.Assert.assertEquals;

import com.cysatro.android.mycontrol.AppDriver;
import com.google.gson.JsonArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.backend.PushOps;

@RunWith(RobolectricTestRunner.class)
public class LocationReceiverTest {
    @Test
    public void afterBootTheLocationIsSentOnlyOnceTheDeviceMovedTheApplicationsDistance() throws Exception {
        AppDriver app = AppDriver.start(null);
        app.run("click lobby_country", "wait", "click \"SPAIN\"", "click \"Spanish\"", "click button_submit", "wait");
        app.run("grant ACCESS_FINE_LOCATION", "broadcast android.intent.action.BOOT_COMPLETED", "wait");
        // push.json's application asks for 200 m: the second fix is 145 m from the first, the third 256 m; 16 minutes apart
        for (String latitude : new String[] {"40.4168", "40.4181", "40.4191"}) app.run("location " + latitude + " -3.7038", "wait", "wait 960000");
        JsonArray events = PushOps.current.data.getAsJsonArray("events");
        // Two events in all, the second being the location of the third fix. So the second fix,
        // under the distance, sent nothing.
        assertEquals(events.toString(), 2, events.size());
        assertEquals("location D1 40.4191", events.get(1).getAsJsonObject().get("event").getAsString() + " "
                + events.get(1).getAsJsonObject().get("deviceId").getAsString() + " " + events.get(1).getAsJsonObject().get("latitude").getAsString());
    }
}
