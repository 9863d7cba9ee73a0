/*
 * Handles statistic intents whose app key matches the stored one and that carry a push id. For
 * each one it posts a push event to "/event/push" and, when an activity intent is attached,
 * launches it with its URI grants stripped, falling back to the app's launch intent. For click
 * events it then cancels the notification under that push id and closes system dialogs. Intents
 * that fail the guard are dropped without any effect.
 */
package com.oblazo.android.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import unnamed.ApiClient;
import unnamed.EventRequest;
import unnamed.PrefsHelper;

/**
 * Servicio ejecutador de eventos estadisticos.
 */
public class StatisticService extends IntentService {

    public StatisticService() {
        super("StatisticService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // An intent with a different or missing app key, or without EXTRA_PUSH_ID, skips
        // everything below.
        if (intent != null && intent.hasExtra("StatisticService.EXTRA_APP_KEY") && intent.getStringExtra("StatisticService.EXTRA_APP_KEY") != null && intent.getStringExtra("StatisticService.EXTRA_APP_KEY").equals(PrefsHelper.getString(getApplicationContext(), "com.oblazo.prefs.appKey")) && intent.hasExtra("StatisticService.EXTRA_PUSH_ID")) {
            // getIntExtra also yields 0 when the extra holds a value of a type other than int.
            int pushId = intent.getIntExtra("StatisticService.EXTRA_PUSH_ID", 0);
            // A missing event type counts as "click", so it also leads to the notification being
            // cancelled further down.
            String eventType = intent.hasExtra("StatisticService.EXTRA_EVENT_TYPE") ? intent.getStringExtra("StatisticService.EXTRA_EVENT_TYPE") : "click";
            int clickedButton = intent.hasExtra("StatisticService.EXTRA_CLICKED_BUTTON") ? intent.getIntExtra("StatisticService.EXTRA_CLICKED_BUTTON", 0) : 0;
            EventRequest request = new EventRequest(getApplicationContext());
            request.eventType = eventType;
            // The push id is sent as decimal text, so 42 becomes "42".
            request.pushId = String.valueOf(pushId);
            request.clickedButton = clickedButton;
            // The null argument passes no callback, so the result of the post is not handled here.
            ApiClient.post("/event/push", request.toClickEvent(), null);

            // ACCION AL TOCAR LA NOTIFICACION
            if (intent.hasExtra("StatisticService.EXTRA_INTENT_ACTION")) {
                try {
                    Intent openPushIntent = intent.getParcelableExtra("StatisticService.EXTRA_INTENT_ACTION");
                    // Clears only the four grant-URI flags and keeps every other flag set on the
                    // attached intent.
                    openPushIntent.setFlags(openPushIntent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                     | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                     | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                     | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                    // With the selector gone, the intent resolves by its own action, data and
                    // component.
                    openPushIntent.setSelector(null);
                    // Dropping the clip data keeps any URIs in it from going along with the
                    // launch.
                    openPushIntent.setClipData(null);
                    // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK.
                    openPushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // resolveActivity returns null when no activity can handle the intent, and the
                    // app's own launch intent is used instead.
                    if (openPushIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(openPushIntent);
                    } else {
                        Context context = getApplicationContext();
                        Intent intentLaunch = context.getPackageManager().getLaunchIntentForPackage(getPackageName());
                        if (intentLaunch != null) intentLaunch.addCategory(Intent.CATEGORY_LAUNCHER);
                        context.startActivity(intentLaunch);
                    }
                } catch (Exception e) {
                    // A failed launch is only printed, and the click handling below still runs.
                    e.printStackTrace();
                }
            // FIN ACCION AL TOCAR LA NOTIFICACION

            }

            if (eventType.equals("click")) {
                NotificationManager manager = (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.cancel(pushId);
                    // ACTION_CLOSE_SYSTEM_DIALOGS collapses the notification shade once the
                    // notification has been removed.
                    Intent closeDialogsIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                    getApplicationContext().sendBroadcast(closeDialogsIntent);
                }
            }
        }
    }
}
