package com.oblazo.android.services;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BufferedLogger;
import unnamed.NotificationBuilder;
import unnamed.PrefsHelper;
import unnamed.PushNotification;

/**
 * Servicio de llamada para recibir los Mensajes enviados desde FCM.
 */
public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    /**
     * Overwritten on each message and keeps the last parsed push.
     */
    PushNotification pushData;

    /**
     * Método que recibe el JSON enviado desde FCM. Al llegar se procesa el mensaje y se construye
     * la notificacion a mostrar.
     * @param remoteMessage Mensaje remoto recibido desde FCM
     */
    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {

         Context context = getApplicationContext();

         BufferedLogger logger = new BufferedLogger("[IND][FCM]Message", context);
        logger
         .verbose("From: " + remoteMessage.getFrom() + "\nTo: " + remoteMessage.getTo())
         .clear();
         Map<String, String> dataMap = remoteMessage.getData();
        // A null map ends handling after the sender log.
        if (dataMap != null) {
            JSONObject data = new JSONObject(dataMap);
            try {
                logger
                 .debug("Data: " + data.toString(4))
                 .clear();
                pushData = new PushNotification(data);
                logger
                 .verbose("appKey: " + pushData.appKey)
                 .clear();

                 // Only pushes whose appKey equals the stored app key are shown. A missing appKey,
                 // or one for another app, is dropped silently.
                 if (pushData != null && pushData.appKey != null && pushData.appKey.equals(PrefsHelper.getString(context, "com.oblazo.prefs.appKey"))) {
                    context = getApplicationContext();
                    NotificationBuilder handler = new NotificationBuilder(pushData);
                    handler.show(context);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
