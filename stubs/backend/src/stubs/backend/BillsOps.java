package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.util.Map;

/** Bills, payment and support of each installation, kept in bills.json. */
public class BillsOps implements Backend.Ops {
    private final JsonObject data;

    public BillsOps(Backend backend) throws IOException {
        data = backend.data("bills");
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
