/*
 * Wraps a caller-supplied byte array and turns it into a list of booleans, one per byte.
 */
package unnamed;

import java.util.ArrayList;

public final class BooleanListPacket extends BufferAccessor {
    private static final Offset firstField = Offset.of(0, 4);
    private static final Offset secondField = Offset.of(0, 4);
    private static final Offset thirdField = Offset.of(0, 4);

    public BooleanListPacket(byte[] data) {
        this.data = data;
    }

    /**
     * Walks the whole array rather than any field range, so the list has data.length items; only a
     * byte of exactly 1 gives true, and null data gives an empty list.
     */
    public final ArrayList<Boolean> getBooleanList() {
        ArrayList<Boolean> list = new ArrayList<Boolean>();
        if (this.data != null) {
            byte[] bytes = this.data;
            int length = bytes.length;
            for (int i = 0; i < length; ++i) {
                byte b = bytes[i];
                list.add(b == 1);
            }
        }
        return list;
    }
}
