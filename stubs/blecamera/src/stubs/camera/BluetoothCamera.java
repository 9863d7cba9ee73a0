/*
 * Stand-in for a camera in Bluetooth set-up mode, its GATT side, for tests under Robolectric's Bluetooth shadows (a device:
 * no radio here). attach() makes the device at an address accept the app's GATT connection (ShadowBluetoothDevice's
 * connection interceptor) and offer one service with three characteristics: the device information (read: JSON Model and
 * SerialNumber), the Wi-Fi scan (the app writes how much of the list it has, then reads the next piece of the JSON list of
 * the access points around the cameras, Camera.networks, S name, M security, R signal; an empty read ends the list) and the
 * access point (the app writes the JSON SSID, SecurityMode, Password). The camera joins that network (Camera.join): when SSID
 * and password are those of an access point around it, it registers: its stubs.camera.Camera comes online, as the
 * server's registration check, the owner's roster and the app's chat then see it.
 */
package stubs.camera;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import java.util.UUID;
import java.util.function.UnaryOperator;
import org.json.JSONArray;
import org.json.JSONObject;

public class BluetoothCamera {
    private static final int PIECE = 64;
    private final Camera camera;

    private BluetoothCamera(Camera camera) {
        this.camera = camera;
    }

    public static BluetoothCamera attach(BluetoothDevice device, Camera camera) {
        BluetoothCamera c = new BluetoothCamera(camera);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("c49d6b83-65c6-4854-994b-4fe5ec55dda8"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic info = c.characteristic("c49d6b83-65c6-4854-994b-4fe5ec55dda8", v -> v);
        info.setValue("{\"Model\":\"" + camera.model + "\",\"SerialNumber\":\"" + camera.jid.substring(0, camera.jid.indexOf('@')).toUpperCase() + "\"}");
        service.addCharacteristic(info);
        service.addCharacteristic(c.characteristic("35d1f168-6615-4946-8a83-994e991bb7e3", c::scan));
        service.addCharacteristic(c.characteristic("27139813-83de-4883-b4b2-83f8166bdc5e", c::join));
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 0, BluetoothProfile.STATE_CONNECTED);
        });
        return c;
    }

    /** A characteristic whose value after a write is the camera's answer to it. */
    private BluetoothGattCharacteristic characteristic(String uuid, UnaryOperator<String> onWrite) {
        int props = BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE;
        return new BluetoothGattCharacteristic(UUID.fromString(uuid), props, 0) {
            @Override
            public boolean setValue(byte[] value) {
                return super.setValue(onWrite.apply(new String(value)).getBytes());
            }
        };
    }

    private String scan(String offset) {
        JSONArray list = new JSONArray();
        try {
            for (String[] n : Camera.networks) list.put(new JSONObject().put("S", n[0]).put("M", n[1]).put("R", n[3]));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        String all = list.toString();
        int from = Math.min(Integer.parseInt(offset.trim()), all.length());
        return all.substring(from, Math.min(from + PIECE, all.length()));
    }

    private synchronized String join(String json) {
        try {
            JSONObject ap = new JSONObject(json);
            // online, the camera announces itself: the chat server pushes its presence to the owner
            if (camera.join(ap.getString("SSID"), ap.optString("Password", ""))) com.ixbelix.smartcam.CallManager.getSingleton().refreshRosters();
        } catch (org.json.JSONException e) {
            // not an access point: the camera stays in set-up mode
        }
        return json;
    }
}
