package com.cysatro.android.mycontrol.notifications.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import com.cysatro.android.mycontrol.HallActivity;
import com.cysatro.android.mycontrol.NotifActivity;
import com.cysatro.android.mycontrol.notifications.TNotification;
import android.content.Context;
import com.cysatro.android.mycontrol.AppDriver;
import com.google.firebase.messaging.RemoteMessage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FcmMessagingServiceTest {
    /** Delivers a push the way Firebase Cloud Messaging hands it to the app's service. */
    private static void push(String request, String numinst) {
        push(request, numinst, "7");
    }

    private static void push(String request, String numinst, String idSignal) {
        Robolectric.setupService(FcmMessagingService.class).onMessageReceived(new RemoteMessage.Builder("sender@fcm")
                .addData("text", "{\"content\":\"Your alarm was disarmed by Ana\",\"info\":\"\",\"title\":\"Alarm disarmed\",\"request\":\""
                        + request + "\",\"numinst\":\"" + numinst + "\",\"idSignal\":\"" + idSignal + "\",\"signalType\":\"1\"}").build());
    }

    @Test
    public void aPushWhileTheAppIsOpenShowsItsDialogOverTheInstallation() throws Exception {
        AppDriver app = AppDriver.start(null);
        app.run("click lobby_login", "wait", "type login_username 12345678Z", "type login_password Secret123",
                "click conditions1", "click login_button", "wait", "click \"Shop\"", "wait");
        push("NOT", "1000002");
        String shown = app.run("wait");
        assertEquals(NotifActivity.class, app.activity().getClass());
        assertTrue(shown, shown.contains("Alarm disarmed") && shown.contains("Your alarm was disarmed by Ana"));
    }

    @Test
    public void aPushBeforeLoginPostsASystemNotification() throws Exception {
        AppDriver.start(null);
        push("CAL", "1000002");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Alarm disarmed", n.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(HallActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("1000002", ((TNotification) tap.getParcelableExtra("notification")).installationNumber);
    }

    @Test
    public void aPostponedSchedulePushReactivatesItOnTheServer() throws Exception {
        AppDriver app = AppDriver.start(null);
        app.run("click lobby_login", "wait", "type login_username 12345678Z", "type login_password Secret123",
                "click conditions1", "click login_button", "wait", "click \"Home\"", "wait");
        push("SCHCD", "1000001", "POSPONER");
        String shown = app.run("wait");
        assertTrue(shown, shown.contains("Reactivate"));
        app.run("click ok_button", "wait");
        assertEquals("Request sent", ShadowToast.getTextOfLatestToast());
    }
}
