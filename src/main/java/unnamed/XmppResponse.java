package unnamed;

import java.util.HashMap;
import java.util.Map;

/** A camera's answer to an XmppControlService command: its error code and its key=value params. */
public class XmppResponse {
    public enum XmppErrorCode {
        XmppControlErrorNone, XmppControlErrorPermissionDenied, XmppControlErrorResourceBusy, XmppControlErrorTimeout, XmppControlErrorCancel
    }

    public static class Params {
        final Map<String, String> values = new HashMap<>();

        public String getValue(String key) {
            return values.get(key);
        }
    }

    public final XmppErrorCode errorCode;
    public final Params params = new Params();
    /** The whole answer after "ipc://", e.g. "portmap=get&internal=A:1&external=B:2&global=C:3". */
    public Object payload;

    public XmppResponse(XmppErrorCode errorCode) {
        this.errorCode = errorCode;
    }
}
