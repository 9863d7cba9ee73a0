/*
 * Answers the settings operations of the installations held in settings.json; the constructor
 * first appends each installation's extra services from that data to the seed and flags service 45
 * as premium for the installations listed under "premium". answer finds the installation from the
 * parameters (for USER and ADD_USER, the login comes from the session of "hash" and the
 * installation is the first in "numinst") and returns null when there is none or settings.json has
 * no entry for it. The PHONES variants and SECURITY_PROCESS do not change anything yet: security
 * stores the change under a random UUID hash together with the session user's phones. RECORD_OTP
 * then stores the code sent to the chosen phone, and OTP or OTP_CONFIRM compare it before apply
 * makes the change. Action plan changes read their contact or plan data by parsing the "xml"
 * parameter as DOM, and each id that KEYUPD1 records can be confirmed by KEYUPD2 only once.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.util.Map;

/**
 * Push status of each device; users, keywords, keys, contact data, data-protection choice and action plans of each
 * installation, kept in settings.json. A change that needs a one-time code waits under a hash until the code sent
 * (RECORD_OTP) to one of the user's phones (account.json) comes back (OTP, or OTP_CONFIRM with the change's parameters).
 */
public class SettingsOps implements Backend.Ops {
    public final JsonObject data;
    private final JsonObject phones;
    private final java.util.Set<String> pending = new java.util.HashSet<>();
    private final Map<String, JsonObject> otp = new java.util.HashMap<>(); // OTP hash -> change waiting for its code

    public SettingsOps(Backend backend) throws IOException {
        data = backend.data("settings");
        phones = backend.data("account").getAsJsonObject("phones");
        // The services this part's data adds to each installation
        for (JsonElement e : backend.seed.getAsJsonArray("installations")) {
            JsonElement add = data.getAsJsonObject("services").get(e.getAsJsonObject().get("numinst").getAsString());
            if (add != null) {
                e.getAsJsonObject().getAsJsonObject("SERVICES").getAsJsonArray("SERVICE").addAll(add.getAsJsonArray());
            }
            // and the installations whose action plan service is the premium one (plan 15, scheduled here)
            for (JsonElement v : e.getAsJsonObject().getAsJsonObject("SERVICES").getAsJsonArray("SERVICE")) {
                if (v.getAsJsonObject().get("idservice").getAsInt() == 45 && data.getAsJsonArray("premium").contains(e.getAsJsonObject().get("numinst"))) {
                    v.getAsJsonObject().addProperty("isPremium", true);
                }
            }
        }
    }

    @Override
    public JsonObject answer(String code, Map<String, String> p, Backend backend) {
        // USER and ADD_USER carry the login in "user" (the session is its hash's), ADD_USER the installations in "numinst"
        Map<String, String> s = new java.util.HashMap<>(p);
        if (code.equals("USER") || code.startsWith("ADD_USER")) {
            s.put("user", backend.sessions.getOrDefault(p.getOrDefault("hash", ""), ""));
            s.put("numinst", p.getOrDefault("numinst", "").split(",")[0]);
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
                int at = user(d, p.get("user"));
                if (at >= 0) {
                    d.getAsJsonArray("users").remove(at);
                    return r;
                }
                return Backend.result("KO", 60101, "Unknown user");
            case "KEYWORD_LIST":
                r.add("INSTWORDS", d.get("keywords"));
                return r;
            case "UPDATE_KEYWORD_LIST":
            case "KEYWORD_PHONES":
                JsonObject change = new JsonObject();
                change.addProperty("op", "KEYWORDS");
                for (String[] k : new String[][]{{"SD", "wordsd"}, {"USER", "worduser"}, {"COERCION", "wordcoercion"}}) {
                    // the coercion keyword may be removed (sent empty); the other two are required
                    if (p.getOrDefault(k[1], "").isEmpty() && !k[0].equals("COERCION")) {
                        return Backend.result("KO", 60104, "Missing keyword");
                    }
                    change.addProperty(k[0], p.getOrDefault(k[1], ""));
                }
                return code.equals("KEYWORD_PHONES") ? security(change, s) : apply(change, p, d);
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
            case "SERVICE_CONF_DATA":
                r.add("DATA", d.get("contact"));
                r.add("LANGUAGES", BillsOps.obj("LANGUAGE", data.get("languages")));
                return r;
            case "CONTACT_DATA":
            case "CONTACT_DATA_PHONES":
                if (!p.getOrDefault("email", "").matches("[^@ ]+@[^@ ]+\\.[^@ ]+")) {
                    return Backend.result("KO", 60120, "Incorrect e-mail address");
                }
                change = new JsonObject();
                change.addProperty("op", "CONTACT");
                for (String[] k : new String[][]{{"email", "email"}, {"lang", "customerlanguage"}, {"phone", "phone"}}) {
                    change.addProperty(k[0], p.get(k[1]));
                }
                return code.endsWith("PHONES") ? security(change, s) : apply(change, p, d);
            case "GDPR":
                r.add("ROBINSON", d.get("robinson"));
                return r;
            case "ROBINSON":
                d.addProperty("robinson", Boolean.parseBoolean(p.get("isrobinson")));
                return Backend.result("OK", 0, "Your data protection choice has been saved");
            case "ADD_USER":
            case "ADD_USER_PHONES":
                change = new JsonObject();
                change.addProperty("op", "USER");
                change.addProperty("login", p.get("user"));
                change.add("installations", new JsonArray());
                for (String n : p.get("numinst").split(",")) {
                    s.put("numinst", n);
                    if (backend.installation(s) == null) {
                        return Backend.result("KO", 60002, "Installation not found");
                    }
                    change.getAsJsonArray("installations").add(n);
                }
                if (backend.findUser(p.get("user")) != null || user(d, p.get("user")) >= 0) {
                    return Backend.result("KO", 60105, "This username is already taken");
                }
                return code.endsWith("PHONES") ? security(change, s) : apply(change, p, d);
            case "SECURITY_PROCESS":
                change = new JsonObject();
                change.addProperty("op", p.get("securityprocess"));
                return security(change, s);
            case "RECORD_OTP":
                change = otp.get(p.getOrDefault("otphash", ""));
                if (change == null) {
                    return null; // another part's code
                }
                JsonArray to = change.getAsJsonArray("phones");
                int i = Integer.parseInt(p.getOrDefault("recordid", "-1"));
                if (i < 0 || i >= to.size()) {
                    return Backend.result("KO", 60023, "No phone to send the code to");
                }
                change.addProperty("otp", AccountOps.sendCode(to.get(i).getAsString()));
                return r;
            case "OTP":
            case "OTP_CONFIRM":
                change = otp.get(p.getOrDefault("otphash", ""));
                if (change == null) {
                    return null; // another part's code
                }
                if (!change.has("otp") || !change.get("otp").getAsString().equals(p.get("otp"))) {
                    return Backend.result("KO", 500220, "The code is not valid");
                }
                otp.remove(p.get("otphash"));
                return apply(change, p, d);
            case "ADD_ACTION_PLAN_CONTACT":
            case "UPDATE_ACTION_PLAN_CONTACT":
            case "DELETE_ACTION_PLAN_CONTACT":
            case "UPDATE_ACTION_PLAN":
                return plan(code.startsWith("ADD") ? "CONTACTADD" : code.startsWith("UPDATE_ACTION_PLAN_") ? "CONTACTUPD"
                        : code.startsWith("DELETE") ? "CONTACTDEL" : "PLANUPD", p, d);
            case "KEYUPD2":
                return pending.remove(p.get("id")) ? Backend.result("OK", 0, "Key updated") : Backend.result("KO", 60005, "No pending request");
            default:
                return null;
        }
    }

    /** Keeps the change until its code comes back; answers with the hash and the session user's phones, masked. */
    private JsonObject security(JsonObject change, Map<String, String> s) {
        String hash = java.util.UUID.randomUUID().toString();
        change.add("phones", phones.getAsJsonArray(s.get("user")));
        otp.put(hash, change);
        JsonArray list = new JsonArray();
        for (JsonElement e : change.getAsJsonArray("phones")) {
            list.add(BillsOps.obj("phone", new com.google.gson.JsonPrimitive("******" + e.getAsString().substring(6))));
        }
        JsonObject sec = BillsOps.obj("PHONE", list);
        sec.addProperty("HASH", hash);
        JsonObject r = Backend.result("OK", 0, null);
        r.add("SECURITY", sec);
        return r;
    }

    /** Makes the change: new keywords, new contact data, a new user of the installations, or an action plan change (its parameters in p). */
    private JsonObject apply(JsonObject change, Map<String, String> p, JsonObject d) {
        switch (change.get("op").getAsString()) {
            case "KEYWORDS":
                for (String k : new String[]{"SD", "USER", "COERCION"}) {
                    d.getAsJsonObject("keywords").add(k, change.get(k));
                }
                return Backend.result("OK", 0, "Your keywords have been changed");
            case "CONTACT":
                for (String k : new String[]{"email", "lang", "phone"}) {
                    d.getAsJsonObject("contact").add(k, change.get(k));
                }
                return Backend.result("OK", 0, "Your contact data has been changed");
            case "USER":
                for (JsonElement n : change.getAsJsonArray("installations")) {
                    JsonObject u = new JsonObject();
                    u.add("login", change.get("login"));
                    u.add("installations", change.get("installations"));
                    if (data.has(n.getAsString())) {
                        data.getAsJsonObject(n.getAsString()).getAsJsonArray("users").add(u);
                    }
                }
                return Backend.result("OK", 0, "The user has been created");
            default:
                if (!change.get("op").getAsString().equals(p.get("securityprocess"))) {
                    return Backend.result("KO", 60112, "The code was asked for another change");
                }
                return plan(p.get("securityprocess"), p, d);
        }
    }

    /** An action plan change: a contact added, changed or deleted (its XML in "xml"), or the plan's dates and contacts. */
    private static JsonObject plan(String op, Map<String, String> p, JsonObject d) {
        JsonObject plan = plan(d, p.get("planid"));
        if (plan == null) {
            return Backend.result("KO", 60102, "Unknown action plan");
        }
        JsonArray contacts = plan.getAsJsonArray("contacts");
        org.w3c.dom.Element xml;
        try {
            xml = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new org.xml.sax.InputSource(new java.io.StringReader(p.getOrDefault("xml", "<NONE/>")))).getDocumentElement();
        } catch (Exception e) {
            return Backend.result("KO", 60113, "Incorrect action plan data");
        }
        int at = -1;
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i).getAsJsonObject().get("id").getAsString().equals(p.get("contactid"))) {
                at = i;
            }
        }
        if (op.equals("PLANUPD")) {
            // the fragment's XML is the plan's contacts in their new order
            if (xml.getTagName().equals("CONTACT_LIST")) {
                JsonArray order = new JsonArray();
                org.w3c.dom.NodeList ids = xml.getElementsByTagName("CONTACT");
                for (int i = 0; i < ids.getLength(); i++) {
                    for (JsonElement c : contacts) {
                        if (c.getAsJsonObject().get("id").getAsString().equals(((org.w3c.dom.Element) ids.item(i)).getAttribute("id"))) {
                            c.getAsJsonObject().addProperty("sequence", order.size() + 1);
                            order.add(c);
                        }
                    }
                }
                if (order.size() != contacts.size()) {
                    return Backend.result("KO", 60114, "The contacts do not match the action plan");
                }
                plan.add("contacts", order);
            }
            plan.addProperty("startdate", p.get("startdate"));
            plan.addProperty("enddate", p.get("enddate"));
            org.w3c.dom.NodeList changes = xml.getElementsByTagName("NEW");
            if (changes.getLength() > 0) {
                org.w3c.dom.Element nw = (org.w3c.dom.Element) changes.item(0);
                plan.addProperty("active", text(nw, "ACTIVATED").equals("true") ? 1 : 0);
                for (String k : new String[]{"START_DATE", "START_TIME", "END_DATE", "END_TIME"}) {
                    plan.addProperty(k.toLowerCase().replace("_", ""), text(nw, k));
                }
            }
            return Backend.result("OK", 0, "The action plan has been changed");
        }
        if (op.equals("CONTACTDEL") || op.equals("CONTACTUPD")) {
            if (at < 0) {
                return Backend.result("KO", 60111, "Unknown contact");
            }
            if (op.equals("CONTACTDEL")) {
                contacts.remove(at);
                return Backend.result("OK", 0, "The contact has been deleted");
            }
        }
        JsonArray list = new JsonArray();
        org.w3c.dom.NodeList phones = xml.getElementsByTagName("PHONE");
        for (int i = 0; i < phones.getLength(); i++) {
            if (!phones.item(i).getTextContent().isEmpty()) {
                list.add(phones.item(i).getTextContent());
            }
        }
        if (list.isEmpty()) {
            return Backend.result("KO", 60110, "A contact needs at least one phone");
        }
        JsonObject c = at < 0 ? new JsonObject() : contacts.get(at).getAsJsonObject();
        c.addProperty("NAME", text(xml, "NAME"));
        c.addProperty("SURNAME", text(xml, "SURNAME"));
        c.add("PHONE_LIST", BillsOps.obj("PHONE", list));
        if (at >= 0) {
            return Backend.result("OK", 0, "The contact has been changed");
        }
        int id = 0;
        for (JsonElement e : d.getAsJsonArray("plans")) {
            for (JsonElement o : e.getAsJsonObject().getAsJsonArray("contacts")) {
                id = Math.max(id, o.getAsJsonObject().get("id").getAsInt());
            }
        }
        c.addProperty("id", id + 1);
        c.addProperty("sequence", contacts.size() + 1);
        c.addProperty("editable", true);
        c.addProperty("CONTACT_TYPE", text(xml, "CONTACT_TYPE"));
        contacts.add(c);
        JsonObject r = Backend.result("OK", 0, "The contact has been added");
        r.addProperty("CONTACTID", id + 1);
        return r;
    }

    private static String text(org.w3c.dom.Element e, String tag) {
        org.w3c.dom.NodeList l = e.getElementsByTagName(tag);
        return l.getLength() == 0 ? "" : l.item(0).getTextContent();
    }

    private static int user(JsonObject d, String login) {
        JsonArray all = d.getAsJsonArray("users");
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getAsJsonObject().get("login").getAsString().equals(login)) {
                return i;
            }
        }
        return -1;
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
