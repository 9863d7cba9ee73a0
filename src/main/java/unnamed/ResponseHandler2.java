package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * Receives NetworkClient results on the main thread (it is also made on the camera SDK's threads, which have no looper). what 0: success, obj holds the
 * body text; what 1: failure, obj holds the error text.
 */
public class ResponseHandler2 extends Handler {

    public ResponseHandler2() {
        super(android.os.Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        onResponse(msg);
    }

    public void onResponse(Message msg) {
    }
}
