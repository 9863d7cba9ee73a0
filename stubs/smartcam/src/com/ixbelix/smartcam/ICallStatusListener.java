/* Stand-in for the camera-call SDK's login/session/chat callback interface (see CallManager). */
package com.ixbelix.smartcam;

public interface ICallStatusListener {
    void OnLoginStatus(CallManager.LoginState loginState, CallManager.LogoutReason logoutReason);
    void OnTurnCredentialUnavailable();
    void OnSessionState(String sessionId, CallManager.SessionState state);
    void OnReceiveChat(String from, String param);
    void OnIceConnectivityState(String sessionId, CallManager.IceConnectivityState state);
    void OnXmppSocketDisconnected(int error);
    void OnXmppSocketSendError(int error);
}
