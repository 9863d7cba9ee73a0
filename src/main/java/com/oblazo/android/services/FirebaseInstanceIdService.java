package com.oblazo.android.services;

import android.content.Context;

import unnamed.PrefsHelper;
import unnamed.PushRegistrar;

/**
 * Servicio utilizado para FCM para obtener el token del dispositivo.
 */
public class FirebaseInstanceIdService extends com.google.firebase.iid.FirebaseInstanceIdService {
    private Context context;

    /**
     * Método de llamada cuando el token de push se refresca.
     * Si no hay token guardado o es distinto al que está guardado, se vuelve a registrar.
     * Después se guarda como token de push.
     */
    @Override
    public final void onTokenRefresh() {
        // context is assigned before newToken is read on the next line.
        context = getApplicationContext();
        String newToken = PushRegistrar.getFcmToken(context);
        // Registers only when no token is stored yet, or when the new non-null token differs from
        // the stored one.
        if(PrefsHelper.getString(context, "com.oblazo.prefs.pushToken") == null || (newToken != null && !newToken.equals(PrefsHelper.getString(context, "com.oblazo.prefs.pushToken")))) {
            PushRegistrar.registerPushToken(context, newToken);
        }
        // Runs on every refresh, so the stored token always becomes newToken.
        PrefsHelper.savePushToken(context, newToken);
    }
}
