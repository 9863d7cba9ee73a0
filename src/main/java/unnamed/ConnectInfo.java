/*
 * Plain holder for connect results; strings start empty, not null, and numbers start at zero.
 */
package unnamed;

public final class ConnectInfo {
    public String message;
    public int errorCode;
    public String detail;
    public int retryCount;

    public ConnectInfo() {
        message = "";
        detail  = "";
    }
}
