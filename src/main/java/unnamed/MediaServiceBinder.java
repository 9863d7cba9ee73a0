/*
 * Links a bound media service to a UPnP event listener. When the service connects, the binder is
 * cast to the service, UPnP control is started, the listener is registered and the session
 * connection is opened. unbind undoes the UPnP part by removing the listener and stopping UPnP
 * control. A disconnect clears the stored service, so unbind then does nothing.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class MediaServiceBinder {
    MediaService service;
    UpnpEventListener listener;

    public MediaServiceBinder(UpnpEventListener listener) {
        this.listener = listener;
    }

    public ServiceConnection connection = new ServiceConnection() {

        @Override
        public final void onServiceConnected(ComponentName className, IBinder binder) {

            try {
                service = (MediaService) binder;
            } catch (Exception e) {
                e.printStackTrace();
            }

            service.getUpnpControl().start();
            service.getUpnpControl().addListener(listener);
            service.getSessionControl().connect();
        }

        @Override
        public final void onServiceDisconnected(ComponentName arg) {
            service = null;
        }
    };

    public final void unbind() {
        if (service != null) {
            service.getUpnpControl().removeListener(listener);
            service.getUpnpControl().stop();
        }
    }
}
