package unnamed;

/** Told by UpnpControl about the UPnP devices found on the local network. */
public abstract class UpnpEventListener {
    public void onRemoteDeviceAdded(UpnpDevice device) {
    }

    public void onRemoteDeviceRemoved(UpnpDevice device) {
    }

    public void onDeviceAdded(UpnpDevice device) {
    }
}
