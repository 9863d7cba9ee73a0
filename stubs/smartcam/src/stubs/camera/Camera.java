/*
 * Stand-in for a camera on the other side of the camera-call SDK (used by the CallManager
 * stand-in). It keeps a small state (name, LEDs, IR, relay, recording, mic, music, event
 * notification) and answers the chat commands the app sends it. Commands are "ipc://key=value"
 * (set) or "ipc://key" (get), both answered "ipc://key=value"; turning the mic or the recording on
 * adds the session number "&sno=N" or the record number "&rno=N". Any other message is answered
 * with itself as acknowledgement.
 * Cameras are added by the run or test set-up with Camera.add(jid, name).
 */
package stubs.camera;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class Camera {
    private static final Map<String, Camera> cameras = new LinkedHashMap<>();

    public final String jid;
    public String name;
    /** Model (the XMPP resource), XMPP user that owns it, device key, and whether it is connected. */
    public String model = "", owner, key = "";
    public boolean online = true;
    public final Map<String, String> state = new LinkedHashMap<>();

    private Camera(String jid, String name) {
        this.jid = jid;
        this.name = name;
        state.put("name", name);
        state.put("led", "on");
        state.put("ir", "off");
        state.put("relay", "off");
        state.put("recording", "off");
        state.put("mic", "off");
        state.put("music", "off");
        state.put("notification", "on");
    }

    private int counter;

    public static synchronized Camera add(String jid, String name) {
        Camera c = new Camera(jid, name);
        cameras.put(jid, c);
        return c;
    }

    public static synchronized Camera get(String jid) {
        return cameras.get(jid);
    }

    public static synchronized Collection<Camera> all() {
        return new java.util.ArrayList<>(cameras.values());
    }

    public static synchronized void clear() {
        cameras.clear();
    }

    public synchronized String onChat(String msg) {
        if (!msg.startsWith("ipc://")) return msg;
        String cmd = msg.substring(6);
        int eq = cmd.indexOf('=');
        String key = eq < 0 ? cmd : cmd.substring(0, eq);
        if (!state.containsKey(key)) return msg;
        if (eq >= 0) state.put(key, cmd.substring(eq + 1));
        if (key.equals("name")) name = state.get(key);
        String answer = "ipc://" + key + "=" + state.get(key);
        if (eq >= 0 && state.get(key).equals("on") && (key.equals("mic") || key.equals("recording"))) {
            answer += (key.equals("mic") ? "&sno=" : "&rno=") + (++counter);
        }
        return answer;
    }
}
