package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * Receives NetworkClient results on the thread that created it. what 0: success, obj holds the
 * body text; what 1: failure, obj holds the error text.
 */
public class ResponseHandler2 extends Handler {

    @Override
    public void handleMessage(Message msg) {
        onResponse(msg);
    }

    public void onResponse(Message msg) {
    }
}
