package unnamed;

import com.cysatro.android.mycontrol.fragments.CameraMediaLiveFragment;

/**
 * UI callbacks for relay traffic. checkNetworkStatus passes status, temperature and humidity as
 * strings.
 */
public interface RelayUiListener {

    /**
     * 실제 릴레이 데이터 수신 시 업데이트 된 공통 UI 갱신 메서드
     */
    void setRelayUI(int expireTime);

    /**
     * timeout 시 처리 메서드
     */
    void setRelayDelayed();

    void receiveXmppRelayPacket();

    void checkNetworkStatus(String protocol, String ip, String port);

    void setOptionMenuKeepEnable(CameraMediaLiveFragment.BottomMenuItem item, boolean enable);

    void showChangePasswordDialog();

    void showDisconnectDialog();


}
