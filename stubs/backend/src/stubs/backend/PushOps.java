package stubs.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The push SDK's device API (a marketing service, which can't be had here) under /v1 of the bill host's TLS server, as the
 * SDK sends over https only: an application of push.json by its app key (GET /application/all) and the devices it
 * registers (PUT /device), each given an id the SDK keeps; the events it posts (/event/push, a notification's click;
 * /event/location) are kept under "events", each with its path's last part as "event". Also the usage-event portal
 * (KpiTracker's, at its kpi_url setting): the batches (/elk/events) and single events (/elk/event) it is sent, kept under
 * "kpi", each with its "path".
 */
public class PushOps implements Backend.Ops {
    /** The latest instance, whose state the tests read. */
    public static PushOps current;
    public final JsonObject data;

    public PushOps(Backend backend) throws IOException {
        data = backend.data("push");
        current = this;
        BillsOps.tls.createContext("/v1/", this::api);
    }

    @Override
    public JsonObject answer(String code, Map<String, String> p, Backend backend) {
        return null;
    }

    @Override
    public Map<String, com.sun.net.httpserver.HttpHandler> paths() {
        return Map.of("/elk/", this::elk);
    }

    private synchronized void elk(HttpExchange ex) throws IOException {
        JsonObject sent = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        sent.addProperty("path", ex.getRequestURI().getPath());
        data.getAsJsonArray("kpi").add(sent);
        ex.sendResponseHeaders(200, -1);
        ex.close();
    }

    private synchronized void api(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        for (String pair : ex.getRequestURI().getQuery().split("&")) {
            q.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), path = ex.getRequestURI().getPath();
        JsonObject app = data.getAsJsonObject("applications").getAsJsonObject(q.getOrDefault("appKey", "")), r = new JsonObject();
        r.addProperty("statusCode", app == null ? 404 : 200);
        if (app == null) {
            r.addProperty("message", "Unknown application");
        } else if (path.equals("/v1/application/all") && ex.getRequestMethod().equals("GET")) {
            r.add("data", app);
        } else if (path.equals("/v1/device") && ex.getRequestMethod().equals("PUT")) {
            JsonObject devices = data.getAsJsonObject("devices"), device = JsonParser.parseString(body).getAsJsonObject(), id = new JsonObject();
            id.addProperty("deviceId", devices.has(q.get("deviceId")) ? q.get("deviceId") : "D" + (devices.size() + 1));
            device.addProperty("appKey", app.get("appKey").getAsString());
            devices.add(id.get("deviceId").getAsString(), device);
            r.add("data", id);
        } else if (path.startsWith("/v1/event/") && ex.getRequestMethod().equals("POST")) {
            JsonObject event = JsonParser.parseString(body).getAsJsonObject();
            event.addProperty("event", path.substring(10));
            data.getAsJsonArray("events").add(event);
            r.add("data", new JsonObject());
        } else {
            r.addProperty("statusCode", 404);
            r.addProperty("message", "Not found");
        }
        byte[] out = r.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(r.get("statusCode").getAsInt(), out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }
}
