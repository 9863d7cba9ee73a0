/*
 * Builds, posts and cancels the app's status-bar notifications by fixed numeric ids. Each show
 * method assembles a NotificationCompat notification on one of the two channel ids held in the
 * static channels map, then most pass it to postNotification, which on Android O and later
 * registers the default channel before calling notify. The important notification instead
 * registers its own high-importance channel with sound and, above P, vibration and lights. The
 * chronometer and important notifications share id 851116, so showing or cancelling either
 * replaces or removes the other. Per-item notifications use the item's timestamp, truncated to
 * int, as their id.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Parcelable;
import android.os.SystemClock;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.cysatro.android.mycontrol.GuardianLastMinuteActivity;
import com.cysatro.android.mycontrol.HallActivity;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.notifications.TNotification;
import com.cysatro.android.mycontrol.receivers.GuardianFollowMeNotificationStopReceiver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

public final class NotificationUtils {

    /**
     * Shared instance; every method shown is static, so callers do not need it.
     */
    public static final NotificationUtils INSTANCE = new NotificationUtils();

    /**
     * Keys of the channels map; picks which channel id and name a notification is built with.
     */
    public enum NotificationChannelType {
        DEFAULT,
        IMPORTANT
    }

    // Channel id and channel name for each channel type
    private static final Map<NotificationChannelType, Pair<String, String>> channels = new LinkedHashMap<>();

    static {
        // The same id is used by postNotification when it creates the channel, so notifications
        // built on it land in a channel that exists on O and later.
        channels.put(NotificationChannelType.DEFAULT, new Pair<>("default", "default"));
        // This channel is only created inside showImportantNotification.
        channels.put(NotificationChannelType.IMPORTANT, new Pair<>("IMPORTANT", "Important"));
    }

    private NotificationUtils() {
    }

    /**
     * Reads versionCode of the app's own package; a NameNotFoundException is rethrown as an
     * unchecked RuntimeException, so callers need no try block.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public static void showDefaultNotification(Context context) {
        Intent notificationIntent = new Intent();
        // FLAG_IMMUTABLE exists only from API 23 (M), so older versions pass no flags.
        int pendingFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent pendingIntent = PendingIntent.getService(context.getApplicationContext(), 0, notificationIntent, pendingFlags);

        Notification notification = new NotificationCompat.Builder(context.getApplicationContext(), channels.get(NotificationChannelType.DEFAULT).getFirst())
                .setSmallIcon(R.drawable.ic_stat_secdroid_notification)
                .setContentTitle(context.getString(R.string.alarm_active))
                .setContentText(context.getString(R.string.dont_leave_home))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(context.getString(R.string.dont_leave_home)))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();

        // Id 851115 is the one cancelDefaultNotification removes; posting again replaces the
        // existing notification instead of adding a second one.
        postNotification(context, notification, 851115);

    }

    /**
     * Does nothing if the notification service is unavailable.
     */
    public static void cancelDefaultNotification(Context context) {
        NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nManager != null) {
            nManager.cancel(851115);
        }
    }


    /**
     * Shows a live countdown built from two custom layouts. Below Android N nothing is shown,
     * since setChronometerCountDown needs API 24; cancelChronometerNotification uses the same
     * gate.
     */
    public static void showChronometerNotification(Context context, long timeLeftInMs) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String formattedTime;
            // The chronometer prints remaining time as MM:SS under an hour and H:MM:SS above, and
            // the prefix pads both to HH:MM:SS: 45 minutes left gives "45:00" shown as "00:45:00",
            // 3 hours gives "3:00:00" shown as "03:00:00", and 12 hours is left as is. The choice
            // reads Session's end timestamp, not timeLeftInMs, so the two must describe the same
            // deadline.
            if (Session.getGuardianTimestampEnd() - System.currentTimeMillis() < TimeUnit.HOURS.toMillis(1)) {
                formattedTime = "00:%s";
            } else if (Session.getGuardianTimestampEnd() - System.currentTimeMillis() < TimeUnit.HOURS.toMillis(10)) {
                formattedTime = "0%s";
            } else {
                formattedTime = "%s";
            }
            RemoteViews contentViewCollapsed = new RemoteViews(context.getPackageName(), R.layout.notification_guardian_collapsed);
            // The base is the elapsed-realtime instant at which the countdown reaches zero,
            // timeLeftInMs from now; true starts it ticking at once.
            contentViewCollapsed.setChronometer(R.id.guardianCollapsedChronometer, SystemClock.elapsedRealtime() + timeLeftInMs, formattedTime, true);
            contentViewCollapsed.setChronometerCountDown(R.id.guardianCollapsedChronometer, true);


            RemoteViews contentViewExpanded = new RemoteViews(context.getPackageName(), R.layout.notification_guardian_expanded);
            // The expanded layout is addressed through the same view id as the collapsed one, so
            // it must contain a chronometer with that id.
            contentViewExpanded.setChronometer(R.id.guardianCollapsedChronometer, SystemClock.elapsedRealtime() + timeLeftInMs, formattedTime, true);
            contentViewExpanded.setChronometerCountDown(R.id.guardianCollapsedChronometer, true);
            // The release button sends a broadcast to GuardianFollowMeNotificationStopReceiver
            // rather than opening an activity.
            contentViewExpanded.setOnClickPendingIntent(R.id.notification_guardian_expanded_button_release,
                    PendingIntent.getBroadcast(context, 0, new Intent(context, GuardianFollowMeNotificationStopReceiver.class), PendingIntent.FLAG_IMMUTABLE));

            Intent notificationIntent = new Intent();
            PendingIntent pendingIntent = PendingIntent.getService(context.getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

            Notification notification = new NotificationCompat.Builder(context.getApplicationContext(), channels.get(NotificationChannelType.DEFAULT).getFirst())
                    .setSmallIcon(R.drawable.ic_stat_secdroid_notification)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setCustomContentView(contentViewCollapsed)
                    .setCustomBigContentView(contentViewExpanded)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(false)
                    .build();

            // Same id as the important notification, so either one replaces the other.
            postNotification(context, notification, 851116);
        }
    }

    public static void cancelChronometerNotification(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nManager != null) {
                nManager.cancel(851116);
            }
        }
    }


    /**
     * Tapping opens GuardianLastMinuteActivity.
     */
    public static void showImportantNotification(Context context) {

        Intent notificationIntent = new Intent(context, GuardianLastMinuteActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        Notification notification = new NotificationCompat.Builder(context.getApplicationContext(), channels.get(NotificationChannelType.IMPORTANT).getFirst())
                .setSmallIcon(R.drawable.ic_stat_secdroid_notification)
                .setContentTitle(context.getString(R.string.alarm_active))
                .setContentText(context.getString(R.string.guardian_last_minute_alarm))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(context.getString(R.string.guardian_last_minute_alarm)))
                .setContentIntent(pendingIntent)
                .setDefaults(0) //must be zero - prevents any vibration
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setAutoCancel(true)
                .build();

        // FLAG_INSISTENT makes the sound repeat until the notification is cancelled or the user
        // acts on it.
        notification.flags = Notification.FLAG_INSISTENT;


        // From N on, the notification is posted directly rather than through postNotification, so
        // the default channel is not touched and the notification stays on the IMPORTANT channel;
        // below N the shared helper is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String id = channels.get(NotificationChannelType.IMPORTANT).getFirst();
                String name = channels.get(NotificationChannelType.IMPORTANT).getSecond();
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(id, name, importance);


                // On O and later the channel's sound and attributes decide what plays; the
                // builder's setSound above only matters on older versions.
                AudioAttributes att = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();
                mChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), att);

                // Only above P (API 29+); at P and below VibrationHelper.vibrate drives the
                // vibrator directly. With 60 the pattern is a zero delay followed by 31 cycles of
                // 1 s on and 1 s off, 62 seconds in all.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    mChannel.setVibrationPattern(CollectionsKt.toLongArray(VibrationHelper.createVibrationPattern(60)));
                    mChannel.enableVibration(true);
                    mChannel.enableLights(true);
                }

                // Creating a channel whose id already exists keeps its existing sound, vibration
                // and importance, so changes to these settings reach only installs where the
                // channel is new.
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(mChannel);
                }
            }
            if (notificationManager != null) {
                // Replaces any countdown notification currently shown under 851116.
                notificationManager.notify(851116, notification);
            }
        } else {
            postNotification(context, notification, 851116);
        }

    }

    public static void cancelImportantNotification(Context context) {
        NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nManager != null) {
            nManager.cancel(851116);
        }
    }

    /**
     * Posts an item notification with two buttons, both opening HallActivity with the item
     * attached as the "notification" extra.
     */
    public static void showActionNotification(Context context, TNotification not) {

        Intent intent = new Intent(context, HallActivity.class);
        intent.putExtra("notification", (Parcelable) not);
        // Starts HallActivity in a new task and clears activities already in it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The request code comes from the current time truncated to int, so each call gets a
        // PendingIntent separate from earlier ones.
        PendingIntent pi = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Intent intentRedAlarm = new Intent(context, HallActivity.class);
        intentRedAlarm.putExtra("notification", (Parcelable) not);
        intentRedAlarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent piRedAlarm = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intentRedAlarm, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // PRIORITY_MAX is used before O; from O on the channel's importance decides how prominent
        // the notification is.
        Notification notification = new NotificationCompat.Builder(context, channels.get(NotificationChannelType.DEFAULT).getFirst())
                .setContentTitle(not.title)
                .setContentText(not.content)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_stat_secdroid_notification)
                .setContentIntent(pi)
                .addAction(new NotificationCompat.Action(0, context.getResources().getString(R.string.go_back), piRedAlarm))
                .addAction(new NotificationCompat.Action(0, context.getResources().getString(R.string.view), pi))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(not.content))
                .setPriority(Notification.PRIORITY_MAX).build();

        // Casting keeps the low 32 bits of the timestamp; items with the same timestamp replace
        // each other, while different ones normally stack.
        postNotification(context, notification, (int) not.timestamp);


    }

    /**
     * Same as showActionNotification but without action buttons; the body is the only tap target.
     */
    public static void showNotification(Context context, TNotification not) {
        Intent intent = new Intent(context, HallActivity.class);
        intent.putExtra("notification", (Parcelable) not);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pi = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Notification notification = new NotificationCompat.Builder(context, channels.get(NotificationChannelType.DEFAULT).getFirst())
                .setContentTitle(not.title)
                .setContentText(not.content)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_stat_secdroid_notification)
                .setContentIntent(pi)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(not.content))
                .setPriority(Notification.PRIORITY_MAX).build();

        postNotification(context, notification, (int) not.timestamp);
    }

    /**
     * Shared posting path. On O and later it creates the default channel on every call, which
     * changes nothing when the channel already exists. If the notification service is unavailable,
     * nothing is posted and no error is raised.
     */
    private static void postNotification(Context context, Notification notification, int id) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channels.get(NotificationChannelType.DEFAULT).getFirst(),
                    channels.get(NotificationChannelType.DEFAULT).getSecond(),
                    NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        if (notificationManager != null) {
            notificationManager.notify(id, notification);
        }
    }
}
