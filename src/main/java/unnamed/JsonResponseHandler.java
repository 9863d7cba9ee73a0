package unnamed;

import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

/** A NetworkClient result handler whose successful body (what 0, obj the text) is parsed as JSON and passed to onSuccess. */
public class JsonResponseHandler extends NetworkResponseHandler {

    @Override
    public void onResponse(Message msg) {
        onMessage(msg);
    }

    public void onMessage(Message msg) {
        if (msg.what == 0) {
            try {
                onSuccess(new JSONObject((String) msg.obj));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void onSuccess(JSONObject responseJson) {
    }
}
