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

/**
 * The camera live part, with its state in cameralive.json: the camera-account token server (Auth.stw?cmd=getToken, which
 * the app asks before a live view and uses as the TURN credential). It checks userid/userpw against the installations'
 * XMPP accounts (camera.json) and issues a token for tokenMinutes, kept under "tokens"; wrong credentials get HTTP 401.
 */
public class CameraLiveOps implements Backend.Ops {
    final JsonObject data;
    private final JsonObject accounts = new JsonObject();

    public CameraLiveOps(Backend backend) throws IOException {
        data = backend.data("cameralive");
        for (Map.Entry<String, JsonElement> e : backend.data("camera").getAsJsonObject("installations").entrySet()) {
            JsonObject x = e.getValue().getAsJsonObject().getAsJsonObject("Xmpp");
            accounts.add(x.get("user").getAsString(), x.get("password"));
        }
    }

    @Override
    public JsonObject answer(String code, Map<String, String> p, Backend backend) {
        return null;
    }

    @Override
    public Map<String, HttpHandler> paths() {
        return Map.of("/web/Auth.stw", this::token);
    }

    private synchronized void token(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) p.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        JsonElement pwd = accounts.get(p.getOrDefault("userid", ""));
        JsonObject r = null;
        if (ex.getRequestURI().toString().endsWith("cmd=getToken") && pwd != null && pwd.getAsString().equals(p.get("userpw"))) {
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
