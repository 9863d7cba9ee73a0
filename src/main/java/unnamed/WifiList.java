/*
 * Parses a scanned Wi-Fi list into AccessPoint objects. The list is a 4-byte little-endian count
 * at 0, then 84-byte records. Each record holds a 64-byte SSID with double quotes removed, a
 * 16-byte security string and a signal byte at +80.
 */
package unnamed;

import java.util.ArrayList;

public final class WifiList extends BufferAccessor {
    private static final Offset countOffset = Offset.of(0, 4);
    public static final Offset contactListOffset = Offset.of(551, 1);

    public WifiList(byte[] data) {
        this.data = data;
    }

    public final ArrayList<AccessPoint> readNetworks() {
        ArrayList<AccessPoint> parsed = new ArrayList<AccessPoint>();
        byte[] buffer = this.data;
        int offset = 4;
        // A null buffer or one under 88 bytes gives an empty list. The loop also stops once a
        // record's signal byte would fall outside the buffer.
        if (buffer != null && buffer.length >= 88) {
            int readIntLittleEndian = readIntLittleEndian(buffer, 0);
            offset = 4;
            for (int i = 0; i < readIntLittleEndian && offset + 80 < buffer.length; ++i) {
                AccessPoint contactEntity = new AccessPoint();

                String readFixedString = readFixedString(buffer, offset, 64).replace("\"", "");
                String readFixedString2 = readFixedString(buffer, offset + 64, 16);
                byte b = buffer[offset + 80];
                // b is signed. 0 gives level 0, 1 to 33 gives level 1 and 34 to 66 gives level 2.
                // Anything else, negatives included, gives level 3, so 50 gives 2.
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
