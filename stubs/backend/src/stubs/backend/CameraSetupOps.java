/*
 * The camera part's events and set-up, with its state in camerasetup.json: each camera's cloud events (by serial) and
 * their videos, listed a page at a time (CAMERA_CLOUD_EVENTS) and reached by a link (CAMERA_VIDEO_URL) that this part
 * serves at /cloud/<key>; the recordings on each camera's SD card (stubs.camera.Camera.recordings, by camera JID:
 * level, start and length as that field describes); the camera server's registration check (ajax_regist.jsp), from the
 * camera stand-ins; the Wi-Fi networks around the cameras (stubs.camera.Camera.networks); and the local HTTP a camera
 * being set up serves on its own access point (/camera-ap/: its information, the networks it sees, and the home network
 * it is sent, of a security type it knows, which it keeps and joins), answered for the camera that is off line; the cameras' SSDP answers (on UDP
 * ssdpPort, the app's ssdp_host setting) and the UPnP device descriptions they point at (/upnp/<serial>).
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class CameraSetupOps implements Backend.Ops {
    private final JsonObject data;
    /** The UDP port on 127.0.0.1 where the cameras answer SSDP searches. */
    public static int ssdpPort;

    public CameraSetupOps(Backend backend) throws IOException {
        data = backend.data("camerasetup");
        java.net.DatagramSocket ssdp = new java.net.DatagramSocket(0, java.net.InetAddress.getLoopbackAddress());
        ssdpPort = ssdp.getLocalPort();
        stubs.camera.Camera.answerSearches(ssdp, () -> "http://127.0.0.1:" + backend.port + "/upnp/");
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("recordings").entrySet())
            for (JsonElement r : e.getValue().getAsJsonArray()) stubs.camera.Camera.get(e.getKey()).recordings.add(new com.google.gson.Gson().fromJson(r, int[].class));
        stubs.camera.Camera.networks.clear();
        for (JsonElement n : data.getAsJsonArray("networks")) stubs.camera.Camera.networks.add(new com.google.gson.Gson().fromJson(n, String[].class));
    }

    @Override
    public JsonObject answer(String code, Map<String, String> p, Backend backend) {
        if (!code.equals("CAMERA_CLOUD_EVENTS") && !code.equals("CAMERA_VIDEO_URL")) return null;
        JsonObject inst = backend.installation(p);
        if (inst == null) return Backend.result("KO", 60022, "Session expired");
        String serial = p.getOrDefault("serial", "");
        if (!inst.toString().contains("\"descrip\":\"" + serial + "\"")) return Backend.result("KO", 60040, "Camera not found");
        List<JsonElement> events = new ArrayList<>();
        if (data.getAsJsonObject("cloudEvents").has(serial)) data.getAsJsonObject("cloudEvents").getAsJsonArray(serial).forEach(events::add);
        JsonObject r = Backend.result("OK", 0, null);
        if (code.equals("CAMERA_VIDEO_URL")) {
            for (JsonElement e : events)
                if (e.getAsJsonObject().get("KEY").getAsString().equals(p.get("objectkey"))) {
                    r.addProperty("URL", "http://" + p.get("host") + "/cloud/" + p.get("objectkey"));
                    return r;
                }
            return Backend.result("KO", 60041, "Video not found");
        }
        events.sort(Comparator.comparing(e -> e.getAsJsonObject().get("VIDEO_TIME").getAsString()));
        if ("DESC".equals(p.get("order"))) java.util.Collections.reverse(events);
        int size = Integer.parseInt(p.getOrDefault("numevents", "50")), from = (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * size;
        JsonArray page = new JsonArray();
        events.subList(Math.min(from, events.size()), Math.min(from + size, events.size())).forEach(page::add);
        JsonObject videos = new JsonObject();
        videos.add("VIDEO", page);
        r.add("VIDEOS", videos);
        return r;
    }

    @Override
    public Map<String, HttpHandler> paths() {
        return Map.of("/web/scripts/ajax/ajax_regist.jsp", ex -> {
            // The camera server's registration check "CHECK_USER;<serial>": OK once that camera is online (its XMPP user there)
            String q = java.net.URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8), java.nio.charset.StandardCharsets.UTF_8);
            String serial = q.startsWith("data=CHECK_USER;") ? q.substring(16) : "";
            boolean ok = stubs.camera.Camera.all().stream().anyMatch(c -> c.jid.startsWith(serial + "@") && c.online);
            byte[] body = (ok ? "OK" : "NOK").getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        }, "/camera-ap/", ex -> {
            stubs.camera.Camera cam = stubs.camera.Camera.all().stream().filter(c -> !c.online).findFirst().orElse(null);
            String path = ex.getRequestURI().getPath().substring(11), body = "";
            if (cam != null && path.equals("information"))
                body = "<DeviceInfo><manufacturer>smartcam</manufacturer><modelID>" + cam.model + "</modelID><swVersion>" + cam.firmware
                        + "</swVersion><SerialNumber>" + cam.jid.substring(0, cam.jid.indexOf('@')) + "</SerialNumber></DeviceInfo>";
            else if (cam != null && path.equals("device/network/aplist"))
                for (String[] n : stubs.camera.Camera.networks)
                    body += "<aplist><id>" + stubs.camera.Camera.networks.indexOf(n) + "</id><ssid>" + n[0] + "</ssid><rssi>" + n[3] + "</rssi><security>" + n[1] + "</security></aplist>";
            else if (cam != null && path.equals("device/network")) {
                String x = new String(ex.getRequestBody().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
                String[] v = {x.replaceAll("(?s).*<ssid>(.*)</ssid>.*", "$1"), x.replaceAll("(?s).*<password>(.*)</password>.*", "$1")};
                for (int i = 0; i < 2; i++) v[i] = v[i].replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
                // the security types of its network list (OPEN, WEP, WPA2) and WPA; on any other it keeps its own network
                boolean known = x.replaceAll("(?s).*<security>(.*)</security>.*", "$1").matches("OPEN|WEP|WPA2?");
                if (known) cam.join(v[0], v[1]);
                body = "<ResponseStatus><statusCode>" + (known ? 0 : 1) + "</statusCode></ResponseStatus>";
            } else cam = null;
            byte[] out = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + (path.endsWith("aplist") ? "<aplists>" + body + "</aplists>" : body)).getBytes();
            ex.sendResponseHeaders(cam == null ? 404 : 200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        }, "/upnp/", ex -> {
            String serial = ex.getRequestURI().getPath().substring(6);
            stubs.camera.Camera cam = stubs.camera.Camera.get(serial + "@xmpp.example");
            byte[] out = cam == null ? new byte[0] : ("<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device><friendlyName>" + cam.name
                    + "</friendlyName><manufacturer>" + data.get("manufacturer").getAsString() + "</manufacturer><modelNumber>" + cam.model
                    + "</modelNumber><serialNumber>" + serial + "</serialNumber></device></root>").getBytes();
            ex.sendResponseHeaders(cam == null ? 404 : 200, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        }, "/cloud/", ex -> {
            String key = ex.getRequestURI().getPath().substring(7);
            byte[] body = data.getAsJsonObject("cloudEvents").toString().contains("\"" + key + "\"") ? Files.readAllBytes(Paths.get(data.get("video").getAsString())) : null;
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) ex.getResponseBody().write(body);
            ex.close();
        });
    }
}
