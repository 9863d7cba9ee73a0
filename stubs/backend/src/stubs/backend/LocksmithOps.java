/*
 * The scheduler (SCH), protect-me (SCHCD), locksmith and security grading (NSR) operations of the backend stand-in,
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
    private final JsonObject state;

    public LocksmithOps(Backend backend) throws IOException {
        state = backend.data("locksmith");
    }

    @Override
    public JsonObject answer(String code, Map<String, String> p, Backend backend) {
        if (!code.matches("SCHEDULE_LIST|ADD_SCHEDULE|UPDATE_SCHEDULE|EDIT_SCHEDULE|SCHEDULER_LEGAL_NOTE|NOTIFICATION_FLAG|ALERTS|ADD_SCHEDULING|EDIT_SCHEDULING|DISABLE_SCHEDULING|ALERT_STATUS|LOCKSMITH|LOCKSMITH_CHECK|LOCKSMITH_ADDRESS|LOCKSMITH_CONFIRM|LOCKSMITH_REQUESTS")) {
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
