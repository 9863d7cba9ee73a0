/*
 * The scheduler (SCH), protect-me (SCHCD, and the arm modes its push offers), locksmith and security grading (NSR, from the panel part's devices and events)
 * operations of the backend stand-in,
 * on each installation's state from locksmith.json: its schedule calendar (legal note, notify-only-when-KO, schedules).
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;

public class LocksmithOps implements Backend.Ops {
    private static final String[] SCHEDULE_KEYS = {"actionsch", "startdate", "enddate", "repeat", "prenotification",
            "horasch", "descsch", "diassch", "activate"};
    private static final Map<String, String> PROTECT = Map.of("ARM", "Arm", "ARMDAY", "Day arm", "ARMNIGHT", "Night arm", "PERI", "Perimeter arm");
    private final JsonObject state;

    private static JsonObject option(String orden, String content) {
        JsonObject o = new JsonObject();
        o.addProperty("orden", orden);
        o.addProperty("content", content);
        return o;
    }

    public LocksmithOps(Backend backend) throws IOException {
        state = backend.data("locksmith");
    }

    @Override
    public JsonObject answer(String code, Map<String, String> p, Backend backend) {
        if (!code.matches("SCHEDULE_LIST|ADD_SCHEDULE|UPDATE_SCHEDULE|EDIT_SCHEDULE|SCHEDULER_LEGAL_NOTE|NOTIFICATION_FLAG|ALERTS|ADD_SCHEDULING|EDIT_SCHEDULING|DISABLE_SCHEDULING|ALERT_STATUS|LOCKSMITH|LOCKSMITH_CHECK|LOCKSMITH_ADDRESS|LOCKSMITH_CONFIRM|LOCKSMITH_REQUESTS|NSR|CANCEL_POSTPONE|SCHCD_PROTECT")) {
            return null;
        }
        JsonObject inst = backend.installation(p);
        if (inst == null) {
            return Backend.result("KO", 60022, "Session expired");
        }
        String numinst = inst.get("numinst").getAsString();
        if (!state.has(numinst)) {
            state.add(numinst, state.get("1000001").deepCopy());
            state.getAsJsonObject(numinst).getAsJsonObject("CALENDAR").add("SCHEDULE", new JsonArray());
            state.getAsJsonObject(numinst).add("ALERTS", new JsonArray());
        }
        JsonObject s = state.getAsJsonObject(numinst);
        JsonObject calendar = s.getAsJsonObject("CALENDAR");
        JsonObject r = Backend.result("OK", 0, null);
        JsonArray alerts = s.getAsJsonArray("ALERTS");
        JsonObject locksmith = s.getAsJsonObject("LOCKSMITH");
        JsonArray requests = s.getAsJsonArray("REQUESTS");
        switch (code) {
            case "NSR":
                r.add("NSR", nsr(inst, s.getAsJsonObject("NSR"), backend.part(PanelOps.class).data));
                return r;
            case "LOCKSMITH":
                r.add("LOCKSMITH", locksmith);
                return r;
            case "LOCKSMITH_CHECK": // the locksmith service's phone
                r.addProperty("DESC", s.get("locksmithPhone").getAsString());
                return r;
            case "LOCKSMITH_ADDRESS": // sends a request: it is open until cancelled; sending accepts the terms
                if (!locksmith.get("ASKLOCKSMITH").getAsBoolean()) {
                    return Backend.result("KO", 60063, "There is already an open locksmith request");
                }
                if (p.getOrDefault("addressline", "").isEmpty() || p.getOrDefault("contactphone", "").isEmpty()) {
                    return Backend.result("KO", 60064, "The request needs an address and a phone");
                }
                JsonObject status = new JsonObject();
                status.addProperty("STATUSTYPE", "100");
                locksmith.add("OPENREQUESTSTATUS", status);
                locksmith.addProperty("HASLEGAL", true);
                locksmith.addProperty("ASKLOCKSMITH", false);
                locksmith.addProperty("CANCELLOCKSMITH", true);
                JsonObject request = new JsonObject();
                request.addProperty("id", String.valueOf(requests.size() + 1));
                request.addProperty("DATE", new SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date()));
                request.addProperty("PDF", "");
                request.addProperty("comment", p.getOrDefault("comment", ""));
                requests.add(request);
                return Backend.result("OK", 0, "Your locksmith request " + request.get("id").getAsString() + " has been sent");
            case "LOCKSMITH_CONFIRM": // cancels the open request
                if (!locksmith.has("OPENREQUESTSTATUS")) {
                    return Backend.result("KO", 60065, "There is no open locksmith request");
                }
                locksmith.remove("OPENREQUESTSTATUS");
                locksmith.addProperty("ASKLOCKSMITH", true);
                locksmith.addProperty("CANCELLOCKSMITH", false);
                locksmith.addProperty("HASLOCKSMITHREGISTRYREQUEST", true);
                requests.get(requests.size() - 1).getAsJsonObject().addProperty("status", "201");
                return Backend.result("OK", 0, "Request cancelled");
            case "LOCKSMITH_REQUESTS":
                JsonObject registry = new JsonObject();
                registry.add("LOCKSMITH", requests);
                r.add("LOCKSMITHREQUESTS", registry);
                return r;
            case "ALERTS":
                JsonObject list = new JsonObject();
                list.add("SCHEDULING", alerts);
                JsonObject alertCalendar = new JsonObject();
                alertCalendar.add("SCHEDULING_LIST", list);
                r.add("CALENDAR", alertCalendar);
                return r;
            case "ALERT_STATUS": // switches every alert off
                for (JsonElement e : alerts) {
                    e.getAsJsonObject().addProperty("activate", "N");
                }
                return r;
            case "DISABLE_SCHEDULING": // deletes the alert
                JsonObject gone = find(alerts, p.get("idscheduling"));
                if (gone == null) {
                    return Backend.result("KO", 60072, "No alert " + p.get("idscheduling"));
                }
                alerts.remove(gone);
                return Backend.result("OK", 0, "Alert deleted");
            case "SCHEDULE_LIST":
                r.add("CALENDAR", calendar);
                return r;
            case "SCHEDULER_LEGAL_NOTE":
                calendar.addProperty("LEGAL", true);
                return r;
            case "CANCEL_POSTPONE": // the on-the-fly change a push offers for the day's schedule: cancel or postpone it
                calendar.addProperty("CANCELLED", "s".equals(p.get("cancel")));
                calendar.addProperty("POSTPONED", "s".equals(p.get("posponer")));
                return r;
            case "SCHCD_PROTECT": // a schedule found the alarm off: the push offers the panel's arm modes, then "not now"
                JsonArray options = new JsonArray();
                for (JsonElement mode : backend.part(PanelOps.class).data.getAsJsonObject("panels").getAsJsonArray(inst.get("panel").getAsString())) {
                    if (PROTECT.containsKey(mode.getAsString())) {
                        options.add(option(mode.getAsString(), PROTECT.get(mode.getAsString())));
                    }
                }
                options.add(option("", "Not now"));
                JsonObject protect = new JsonObject();
                protect.add("OPTION", options);
                r.add("OPTPROTECT", protect);
                r.addProperty("MSG", "Your alarm is off. How do you want to protect it?");
                return r;
            case "NOTIFICATION_FLAG":
                calendar.addProperty("NOTIFYKO", "s".equals(p.get("notonlyko")));
                return r;
            default: // ADD_SCHEDULE, UPDATE_SCHEDULE, EDIT_SCHEDULE; the alerts' ADD_SCHEDULING, EDIT_SCHEDULING
                boolean alert = code.endsWith("SCHEDULING");
                if (!alert && !calendar.get("LEGAL").getAsBoolean()) {
                    return Backend.result("KO", 60070, "Accept the scheduler's legal note first");
                }
                String error = checkSchedule(p);
                if (error != null) {
                    return Backend.result("KO", 60071, error);
                }
                JsonArray schedules = alert ? alerts : calendar.getAsJsonArray("SCHEDULE");
                boolean add = code.startsWith("ADD");
                JsonObject schedule = add ? new JsonObject() : find(schedules, p.get("idscheduling"));
                if (schedule == null) {
                    return Backend.result("KO", 60072, "No schedule " + p.get("idscheduling"));
                }
                if (add) {
                    int id = s.get("nextId").getAsInt();
                    s.addProperty("nextId", id + 1);
                    schedule.addProperty("idscheduling", String.valueOf(id));
                    schedules.add(schedule);
                }
                for (String k : SCHEDULE_KEYS) {
                    schedule.addProperty(k, p.getOrDefault(k, ""));
                }
                return alert ? Backend.result("OK", 0, add ? "Alert created" : "Alert saved") : r;
        }
    }

    /**
     * The security grade: 10 points for each of the installation's devices (its kit) and 10 for each level of alarm use,
     * which grows with the arming in its events; the catalogue's other components are offered as additions.
     */
    private JsonObject nsr(JsonObject inst, JsonObject main, JsonObject panel) {
        JsonObject catalog = state.getAsJsonObject("NSRCATALOG");
        int total = 0, partial = 0, images = 0, status = 0;
        for (JsonElement e : panel.getAsJsonArray("events")) {
            JsonObject event = e.getAsJsonObject();
            if (event.get("numinst").equals(inst.get("numinst"))) {
                String type = event.get("type").getAsString();
                total += type.equals("31") ? 1 : 0;
                partial += type.matches("33|41|42|43") ? 1 : 0;
                images += type.equals("16") ? 1 : 0;
                status += type.equals("11") ? 1 : 0;
            }
        }
        int level = total + partial == 0 ? 1 : total + partial < 3 ? 2 : total + partial < 6 ? 3 : total + partial < 10 ? 4 : 5;
        JsonArray kit = new JsonArray();
        JsonArray devices = panel.getAsJsonObject("devices").getAsJsonArray(inst.get("numinst").getAsString());
        for (JsonElement d : devices == null ? new JsonArray() : devices) {
            kit.add(component(catalog.getAsJsonObject("KIT").get(d.getAsJsonObject().get("type").getAsString()).getAsInt(),
                    d.getAsJsonObject().get("alias").getAsString(), 10, true));
        }
        JsonArray actives = new JsonArray();
        for (JsonElement id : catalog.getAsJsonArray("ACTIVOS")) {
            actives.add(component(id.getAsInt(), null, 10, false));
        }
        JsonArray passives = new JsonArray();
        for (JsonElement c : catalog.getAsJsonArray("PASIVOS")) {
            passives.add(component(c.getAsJsonObject().get("id").getAsInt(), c.getAsJsonObject().get("name").getAsString(), 5, false));
        }
        JsonObject components = new JsonObject();
        components.add("KIT", elements(kit));
        components.add("ACTIVOS", elements(actives));
        components.add("PASIVOS", elements(passives));
        components.addProperty("nsrValue", 10 * kit.size());
        JsonObject use = new JsonObject();
        use.addProperty("TOTALALARMUSE", total + partial);
        use.addProperty("ALARMUSEMODETOTAL", total);
        use.addProperty("ALARMUSEMODEPARCIAL", partial);
        use.addProperty("IMGREQUESTMYVERISURE", images);
        use.addProperty("STATUSREQUESTMYVERISURE", status);
        use.addProperty("level", String.valueOf(level));
        main = main.deepCopy();
        main.addProperty("NSR", Math.min(100, 10 * kit.size() + 10 * level));
        main.addProperty("CODPOSTAL", inst.get("cp").getAsInt());
        JsonObject nsr = new JsonObject();
        nsr.add("PRINCIPAL", main);
        nsr.add("ALARMUSE", use);
        nsr.add("COMPONENTS", components);
        return nsr;
    }

    /** A component: one the installation has is locked (already counted in the section's value), others can be checked. */
    private static JsonObject component(int id, String name, int weight, boolean installed) {
        JsonObject c = new JsonObject();
        c.addProperty("id", String.valueOf(id));
        c.addProperty("name", name);
        c.addProperty("weight", weight);
        c.addProperty("content", installed ? "disabled" : "enabled");
        return c;
    }

    private static JsonObject elements(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("ELEMENT", list);
        return o;
    }

    /** A schedule needs a name, a time, at least one weekday and an end date not before its start date. */
    private static String checkSchedule(Map<String, String> p) {
        if (p.getOrDefault("descsch", "").isEmpty() || !p.getOrDefault("horasch", "").matches("\\d\\d:\\d\\d")
                || !p.getOrDefault("diassch", "").matches("[01]{7}") || !p.get("diassch").contains("1")) {
            return "Incomplete schedule";
        }
        try {
            // dd-MM-yyyy, or dd/MM/yy as the alert editor sends them
            SimpleDateFormat f = new SimpleDateFormat(p.get("startdate").contains("/") ? "dd/MM/yy" : "dd-MM-yyyy");
            if (f.parse(p.get("enddate")).before(f.parse(p.get("startdate")))) {
                return "The end date is before the start date";
            }
        } catch (ParseException | NullPointerException e) {
            return "Invalid dates";
        }
        return null;
    }

    private static JsonObject find(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("idscheduling").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
