/*
 * Follows push-SDK notifications from FcmMessagingService to their tap. The content intent starts
 * StatisticService, which the test builds and starts by hand; it posts a click event to PushOps
 * before the app opens. Another test checks NightService's foreground notification and its
 * manifest type. Another checks that a device API request to a port with no listener ends in
 * onError. The last test drops the session as a new process would, then expects a notification
 * naming an installation and a service to log in again and open that service.
 */
package com.oblazo.android.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import com.cysatro.android.mycontrol.AppDriver;
import com.cysatro.android.mycontrol.HallActivity;
import com.cysatro.android.mycontrol.MainActivity;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.fragments.BillsFragment;
import com.cysatro.android.mycontrol.notifications.fcm.FcmMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.backend.PushOps;
import unnamed.Session;

@RunWith(RobolectricTestRunner.class)
public class StatisticServiceTest {
    @Test
    public void tappingAPushSdkNotificationRecordsTheClickAndOpensTheApp() throws Exception {
        AppDriver app = AppDriver.start(null);
        app.run("click lobby_country", "wait", "click \"SPAIN\"", "click \"Spanish\"", "click button_submit", "wait");
        // The message's "id" becomes the notification id, which is why the notification is looked
        // up as 42 below.
        Robolectric.setupService(FcmMessagingService.class).onMessageReceived(new RemoteMessage.Builder("app")
                .addData("appKey", "OBLAZO_APP_KEY_ES").addData("id", "42").addData("title", "New in My Control")
                .addData("body", "Watch your cameras from the app").addData("action", "{\"type\":\"app\"}").build());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(42);
        assertEquals("New in My Control", n.extras.getString(Notification.EXTRA_TITLE));
        // Sending the content intent stands for the user's tap; it opens an activity and leaves
        // StatisticService recorded as started.
        n.contentIntent.send();
        app.run("wait");
        // Robolectric only records started services, so the one the tap started is built from its
        // recorded intent and run here.
        Robolectric.buildService(StatisticService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        app.run("wait", "wait 500", "wait");
        String event = PushOps.current.data.getAsJsonArray("events").get(0).toString();
        assertTrue(event, event.contains("\"deviceId\":\"D1\"") && event.contains("\"eventType\":\"click\"") && event.contains("\"pushId\":\"42\"") && event.contains("\"event\":\"push\""));
        assertEquals(HallActivity.class, app.activity().getClass());
        assertTrue(app.activity().getIntent().hasExtra("com.oblazo.android.EXTRA_PUSH"));
        // The tapped notification has been removed: none is left posted.
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void theNightServiceEntersTheForegroundWithAChannelsNotificationOfTheManifestsType() throws Exception {
        // setupService creates and starts the service; the start must have called startForeground
        // for a notification to be found.
        NightService service = Robolectric.setupService(NightService.class);
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals("default", n.getChannelId());
        assertTrue(n.getSmallIcon() != null && ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("default") != null);
        // Android 14 lets a service of an app targeting it in the foreground only with its manifest's type
        assertEquals(android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC, service.getPackageManager()
                .getServiceInfo(new android.content.ComponentName(service, NightService.class), 0).getForegroundServiceType());
    }

    @Test
    public void aDeviceApiRequestThatCannotConnectReportsItsFailure() throws Exception {
        // Port 0 binds any free port, and closing it leaves a port with nothing listening, so a
        // connection there is refused.
        java.net.ServerSocket gone = new java.net.ServerSocket(0);
        gone.close(); // nothing listens there: the phone can't reach the device API
        Context context = RuntimeEnvironment.getApplication();
        // The API URL comes from these preferences; pointing it at the closed port makes
        // fetchApplications unable to connect.
        context.getSharedPreferences("com.oblazo.prefs", 0).edit().putString("com.oblazo.prefs.apiURL", "https://127.0.0.1:" + gone.getLocalPort() + "/v1").commit();
        java.util.concurrent.CountDownLatch failed = new java.util.concurrent.CountDownLatch(1);
        // Only onError counts the latch down; a success leaves it at one, so the await below fails
        // after 10 seconds.
        unnamed.ApiClient.fetchApplications(new unnamed.ApplicationRequest(context), new unnamed.ResultCallback() {
            @Override
            public void onSuccess(org.json.JSONObject data) {
            }

            @Override
            public void onError(int statusCode, String message) {
                failed.countDown();
            }
        });
        // The callback may arrive on another thread, hence a latch and a bounded wait instead of a
        // direct check.
        assertTrue(failed.await(10, java.util.concurrent.TimeUnit.SECONDS));
    }

    @Test
    public void aPushSdkNotificationAboutAServiceLogsInAgainAndOpensIt() throws Exception {
        AppDriver app = AppDriver.start(null);
        app.run("click lobby_country", "wait", "click \"SPAIN\"", "click \"Spanish\"", "click button_submit", "wait", "click lobby_login", "wait",
                "type login_username 12345678Z", "type login_password Secret123", "click login_remember_keep_login", "click conditions1", "click login_button", "wait", "click \"Shop\"", "wait");
        Session.setStoredLoggedIn(false); // the app's process starts again: App's InitTask logs out
        Session.clearInstallationSession();
        Robolectric.setupService(FcmMessagingService.class).onMessageReceived(new RemoteMessage.Builder("app")
                .addData("appKey", "OBLAZO_APP_KEY_ES").addData("id", "43").addData("title", "Your bill").addData("body", "A new bill is out")
                .addData("action", "{\"type\":\"app\"}").addData("data", "{\"installationNumber\":\"1000001\",\"service\":\"BILLS\"}").build());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).getNotification(43).contentIntent.send();
        app.run("wait");
        Robolectric.buildService(StatisticService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        app.run("wait", "wait 500", "wait");
        // The bills fragment fills the container, and the session's current installation is the
        // one in the push data, so the login happened again.
        assertEquals(BillsFragment.class, ((MainActivity) app.activity()).getSupportFragmentManager().findFragmentById(R.id.container).getClass());
        assertEquals("1000001", Session.getCurrentInstallation().getNumber());
    }
}
