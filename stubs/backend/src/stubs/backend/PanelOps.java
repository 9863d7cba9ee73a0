/*
 * The alarm panel's operations: the two-step commands (ARM, ARMDAY, ARMNIGHT, PERI, ARMANNEX, DARM, DARMANNEX, EST),
 * which change or report the panel's mode, the image requests (IMG), the events they leave and the panel's devices. Its state is panel.json:
 * the services each installation adds, which commands each panel model carries, the events and the devices.
 * The panel's other operations: the panel-call phone (CALLRING), home-automation devices (DOMO, SOMFY_STATUS), doors (DOOR),
 * entry and exit delays (PANEL_CONFIG, PANELCONFUPD), device names (MY_INSTALLATION, UPDATE_DEVICE), crime-alert detection (USER_ACTIVATION),
 * a push's call back about a signal (SIGNAL_PHONE).
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PanelOps implements Backend.Ops {
    /** Two-step commands: code -> [idservice, mode it leaves (null: unchanged)]. */
    private static final Map<String, String[]> COMMANDS = Map.ofEntries(Map.entry("ARM", new String[]{"31", "armed"}),
            Map.entry("ARMDAY", new String[]{"42", "armed in day mode"}), Map.entry("ARMNIGHT", new String[]{"43", "armed in night mode"}),
            Map.entry("PERI", new String[]{"33", "armed in perimeter mode"}), Map.entry("ARMANNEX", new String[]{"41", "armed with the annex"}),
            Map.entry("DARM", new String[]{"32", "disarmed"}), Map.entry("DARMANNEX", new String[]{"44", "disarmed with the annex"}),
            Map.entry("EST", new String[]{"11", null}), Map.entry("IMG", new String[]{"1", null}), Map.entry("CALLRING", new String[]{"24", null}),
            Map.entry("DOMO", new String[]{"20", null}), Map.entry("DOOR", new String[]{"18", null}), Map.entry("PANELCONFUPD", new String[]{"403", null}));

    /** The latest instance, whose panel the tests press a key at. */
    public static PanelOps current;
    private final Backend backend;
    public final JsonObject data;
    private final Map<String, JsonObject> pending = new HashMap<>(); // request ID -> pending command

    public PanelOps(Backend backend) throws IOException {
        this.backend = backend;
        data = backend.data("panel");
        current = this;
        // The services this part's data adds to each installation
        for (JsonElement e : backend.seed.getAsJsonArray("installations")) {
            JsonObject i = e.getAsJsonObject();
            if (data.getAsJsonObject("services").has(i.get("numinst").getAsString())) {
                i.getAsJsonObject("SERVICES").getAsJsonArray("SERVICE").addAll(data.getAsJsonObject("services").getAsJsonArray(i.get("numinst").getAsString()));
            }
            // The photo detectors go in the image request service
            for (JsonElement s : i.getAsJsonObject("SERVICES").getAsJsonArray("SERVICE")) {
                if (s.getAsJsonObject().get("idservice").getAsInt() == 1 && data.getAsJsonObject("devices").has(i.get("numinst").getAsString())) {
                    s.getAsJsonObject().add("DEVICE", data.getAsJsonObject("devices").get(i.get("numinst").getAsString()));
                }
            }
        }
    }

    @Override
    public JsonObject answer(String code, Map<String, String> p, Backend b) {
        if (code.equals("NOTIFICATIONS")) {
            return notifications(p);
        }
        if (code.equals("SIGNAL_INFO")) {
            return signalInfo(p);
        }
        if (code.equals("SIGNAL_PHONE")) { // a push's signal: the alarm centre calls back at the phone sent, kept in "callbacks"
            if (p.getOrDefault("phone", "").isEmpty()) {
                return Backend.result("KO", 60030, "Enter a phone to be called at");
            }
            JsonObject call = new JsonObject();
            call.addProperty("idsignal", p.get("idsignal"));
            call.addProperty("phone", p.get("phone"));
            data.getAsJsonArray("callbacks").add(call);
            return Backend.result("OK", 0, "We will call you at " + p.get("phone"));
        }
        if (code.equals("USER_ACTIVATION") || code.equals("SOMFY_STATUS") || code.equals("PANEL_CONFIG") || code.equals("MY_INSTALLATION")
                || code.equals("UPDATE_DEVICE")) {
            JsonObject inst = backend.installation(p);
            return inst == null ? Backend.result("KO", 60022, "Session expired") : settings(code, inst, p);
        }
        String base = code.isEmpty() ? "" : code.substring(0, code.length() - 1);
        String[] op = COMMANDS.get(base);
        if (op == null || !"12".contains(code.substring(code.length() - 1))) {
            return null;
        }
        JsonObject inst = backend.installation(p);
        if (inst == null) {
            return Backend.result("KO", 60022, "Session expired");
        }
        String numinst = inst.get("numinst").getAsString(), id = p.getOrDefault("id", "");
        if (code.endsWith("1")) {
            if (!Backend.serviceActive(inst, op[0])) {
                return Backend.result("KO", 60004, "Service not available for this installation");
            }
            if (!data.getAsJsonObject("panels").getAsJsonArray(inst.get("panel").getAsString()).toString().contains("\"" + base + "\"")) {
                return Backend.result("KO", 60006, "Your panel " + inst.get("panel").getAsString() + " does not have this mode");
            }
            JsonObject cmd = new JsonObject();
            cmd.addProperty("numinst", numinst);
            cmd.addProperty("polls", 0);
            cmd.add("p", new com.google.gson.Gson().toJsonTree(p));
            pending.put(id, cmd);
            return Backend.result("OK", 0, "Request accepted");
        }
        JsonObject cmd = pending.get(id);
        if (cmd == null || !cmd.get("numinst").getAsString().equals(numinst)) {
            return Backend.result("KO", 60005, "No pending request " + id);
        }
        int polls = cmd.get("polls").getAsInt() + 1;
        if (polls <= backend.seed.get("waitPolls").getAsInt()) {
            cmd.addProperty("polls", polls);
            return Backend.result("WAIT", 0, null);
        }
        pending.remove(id);
        if (op[1] != null) {
            inst.addProperty("status", op[1]);
        }
        if (base.equals("IMG")) {
            return image(inst, p);
        }
        String msg = op[1] != null || base.equals("EST") ? "Your alarm is " + inst.get("status").getAsString() : device(inst, base, cmd.getAsJsonObject("p"));
        if (msg.startsWith("KO ")) {
            return Backend.result("KO", 60009, msg.substring(3));
        }
        event(numinst, op[0], msg, p.get("user"));
        return Backend.result("OK", 0, msg);
    }

    /** The device commands' effect on the installation's state: the message they answer, "KO ..." when refused. */
    private String device(JsonObject inst, String base, JsonObject q) {
        if (base.equals("CALLRING")) {
            service(inst, 24).addProperty("SCPHONE", q.get("phone").getAsString());
            return "Panel call phone set to " + q.get("phone").getAsString();
        }
        if (base.equals("PANELCONFUPD")) {
            JsonObject delays = data.getAsJsonObject("delays").getAsJsonObject(inst.get("panel").getAsString());
            if (!("," + delays.get("DELAYENTER").getAsString() + ",").contains("," + q.get("delayenter").getAsString() + ",")
                    || !("," + delays.get("DELAYEXIT").getAsString() + ",").contains("," + q.get("delayexit").getAsString() + ",")) {
                return "KO Your panel does not take these delays";
            }
            inst.addProperty("delayenter", q.get("delayenter").getAsString());
            inst.addProperty("delayexit", q.get("delayexit").getAsString());
            return "Entry delay " + q.get("delayenter").getAsString() + " s, exit delay " + q.get("delayexit").getAsString() + " s";
        }
        for (JsonElement e : service(inst, base.equals("DOMO") ? 20 : 18).getAsJsonArray("DEVICE")) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("code").getAsString().equals(q.get("device").getAsString())) {
                d.addProperty("state", base.equals("DOMO") ? (q.get("action").getAsString().equals("1") ? "on" : "off")
                        : d.get("state").getAsString().equals("open") ? "closed" : "open");
                return d.get("content").getAsString() + (base.equals("DOMO") ? " switched " : " ") + d.get("state").getAsString();
            }
        }
        return "KO No device " + q.get("device").getAsString();
    }

    /** The operations that answer at once: crime alert, the TaHoma box's status, delays, the panel's devices and their names. */
    private JsonObject settings(String code, JsonObject inst, Map<String, String> p) {
        JsonObject r = Backend.result("OK", 0, null);
        if (code.equals("USER_ACTIVATION")) {
            JsonObject att = service(inst, 63).getAsJsonObject("SRVATTLIST").getAsJsonArray("SRVATT").get(0).getAsJsonObject();
            att.addProperty("active", Integer.parseInt(p.get("activate")));
            return Backend.result("OK", 0, "Crime alert detection " + (p.get("activate").equals("1") ? "on" : "off") + " for " + att.get("name").getAsString());
        }
        if (code.equals("SOMFY_STATUS")) {
            JsonArray fields = new JsonArray();
            for (JsonElement e : service(inst, 20).getAsJsonArray("DEVICE")) {
                JsonObject d = e.getAsJsonObject(), f = new JsonObject();
                f.addProperty("name", d.get("content").getAsString());
                f.addProperty("content", d.get("type").getAsString().equals("ST") ? p.get("boxserial") : d.get("state").getAsString());
                fields.add(f);
            }
            JsonObject tf = new JsonObject();
            tf.add("FIELD", fields);
            r.add("TAHOMAFIELDS", tf);
        } else if (code.equals("PANEL_CONFIG")) {
            r = data.getAsJsonObject("delays").getAsJsonObject(inst.get("panel").getAsString()).deepCopy();
            r.addProperty("RES", "OK");
        } else if (code.equals("MY_INSTALLATION")) {
            JsonObject i = new JsonObject(), devices = new JsonObject();
            devices.add("DEVICE", data.getAsJsonObject("devices").get(inst.get("numinst").getAsString()));
            i.addProperty("numinst", inst.get("numinst").getAsString());
            i.add("DEVICES", devices);
            r.add("INSTALLATION", i);
        } else {
            for (JsonElement e : data.getAsJsonObject("devices").getAsJsonArray(inst.get("numinst").getAsString())) {
                JsonObject d = e.getAsJsonObject();
                if (d.get("idDev").getAsString().equals(p.get("device")) && d.get("type").getAsString().equals(p.get("type"))) {
                    d.addProperty("alias", p.get("devicedescription"));
                    return Backend.result("OK", 0, "Device renamed");
                }
            }
            return Backend.result("KO", 60010, "No device " + p.get("device"));
        }
        return r;
    }

    private static JsonObject service(JsonObject inst, int idService) {
        for (JsonElement e : inst.getAsJsonObject("SERVICES").getAsJsonArray("SERVICE")) {
            if (e.getAsJsonObject().get("idservice").getAsInt() == idService) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The photo detector (device = its code) takes its images: an image event the history and the detail show. */
    private JsonObject image(JsonObject inst, Map<String, String> p) {
        for (JsonElement d : data.getAsJsonObject("devices").getAsJsonArray(inst.get("numinst").getAsString())) {
            if (d.getAsJsonObject().get("code").getAsString().equals(p.get("device"))) {
                JsonObject e = event(inst.get("numinst").getAsString(), "16", "Images from " + d.getAsJsonObject().get("content").getAsString(), p.get("user"));
                e.addProperty("device", d.getAsJsonObject().get("content").getAsString());
                e.addProperty("img", "1");
                e.addProperty("signaltype", "16");
                return Backend.result("OK", 0, "Images taken");
            }
        }
        return Backend.result("KO", 60007, "No photo detector " + p.get("device"));
    }

    /** A video event's clip, an MP4 movie of one colour. */
    static final String CLIP = "src/main/res/raw/img_activation.mp4";

    /** SIGNAL_INFO: the images of an image event, three small pictures in the detector's colour, darker shot after shot (a video event: its one clip). */
    private JsonObject signalInfo(Map<String, String> p) {
        JsonObject inst = backend.installation(p);
        for (JsonElement e : data.getAsJsonArray("events")) {
            JsonObject ev = e.getAsJsonObject();
            if (inst != null && ev.get("numinst").equals(inst.get("numinst")) && ev.get("idsignal").getAsString().equals(p.get("idsignal"))
                    && ev.get("img").getAsString().equals("1")) {
                JsonArray imgs = new JsonArray();
                for (int shot = 0; shot < (ev.get("type").getAsString().equals("17") ? 1 : 3); shot++) {
                    java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
                    for (int x = 0; x < 64; x++) {
                        img.setRGB(x % 8, x / 8, ev.get("device").getAsString().hashCode() & 0xffffff >> shot);
                    }
                    java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
                    try {
                        javax.imageio.ImageIO.write(img, "png", png);
                        if (ev.get("type").getAsString().equals("17")) { // a video event: its clip in the picture's place
                            png.reset();
                            png.writeBytes(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(CLIP)));
                        }
                    } catch (IOException ex) {
                        throw new IllegalStateException(ex);
                    }
                    JsonObject one = new JsonObject();
                    one.addProperty("content", java.util.Base64.getEncoder().encodeToString(png.toByteArray()));
                    imgs.add(one);
                }
                JsonObject device = new JsonObject();
                device.addProperty("content", ev.get("device").getAsString());
                device.addProperty("name", ev.get("device").getAsString()); // the push's image screen reads it as "name"
                device.add("IMG", imgs);
                JsonArray list = new JsonArray();
                list.add(device);
                JsonObject devices = new JsonObject();
                devices.add("DEVICE", list);
                JsonObject r = Backend.result("OK", 0, null);
                r.add("DEVICES", devices);
                return r;
            }
        }
        return Backend.result("KO", 60008, "No images for signal " + p.get("idsignal"));
    }

    /** Records what was done on the installation: type is the service, as the history's icons read it. */
    private JsonObject event(String numinst, String type, String alias, String user) {
        JsonObject e = new JsonObject();
        e.addProperty("numinst", numinst);
        e.addProperty("idsignal", String.valueOf(data.getAsJsonArray("events").size() + 1));
        e.addProperty("type", type);
        e.addProperty("alias", alias);
        e.addProperty("time", new java.text.SimpleDateFormat("yyMMddHHmmss").format(new java.util.Date()));
        e.addProperty("source", "App");
        e.addProperty("user", user);
        e.addProperty("img", "0");
        data.getAsJsonArray("events").add(e);
        return e;
    }

    /**
     * A remote key of the installation (its lix in the keys of settings.json) pressed at the panel: an enabled key arms or
     * disarms the alarm, and the panel's event names the key (type 2 armed, 1 disarmed, as the history reads them).
     */
    public boolean key(String numinst, String lix, boolean arm) {
        synchronized (backend) {
            for (JsonElement e : backend.part(SettingsOps.class).data.getAsJsonObject(numinst).getAsJsonArray("keys")) {
                JsonObject k = e.getAsJsonObject();
                if (k.get("lix").getAsString().equals(lix) && k.get("activate").getAsString().equals("1")) {
                    for (JsonElement i : backend.seed.getAsJsonArray("installations")) {
                        if (i.getAsJsonObject().get("numinst").getAsString().equals(numinst)) {
                            i.getAsJsonObject().addProperty("status", arm ? "armed" : "disarmed");
                        }
                    }
                    JsonObject ev = event(numinst, arm ? "2" : "1", arm ? "Alarm armed" : "Alarm disarmed", "");
                    ev.addProperty("source", "Panel");
                    ev.addProperty("device", k.get("alias").getAsString());
                    return true;
                }
            }
            return false;
        }
    }

    /** NOTIFICATIONS: the installation's events, newest first, from offset, numrows at most. */
    private JsonObject notifications(Map<String, String> p) {
        JsonObject inst = backend.installation(p);
        if (inst == null) {
            return Backend.result("KO", 60022, "Session expired");
        }
        int offset = Integer.parseInt(p.getOrDefault("offset", "0")), rows = Integer.parseInt(p.getOrDefault("numrows", "20"));
        JsonArray reg = new JsonArray();
        JsonArray events = data.getAsJsonArray("events");
        for (int i = events.size() - 1, n = 0; i >= 0 && reg.size() < rows; i--) {
            if (events.get(i).getAsJsonObject().get("numinst").getAsString().equals(inst.get("numinst").getAsString()) && n++ >= offset) {
                reg.add(events.get(i));
            }
        }
        JsonObject list = new JsonObject();
        list.add("REG", reg);
        JsonObject r = Backend.result("OK", 0, null);
        r.add("LIST", list);
        return r;
    }
}
