/*
 * Callbacks a media session uses to drive the live screen: timeouts, TURN and XMPP relay start and
 * stop, audio, disconnect dialogs, privacy and network checks, and per-item enabling of the bottom
 * option menu.
 */
package unnamed;

import com.cysatro.android.mycontrol.fragments.CameraMediaLiveFragment;

/** The live screen as the media sessions (LiveMediaSession, RtspStreamSession) drive it. */
public interface CallViewCallback {
    boolean isForceStop();
    void audioSendStopped();
    void checkNetworkStatus(String protocol, String ip, String port);
    void checkPrivacyMode();
    void setOptionMenuKeepEnable(CameraMediaLiveFragment.BottomMenuItem item, boolean enable);
    void clearOptionMenuKeepEnable(CameraMediaLiveFragment.BottomMenuItem item);
    void onSessionDeinit();
    void receiveIceRelayPacket();
    void requestXmppMessage(String tag, String param);
    void sendCmdUser();
    void showDisconnectDialog();
    /**
     * Overload that takes a string resource id for the dialog's message.
     */
    void showDisconnectDialog(int messageResId);
    void showROIConnectFailDialog();
    void startAudio();
    void startTimeOutCheck(TimeOutListener listener, boolean showProgress);
    void startTurnRelay();
    void startXmppRelay();
    void stopTimeOut(boolean close);
    void stopTurnRelay();
}
