/*
 * Stand-in for the alarm company's mobile backend, the servlet <base>/WebService/ws.do that
 * VolleyApiClient calls (operation chosen by request=<CODE>). It keeps state loaded from a seed
 * JSON file (users, their installations with services, panel status) and answers in the JSON keys
 * the app's model classes read (RES, ERR, MSG, HASH, INSTALATIONS, INSTALATION, SERVICES ...).
 * Listens on 127.0.0.1 only. Usage: java stubs.backend.Backend <port> <seed.json>
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Backend {
    /** Two-step panel commands: code -> [idservice, status it leaves (null: unchanged)]. */
    private static final Map<String, String[]> PANEL_OPS = Map.of(
            "ARM", new String[]{"31", "armed"}, "DARM", new String[]{"32", "disarmed"}, "EST", new String[]{"11", null});

    /** The operations of each part of the app, each in its own class stubs.backend.<Part>Ops when it has one. */
    private static final String[] PARTS = {"Account", "Panel", "Camera", "Guardian", "Locksmith", "Bills", "Settings", "Diy",
            "CameraLive", "CameraSetup", "CameraModule", "Push"};

    /** A part's operations: answers the request codes it knows (null for the others), with its own data in <part>.json. */
    public interface Ops {
        JsonObject answer(String code, Map<String, String> p, Backend backend);

        /** Paths the part serves beside ws.do (a host the app names elsewhere): path -> handler. */
        default Map<String, com.sun.net.httpserver.HttpHandler> paths() {
            return Map.of();
        }
    }

    public final JsonObject seed;
    /** The port the stand-in listens on, once started. */
    public int port;
    final String dir;
    private final java.util.List<Ops> ops = new java.util.ArrayList<>();
    public final Map<String, String> sessions = new HashMap<>();    // hash -> user
    private final Map<String, JsonObject> pending = new HashMap<>(); // request ID -> pending command

    private Backend(JsonObject seed, String dir) {
        this.seed = seed;
        this.dir = dir;
        for (String part : PARTS) {
            try {
                ops.add((Ops) Class.forName("stubs.backend." + part + "Ops").getDeclaredConstructor(Backend.class).newInstance(this));
            } catch (ClassNotFoundException e) {
                // that part has no operations of its own
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Another part's operations, to read its state. */
    public <T extends Ops> T part(Class<T> type) {
        return type.cast(ops.stream().filter(type::isInstance).findFirst().orElse(null));
    }

    /** A part's own data file next to the seed: stubs/backend/<name>.json. */
    public JsonObject data(String name) throws IOException {
        return JsonParser.parseString(Files.readString(Paths.get(dir, name + ".json"))).getAsJsonObject();
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("backend stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/WebService/ws.do");
    }

    /** Starts on 127.0.0.1:port (0 picks a free port); the port is server.getAddress().getPort(). */
    public static HttpServer start(int port, String seedPath) throws IOException {
        Backend backend = new Backend(JsonParser.parseString(Files.readString(Paths.get(seedPath))).getAsJsonObject(),
                Paths.get(seedPath).toAbsolutePath().getParent().toString());
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/WebService/ws.do", backend::handle);
        backend.ops.forEach(o -> o.paths().forEach(server::createContext));
        server.start();
        backend.port = server.getAddress().getPort();
        return server;
    }

    public static void stop(HttpServer server) {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        // LOGIN hands its parameters to Volley as request headers
        ex.getRequestHeaders().forEach((k, v) -> p.putIfAbsent(k.toLowerCase(), v.get(0)));
        byte[] body = new Gson().toJson(answer(p)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String query, Map<String, String> p) {
        if (query == null || query.isEmpty() || !query.contains("=")) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).toLowerCase(),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private JsonObject answer(Map<String, String> p) {
        String code = p.getOrDefault("request", "");
        for (Ops o : ops) {
            JsonObject r = o.answer(code, p, this);
            if (r != null) {
                return r;
            }
        }
        String user = p.getOrDefault("user", "");
        if (code.equals("LOGIN")) {
            JsonObject u = findUser(user);
            if (u == null || !u.get("pwd").getAsString().equals(p.get("pwd"))) {
                return result("KO", 60001, "Incorrect user or password");
            }
            String hash = UUID.randomUUID().toString().replace("-", "");
            sessions.put(hash, user);
            JsonObject r = result("OK", 0, null);
            r.addProperty("HASH", hash);
            r.addProperty("MAINUSER", true);
            return r;
        }
        if (!user.equals(sessions.get(p.getOrDefault("hash", "")))) {
            return result("KO", 60022, "Session expired");
        }
        if (code.equals("CLS") || code.equals("LOGOUT")) {
            sessions.remove(p.get("hash"));
            return result("OK", 0, null);
        }
        JsonArray own = new JsonArray();
        JsonObject inst = null;
        for (JsonElement e : seed.getAsJsonArray("installations")) {
            JsonObject i = e.getAsJsonObject();
            if (findUser(user).getAsJsonArray("installations").contains(i.get("numinst"))) {
                JsonObject copy = i.deepCopy();
                copy.remove("status");
                copy.remove("SERVICES");
                own.add(copy);
                if (i.get("numinst").getAsString().equals(p.get("numinst"))) {
                    inst = i;
                }
            }
        }
        if (code.equals("INSTALLATIONS")) {
            JsonObject list = new JsonObject();
            list.add("INSTALATION", own);
            JsonObject r = result("OK", 0, null);
            r.add("INSTALATIONS", list);
            return r;
        }
        if (inst == null) {
            return result("KO", 60002, "Installation not found");
        }
        if (code.equals("SERVICES") || code.equals("SERVICE_LIST")) {
            JsonObject copy = inst.deepCopy();
            copy.remove("status");
            JsonObject r = result("OK", 0, null);
            r.add("INSTALATION", copy);
            return r;
        }
        // Two-step panel commands: <CODE>1 starts, <CODE>2 polls (same ID) until the result
        String[] op = code.isEmpty() ? null : PANEL_OPS.get(code.substring(0, code.length() - 1));
        if (op == null || !"12".contains(code.substring(code.length() - 1))) {
            return result("KO", 60003, "Unknown request " + code);
        }
        String id = p.getOrDefault("id", "");
        if (code.endsWith("1")) {
            if (!serviceActive(inst, op[0])) {
                return result("KO", 60004, "Service not available for this installation");
            }
            JsonObject cmd = new JsonObject();
            cmd.addProperty("numinst", inst.get("numinst").getAsString());
            cmd.addProperty("polls", 0);
            pending.put(id, cmd);
            return result("OK", 0, "Request accepted");
        }
        JsonObject cmd = pending.get(id);
        if (cmd == null || !cmd.get("numinst").getAsString().equals(inst.get("numinst").getAsString())) {
            return result("KO", 60005, "No pending request " + id);
        }
        int polls = cmd.get("polls").getAsInt() + 1;
        if (polls <= seed.get("waitPolls").getAsInt()) {
            cmd.addProperty("polls", polls);
            return result("WAIT", 0, null);
        }
        pending.remove(id);
        if (op[1] != null) {
            inst.addProperty("status", op[1]);
        }
        return result("OK", 0, "Your alarm is " + inst.get("status").getAsString());
    }

    /** The installation p names (numinst) when p carries the session of a user who owns it; else null. */
    public JsonObject installation(Map<String, String> p) {
        String user = p.getOrDefault("user", "");
        if (!user.equals(sessions.get(p.getOrDefault("hash", "")))) {
            return null;
        }
        for (JsonElement e : seed.getAsJsonArray("installations")) {
            JsonObject i = e.getAsJsonObject();
            if (i.get("numinst").getAsString().equals(p.get("numinst"))
                    && findUser(user).getAsJsonArray("installations").contains(i.get("numinst"))) {
                return i;
            }
        }
        return null;
    }

    public JsonObject findUser(String user) {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("user").getAsString().equals(user)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static boolean serviceActive(JsonObject inst, String idService) {
        for (JsonElement e : inst.getAsJsonObject("SERVICES").getAsJsonArray("SERVICE")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("idservice").getAsString().equals(idService)) {
                return s.get("act").getAsInt() == 1;
            }
        }
        return false;
    }

    public static JsonObject result(String res, int err, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("RES", res);
        if (err != 0) {
            r.addProperty("ERR", err);
        }
        if (msg != null) {
            r.addProperty("MSG", msg);
        }
        return r;
    }
}
