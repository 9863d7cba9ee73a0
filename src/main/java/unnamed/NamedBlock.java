package unnamed;

/**
 * Port, address and enabled sit back to back at bytes 10 through 18. The model is stored for use
 * in offset selection.
 */
public final class NamedBlock extends BufferAccessor {
    public static final Offset portField;
    public static final Offset addressField;
    public static final Offset enabledField;

    public NamedBlock(byte[] data, String deviceModel) {
        this.data = data;
        setModel(deviceModel);
    }

    static {
        portField = Offset.of(10, 4);
        addressField = Offset.of(14, 4);
        enabledField = Offset.of(18, 1);
    }
}
