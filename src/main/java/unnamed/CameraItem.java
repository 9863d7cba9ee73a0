package unnamed;

/** A camera found by the search: its UPnP device and the top-view picture of its model. */
public class CameraItem {
    public final UpnpDevice device;
    public final int imageRes;

    public CameraItem(UpnpDevice device, int imageRes) {
        this.device = device;
        this.imageRes = imageRes;
    }

    public String getSerial() {
        return device.details.serialNumber;
    }
}
