/*
 * Bluetooth LE UUID strings as public static fields, set in a static block; assigning above the
 * declarations is legal, and the fields have no initializers, so the block's values stand.
 */
package unnamed;

import java.util.HashMap;

public final class BleUuids {
    private static HashMap<String, String> uuidMap = new HashMap<String, String>();

    static {
        CLIENT_CONFIG_UUID = "00002902-0000-1000-8000-00805f9b34fb";
        serviceUuid  = "c49d6b83-65c6-4854-994b-4fe5ec55dda8";
        writeUuid  = "35d1f168-6615-4946-8a83-994e991bb7e3";
        notifyUuid = "27139813-83de-4883-b4b2-83f8166bdc5e";
    }

    public static String serviceUuid;
    public static String writeUuid;
    public static String notifyUuid;
    public static String CLIENT_CONFIG_UUID;
}
