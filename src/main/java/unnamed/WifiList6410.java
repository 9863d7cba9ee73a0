/*
 * Parses the same count-prefixed list of 84-byte records as WifiList into AccessPoint objects:
 * SSID, security text, raw signal and a 0 to 3 level. The only difference is that double quotes
 * are stripped from the SSID just for MODEL_SNH_1010N, MODEL_SNH_1011N and MODEL_SNH_1011NV. The
 * model set on the instance therefore decides how names come out.
 */
package unnamed;

import java.util.ArrayList;

public final class WifiList6410 extends BufferAccessor {
    private static final Offset countOffsetV2 = Offset.of(0, 4);
    public static final Offset contactListOffsetV3 = Offset.of(681, 1);

    public WifiList6410(byte[] data) {
        this.data = data;
    }

    /**
     * Uses the same layout and stopping rules as WifiList. The constructor leaves model alone,
     * so the BufferAccessor default applies unless setModel is called first.
     */
    public final ArrayList<AccessPoint> readNetworks() {
        // The model is looked up once before the loop and checked again for every record.
        DeviceModels.Model findModel = NetworkUtils.findModel(this.model);
        ArrayList<AccessPoint> parsed = new ArrayList<AccessPoint>();
        byte[] buffer = this.data;
        int offset = 4;
        if (buffer != null && buffer.length >= 88) {
            int readIntLittleEndian = readIntLittleEndian(buffer, 0);
            offset = 4;
            // A count larger than the records present stops at the last signal byte inside the
            // buffer.
            for (int i = 0; i < readIntLittleEndian && offset + 80 < buffer.length; ++i) {
                AccessPoint contactEntity = new AccessPoint();

                String readFixedString = readFixedString(buffer, offset, 64);
                switch (findModel) {
                    case MODEL_SNH_1010N:
                    case MODEL_SNH_1011N:
                    case MODEL_SNH_1011NV:
                        readFixedString = readFixedString.replace("\"", "");
                        break;
                    default:
                        break;
                }

                String readFixedString2 = readFixedString(buffer, offset + 64, 16);
                // A signal byte above 127 reads as negative.
                byte b = buffer[offset + 80];
                // Same level bands as WifiList: 0, 1 to 33, 34 to 66, else 3.
                int level = b == 0 ? 0 : (0 >= b || b > 33) ? (33 >= b || b > 66) ? 3 : 2 : 1;
                contactEntity.ssid = readFixedString;
                contactEntity.security = readFixedString2;
                contactEntity.signal = b;
                contactEntity.signalLevel = level;
                parsed.add(contactEntity);

                offset += 84;
            }
        }
        return parsed;
    }
}
