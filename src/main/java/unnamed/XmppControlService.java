package unnamed;

import android.os.Handler;
import android.os.Looper;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the live view's commands to a camera as chat messages "ipc://key=value" through
 * LoginManager (answers come back through IpcReplyListener, which also routes the IPC replies) and calls back with the camera's answer "ipc://key=value[&key=value...]", or with
 * XmppControlErrorTimeout when none comes within 15 s, or XmppControlErrorResourceBusy when the
 * message could not be sent.
 */
public class XmppControlService implements LoginManager.ChatListener {
    public enum ControlAction {
        ON("on"), OFF("off"), GET("get");

        /** The state as the camera reports it. */
        public final String value;

        ControlAction(String value) {
            this.value = value;
        }
    }

    public enum ControlType { PORTMAP }

    public enum XmppRecordParam {
        MANUAL_RECORDING_RECORD_NUMBER("rno"),
        PORTMAP_PROTOCOL("protocol");

        public final String key;

        XmppRecordParam(String key) {
            this.key = key;
        }
    }

    private static final int TIME_OUT = 15000;
    private static XmppControlService instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, XmppResponseCallback> pending = new HashMap<>();
    private final Map<String, Runnable> timeouts = new HashMap<>();

    public static synchronized XmppControlService getInstance() {
        if (instance == null) instance = new XmppControlService();
        return instance;
    }

    private static String value(ControlAction action) {
        return action == ControlAction.ON ? "on" : "off";
    }

    private void send(final String jid, final String key, String value, XmppResponseCallback callback) {
        final String id = RosterManager.getBareJid(jid) + " " + key;
        LoginManager manager = LoginManager.getInstance();
        XmppControl.getInstance().registerListener();
        if (callback != null) pending.put(id, callback);
        if (!manager.sendChat(jid, "ipc://" + key + (value == null ? "" : "=" + value))) {
            finish(id, new XmppResponse(XmppResponse.XmppErrorCode.XmppControlErrorResourceBusy));
            return;
        }
        Runnable timeout = () -> finish(id, new XmppResponse(XmppResponse.XmppErrorCode.XmppControlErrorTimeout));
        Runnable previous = timeouts.put(id, timeout);
        if (previous != null) handler.removeCallbacks(previous);
        handler.postDelayed(timeout, TIME_OUT);
    }

    private void finish(String id, XmppResponse response) {
        Runnable timeout = timeouts.remove(id);
        if (timeout != null) handler.removeCallbacks(timeout);
        XmppResponseCallback callback = pending.remove(id);
        if (callback != null) callback.onResponse(response);
    }

    @Override
    public void onChatReceived(String from, String body) {
        if (body == null || !body.startsWith("ipc://")) return;
        XmppResponse response = new XmppResponse(XmppResponse.XmppErrorCode.XmppControlErrorNone);
        response.payload = body.substring(6);
        String key = null;
        for (String pair : body.substring(6).split("&")) {
            String[] kv = pair.split("=", 2);
            if (key == null) key = kv[0];
            response.params.values.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        finish(RosterManager.getBareJid(from) + " " + key, response);
    }

    /** Plays (ON) or stops a lullaby file on the camera. */
    public void sendControlAction(ControlAction action, String filePath, String jid, String privateKey, XmppResponseCallback callback) {
        send(jid, "music", action == ControlAction.ON ? filePath : "off", callback);
    }

    /** Reads (GET) or switches the camera's stream encryption; the answer carries its state as "encryption". */
    public void sendControlCommand(ControlAction action, String jid, String privateKey, XmppResponseCallback callback) {
        send(jid, "encryption", action == ControlAction.GET ? null : value(action), callback);
    }

    /** Switches (ON/OFF) or reads (GET) the camera's status LED; the answer carries its state as "led". */
    public void requestLed(ControlAction action, String jid, String privateKey, XmppResponseCallback callback) {
        send(jid, "led", action == ControlAction.GET ? null : value(action), callback);
    }

    public void sendIrLed(ControlAction action, String jid, String privateKey, XmppResponseCallback callback) {
        send(jid, "ir", value(action), callback);
    }

    public void sendEventNotification(ControlAction action, String jid, String privateKey, XmppResponseCallback callback) {
        send(jid, "notification", value(action), callback);
    }

    /** Opens the two-way audio stream; the answer carries its session number as "sno". */
    public void startMicStream(String jid, String privateKey, XmppResponseCallback callback) {
        send(jid, "mic", "on", callback);
    }

    public void sendMicEventMessage(int sessionNumber, boolean on, String jid, String privateKey, XmppResponseCallback callback) {
        send(jid, "mic", on ? "on" : "off", callback);
    }

    /** Starts recording on the camera; the answer carries the record number. */
    public void startManualRecording(String jid, String privateKey, XmppResponseCallback callback) {
        send(jid, "recording", "on", callback);
    }

    public void stopManualRecording(int recordNumber, String jid, String privateKey, XmppResponseCallback callback) {
        send(jid, "recording", "off", callback);
    }

    public void stopManualRecord(String jid, String privateKey, XmppResponseCallback callback) {
        send(jid, "recording", "off", callback);
    }

    public static XmppRequest createRequest(ControlType type, ControlAction action) {
        return new XmppRequest(type.name().toLowerCase(), action.name().toLowerCase());
    }

    /** Sends "ipc://key=action&param=value..."; the answer's payload is the rest of the reply. */
    public void send(XmppRequest request, String jid, String privateKey, XmppResponseCallback callback) {
        send(jid, request.key, request.value, callback);
    }

    /** Opens the camera's stream relay over chat; the answer carries "sno" and "expire" (s). */
    public void requestSession(String jid, String privateKey, XmppResponseCallback callback) {
        send(jid, "relay", "on", callback);
    }

    /** Extends (on) or ends the relay session sno; the extension's answer carries "sno" and "delayed". */
    public void setStreamState(int sessionNumber, boolean on, String jid, String privateKey, XmppResponseCallback callback) {
        send(jid, "relay", (on ? "extend" : "off") + "&sno=" + sessionNumber, callback);
    }

    /** Drops every pending answer. */
    public void stopSession() {
        pending.clear();
        handler.removeCallbacksAndMessages(null);
    }
}
