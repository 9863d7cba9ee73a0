/*
 * Background task that records a push registration id. doInBackground stores the id with the
 * current app version code, the pair getRegistrationIdIfMatching compares later, and returns a log
 * message.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

public final class RegistrationTask extends AsyncTask {

    final NotificationHandler owner;
    final String registrationId;
    final Context context;

    public RegistrationTask(NotificationHandler notificationHandler, String registrationId, Context context) {
        this.owner = notificationHandler;
        this.registrationId = registrationId;
        this.context = context;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        String msg = "Device registered, registration ID=" + registrationId;
        InstallationStore.setDeviceId(registrationId);
        // Storing the version next to the id means a new version code turns the stored id into an
        // empty result from getRegistrationIdIfMatching.
        InstallationStore.setAppVersion(NotificationUtils.getVersionCode(context));
        return msg;
    }
}
