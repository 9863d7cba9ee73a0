package unnamed;

/** One Wi-Fi network row: its SSID, text colour, lock icon and signal icon. */
public class NetworkItem {
    public final String ssid;
    public final int color;
    public final int securityIcon;
    public final int signalIcon;

    public NetworkItem(String ssid, int color, int securityIcon, int signalIcon) {
        this.ssid = ssid;
        this.color = color;
        this.securityIcon = securityIcon;
        this.signalIcon = signalIcon;
    }
}
