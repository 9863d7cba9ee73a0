/*
 * Supplies empty bodies for handleCode, handlePair, handleBytes and onReset, and null from
 * getValue and getStatus, so a subclass overrides only the callbacks it uses; the handler field
 * starts null.
 */
package unnamed;

public abstract class AbstractMessageHandler implements MediaPlayer {

    protected CallViewCallback handler = null;

    AbstractMessageHandler() {
    }

    @Override
    public void handleCode(int code) {
    }

    @Override
    public void handlePair(String reqId, String data) {
    }

    @Override
    public void handleBytes(byte[] data) {
    }

    @Override
    public String getValue() {
        return null;
    }

    @Override
    public XmppCallbacks.CommandStatus getStatus() {
        return null;
    }

    @Override
    public void onReset() {
    }

}
