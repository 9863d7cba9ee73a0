package unnamed;

/**
 * Port, address and enabled sit back to back at bytes 10 through 18. The model is stored for use
 * in offset selection.
 */
public final class NamedBlock extends BufferAccessor {
    public static final Offset portField;
    public static final Offset addressField;
    public static final Offset enabledField;
    /** The storage reply's view of the same bytes: free and total memory, then the card status. */
    public static final Offset FREE_MEMORY = Offset.of(10, 4);
    public static final Offset TOTAL_MEMORY = Offset.of(14, 4);
    public static final Offset STATUS = Offset.of(18, 1);

    public NamedBlock(byte[] data, String deviceModel) {
        this.data = data;
        setModel(deviceModel);
    }

    /** The ready status of the block's model: 4 on the P6410, 1 on the others. */
    public final int getDefaultStatus() {
        return NetworkUtils.isP6410Model(model) ? 4 : 1;
    }

    static {
        portField = Offset.of(10, 4);
        addressField = Offset.of(14, 4);
        enabledField = Offset.of(18, 1);
    }
}
