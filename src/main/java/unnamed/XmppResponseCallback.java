/*
 * Takes a camera command's outcome: its parsed reply, a timeout, or a failed send.
 */
package unnamed;

public interface XmppResponseCallback {
    void onResponse(XmppResponse response);
}
