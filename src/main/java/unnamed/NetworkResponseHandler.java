package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Receives NetworkClient results on the main thread (it may be made on a camera SDK thread). what 2: start; what 0: success, obj holds the
 * body text; what 1: failure, obj holds the error text; what 3: finish.
 */
public class NetworkResponseHandler extends Handler {
    public NetworkResponseHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        onResponse(msg);
    }

    public void onResponse(Message msg) {
    }
}
