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
        if (!code.matches("SCHEDULE_LIST|ADD_SCHEDULE|UPDATE_SCHEDULE|EDIT_SCHEDULE|SCHEDULER_LEGAL_NOTE|NOTIFICATION_FLAG")) {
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
        }
        JsonObject s = state.getAsJsonObject(numinst);
        JsonObject calendar = s.getAsJsonObject("CALENDAR");
        JsonObject r = Backend.result("OK", 0, null);
        switch (code) {
            case "SCHEDULE_LIST":
                r.add("CALENDAR", calendar);
                return r;
            case "SCHEDULER_LEGAL_NOTE":
                calendar.addProperty("LEGAL", true);
                return r;
            case "NOTIFICATION_FLAG":
                calendar.addProperty("NOTIFYKO", "s".equals(p.get("notonlyko")));
                return r;
            default: // ADD_SCHEDULE, UPDATE_SCHEDULE, EDIT_SCHEDULE
                if (!calendar.get("LEGAL").getAsBoolean()) {
                    return Backend.result("KO", 60070, "Accept the scheduler's legal note first");
                }
                String error = checkSchedule(p);
                if (error != null) {
                    return Backend.result("KO", 60071, error);
                }
                JsonObject schedule = code.equals("ADD_SCHEDULE") ? new JsonObject() : find(calendar.getAsJsonArray("SCHEDULE"), p.get("idscheduling"));
                if (schedule == null) {
                    return Backend.result("KO", 60072, "No schedule " + p.get("idscheduling"));
                }
                if (code.equals("ADD_SCHEDULE")) {
                    int id = s.get("nextId").getAsInt();
                    s.addProperty("nextId", id + 1);
                    schedule.addProperty("idscheduling", String.valueOf(id));
                    calendar.getAsJsonArray("SCHEDULE").add(schedule);
                }
                for (String k : SCHEDULE_KEYS) {
                    schedule.addProperty(k, p.getOrDefault(k, ""));
                }
                return r;
        }
    }

    /** A schedule needs a name, a time, at least one weekday and an end date not before its start date. */
    private static String checkSchedule(Map<String, String> p) {
        if (p.getOrDefault("descsch", "").isEmpty() || !p.getOrDefault("horasch", "").matches("\\d\\d:\\d\\d")
                || !p.getOrDefault("diassch", "").matches("[01]{7}") || !p.get("diassch").contains("1")) {
            return "Incomplete schedule";
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy");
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
