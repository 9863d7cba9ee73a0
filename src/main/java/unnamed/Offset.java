package unnamed;

/**
 * Position and width in bytes of one field in a settings buffer.
 */
public final class Offset {
    int offset;
    int length;

    /**
     * @param offset the target field's offset
     * @param length the size of the target field
     * @return the offset
     */
    public static final Offset of(int offset, int length) {
        return new Offset(offset, length);
    }

    private Offset(int offset, int length) {
        this.offset = offset;
        this.length = length;
    }
}
