package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Bills, payment and support of each installation, kept in bills.json. The bill PDFs come from the bill host,
 * which the app reaches over https only: a TLS server of its own (self-signed key) on tlsPort serves them.
 */
public class BillsOps implements Backend.Ops {
    /** The port of the latest bill host (https://127.0.0.1:tlsPort). */
    public static int tlsPort;
    private static File keyStore;
    private final JsonObject data;
    private final Backend backend;

    public BillsOps(Backend backend) throws Exception {
        data = backend.data("bills");
        this.backend = backend;
        char[] pw = "bills-key".toCharArray();
        if (keyStore == null) {
            File f = File.createTempFile("bills", ".p12");
            f.delete();
            new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA", "-alias", "bills",
                    "-dname", "CN=127.0.0.1", "-keystore", f.getPath(), "-storepass", "bills-key", "-validity", "30").redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
            keyStore = f;
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore)) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, pw);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/WebService/bill.do", this::bill);
        server.start();
        tlsPort = server.getAddress().getPort();
    }

    /** A bill's PDF, made from its data, for a user who owns the installation it belongs to (404 otherwise). */
    private synchronized void bill(HttpExchange ex) throws IOException {
        Map<String, String> q = new java.util.HashMap<>();
        for (String pair : ex.getRequestURI().getRawQuery().split("&")) {
            q.put(pair.substring(0, pair.indexOf('=')), java.net.URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
        }
        JsonObject u = backend.findUser(q.getOrDefault("user", ""));
        byte[] body = null;
        for (JsonElement n : u == null ? new JsonArray() : u.getAsJsonArray("installations")) {
            JsonObject d = data.getAsJsonObject(n.getAsString());
            for (JsonElement e : d == null ? new JsonArray() : d.getAsJsonArray("bills")) {
                JsonObject b = e.getAsJsonObject();
                if (b.get("numBill").getAsString().equals(q.get("numBill"))) {
                    body = pdf("Bill " + b.get("numBill").getAsString() + " - " + b.get("desc").getAsString() + " - "
                            + String.format(java.util.Locale.ROOT, "%.2f EUR", b.get("cost").getAsDouble()) + " - " + d.get("holder").getAsString());
                }
            }
        }
        ex.getResponseHeaders().set("Content-Type", "application/pdf");
        ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    /** A one-page PDF showing the given line. */
    static byte[] pdf(String line) {
        String text = "BT /F1 14 Tf 40 780 Td (" + line.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format("%010d 00000 n \n", b.length()));
            b.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int start = b.length();
        b.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    @Override
    public JsonObject answer(String code, Map<String, String> p, Backend backend) {
        JsonObject inst = backend.installation(p);
        JsonObject d = inst == null ? null : data.getAsJsonObject(inst.get("numinst").getAsString());
        if (d == null) {
            return null;
        }
        JsonObject r = Backend.result("OK", 0, null);
        if (code.equals("BILLS")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : d.getAsJsonArray("bills")) {
                JsonObject b = e.getAsJsonObject(), o = new JsonObject();
                o.add("numBill", b.get("numBill"));
                o.add("desc", b.get("desc"));
                o.addProperty("url", "/WebService/bill.do?numBill=" + b.get("numBill").getAsString());
                list.add(o);
            }
            r.add("BILLS", obj("BILL", list));
            JsonObject data = new JsonObject();
            data.add("titular", d.get("holder"));
            data.add("numcuenta", d.get("account"));
            data.add("email", d.get("email"));
            r.add("DATA", data);
            r.add("ADDRESS", d.get("address"));
            return r;
        }
        if (code.equals("MY_SD_COMMENT")) {
            if (p.getOrDefault("comment", "").isEmpty()) {
                return Backend.result("KO", 60201, "Empty message");
            }
            JsonObject c = new JsonObject();
            c.addProperty("date", java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyMMddHHmmss")));
            c.addProperty("text", java.net.URLDecoder.decode(p.get("comment"), java.nio.charset.StandardCharsets.UTF_8)); // the app encodes it itself
            d.getAsJsonArray("records").add(c);
            return r;
        }
        if (code.equals("MY_SD_RECORD")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : d.getAsJsonArray("records")) {
                JsonObject c = new JsonObject();
                c.add("date", e.getAsJsonObject().get("date"));
                c.add("content", e.getAsJsonObject().get("text"));
                list.add(obj("COMMENT", c));
            }
            r.add("MYSDRECORDS", obj("RECORD", list));
            return r;
        }
        return null;
    }

    static JsonObject obj(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }
}
