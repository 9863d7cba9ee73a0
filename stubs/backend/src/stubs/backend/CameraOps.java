/*
 * The camera part of the backend stand-in, with its state in camera.json: each installation's camera service (its cameras
 * and XMPP account, as the app reads them from the service list) joins that installation's services, and the camera
 * devices behind the camera-call SDK stand-in (stubs.camera.Camera) are set up from "devices" (one not yet registered has
 * no owner, key or password).
 */
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.util.Map;
import stubs.camera.Camera;

public class CameraOps implements Backend.Ops {
    public CameraOps(Backend backend) throws IOException {
        JsonObject data = backend.data("camera");
        JsonObject cams = data.getAsJsonObject("installations");
        for (JsonElement e : backend.seed.getAsJsonArray("installations")) {
            JsonObject inst = e.getAsJsonObject();
            JsonElement service = cams.get(inst.get("numinst").getAsString());
            if (service != null) inst.getAsJsonObject("SERVICES").getAsJsonArray("SERVICE").add(service);
        }
        Camera.clear();
        for (JsonElement e : data.getAsJsonArray("devices")) {
            JsonObject d = e.getAsJsonObject();
            Camera c = Camera.add(d.get("jid").getAsString(), d.get("name").getAsString());
            c.model = d.get("model").getAsString();
            if (d.has("owner")) c.owner = d.get("owner").getAsString();
            if (d.has("key")) c.key = d.get("key").getAsString();
            if (d.has("password")) c.password = d.get("password").getAsString();
            c.online = d.get("online").getAsBoolean();
        }
    }

    @Override
    public JsonObject answer(String code, Map<String, String> p, Backend backend) {
        if (!code.equals("CAMERA_ALIAS")) return null;
        // The camera's new alias, for the camera of that serial in the installation's camera service
        JsonObject inst = backend.installation(p);
        if (inst == null) return Backend.result("KO", 60022, "Session expired");
        for (JsonElement s : inst.getAsJsonObject("SERVICES").getAsJsonArray("SERVICE"))
            if (s.getAsJsonObject().has("CAMARAS"))
                for (JsonElement c : s.getAsJsonObject().getAsJsonObject("CAMARAS").getAsJsonArray("CAMARA"))
                    if (c.getAsJsonObject().get("descrip").getAsString().equals(p.get("serial"))) {
                        c.getAsJsonObject().addProperty("alias", p.get("alias"));
                        return Backend.result("OK", 0, null);
                    }
        return Backend.result("KO", 60040, "Camera not found");
    }
}
