/* Stand-in for the camera-call SDK's roster/presence callback interface (see CallManager). */
package com.ixbelix.smartcam;

public interface IPresenceListener {
    void OnAddBuddyState(String jid, String subscription);
    void OnRemoveBuddyState(String jid, String subscription);
    void OnRecvSubscriptionRequest(String jid);
    void OnPresenceStatus(String jid, String resources, String nickName, String subscription, boolean available, int priority, boolean isDelete);
}
