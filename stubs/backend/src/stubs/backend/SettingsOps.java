package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.util.Map;

/** Push status of each device; users, keywords, keys and action plans of each installation, kept in settings.json. */
public class SettingsOps implements Backend.Ops {
    public final JsonObject data;
    private final java.util.Set<String> pending = new java.util.HashSet<>();

    public SettingsOps(Backend backend) throws IOException {
        data = backend.data("settings");
    }

    @Override
    public JsonObject answer(String code, Map<String, String> p, Backend backend) {
        // USER carries the login to delete in "user": the session is its hash's
        Map<String, String> s = new java.util.HashMap<>(p);
        if (code.equals("USER")) {
            s.put("user", backend.sessions.getOrDefault(p.getOrDefault("hash", ""), ""));
        }
        JsonObject inst = backend.installation(s);
        JsonObject d = inst == null ? null : data.getAsJsonObject(inst.get("numinst").getAsString());
        if (d == null) {
            return null;
        }
        JsonObject r = Backend.result("OK", 0, null);
        switch (code) {
            case "PUSH_STATUS":
                data.getAsJsonObject("push").addProperty(p.get("idterminal"), Boolean.parseBoolean(p.get("status")));
                return r;
            case "IDENT":
                r.add("USU", d.get("admin"));
                return r;
            case "USERS":
                JsonArray users = new JsonArray();
                for (JsonElement e : d.getAsJsonArray("users")) {
                    JsonObject u = new JsonObject(), insts = new JsonObject();
                    JsonArray list = new JsonArray();
                    for (JsonElement n : e.getAsJsonObject().getAsJsonArray("installations")) {
                        list.add(BillsOps.obj("numinst", n));
                    }
                    insts.add("INSTALLATION", list);
                    u.add("login", e.getAsJsonObject().get("login"));
                    u.add("INSTALLATIONS", insts);
                    users.add(u);
                }
                r.add("USERS", BillsOps.obj("USER", users));
                return r;
            case "USER":
                JsonArray all = d.getAsJsonArray("users");
                for (int i = 0; i < all.size(); i++) {
                    if (all.get(i).getAsJsonObject().get("login").getAsString().equals(p.get("user"))) {
                        all.remove(i);
                        return r;
                    }
                }
                return Backend.result("KO", 60101, "Unknown user");
            case "KEYWORD_LIST":
                r.add("INSTWORDS", d.get("keywords"));
                return r;
            case "UPDATE_KEYWORD_LIST":
                JsonObject words = d.getAsJsonObject("keywords");
                String[][] keys = {{"SD", "wordsd"}, {"USER", "worduser"}, {"COERCION", "wordcoercion"}};
                for (String[] k : keys) {
                    if (p.getOrDefault(k[1], "").isEmpty()) {
                        return Backend.result("KO", 60104, "Missing keyword");
                    }
                }
                for (String[] k : keys) {
                    words.addProperty(k[0], p.get(k[1]));
                }
                return r;
            case "KEY_LIST":
                r.add("KEYLIST", BillsOps.obj("KEY", d.get("keys")));
                return r;
            case "ACTION_PLANS":
                JsonArray plans = new JsonArray();
                for (JsonElement e : d.getAsJsonArray("plans")) {
                    JsonObject plan = e.getAsJsonObject().deepCopy();
                    plan.remove("contacts");
                    plans.add(plan);
                }
                r.add("LIST", BillsOps.obj("REG", plans));
                return r;
            case "ACTION_PLAN_CONTACTS":
                JsonObject plan = plan(d, p.get("planid"));
                if (plan == null) {
                    return Backend.result("KO", 60102, "Unknown action plan");
                }
                r.add("CONTACT_LIST", BillsOps.obj("CONTACT", plan.get("contacts")));
                return r;
            case "KEYUPD1":
                for (JsonElement e : d.getAsJsonArray("keys")) {
                    JsonObject k = e.getAsJsonObject();
                    if (k.get("lix").getAsString().equals(p.get("lix"))) {
                        k.addProperty("alias", p.get("alias"));
                        if (!"0".equals(p.get("activate"))) {
                            k.addProperty("activate", p.get("activate"));
                        }
                        pending.add(p.get("id"));
                        return r;
                    }
                }
                return Backend.result("KO", 60103, "Unknown key");
            case "KEYUPD2":
                return pending.remove(p.get("id")) ? Backend.result("OK", 0, "Key updated") : Backend.result("KO", 60005, "No pending request");
            default:
                return null;
        }
    }

    static JsonObject plan(JsonObject d, String id) {
        for (JsonElement e : d.getAsJsonArray("plans")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
