package unnamed;

/** A command for XmppControlService.send: key, then value and "&param=value" pairs. */
public class XmppRequest {
    final String key;
    String value;

    XmppRequest(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public void addParam(String param, String value) {
        this.value += "&" + param + "=" + value;
    }
}
