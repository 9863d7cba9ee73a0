package unnamed;

import com.cysatro.android.mycontrol.model.Camera;
import com.cysatro.android.mycontrol.model.Installation;
import com.cysatro.android.mycontrol.model.KeyItem;

/**
 * One panel command followed by ArmRequestManager: what was sent (command, token, target fields)
 * and the counters its step-2 polls send. Only the fields of the command's form are set.
 */
public class CommandRequest {
    public Installation installation;
    public KeyItem keyItem;
    public String command;
    public RequestListener listener;
    public String requestToken;
    public int retryCount;
    public int campsCounter;
    public String protomSessionId;
    public String numIbsZone;
    public Camera camera;
    public long deviceId;
    public int areaId;
    public int typeId;
    public String panelAlias;
    public String panelFlag;
    public String confKey;
    public String confValue;

    public CommandRequest(Installation installation, String command, RequestListener listener, String requestToken) {
        this.installation = installation;
        this.command = command;
        this.listener = listener;
        this.requestToken = requestToken;
    }

    /** KEYUPD: the key is the target. */
    public CommandRequest(KeyItem keyItem, String command, RequestListener listener, String requestToken) {
        this((Installation) null, command, listener, requestToken);
        this.keyItem = keyItem;
    }

    /**
     * CALLRING (operation code, phone; step 1 sends them on service 24) and PANELCONFUPD (enter
     * and exit times): the two values are kept under both forms' names.
     */
    public CommandRequest(Installation installation, String command, RequestListener listener, String requestToken, String key, String value) {
        this(installation, command, listener, requestToken);
        panelAlias = confKey = key;
        panelFlag = confValue = value;
        areaId = 24;
    }

    /** DOOR: device and service. */
    public CommandRequest(Installation installation, String command, RequestListener listener, String requestToken, long deviceId, int areaId) {
        this(installation, command, listener, requestToken);
        this.deviceId = deviceId;
        this.areaId = areaId;
    }

    /** DOMO: action, device and service. */
    public CommandRequest(Installation installation, String command, RequestListener listener, String requestToken, int typeId, long deviceId, int areaId) {
        this(installation, command, listener, requestToken, deviceId, areaId);
        this.typeId = typeId;
    }
}
