/*
 * Holds a buffer and publishes the offsets of its serial (32 bytes at 64), code (16 bytes at 96)
 * and version (32 bytes at 176) fields for callers.
 */
package unnamed;

public final class ExtendedBlock extends BufferAccessor {
    public static final Offset serialField;
    public static final Offset codeField;
    private static final Offset timeoutField;
    public static final Offset versionField;
    private static final Offset statusField;
    private static final Offset statusAltField;

    public ExtendedBlock(byte[] data) {
        this.data = data;
    }

    static {
        serialField = Offset.of(64, 32);
        codeField = Offset.of(96, 16);
        timeoutField = Offset.of(224, 32);
        versionField = Offset.of(176, 32);
        statusField = Offset.of(512, 1);
        statusAltField = Offset.of(512, 1);
    }
}
