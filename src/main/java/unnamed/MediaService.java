package unnamed;

import android.os.Binder;

/** The binder CustomUpnpService gives its clients: the UPnP discovery it runs; the search goes through the same control. */
public class MediaService extends Binder {
    private final UpnpControl control = new UpnpControl();

    public UpnpControl getUpnpControl() {
        return control;
    }

    public UpnpControl getSessionControl() {
        return control;
    }
}
