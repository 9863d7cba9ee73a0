package unnamed;

import android.content.Context;

/**
 * Camera-side singleton; context is the screen currently shown (LogManager reads it).
 */
public class XmppControl {
    private static final XmppControl instance = new XmppControl();

    public Context context;

    public static XmppControl getInstance() {
        return instance;
    }
}
