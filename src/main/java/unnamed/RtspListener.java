package unnamed;

/** What RtspTcpClient asks of its session: the camera's addresses and the ends of the TCP path. */
public interface RtspListener {
    String getCamExternalIp();
    String getCamExternalPort();
    String getCamInternalIp();
    String getCamInternalPort();
    String getCamGlobalIp();
    void onTcpConnectFailed();
    void onPrivacyMode();
    void onDisconnect();
}
