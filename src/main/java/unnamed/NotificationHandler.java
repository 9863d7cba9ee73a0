/*
 * Routes incoming push notifications. dispatchNotification drops unknown types and logs a KPI for
 * INF. A logged-in user with the app resumed gets NotifActivity opened with the notification as an
 * extra. Otherwise the notification is stored and posted as a system notification.
 * handleNotification sorts a notification by installation number into the current installation,
 * another of the user's installations, or someone else. It then shows a type-specific dialog, a
 * hall screen for unread CAL, or only cancels the system notification. Two helpers report whether
 * the stored registration id still fits the app version and whether Play services are available.
 */
package unnamed;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.App;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.cysatro.android.mycontrol.MainActivity;
import com.cysatro.android.mycontrol.NotifActivity;
import com.cysatro.android.mycontrol.fragments.NewChatFragment;
import com.cysatro.android.mycontrol.model.Installation;
import com.cysatro.android.mycontrol.notifications.TNotification;
import com.cysatro.android.mycontrol.notifications.dialogs.ScheduleOnFlyUpdateDialog;

public final class NotificationHandler {

    /**
     * Each value equals its constant's name, so the exact match in dispatchNotification and
     * valueOf accept the same eight strings; valueOf throws IllegalArgumentException for anything
     * else, including other letter case.
     */
    public enum NotificationType {
        NOT("NOT"), CAL("CAL"),
        INF("INF"), SCHCD("SCHCD"),
        DIY("DIY"), CTC("CTC"),
        LKS("LKS"), ANSWER("ANSWER");

        public final String value;

        NotificationType(String value) {
            this.value = value;
        }
    }

    /**
     * Set in handleNotification by comparing installationNumber with the installation numbers.
     */
    enum RecipientScope {
        CURRENT_USER_CURRENT_INST(0), CURRENT_USER_OTHER_INST(1), OTHER_USER(2);
        public final int code;

        RecipientScope(int code) {
            this.code = code;
        }
    }


    /**
     * context is used only for its application context, when the notification is stored and
     * posted.
     */
    public static void dispatchNotification(Context context, TNotification tNotification) {
        // Notifications whose idSignal is "-10000" are dropped before any other check. idSignal must be non-null
        // here.
        if (tNotification.idSignal.equalsIgnoreCase("-10000")) {
            return;
        }
        String currentType = tNotification.request;
        boolean exists = false;

        // This match is exact and case-sensitive, although the later tests on request ignore case.
        // Unknown types are dropped silently.
        for (NotificationType type : NotificationType.values()) {
            if (type.value.equals(currentType)) {
                exists = true;
                break;
            }
        }

        if (exists) {
            // If logKpi throws a RuntimeException, the event is logged instead only when
            // isImageKpiProbability allows, with the stored transaction id.
            if (tNotification.request.equalsIgnoreCase("INF")) {
                try {
                    KpiTracker.logKpi(Severity.INFO, confirmationTag, UiAction.RENDER_OK, KpiCategory.IMAGE, "Received Image Request push notification", false);
                } catch (RuntimeException e) {
                    if (InstallationStore.isImageKpiProbability()) {
                        KpiTracker.logEvent(Severity.INFO, confirmationTag, UiAction.RENDER_OK, KpiCategory.IMAGE, "Received Image Request push notification", InstallationStore.getImageKpiTransactionId());
                    }
                }

            }

            if (InstallationStore.isStoredLoggedIn() && InstallationStore.hasInstallation()) { // when user enter then Active
                if (App.isResumed()) { // App is Active
                    // An ANSWER is dropped while MainActivity shows a NewChatFragment, and opens
                    // NotifActivity otherwise. When the current activity is not MainActivity, it
                    // falls through to the general launch below.
                    if (tNotification.request.equalsIgnoreCase("ANSWER")) {
                        Activity currentActivity = App.getCurrentActivity();
                        if (currentActivity instanceof MainActivity) {
                            Fragment fragment = ((MainActivity) currentActivity).getCurrentFragment();
                            if (fragment instanceof NewChatFragment) {
                                return;
                            } else {
                                Intent notificationIntent = new Intent(App.getApplication(), NotifActivity.class);
                                notificationIntent.putExtra("notification", tNotification);
                                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                App.getApplication().getApplicationContext().startActivity(notificationIntent);
                                return;
                            }
                        }
                    }

                    // Starting an activity from the application context needs
                    // FLAG_ACTIVITY_NEW_TASK. On this path the notification reaches NotifActivity
                    // only as an extra and is not stored.
                    Intent notificationIntent = new Intent(App.getApplication(), NotifActivity.class);
                    notificationIntent.putExtra("notification", tNotification);
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.getApplication().getApplicationContext().startActivity(notificationIntent);

                } else {// App is in Background


                    // The background case and the logged-out case below do the same thing: store
                    // the notification, then post it.
                    Context applicationContext = context.getApplicationContext();
                    InstallationStore.addNotification(tNotification);
                    routeNotification(applicationContext, tNotification);
                }
            } else { // user not yet login!
                Context applicationContext = context.getApplicationContext();
                InstallationStore.addNotification(tNotification);
                routeNotification(applicationContext, tNotification);
            }
        }
    }

    /**
     * Only CTC gets the action-style notification; dispatchNotification's exact match means
     * request is always one of the enum values here.
     */
    private static void routeNotification(Context context, TNotification tNotification) {
        if (tNotification.request.equals("CTC")) {
            NotificationUtils.showActionNotification(context, tNotification);
        } else {
            NotificationUtils.showNotification(context, tNotification);
        }
    }

    /**
     * Exceptions from cancel are logged. Callers pass the timestamp cast to int, keeping its low
     * 32 bits, so only a notification posted with that same id is removed.
     */
    public static void cancelNotification(Context context, int notifyId) {
        NotificationManager notifManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            notifManager.cancel(notifyId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored registration id, or an empty string if there is none
     * or it was stored for another app version.
     */
    public static String getRegistrationIdIfMatching(Context context) {
        String registrationId = InstallationStore.getDeviceId();
        if (registrationId == null) {
            return "";
        }
        if (registrationId.length() == 0) {
            return "";
        }
        // If the id was stored with version code 41 and the app now reports 42, the empty string
        // is returned.
        int registeredVersion = InstallationStore.getAppVersion();
        int currentVersion = NotificationUtils.getVersionCode(context);
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }

    /**
     * google play service
     */
    public static boolean isPlayServicesAvailable(Context context) {
        // Any code other than SUCCESS, such as missing or outdated services, gives false.
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        return resultCode == ConnectionResult.SUCCESS;
    }

    /**
     * handle push notification
     */
    public synchronized void handleNotification(Context context, TNotification data) {
        // Starts as the current installation. It is downgraded when installationNumber is null, when there is no
        // current installation or number, or when installationNumber differs from that number ignoring punctuation.
        RecipientScope recipientScope = RecipientScope.CURRENT_USER_CURRENT_INST;
        String from = data.installationNumber;
        // A null from fails the from != null check in the loop too, so it always ends as
        // OTHER_USER.
        if (InstallationStore.getCurrentInstallation() == null || InstallationStore.getCurrentInstallation().getNumber() == null || from == null || !TextCompare.isSameIgnoringPunctuation(InstallationStore.getCurrentInstallation().getNumber(), from)) { // its not for current installation?
            boolean isOtherInstallation = false;
            if (InstallationStore.getInstallationList() != null) {
                for (Installation installation : InstallationStore.getInstallationList()) { // it could be for any other installation
                    if (installation != null
                            && installation.getNumber() != null
                            && from != null
                            && TextCompare.isSameIgnoringPunctuation(installation.getNumber(), from)
                    ) { // if its not for current but its from someone who belongs to this user.
                        isOtherInstallation = true;
                        break;
                    }
                }
            }
            if (isOtherInstallation) {
                recipientScope = RecipientScope.CURRENT_USER_OTHER_INST;
            } else {
                recipientScope = RecipientScope.OTHER_USER;
            }
        }


        switch (recipientScope) {
            case CURRENT_USER_CURRENT_INST:
                // The system notification is cancelled before the dialog for it is shown.
                cancelNotification(context, (int) data.timestamp);
                BaseNotificationDialog alert;
                // An unknown request type throws here and is not caught, so no dialog appears.
                switch (NotificationType.valueOf(data.request)) {
                    case CAL:
                        alert = new CrialNotificationScreen(context, data);
                        break;
                    case INF:
                        alert = new PhotoShareScreen(context, data);
                        break;
                    case SCHCD:
                        // A SCHCD whose idSignal is exactly "POSPONER" opens the schedule update dialog.
                        // A null or any other idSignal opens protect options.
                        if (data.idSignal == null || !data.idSignal.equals("POSPONER")) {
                            alert = new ProtectOptionsScreen(context, data);
                        } else {
                            alert = new ScheduleOnFlyUpdateDialog(context, data);
                        }
                        break;
                    case DIY:
                        // When logged in with an installation and the start dialogs are not shown,
                        // a progress indicator covers a reload of the installation and is hidden
                        // when loading ends. The dialog is created in both branches.
                        if (InstallationStore.isStoredLoggedIn() && InstallationStore.hasInstallation()) {
                            if (!InstallationStore.isDialogsOnStart()) {
                                DialogUtils.showProgress((FragmentActivity) context);
                                new InstallationLoadTask((FragmentActivity) context) {
                                    @Override
                                    public final void onLoaded() {
                                        DialogUtils.hideProgress();
                                    }
                                }.execute();
                            }
                            alert = new NotificationDialog(context, data);
                            cancelNotification(context, (int) data.timestamp);
                        } else {
                            alert = new NotificationDialog(context, data);
                        }
                        break;
                    case CTC:
                        alert = new CtcNotificationDialog(context, data);
                        break;
                    case LKS:
                        alert = new LocksmithNotificationScreen(context, data);
                        break;
                    case ANSWER:
                        alert = new PersonalAssistantNotificationScreen(context, data);
                        break;
                    // NOT is the only constant without its own case, so it and nothing else lands
                    // here.
                    default:
                        alert = new LinkNotificationScreen(context, data);
                }
                // The base show() returns null if showing fails, and nothing else happens here in
                // that case.
                alert.show();
                break;
            case CURRENT_USER_OTHER_INST:
                // A CAL for another installation is shown once: read is set before showing, so the
                // same object skips the screen the next time. Every type is still stored.
                if (NotificationType.valueOf(data.request).equals(NotificationType.CAL) && !data.read) {
                    data.read = true;
                    cancelNotification(context, (int) data.timestamp);
                    new HallNotificationScreen(context, data).show();
                }
                InstallationStore.addNotification(data);
                break;
            case OTHER_USER:
                // Notifications for someone else are neither stored nor shown.
                cancelNotification(context, (int) data.timestamp);
                break;
        }
    }


    /**
     * Screen tag passed to the INF push KPI logging.
     */
    private final static String confirmationTag = ScreenName.PUSH_CONFIRMATION.name();

    public String pendingTag;
}
