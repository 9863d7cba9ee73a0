/*
 * The guardian / red-button assistance (service 69): legal note, licence by name and phone confirmed by the code
 * "sent" to that phone (AccountOps.SMS), the SOS location reports and their end, and the follow-me timers. State in
 * guardian.json: the services it adds to installations, per installation "assistance" {legal, LICENSE, pending OTP,
 * tracking, sos reports}.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.UUID;

public class GuardianOps implements Backend.Ops {
    /** The last one started, for the tests to read its state. */
    public static GuardianOps current;
    public final JsonObject data;

    public GuardianOps(Backend backend) {
        try {
            data = backend.data("guardian");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        current = this;
        // The services this part adds to the seed's installations
        for (JsonElement e : backend.seed.getAsJsonArray("installations")) {
            JsonObject i = e.getAsJsonObject();
            JsonArray add = data.getAsJsonObject("services").getAsJsonArray(i.get("numinst").getAsString());
            if (add != null) {
                i.getAsJsonObject("SERVICES").getAsJsonArray("SERVICE").addAll(add);
            }
        }
    }

    @Override
    public JsonObject answer(String code, Map<String, String> p, Backend backend) {
        if (!code.startsWith("GUARDIAN") && !code.equals("RED_BUTTON_ASSISTANCE") && !code.equals("OTP")) {
            return null;
        }
        JsonObject inst = backend.installation(p);
        JsonObject a = inst == null ? null : data.getAsJsonObject("assistance").getAsJsonObject(inst.get("numinst").getAsString());
        if (code.equals("OTP") && (a == null || !a.has("pending") || !a.getAsJsonObject("pending").get("HASH").getAsString().equals(p.get("otphash")))) {
            return null; // another part's one-time code
        }
        if (a == null) {
            return Backend.result("KO", 670001, "The assistance service is not available for this installation");
        }
        JsonObject lic = a.getAsJsonObject("LICENSE");
        String device = p.getOrDefault("iddevice", "");
        JsonObject r = Backend.result("OK", 0, null);
        switch (code) {
            case "RED_BUTTON_ASSISTANCE":
                JsonObject asi = new JsonObject();
                asi.addProperty("LEGAL", a.get("legal").getAsBoolean());
                if (lic != null) {
                    asi.add("LICENSE", lic);
                }
                asi.add("LANDINGSURLS", data.get("urls"));
                r.add("ASISTENCIA", asi);
                return r;
            case "GUARDIAN":
                a.addProperty("legal", true);
                return Backend.result("OK", 0, "Legal note accepted");
            case "GUARDIAN_CONTACT":
                if (!a.get("legal").getAsBoolean()) {
                    return Backend.result("KO", 670101, "Accept the legal note first");
                }
                if (lic != null) {
                    return Backend.result("KO", 670104, "This device already has a licence");
                }
                JsonObject pending = new JsonObject();
                pending.addProperty("HASH", UUID.randomUUID().toString());
                pending.addProperty("NAME", p.get("name"));
                pending.addProperty("PHONE", p.get("phone"));
                pending.addProperty("IDDEVICE", device);
                pending.addProperty("OTP", AccountOps.sendCode(p.get("phone")));
                a.add("pending", pending);
                JsonObject sec = new JsonObject();
                sec.addProperty("HASH", pending.get("HASH").getAsString());
                r.add("SECURITY", sec);
                return r;
            case "OTP":
                if (!a.getAsJsonObject("pending").get("OTP").getAsString().equals(p.get("otp"))) {
                    return Backend.result("KO", 500220, "The code is not valid");
                }
                lic = a.remove("pending").getAsJsonObject();
                lic.remove("HASH");
                lic.remove("OTP");
                lic.addProperty("TOKEN", UUID.randomUUID().toString().replace("-", ""));
                JsonObject contacts = new JsonObject();
                JsonArray list = new JsonArray();
                JsonObject self = new JsonObject();
                self.add("NAME", lic.get("NAME"));
                self.add("PHONE", lic.get("PHONE"));
                list.add(self);
                contacts.add("CONTACT", list);
                lic.add("CONTACTS", contacts);
                a.add("LICENSE", lic);
                return Backend.result("OK", 0, "Your licence has been created");
            case "GUARDIAN_DEVICE":
                if (lic == null) {
                    return Backend.result("KO", 670503, "There is no licence to remove");
                }
                a.remove("LICENSE");
                a.remove("tracking");
                return Backend.result("OK", 0, "Your licence has been removed");
            default:
                break;
        }
        // The rest need the licence's token
        if (lic == null || !lic.get("TOKEN").getAsString().equals(p.get("token"))) {
            return Backend.result("KO", 670201, "No valid licence on this device");
        }
        JsonObject tracking = a.getAsJsonObject("tracking");
        switch (code) {
            case "GUARDIAN_TIMERS":
                r.add("TIMERS", data.getAsJsonObject("timers").get("TIMERS"));
                r.add("TIMER_CONFIGURATIONS", data.getAsJsonObject("timers").get("TIMER_CONFIGURATIONS"));
                if (tracking != null && tracking.get("timeStampEnd").getAsLong() > System.currentTimeMillis()) {
                    r.add("TIMER_ONGOING", tracking);
                }
                return r;
            case "GUARDIAN_INIT_TRACKING":
                if (tracking == null || "1".equals(p.get("ordersignal"))) { // a follow-me's first signal starts it
                    int seconds = Integer.parseInt(p.getOrDefault("durationinseconds", "0"));
                    tracking = new JsonObject();
                    tracking.addProperty("isStarted", true);
                    tracking.addProperty("timeStampEnd", System.currentTimeMillis() + seconds * 1000L);
                    tracking.addProperty("totalDuration", seconds);
                    tracking.add("signals", new JsonArray());
                    a.add("tracking", tracking);
                }
                tracking.getAsJsonArray("signals").add(signal(p));
                r.addProperty("TIMER_END_TIMESTAMP", tracking.get("timeStampEnd").getAsLong());
                return r;
            case "GUARDIAN_TRACKING":
                if (tracking == null) {
                    return Backend.result("KO", 670301, "No follow-me in progress");
                }
                tracking.getAsJsonArray("signals").add(signal(p));
                a.add("ended", a.remove("tracking")); // the last follow-me, with the place it was stopped at
                return Backend.result("OK", 0, "Follow-me stopped");
            case "GUARDIAN_LOCATION":
                if (!a.has("sos")) {
                    a.add("sos", new JsonArray());
                }
                a.getAsJsonArray("sos").add(signal(p));
                a.addProperty("sosActive", true);
                return Backend.result("OK", 0, "Assistance requested");
            case "GUARDIAN_TOKEN":
                a.addProperty("sosActive", false);
                return Backend.result("OK", 0, "Assistance cancelled");
            default:
                return Backend.result("KO", 60003, "Unknown request " + code);
        }
    }

    private static JsonObject signal(Map<String, String> p) {
        JsonObject s = new JsonObject();
        for (String k : new String[]{"locationx", "locationy", "accuracy", "batterylevel", "ordersignal", "lastsignal", "date", "time"}) {
            if (p.containsKey(k)) {
                s.addProperty(k, p.get(k));
            }
        }
        return s;
    }
}
