/*
 * Handles incoming Firebase data messages and turns them into notifications by one of two routes.
 * A payload with a non-empty "appKey" is wrapped as a JSONObject and passed through
 * PushNotification to NotificationBuilder. Any other payload is copied into Intent extras, and its
 * "text" entry is parsed as nested JSON into a TNotification for
 * NotificationHandler.dispatchNotification. A JSON error on either route is logged and the message
 * is dropped.
 */
package com.cysatro.android.mycontrol.notifications.fcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cysatro.android.mycontrol.notifications.TNotification;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NotificationBuilder;
import unnamed.NotificationHandler;
import unnamed.PushNotification;

public class FcmMessagingService extends FirebaseMessagingService {

    private static final String TAG = FcmMessagingService.class.getSimpleName();



    @Override
    public final void onMessageReceived(RemoteMessage message) {
        // Copies every data entry into a Bundle so the fallback route can carry them as string
        // extras on an Intent.
        Bundle data = new Bundle();

        for (Map.Entry<String, String> entry : message.getData().entrySet()) {
            data.putString(entry.getKey(), entry.getValue());
        }

        Map<String, String> content = message.getData();

        // The JSON parsing and notification work run only when the data map is non-null.
        if (content != null) {

            JSONObject map = new JSONObject(content);

            try {
                // The appKey value picks the route. For example, {"appKey":"k", ...} goes to
                // NotificationBuilder, while a payload with only "text", or with an empty appKey,
                // goes to showNotification.
                if(map.has("appKey") && map.getString("appKey") != null && !"".equals(map.getString("appKey"))){
                    new StringBuilder("Data: ").append(map.toString(4));
                    PushNotification pushNotification = new PushNotification(map);
                    new StringBuilder("appKey: ").append(pushNotification.appKey);
                    new NotificationBuilder(pushNotification).show(getApplicationContext());
                }else{
                    // This Intent is never started; it only carries the Bundle to
                    // showNotification, which reads the "text" extra back out.
                    Intent intent = new Intent();
                    intent.putExtras(data);
                    showNotification(getApplicationContext(), intent);
                }
            } catch (JSONException e) {
                Log.e(TAG, "Push data error: " + e.getMessage(), e);
            }
        }
    }


    /**
     * Builds a TNotification from the JSON string in the "text" extra and dispatches it. All seven
     * keys must be present, because JSONObject.get throws JSONException for a missing key. On any
     * caught error the method returns before dispatch. It is synchronized on the service instance,
     * so concurrent calls run one at a time.
     */
    private synchronized void showNotification(Context context, Intent intent) {

        TNotification notificationMessage = new TNotification();

        String text;
        try {
            text = intent.getStringExtra("text");
            JSONObject message = new JSONObject(text);
            // The timestamp is the local receive time rather than a payload value, and each new
            // notification starts unread.
            notificationMessage.timestamp = System.currentTimeMillis();
            notificationMessage.read = false;
            notificationMessage.content = message.get("content").toString();
            notificationMessage.info = message.get("info").toString();
            notificationMessage.title = message.get("title").toString();
            notificationMessage.request = message.get("request").toString();
            // The payload key "numinst" fills installationNumber.
            notificationMessage.installationNumber = message.get("numinst").toString();
            notificationMessage.idSignal = message.get("idSignal").toString();
            notificationMessage.signalType = message.get("signalType").toString();
        } catch (JSONException | NullPointerException e) {
            Log.e(TAG, "MNotification Error: " + e.getMessage(), e);
            return;
        }
        new NotificationHandler();
        NotificationHandler.dispatchNotification(context, notificationMessage);

    }


}
