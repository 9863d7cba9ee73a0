/*
 * Feeds Firebase push messages straight into FcmMessagingService and checks how the app answers
 * each request type, with and without a logged-in user. push builds a RemoteMessage whose text
 * field holds JSON with a fixed title and content plus the given request, installation, signal id
 * and signal type. The shorter overloads default the signal id to 7 and the type to 1. With an
 * installation open, the push shows a dialog whose buttons lead to screens identified through the
 * fragment in R.id.container. Before login, or after tapAfterRestart's simulated restart, it posts
 * a system notification instead. Results are also read from backend data and toasts.
 */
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
import androidx.fragment.app.Fragment;
import com.cysatro.android.mycontrol.MainActivity;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.fragments.CriAlFragment;
import com.cysatro.android.mycontrol.fragments.DiyScheduleMaintenanceFragment;
import com.cysatro.android.mycontrol.fragments.LocksmithLegalTermsFragment;
import com.cysatro.android.mycontrol.fragments.NewChatFragment;
import org.junit.Test;
import stubs.backend.PanelOps;
import org.robolectric.util.ReflectionHelpers;
import unnamed.ArmRequestManager;
import unnamed.Session;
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
        push(request, numinst, idSignal, "1");
    }

    private static void push(String request, String numinst, String idSignal, String signalType) {
        // setupService creates the service and the message goes to onMessageReceived directly; the
        // values are spliced into the JSON string unescaped, so they must not contain quotes.
        Robolectric.setupService(FcmMessagingService.class).onMessageReceived(new RemoteMessage.Builder("sender@fcm")
                .addData("text", "{\"content\":\"Your alarm was disarmed by Ana\",\"info\":\"\",\"title\":\"Alarm disarmed\",\"request\":\""
                        + request + "\",\"numinst\":\"" + numinst + "\",\"idSignal\":\"" + idSignal + "\",\"signalType\":\"" + signalType + "\"}").build());
    }

    /** Logs in (remembered on the device when asked) and opens the installation. */
    private static AppDriver open(String installation, String... remember) throws Exception {
        AppDriver app = AppDriver.start(null);
        // When no remember click is given, an empty string is passed in its place.
        app.run("click lobby_login", "wait", "type login_username 12345678Z", "type login_password Secret123", remember.length > 0 ? remember[0] : "",
                "click conditions1", "click login_button", "wait", "click \"" + installation + "\"", "wait");
        return app;
    }

    private static Fragment screen(AppDriver app) {
        // The current screen is whichever fragment sits in the container, and tests compare it by
        // class.
        return ((MainActivity) app.activity()).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The app's process starts again (App's InitTask logs out), a push comes and its system notification is tapped. */
    private static void tapAfterRestart(AppDriver app, String request, String numinst, String signalType) throws Exception {
        // Clearing the stored login and the installation session leaves the state a restarted
        // process has after logging out, so the push must become a system notification.
        Session.setStoredLoggedIn(false);
        Session.clearInstallationSession();
        push(request, numinst, "7", signalType);
        app.run("notification", "wait");
    }

    @Test
    public void aPushWhileTheAppIsOpenShowsItsDialogOverTheInstallation() throws Exception {
        AppDriver app = AppDriver.start(null);
        app.run("click lobby_login", "wait", "type login_username 12345678Z", "type login_password Secret123",
                "click conditions1", "click login_button", "wait", "click \"Shop\"", "wait");
        // The push is for the open installation, 1000002, and the check is that NotifActivity
        // shows it.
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
        // With no one logged in, the push becomes the first posted notification; its tap intent
        // targets HallActivity and carries a TNotification with the installation number.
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
        // The third argument here is the signal id, POSPONER, and with it the dialog offers
        // Reactivate.
        push("SCHCD", "1000001", "POSPONER");
        String shown = app.run("wait");
        assertTrue(shown, shown.contains("Reactivate"));
        app.run("click ok_button", "wait");
        // The server request is only seen to succeed through the toast.
        assertEquals("Request sent", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAlarmPushLeadsToTheCrimeAlertScreen() throws Exception {
        AppDriver app = open("Home");
        push("CAL", "1000001");
        // An alarm push for the open installation shows the triggered-alarm text rather than the
        // push's own content.
        assertTrue(app.run("wait").contains("Your alarm has been triggered"));
        app.run("click call_center_button", "wait");
        assertEquals(CriAlFragment.class, screen(app).getClass());
    }

    @Test
    public void anAlarmPushForAnotherInstallationNamesIt() throws Exception {
        AppDriver app = open("Shop");
        push("CAL", "1000001");
        String shown = app.run("wait");
        // When the push names an installation other than the open one, the dialog states that
        // installation's number and keeps the push's content.
        assertTrue(shown, shown.contains("Notification for installation 1000001") && shown.contains("Your alarm was disarmed by Ana"));
    }

    @Test
    public void anImagePushShowsTheSignalsImages() throws Exception {
        AppDriver app = open("Home");
        push("INF", "1000001", "1");
        // The dialog's positive button leads on, and Garden must appear on the screen that
        // follows.
        String shown = app.run("wait", "click positiveButton", "wait");
        assertTrue(shown, shown.contains("Garden"));
    }

    @Test
    public void aProtectPushArmsThePanelInTheChosenMode() throws Exception {
        ReflectionHelpers.setStaticField(ArmRequestManager.class, "instance", null); // the last test's, with its activity
        AppDriver app = open("Home");
        push("SCHCD", "1000001");
        String shown = app.run("wait", "click positiveButton", "wait", "click \"Arm\"", "wait");
        // Polls at most 40 times 250 ms, 10 s in all, until the arm manager has no pending
        // requests, rereading the screen after each pause; the last text read is the one asserted.
        for (int i = 0; i < 40 && !ArmRequestManager.pendingRequests.isEmpty(); i++, shown = app.run("wait")) Thread.sleep(250); // polled 2 s apart
        assertTrue(shown, shown.contains("Your alarm is armed"));
    }

    @Test
    public void aDiyPushShowsItsMessage() throws Exception {
        AppDriver app = open("Cottage");
        // The push targets the opened Cottage installation, 1000004.
        push("DIY", "1000004");
        String shown = app.run("wait");
        assertTrue(shown, shown.contains("Alarm disarmed") && shown.contains("Your alarm was disarmed by Ana"));
    }

    @Test
    public void aCallBackPushSendsThePhoneToBeCalledAt() throws Exception {
        AppDriver app = open("Shop");
        push("CTC", "1000002");
        // After layout_buttons is clicked, the contact's phone must be among the panel data's
        // callbacks.
        app.run("wait", "click layout_buttons", "wait");
        assertTrue(PanelOps.current.data.get("callbacks").toString().contains("\"phone\":\"600000001\""));
    }

    @Test
    public void aLocksmithPushOpensTheLocksmithService() throws Exception {
        AppDriver app = open("Shop");
        push("LKS", "1000002");
        app.run("wait", "click positiveButton", "wait");
        // The positive button must leave the locksmith terms screen in the container.
        assertEquals(LocksmithLegalTermsFragment.class, screen(app).getClass());
    }

    @Test
    public void anAnswerPushOpensThePersonalAssistantsChat() throws Exception {
        AppDriver app = open("Shop");
        push("ANSWER", "1000002");
        app.run("wait", "click positiveButton", "wait");
        // The positive button must leave the chat screen in the container.
        assertEquals(NewChatFragment.class, screen(app).getClass());
    }

    @Test
    public void aTappedNotificationLogsInAgainAndShowsThePush() throws Exception {
        // Keep-login is clicked so the restarted app can log in again by itself when the
        // notification is tapped.
        AppDriver app = open("Shop", "click login_remember_keep_login");
        // The push is for 1000001 while Shop was open, and after the tap that installation becomes
        // current.
        tapAfterRestart(app, "LKS", "1000001", "1");
        String shown = app.run("wait");
        assertEquals(MainActivity.class, app.activity().getClass());
        assertEquals("1000001", Session.getCurrentInstallation().getNumber());
        assertTrue(shown, shown.contains("Your alarm was disarmed by Ana"));
    }

    @Test
    public void aTappedDiyNotificationOpensTheMaintenanceBooking() throws Exception {
        AppDriver app = open("Shop", "click login_remember_keep_login");
        // A DIY push with signal type 2 leads the tap to the maintenance booking.
        tapAfterRestart(app, "DIY", "1000004", "2");
        app.run("wait");
        assertEquals(DiyScheduleMaintenanceFragment.class, screen(app).getClass());
    }

    @Test
    public void aCallBackPushBeforeLoginOffersItsActions() throws Exception {
        AppDriver.start(null);
        push("CTC", "1000002");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // Before login, a call-back push carries two actions, and the second one's intent goes to
        // HallActivity.
        assertEquals(2, n.actions.length);
        assertEquals(HallActivity.class.getName(), shadowOf(n.actions[1].actionIntent).getSavedIntent().getComponent().getClassName());
    }
}
