package unnamed;

import org.json.JSONObject;

/**
 * The app's part of an Oblazo push (PushNotification.toString() text): its "data" string holds
 * the installation number and the service the push is about. Unreadable text leaves both null.
 */
public class PushData {
    public String installationNumber;
    public String service;

    public PushData(String pushJson) {
        try {
            JSONObject data = new JSONObject(new JSONObject(pushJson).getString("data"));
            installationNumber = data.optString("installationNumber", null);
            service = data.optString("service", null);
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
