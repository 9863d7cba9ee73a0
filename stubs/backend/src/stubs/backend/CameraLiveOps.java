package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import stubs.camera.Camera;

/**
 * The camera live part, with its state in cameralive.json: the camera-account token server (Auth.stw?cmd=getToken, which
 * the app asks before a live view and uses as the TURN credential). It checks userid/userpw against the installations'
 * XMPP accounts (camera.json; kept in Camera.accounts, which the camera-call SDK stand-in's login checks) and issues a token for tokenMinutes, kept under "tokens"; wrong credentials get HTTP 401.
 * The same host's account.stw (the camera module's sign-up and recovery) answers plain text: action=check of a username
 * or a mail (OK, or NOK when taken), new (OK, or NOK when taken or the passwords differ; the account joins "profiles"
 * and can then get a token), findname by mail (OK, FINDPW for an unknown mail) and findpw of a username and its mail
 * (OK, FINDUSER when the mail is not that user's, NOK for an unknown user); OK stands for the mail that would be sent.
 * It starts the STUN stand-in (Stun) that the live view's RTSP session asks.
 */
public class CameraLiveOps implements Backend.Ops {
    final JsonObject data;
    private final Map<String, String> accounts = Camera.accounts;

    public CameraLiveOps(Backend backend) throws IOException {
        data = backend.data("cameralive");
        Stun.start();
        for (Map.Entry<String, JsonElement> e : backend.data("camera").getAsJsonObject("installations").entrySet()) {
            JsonObject x = e.getValue().getAsJsonObject().getAsJsonObject("Xmpp");
            accounts.put(x.get("user").getAsString(), x.get("password").getAsString());
        }
    }

    @Override
    public JsonObject answer(String code, Map<String, String> p, Backend backend) {
        return null;
    }

    @Override
    public Map<String, HttpHandler> paths() {
        return Map.of("/web/Auth.stw", this::token, "/web/account.stw", this::account);
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) p.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return p;
    }

    private synchronized void account(HttpExchange ex) throws IOException {
        Map<String, String> p = form(ex);
        JsonObject profiles = data.getAsJsonObject("profiles");
        String user = p.getOrDefault("username", ""), mail = p.getOrDefault("mail", "");
        boolean userTaken = accounts.containsKey(user), mailTaken = false;
        String mailUser = null;
        for (Map.Entry<String, JsonElement> e : profiles.entrySet())
            if (e.getValue().getAsJsonObject().get("mail").getAsString().equalsIgnoreCase(mail)) { mailTaken = true; mailUser = e.getKey(); }
        String r;
        switch (p.getOrDefault("action", "")) {
            case "check": r = (p.containsKey("username") ? userTaken : mailTaken) ? "NOK" : "OK"; break;
            case "new":
                r = userTaken || mailTaken || !p.getOrDefault("password", "").equals(p.get("chkPW")) ? "NOK" : "OK";
                if (r.equals("OK")) {
                    JsonObject a = new JsonObject();
                    a.addProperty("name", p.get("name"));
                    a.addProperty("mail", mail);
                    profiles.add(user, a);
                    accounts.put(user, p.get("password"));
                }
                break;
            case "findname": r = mailTaken ? "OK" : "FINDPW"; break;
            case "findpw": r = !profiles.has(user) ? "NOK" : user.equals(mailUser) ? "OK" : "FINDUSER"; break;
            default: r = "NOK";
        }
        byte[] body = r.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized void token(HttpExchange ex) throws IOException {
        Map<String, String> p = form(ex);
        String pwd = accounts.get(p.getOrDefault("userid", ""));
        JsonObject r = null;
        if (ex.getRequestURI().toString().endsWith("cmd=getToken") && pwd != null && pwd.equals(p.get("userpw"))) {
            r = new JsonObject();
            r.addProperty("accessToken", UUID.randomUUID().toString().replace("-", ""));
            r.addProperty("expireTime", LocalDateTime.now().plusMinutes(data.get("tokenMinutes").getAsInt())
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            data.getAsJsonObject("tokens").add(p.get("userid"), r);
        }
        byte[] body = (r == null ? "" : r.toString()).getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(r == null ? 401 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
