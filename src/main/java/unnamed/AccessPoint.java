/*
 * One network entry, with its text fields empty and its numbers zero by default.
 */
package unnamed;

public final class AccessPoint {
    public String ssid = "";
    public String security = "";
    public int signal = 0;
    public int signalLevel = 0;

    public AccessPoint() {
    }

}
