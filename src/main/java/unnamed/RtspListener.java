package unnamed;

/** What RtspTcpClient asks of its session: the camera's addresses and the ends of the TCP path. */
public interface RtspListener {
    String getCamExternalIp2();
    String getCamExternalPort();
    String getCamInternalIp2();
    String getCamInternalPort();
    String getCamGlobalIp();
    void onTimeOut2();
    void onPrivacyMode();
    void onDisconnect();
}
