package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * The account operations: username and password recovery, password change, sign-up and linking another installation.
 * Installation keywords and users' phones are in account.json. A change that needs a one-time code waits under a hash
 * until the code sent (RECORD_OTP) to one of the user's phones comes back (OTP); the "SMS" goes to SMS and stdout.
 */
public class AccountOps implements Backend.Ops {
    /** The SMS the stand-in has sent, the last one last: "phone: code". */
    public static final List<String> SMS = new ArrayList<>();

    private final JsonObject data;
    private final Map<String, JsonObject> pending = new HashMap<>(); // OTP hash -> change waiting for its code
    private static final Random RANDOM = new Random();

    public AccountOps(Backend backend) {
        try {
            data = backend.data("account");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        backend.seed.getAsJsonArray("users").addAll(data.getAsJsonArray("users"));
    }

    @Override
    public JsonObject answer(String code, Map<String, String> p, Backend backend) {
        JsonObject me = p.getOrDefault("user", "").equals(backend.sessions.get(p.getOrDefault("hash", "")))
                ? backend.findUser(p.get("user")) : null;
        switch (code) {
            case "LOGIN": {
                // A user whose password must change logs in with CHGPASSWORD; the others are the backend's own login
                JsonObject u = backend.findUser(p.getOrDefault("user", ""));
                if (u == null || !u.has("chgpwd") || !u.get("pwd").getAsString().equals(p.get("pwd"))) {
                    return null;
                }
                String hash = UUID.randomUUID().toString().replace("-", "");
                backend.sessions.put(hash, p.get("user"));
                JsonObject r = Backend.result("OK", 0, null);
                r.addProperty("HASH", hash);
                r.addProperty("CHGPASSWORD", true);
                return r;
            }
            case "CHANGE_PASSWORD": {
                if (me == null) {
                    return Backend.result("KO", 60022, "Session expired");
                }
                if (!me.get("pwd").getAsString().equals(p.get("pwd"))) {
                    return Backend.result("KO", 60001, "Incorrect password");
                }
                return security(change(p.get("user"), p.get("newpwd")), "Your password has been changed");
            }
            case "CODEWORD": {
                if (me == null) {
                    return Backend.result("KO", 60022, "Session expired");
                }
                if (!keywordOk(p.get("numinst"), p.get("codeword"))) {
                    return Backend.result("KO", 60020, "Incorrect installation number or keyword");
                }
                JsonArray own = me.getAsJsonArray("installations");
                if (own.contains(new JsonPrimitive(p.get("numinst")))) {
                    return Backend.result("KO", 60024, "This installation is already in your account");
                }
                own.add(p.get("numinst"));
                return Backend.result("OK", 0, "The installation has been added");
            }
            case "REGISTER_USER":
            case "REGISTER_USER_PHONES": {
                if (!keywordOk(p.get("numinst"), p.get("codeword"))) {
                    return Backend.result("KO", 60020, "Incorrect installation number or keyword");
                }
                if (backend.findUser(p.getOrDefault("user", "")) != null) {
                    return Backend.result("KO", 60025, "This username is already taken");
                }
                JsonObject change = change(p.get("user"), p.get("pwd"));
                change.addProperty("numinst", p.get("numinst"));
                JsonArray phones = new JsonArray();
                phones.add(p.getOrDefault("phone", ""));
                change.add("phones", phones);
                if (code.equals("REGISTER_USER")) {
                    return apply(change, backend, "Your account has been created");
                }
                return security(change, "Your account has been created");
            }
            case "REMEMBER_USER": {
                if (!keywordOk(p.get("numinst"), p.get("codeword"))) {
                    return Backend.result("KO", 60020, "Incorrect installation number or keyword");
                }
                for (JsonElement e : backend.seed.getAsJsonArray("users")) {
                    if (e.getAsJsonObject().getAsJsonArray("installations").contains(new JsonPrimitive(p.get("numinst")))) {
                        JsonObject r = Backend.result("OK", 0, null);
                        r.addProperty("USER", e.getAsJsonObject().get("user").getAsString());
                        return r;
                    }
                }
                return Backend.result("KO", 60021, "No user for this installation");
            }
            case "USER_SEARCH": {
                // The numbers of the installations with that phone or e-mail go to it, here the SMS log
                String key = "EMAIL".equals(p.get("typesearch")) ? "email" : "phone", to = p.getOrDefault(key, "");
                List<String> found = new ArrayList<>();
                for (JsonElement e : backend.seed.getAsJsonArray("installations")) {
                    if (e.getAsJsonObject().has(key) && e.getAsJsonObject().get(key).getAsString().equalsIgnoreCase(to)) {
                        found.add(e.getAsJsonObject().get("numinst").getAsString());
                    }
                }
                if (found.isEmpty()) {
                    return Backend.result("KO", 60026, "No installation has this " + (key.equals("email") ? "e-mail" : "phone"));
                }
                sms(to, String.join(", ", found));
                return Backend.result("OK", 0, "We have sent your installation numbers to " + to);
            }
            case "RECOVER_PASSWORD":
            case "RECOVER_PASSWORD_ALT": {
                JsonObject u = backend.findUser(p.getOrDefault("user", ""));
                if (u == null || !ownsKeyword(u, p.get("codeword"))) {
                    return Backend.result("KO", 60020, "Incorrect user or keyword");
                }
                return security(change(p.get("user"), p.get("newpwd")), "Your password has been changed");
            }
            case "RECORD_OTP":
            case "RECORD_OTP_ALT": {
                JsonObject change = pending.get(p.getOrDefault("otphash", ""));
                if (change == null) {
                    return null; // another part's code
                }
                JsonArray phones = change.getAsJsonArray("phones");
                int i = Integer.parseInt(p.getOrDefault("recordid", "-1"));
                if (i < 0 || i >= phones.size()) {
                    return Backend.result("KO", 60023, "No phone to send the code to");
                }
                change.addProperty("otp", sendCode(phones.get(i).getAsString()));
                return Backend.result("OK", 0, null);
            }
            case "OTP":
            case "OTP_ALT": {
                JsonObject change = pending.get(p.getOrDefault("otphash", ""));
                if (change == null) {
                    return null; // another part's code
                }
                if (!change.has("otp") || !change.get("otp").getAsString().equals(p.get("otp"))) {
                    return Backend.result("KO", 6001, "The code is not correct");
                }
                pending.remove(p.get("otphash"));
                return apply(change, backend, change.get("done").getAsString());
            }
            default:
                return null;
        }
    }

    /** "Sends" an SMS: kept in SMS and printed. */
    static void sms(String to, String text) {
        SMS.add(to + ": " + text);
        System.out.println("[backend] SMS to " + to + ": " + text);
    }

    /** Sends a fresh random six-digit code to the phone and returns it. */
    static String sendCode(String to) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        sms(to, code);
        return code;
    }

    private static JsonObject change(String user, String pwd) {
        JsonObject change = new JsonObject();
        change.addProperty("user", user);
        change.addProperty("pwd", pwd);
        return change;
    }

    /** Sets the user's password; a change with an installation number is a new user of that installation. */
    private static JsonObject apply(JsonObject change, Backend backend, String done) {
        JsonObject u = backend.findUser(change.get("user").getAsString());
        if (u == null) {
            u = new JsonObject();
            u.addProperty("user", change.get("user").getAsString());
            u.add("installations", new JsonArray());
            u.getAsJsonArray("installations").add(change.get("numinst"));
            backend.seed.getAsJsonArray("users").add(u);
        }
        u.addProperty("pwd", change.get("pwd").getAsString());
        u.remove("chgpwd");
        return Backend.result("OK", 0, done);
    }

    /** Keeps the change until its code comes back; answers with the hash and the user's phones, masked. */
    private JsonObject security(JsonObject change, String done) {
        String hash = UUID.randomUUID().toString();
        if (!change.has("phones")) {
            change.add("phones", data.getAsJsonObject("phones").getAsJsonArray(change.get("user").getAsString()));
        }
        change.addProperty("done", done);
        pending.put(hash, change);
        JsonArray list = new JsonArray();
        for (JsonElement e : change.getAsJsonArray("phones")) {
            JsonObject phone = new JsonObject();
            phone.addProperty("phone", "******" + e.getAsString().substring(6));
            list.add(phone);
        }
        JsonObject sec = new JsonObject();
        sec.addProperty("HASH", hash);
        sec.add("PHONE", list);
        JsonObject r = Backend.result("OK", 0, null);
        r.add("SECURITY", sec);
        return r;
    }

    private boolean keywordOk(String numinst, String codeword) {
        JsonElement k = data.getAsJsonObject("keywords").get(numinst == null ? "" : numinst);
        return k != null && k.getAsString().equalsIgnoreCase(codeword);
    }

    private boolean ownsKeyword(JsonObject user, String codeword) {
        for (JsonElement n : user.getAsJsonArray("installations")) {
            if (keywordOk(n.getAsString(), codeword)) {
                return true;
            }
        }
        return false;
    }
}
