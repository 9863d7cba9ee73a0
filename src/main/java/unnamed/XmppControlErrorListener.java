package unnamed;

/** A camera command's answer split in two: onAck with the answer's message number ("sno") when it succeeded, onError with the error code otherwise. */
public abstract class XmppControlErrorListener implements XmppResponseCallback {
    public abstract void onError(XmppResponse.XmppErrorCode errorCode);

    public abstract void onAck(int msgNumber, XmppResponse.XmppErrorCode errorCode);

    @Override
    public void onResponse(XmppResponse response) {
        if (response.errorCode != XmppResponse.XmppErrorCode.XmppControlErrorNone) {
            onError(response.errorCode);
            return;
        }
        String sno = response.params.getValue("sno");
        onAck(sno == null ? 0 : Integer.parseInt(sno), response.errorCode);
    }
}
