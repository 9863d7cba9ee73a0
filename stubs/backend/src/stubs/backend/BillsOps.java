package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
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
import java.util.Base64;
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
    /** The latest instance, whose state the tests read. */
    public static BillsOps current;
    /** The bill host's TLS server (the push part's device API shares it) and a client context that trusts its key. */
    public static HttpsServer tls;
    public static SSLContext trusted;
    private static File keyStore;
    public final JsonObject data;
    private final Backend backend;

    public BillsOps(Backend backend) throws Exception {
        data = backend.data("bills");
        this.backend = backend;
        current = this;
        // The services this part adds to the seed's installations
        for (JsonElement e : backend.seed.getAsJsonArray("installations")) {
            JsonArray add = data.getAsJsonObject("services").getAsJsonArray(e.getAsJsonObject().get("numinst").getAsString());
            if (add != null) {
                e.getAsJsonObject().getAsJsonObject("SERVICES").getAsJsonArray("SERVICE").addAll(add);
            }
        }
        char[] pw = "bills-key".toCharArray();
        if (keyStore == null) {
            File f = File.createTempFile("bills", ".p12");
            f.delete();
            new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA", "-alias", "bills",
                    "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-keystore", f.getPath(), "-storepass", "bills-key", "-validity", "30").redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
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
        javax.net.ssl.TrustManagerFactory tmf = javax.net.ssl.TrustManagerFactory.getInstance(javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        trusted = SSLContext.getInstance("TLS");
        trusted.init(null, tmf.getTrustManagers(), null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/WebService/bill.do", this::bill);
        server.start();
        tlsPort = server.getAddress().getPort();
        BillsOps.tls = server;
    }

    /**
     * The card payment page, and the online store's sign-in: a user's session (Basic user:hash) and an installation of
     * theirs with the store service go on to the store.
     */
    @Override
    public Map<String, HttpHandler> paths() {
        return Map.of("/ncol/prod/orderstandard.asp", this::psp, "/store/login", ex -> {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String[] userHash = auth == null ? new String[0] : new String(Base64.getMimeDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":");
            Map<String, String> q = new java.util.HashMap<>();
            for (String pair : ex.getRequestURI().getQuery().split("&")) {
                q.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
            q.put("user", userHash.length == 2 ? userHash[0] : "");
            q.put("hash", userHash.length == 2 ? userHash[1] : "");
            q.put("numinst", new String(Base64.getDecoder().decode(q.getOrDefault("code", "")), StandardCharsets.UTF_8).replace("selectedInstNumber=", ""));
            JsonObject inst = backend.installation(q);
            boolean store = inst != null && inst.toString().contains("\"req\":\"OLS\"");
            if (store) {
                ex.getResponseHeaders().set("Location", data.get("store").getAsString() + "?inst=" + q.get("numinst") + "&lang=" + q.get("lang"));
            }
            ex.sendResponseHeaders(store ? 302 : 401, -1);
            ex.close();
        });
    }

    /** The card payment page (the PSP's, which can't be had): whatever is sent, the card is declined, so its page leads to the decline return address. */
    private void psp(HttpExchange ex) throws IOException {
        Map<String, String> q = new java.util.HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            q.put(pair.substring(0, pair.indexOf('=')), java.net.URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
        }
        String back = q.getOrDefault("DECLINEURL", "") + "?orderID=" + q.get("ORDERID") + "&amount=" + q.get("AMOUNT") + "&STATUS=2";
        byte[] body = ("<html><body><p>Order " + q.get("ORDERID") + ": the payment was declined.</p><a id=\"back\" href=\"" + back
                + "\">Back to the shop</a></body></html>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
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
            for (JsonElement e : d == null || !d.has("bills") ? new JsonArray() : d.getAsJsonArray("bills")) {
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
        if (code.equals("SERVICES") || code.equals("SERVICE_LIST")) {
            // The store's sign-in is served here: its address is this server's own
            for (JsonElement e : data.getAsJsonObject("services").entrySet().iterator().next().getValue().getAsJsonArray()) {
                JsonObject att = e.getAsJsonObject().getAsJsonObject("SRVATTLIST").getAsJsonArray("SRVATT").get(1).getAsJsonObject();
                att.addProperty("content", "http://" + p.get("host") + java.net.URI.create(att.get("content").getAsString()).getPath());
            }
            return null;
        }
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
        if (code.equals("PENDING_BILLS")) {
            JsonObject a = d.getAsJsonObject("address"), info = new JsonObject();
            info.add("FULLNAME", d.get("holder"));
            info.addProperty("ADDRESS", a.get("TIPOVIA").getAsString() + " " + a.get("NOMBRE").getAsString() + " " + a.get("NUMERO").getAsString());
            info.add("ZIP", a.get("ZIP"));
            info.add("CITY", a.get("CIUDAD"));
            info.add("BILLINGEMAILADDRESS", d.get("email"));
            info.addProperty("MODEP", "card");
            JsonArray list = new JsonArray();
            for (JsonElement e : d.getAsJsonArray("bills")) {
                JsonObject b = e.getAsJsonObject(), o = new JsonObject();
                if (!b.get("paid").getAsBoolean()) {
                    o.add("extInvNumber", b.get("numBill"));
                    o.add("DUEDATE", b.get("due"));
                    o.add("COST", b.get("cost"));
                    list.add(o);
                }
            }
            r.add("BILLINGINFORMATION", info);
            r.add("PENDINGBILLSLIST", obj("PENDINGBILL", list));
            return r;
        }
        if (code.equals("PAYMENT_DATA") || code.equals("PAYMENT_STATUS")) {
            // The bills named must be unpaid bills of the installation, and the amount (cents) their sum
            long cents = 0;
            for (String id : p.getOrDefault("idbill", "").split(", ")) {
                JsonObject bill = null;
                for (JsonElement e : d.getAsJsonArray("bills")) {
                    bill = e.getAsJsonObject().get("numBill").getAsString().equals(id) && !e.getAsJsonObject().get("paid").getAsBoolean() ? e.getAsJsonObject() : bill;
                }
                if (bill == null) {
                    return Backend.result("KO", 60401, "No pending bill " + id);
                }
                cents += Math.round(bill.get("cost").getAsDouble() * 100);
            }
            if (code.equals("PAYMENT_STATUS")) {
                JsonObject c = new JsonObject();
                c.addProperty("bills", p.get("idbill"));
                c.addProperty("status", p.get("paymentstatus"));
                d.getAsJsonArray("payments").add(c);
                return r;
            }
            if (!String.valueOf(cents).equals(p.get("amount"))) {
                return Backend.result("KO", 60402, "The amount is not the bills' total");
            }
            JsonObject pay = new JsonObject();
            String[][] fields = {{"PSPID", "CYSATRO"}, {"ORDERID", inst.get("numinst").getAsString() + "-" + (d.getAsJsonArray("payments").size() + 1)},
                    {"AMOUNT", p.get("amount")}, {"CURRENCY", p.get("currency")}, {"LANGUAGE", "es_ES"}, {"OWNERCTY", "ES"},
                    {"COM", "Bills " + p.get("idbill")}, {"COMPLUS", p.get("idbill")}, {"WIN3DS", "MAINW"}, {"CN", d.get("holder").getAsString()},
                    {"EMAIL", d.get("email").getAsString()}, {"ACCEPTURL", p.get("accepturl")}, {"DECLINEURL", p.get("declineurl")},
                    {"EXCEPTIONURL", p.get("exceptionurl")}, {"CANCELURL", p.get("cancelurl")}};
            StringBuilder sign = new StringBuilder();
            for (String[] f : fields) {
                pay.addProperty(f[0], f[1]);
                sign.append(f[0]).append('=').append(f[1]).append(data.get("pspSecret").getAsString());
            }
            try {
                pay.addProperty("SHASIGN", String.format("%040X", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("SHA-1")
                        .digest(sign.toString().getBytes(StandardCharsets.UTF_8)))));
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
            r.add("PAYMENTDATA", pay);
            return r;
        }
        if (code.equals("SERVER_INFO")) {
            r.add("DESC", d.getAsJsonObject("contact").get("phone"));
            r.add("EMAIL", d.getAsJsonObject("contact").get("email"));
            return r;
        }
        if (code.equals("CAMPAIGN")) {
            r.add("LIST", obj("CAMP", d.has("campaigns") ? d.get("campaigns") : new JsonArray()));
            return r;
        }
        if (code.equals("ALL_IN_ONE")) {
            r.addProperty("MSG", "OK");
            r.add("MOTIVOS", obj("MOTIVO", d.getAsJsonObject("chat").get("motives")));
            r.add("STRQUEKEY", obj("content", d.getAsJsonObject("chat").get("queue")));
            return r;
        }
        if (code.equals("PERSONAL_ASSISTANT")) {
            r.add("PERSONAL_ASSISTANT", d.get("assistant"));
            return r;
        }
        if (code.equals("AGENT_REQUEST")) {
            // A call-me-back to the installation's own assistant, on a phone number
            if (!p.getOrDefault("agentid", "").equals(d.getAsJsonObject("assistant").get("EMPLOYEE_ID_NUMBER").getAsString())) {
                return Backend.result("KO", 60301, "This is not your personal assistant");
            }
            if (!p.getOrDefault("phone", "").matches("\\+?[0-9 ]{9,15}")) {
                return Backend.result("KO", 60302, "Incorrect phone number");
            }
            JsonObject c = new JsonObject();
            for (String k : new String[]{"agentid", "agentphone", "phone", "reason"}) {
                c.addProperty(k, p.get(k));
            }
            d.getAsJsonArray("agentRequests").add(c);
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
