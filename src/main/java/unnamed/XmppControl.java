package unnamed;

import android.content.Context;

/**
 * Camera-side singleton; context is the screen currently shown (LogManager reads it).
 */
public class XmppControl {
    private static final XmppControl instance = new XmppControl();

    public Context context;
    /** Whether a camera screen is in the foreground and holds the XMPP control. */
    public boolean xmppStatus;

    public static XmppControl getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** A camera screen comes to the foreground: it becomes the context and takes the control. */
    public void attachContext(Context context) {
        this.context = context;
        xmppStatus = true;
    }

    /** Routes the cameras' chat replies: command replies to the screens' listeners, control answers to the control service. */
    public void registerListener() {
        LoginManager.getInstance().setOnReceiveChatListener(new IpcReplyListener());
    }

    public void setXmppStatus(boolean status) {
        xmppStatus = status;
    }
}
