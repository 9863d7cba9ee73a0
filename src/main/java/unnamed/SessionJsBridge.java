/*
 * Object exposed to WebView JavaScript. Its @JavascriptInterface method getSessionId passes the
 * given id to Session.saveChatSession.
 */
package unnamed;

import android.content.Context;
import android.webkit.JavascriptInterface;

public final class SessionJsBridge {
    Context context;

    public SessionJsBridge(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public final void getSessionId(String sessionId) {
        Session.saveChatSession(sessionId);
    }
}
