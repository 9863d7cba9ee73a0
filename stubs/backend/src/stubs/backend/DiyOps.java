/*
 * The DIY / maintenance, comfort (DDI) and on-road operations of the backend stand-in, on the state in diy.json:
 * per installation the comfort zones with their sensors' hourly, daily and weekly readings [temperature, humidity,
 * air-quality index], the forecast and the comfort limits; the DIY kits' devices with their tutorials and what the panel
 * sees of them (the steps' pictures served at /diy/<img>); the notices (prompts of service 65) and their answers; the
 * technician visits and their free dates; the on-road trackers' vehicles and keys.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

public class DiyOps implements Backend.Ops {
    private static final String[] RANGES = {"hours", "HOURS", "IDHOUR", "days", "DAYS", "IDDAY", "weeks", "WEEKS", "IDWEEK"};
    private final JsonObject state;
    private final java.nio.file.Path picture;

    public DiyOps(Backend backend) throws IOException {
        state = backend.data("diy");
        picture = java.nio.file.Paths.get(backend.dir, "diy_step.png");
        // An installation's DIY service lists its tutorials: the same objects the DIY operations change
        for (JsonElement i : backend.seed.getAsJsonArray("installations")) {
            if (state.getAsJsonObject("services").has(i.getAsJsonObject().get("numinst").getAsString())) {
                i.getAsJsonObject().getAsJsonObject("SERVICES").getAsJsonArray("SERVICE").addAll(state.getAsJsonObject("services").getAsJsonArray(i.getAsJsonObject().get("numinst").getAsString()));
            }
            JsonArray diys = state.getAsJsonObject("diy").getAsJsonArray(i.getAsJsonObject().get("numinst").getAsString());
            for (JsonElement s : i.getAsJsonObject().getAsJsonObject("SERVICES").getAsJsonArray("SERVICE")) {
                if (diys != null && s.getAsJsonObject().get("idservice").getAsInt() == 66) {
                    JsonObject list = new JsonObject();
                    list.add("DIY", diys);
                    s.getAsJsonObject().add("LISTDIY", list);
                }
            }
        }
    }

    /** A tutorial step's picture: the same placeholder (diy_step.png) for each step's img, 404 for another name. */
    @Override
    public Map<String, com.sun.net.httpserver.HttpHandler> paths() {
        return Map.of("/diy/", ex -> {
            byte[] body = state.toString().contains(ex.getRequestURI().getPath() + "\"") ? java.nio.file.Files.readAllBytes(picture) : null;
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                ex.getResponseBody().write(body);
            }
            ex.close();
        });
    }

    @Override
    public JsonObject answer(String code, Map<String, String> p, Backend backend) {
        if (code.startsWith("SERVICE") && p.containsKey("host")) { // the tutorials' pictures, at the address the app reached
            for (Map.Entry<String, JsonElement> e : state.getAsJsonObject("diy").entrySet()) {
                for (JsonElement d : e.getValue().getAsJsonArray()) {
                    for (JsonElement step : d.getAsJsonObject().getAsJsonObject("GUIDE").getAsJsonArray("STEP")) {
                        String img = step.getAsJsonObject().get("img").getAsString();
                        step.getAsJsonObject().addProperty("img", "http://" + p.get("host") + "/diy/" + img.substring(img.lastIndexOf('/') + 1));
                    }
                }
            }
        }
        if (code.matches("PROMPT|DIY|DIY_TAMPER|DIY_CHECK|RESET_DIY|DELETE_DIY|DIY_PHONE|DIY_PHONE_TYPE|DIY_DETAILS|THUMBNAIL|MAINTENANCE.*")) {
            JsonObject inst = backend.installation(p);
            return inst == null ? Backend.result("KO", 60002, "Installation not found") : diy(code, p, inst);
        }
        if (!code.matches("DDI|TEMPERATURE|HUMIDITY|AIR_QUALITY|DDI_LIMITS|UPDATE_DDI_LIMITS|ON_ROAD_TRACKER|ON_ROAD_VEHICLE|ON_ROAD_KEY_LIST|ON_ROAD_KEY")) {
            return null;
        }
        JsonObject inst = backend.installation(p);
        if (inst == null) {
            return Backend.result("KO", 60002, "Installation not found");
        }
        if (code.startsWith("ON_ROAD")) {
            return onRoad(code, p, inst);
        }
        JsonObject comfort = state.getAsJsonObject("comfort").getAsJsonObject(inst.get("numinst").getAsString());
        JsonArray zones = comfort == null ? new JsonArray() : comfort.getAsJsonArray("zones");
        int at = -1;
        for (int i = 0; i < zones.size(); i++) {
            if (zones.get(i).getAsJsonObject().get("zone").getAsString().equals(p.get("zone"))) {
                at = i;
            }
        }
        if (at < 0) {
            return Backend.result("KO", 60301, "No comfort sensors in this zone");
        }
        JsonObject zone = zones.get(at).getAsJsonObject(), limits = comfort.getAsJsonObject("limits");
        JsonObject r = Backend.result("OK", 0, null);
        switch (code) {
            case "DDI": {
                JsonObject ddi = new JsonObject(), status = new JsonObject();
                ddi.addProperty("ZONE", zone.get("zone").getAsString());
                ddi.addProperty("ALIAS", zone.get("alias").getAsString());
                if (at > 0) {
                    ddi.addProperty("ZONEPREVIOUS", zones.get(at - 1).getAsJsonObject().get("zone").getAsString());
                    ddi.addProperty("ALIASPREVIOUS", zones.get(at - 1).getAsJsonObject().get("alias").getAsString());
                }
                if (at < zones.size() - 1) {
                    ddi.addProperty("ZONENEXT", zones.get(at + 1).getAsJsonObject().get("zone").getAsString());
                    ddi.addProperty("ALIASNEXT", zones.get(at + 1).getAsJsonObject().get("alias").getAsString());
                }
                JsonArray hours = zone.getAsJsonArray("hours");
                JsonArray now = hours.get(hours.size() - 1).getAsJsonArray();
                status.addProperty("TEMPERATURE", now.get(0).getAsString());
                status.addProperty("HUMIDITY", now.get(1).getAsString());
                status.addProperty("AIRQUALITY", airStatus(now.get(2).getAsDouble()));
                status.addProperty("AIRQUALITYMSG", message(2, now.get(2).getAsDouble(), limits));
                ddi.add("STATUS", status);
                ddi.add("FORECAST", comfort.get("forecast"));
                r.add("DDI", ddi);
                return r;
            }
            case "UPDATE_DDI_LIMITS":
                int tmin = Integer.parseInt(p.get("ddilimitstempmin")), tmax = Integer.parseInt(p.get("ddilimitstempmax"));
                int hmin = Integer.parseInt(p.get("ddilimitshummin")), hmax = Integer.parseInt(p.get("ddilimitshummax"));
                if (tmin >= tmax || hmin >= hmax) {
                    return Backend.result("KO", 60302, "The minimum must be lower than the maximum");
                }
                limits.addProperty("tmin", tmin);
                limits.addProperty("tmax", tmax);
                limits.addProperty("hmin", hmin);
                limits.addProperty("hmax", hmax);
                return Backend.result("OK", 0, "Limits saved");
            case "DDI_LIMITS": {
                JsonObject ddi = new JsonObject(), t = new JsonObject(), h = new JsonObject();
                t.add("MIN", limits.get("tmin"));
                t.add("MAX", limits.get("tmax"));
                h.add("MIN", limits.get("hmin"));
                h.add("MAX", limits.get("hmax"));
                ddi.add("TEMP", t);
                ddi.add("HUM", h);
                r.add("DDI", ddi);
                return r;
            }
            default:
                int k = code.equals("TEMPERATURE") ? 0 : code.equals("HUMIDITY") ? 1 : 2;
                r.add(k == 0 ? "TEMPERATURE" : k == 1 ? "HUMIDITY" : "AIRQ", indicator(zone, k, limits));
                return r;
        }
    }

    /** A DIY installation (idMant) of the installation: its tutorial, its checks with the panel, the calls asked for. */
    private JsonObject diy(String code, Map<String, String> p, JsonObject inst) {
        if (code.equals("THUMBNAIL")) {
            return Backend.result("OK", 0, null); // no photo of the devices here
        }
        if (code.equals("PROMPT")) { // a notice answered: a call to the phone given (resolution 1) or the contact form (0)
            for (JsonElement s : inst.getAsJsonObject("SERVICES").getAsJsonArray("SERVICE")) {
                JsonArray prompts = s.getAsJsonObject().get("idservice").getAsInt() == 65 ? s.getAsJsonObject().getAsJsonObject("LISTPROMPT").getAsJsonArray("PROMPT") : new JsonArray();
                for (int i = 0; i < prompts.size(); i++) {
                    if (prompts.get(i).getAsJsonObject().get("idNot").getAsString().equals(p.get("idprompt"))) {
                        if (p.getOrDefault("phone", "").isBlank()) {
                            return Backend.result("KO", 60504, "A phone number is required");
                        }
                        prompts.remove(i);
                        return Backend.result("OK", 0, p.get("resolution").equals("1") ? "We will call you at " + p.get("phone")
                                : "We will contact " + p.get("name") + " at " + p.get("email"));
                    }
                }
            }
            return Backend.result("KO", 60505, "This notice has already been answered");
        }
        if (code.startsWith("MAINTENANCE")) {
            return maintenance(code, p, state.getAsJsonObject("maintenance").getAsJsonObject(inst.get("numinst").getAsString()), inst);
        }
        JsonObject diy = null;
        for (JsonElement d : state.getAsJsonObject("diy").getAsJsonArray(inst.get("numinst").getAsString())) {
            if (d.getAsJsonObject().get("idMant").getAsString().equals(p.get("idmant"))) {
                diy = d.getAsJsonObject();
            }
        }
        if (diy == null) {
            return Backend.result("KO", 60501, "Installation request not found");
        }
        int st = diy.get("state").getAsInt();
        switch (code) {
            case "DELETE_DIY": // the kit has arrived: its tutorial can start
                if (st > 2) {
                    return Backend.result("KO", 60502, "This request has already been confirmed");
                }
                diy.addProperty("state", 3);
                return Backend.result("OK", 0, "Your kit is confirmed: you can install it now");
            case "DIY":
                if (st != 3) {
                    return Backend.result("KO", 60503, "This installation is not ready for its tutorial");
                }
                return Backend.result("OK", 0, null);
            case "RESET_DIY":
                return Backend.result(st == 3 ? "OK" : "KO", 0, st == 3 ? "You have 10 more minutes" : null);
            case "DIY_TAMPER": {
                JsonObject r = Backend.result("OK", 0, null), dev = new JsonObject();
                if (diy.get("tamper").getAsBoolean()) {
                    dev.addProperty("content", diy.get("alias").getAsString());
                    r.add("DEVICE", dev);
                }
                return r;
            }
            case "DIY_CHECK": {
                // The panel sees the device: it is installed; else one attempt less of three
                JsonObject r = Backend.result("OK", 0, null);
                boolean ok = diy.get("detected").getAsBoolean();
                int attempts = diy.get("attempts").getAsInt() + (ok ? 0 : 1);
                diy.addProperty("attempts", attempts);
                if (ok) {
                    diy.addProperty("state", 4);
                }
                r.addProperty("VALID", ok ? "OK" : "KO");
                r.addProperty("INTIME", diy.get("intime").getAsBoolean());
                r.addProperty("LASTATTEMPT", attempts >= 3);
                return r;
            }
            default: // DIY_PHONE, DIY_PHONE_TYPE, DIY_DETAILS: a technician calls or the form goes again
                if (p.getOrDefault("phone", "").isBlank()) {
                    return Backend.result("KO", 60504, "A phone number is required");
                }
                JsonObject call = new JsonObject();
                p.forEach((k, v) -> call.addProperty(k, v));
                call.remove("hash");
                diy.add(code.equals("DIY_DETAILS") ? "form" : "call", call);
                return Backend.result("OK", 0, code.equals("DIY_DETAILS") ? "We will send you the form again"
                        : "We will call you at " + p.get("phone") + (p.getOrDefault("type", "").isBlank() ? "" : " (" + p.get("type") + ")"));
        }
    }

    /**
     * The installation's technician visits (the last one is "my maintenance") and the free dates a visit can take:
     * the dates offered, a visit booked or moved to a free date (a DIY request's idMant books a new visit), or cancelled
     * for one of the listed reasons.
     */
    private JsonObject maintenance(String code, Map<String, String> p, JsonObject m, JsonObject inst) {
        if (m == null) {
            return Backend.result("KO", 60601, "No maintenance service for this installation");
        }
        JsonArray visits = m.getAsJsonArray("visits"), free = m.getAsJsonArray("free");
        JsonObject visit = null, r = Backend.result("OK", 0, null), mant = new JsonObject();
        for (JsonElement v : visits) {
            if (v.getAsJsonObject().get("id").getAsString().equals(p.get("idmant"))) {
                visit = v.getAsJsonObject();
            }
        }
        switch (code) {
            case "MAINTENANCE_LIST":
                mant = visits.get(visits.size() - 1).getAsJsonObject().deepCopy();
                if (mant.has("slot")) { // a visit's hours as the app reads them: a free slot "9-13" is "9:00 - 13:00"
                    mant.addProperty("slot", mant.get("slot").getAsString().replaceAll("(\\d+)-(\\d+)", "$1:00 - $2:00"));
                }
                mant.add("MOTIVOS", m.get("MOTIVOS"));
                r.add("MANT", mant);
                return r;
            case "MAINTENANCE_REASON":
                if (visit == null || !m.get("MOTIVOS").toString().contains("\"id\":\"" + p.get("motivo") + "\"")) {
                    return Backend.result("KO", 60602, "Choose why you cancel the visit");
                }
                release(visit, free);
                return Backend.result("OK", 0, "Your visit has been cancelled");
            case "MAINTENANCE_DATE":
            case "MAINTENANCE_RESCHEDULE": {
                JsonObject slot = null;
                for (JsonElement d : free) {
                    if (d.getAsJsonObject().get("content").getAsString().equals(p.get("date"))
                            && d.getAsJsonObject().get("slot").getAsString().equals(p.get("slot"))) {
                        slot = d.getAsJsonObject();
                    }
                }
                if (slot == null) {
                    return Backend.result("KO", 60603, "That date is no longer free");
                }
                if (visit == null) {
                    for (JsonElement d : state.getAsJsonObject("diy").getAsJsonArray(inst.get("numinst").getAsString())) {
                        if (d.getAsJsonObject().get("idMant").getAsString().equals(p.get("idmant"))) {
                            visit = new JsonObject();
                            visit.addProperty("id", p.get("idmant"));
                            visit.addProperty("motivo", "Installation of the " + d.getAsJsonObject().get("name").getAsString().toLowerCase());
                            visit.addProperty("duration", 60);
                            visits.add(visit);
                        }
                    }
                }
                if (visit == null) {
                    return Backend.result("KO", 60604, "Visit not found");
                }
                release(visit, free);
                free.remove(slot);
                visit.addProperty("date", p.get("date"));
                visit.addProperty("slot", p.get("slot"));
                return Backend.result("OK", 0, "Your visit is booked for " + p.get("date"));
            }
            default: { // MAINTENANCE, MAINTENANCE_BY_ID: the free dates, the first two preferred
                JsonArray prefs = new JsonArray(), normal = new JsonArray();
                for (int i = 0; i < free.size(); i++) {
                    (i < 2 ? prefs : normal).add(free.get(i));
                }
                JsonObject a = new JsonObject(), b = new JsonObject();
                a.add("DATE", prefs);
                b.add("DATE", normal);
                mant.add("PREFS", a);
                mant.add("NORMAL", b);
                r.add("MANT", mant);
                return r;
            }
        }
    }

    /** A visit's date and slot are free again. */
    private static void release(JsonObject visit, JsonArray free) {
        if (visit.has("date")) {
            JsonObject d = new JsonObject();
            d.add("content", visit.remove("date"));
            d.add("slot", visit.remove("slot"));
            free.add(d);
        }
    }

    /** The installation's tracker's vehicle or keys: read as registry fields, or changed from the orveh* / orkey* parameters. */
    private JsonObject onRoad(String code, Map<String, String> p, JsonObject inst) {
        JsonObject vehicle = state.getAsJsonObject("onroad").getAsJsonObject(p.getOrDefault("tracker", ""));
        if (vehicle == null || !inst.has("tracker") || !inst.get("tracker").getAsString().equals(p.get("tracker"))) {
            return Backend.result("KO", 60401, "Tracker not found");
        }
        if (code.startsWith("ON_ROAD_KEY")) {
            JsonArray keys = vehicle.getAsJsonArray("keys"), list = new JsonArray();
            for (JsonElement k : keys) {
                if (k.getAsJsonObject().get("sigfoxid").getAsString().equals(p.get("orkeysigfoxid"))) {
                    if (p.getOrDefault("orkeyalias", "").isBlank()) {
                        return Backend.result("KO", 60403, "The key needs a name");
                    }
                    k.getAsJsonObject().addProperty("alias", p.get("orkeyalias"));
                    return Backend.result("OK", 0, "Key saved");
                }
                JsonObject key = new JsonObject();
                key.add("ORKEYREG", registry(k.getAsJsonObject()));
                list.add(key);
            }
            if (code.equals("ON_ROAD_KEY")) {
                return Backend.result("KO", 60404, "Key not found");
            }
            JsonObject r = Backend.result("OK", 0, null), l = new JsonObject();
            l.add("ONROADKEY", list);
            r.add("LIST", l);
            return r;
        }
        if (code.equals("ON_ROAD_VEHICLE")) {
            if (p.getOrDefault("orvehplate", "").isBlank()) {
                return Backend.result("KO", 60402, "The number plate is required");
            }
            for (String f : new String[]{"alias", "plate", "brand", "model", "colour", "year"}) {
                vehicle.addProperty(f, p.getOrDefault("orveh" + f, ""));
            }
            vehicle.addProperty("framenumber", p.getOrDefault("orvehframe", ""));
            vehicle.addProperty("location", p.getOrDefault("orlocation", ""));
            return Backend.result("OK", 0, "Vehicle data saved");
        }
        JsonObject v = new JsonObject(), r = Backend.result("OK", 0, null);
        v.add("VEHREG", registry(vehicle));
        r.add("VEHICLE", v);
        return r;
    }

    private static JsonArray registry(JsonObject fields) {
        JsonArray reg = new JsonArray();
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                JsonObject f = new JsonObject();
                f.addProperty("fieldname", e.getKey());
                f.add("fieldvalue", e.getValue());
                reg.add(f);
            }
        }
        return reg;
    }

    /** One parameter's series over the hours, days and weeks of the zone's readings, with their averages. */
    private static JsonObject indicator(JsonObject zone, int k, JsonObject limits) {
        JsonObject ind = new JsonObject(), status = new JsonObject();
        double[] avg = new double[3];
        for (int range = 0; range < 3; range++) {
            JsonArray readings = zone.getAsJsonArray(RANGES[range * 3]), list = new JsonArray();
            for (int i = 0; i < readings.size(); i++) {
                JsonObject e = new JsonObject();
                e.addProperty(RANGES[range * 3 + 2], String.valueOf(i + 1 - readings.size()));
                e.addProperty("VALUE", readings.get(i).getAsJsonArray().get(k).getAsDouble());
                avg[range] += readings.get(i).getAsJsonArray().get(k).getAsDouble() / readings.size();
                list.add(e);
            }
            JsonObject wrap = new JsonObject();
            wrap.add("ELEMENT", list);
            ind.add(RANGES[range * 3 + 1], wrap);
        }
        JsonArray hours = zone.getAsJsonArray("hours"), days = zone.getAsJsonArray("days");
        double[] values = {hours.get(hours.size() - 1).getAsJsonArray().get(k).getAsDouble(), avg[0],
                days.get(days.size() - 1).getAsJsonArray().get(k).getAsDouble(), avg[1], avg[2]};
        String[] keys = {"CURRENT", "AVG6H", "AVG24H", "AVG7D", "AVG4W"};
        for (int i = 0; i < keys.length; i++) {
            String v = String.valueOf(Math.round(values[i] * 10) / 10.0);
            status.addProperty(keys[i], k == 2 ? String.valueOf(airStatus(values[i])) : v);
            status.addProperty(keys[i] + "MSG", message(k, values[i], limits));
        }
        ind.add("STATUS", status);
        return ind;
    }

    /** Air-quality index: below 100 good (1), below 200 moderate (2), else bad (3). */
    private static int airStatus(double index) {
        return index < 100 ? 1 : index < 200 ? 2 : 3;
    }

    private static String message(int k, double v, JsonObject limits) {
        if (k == 2) {
            return new String[]{"Good air", "Moderate air", "Poor air, ventilate"}[airStatus(v) - 1];
        }
        String n = k == 0 ? "t" : "h";
        return v < limits.get(n + "min").getAsDouble() ? "Below your limit" : v > limits.get(n + "max").getAsDouble()
                ? "Above your limit" : "Within your limits";
    }
}
