package unnamed;

/**
 * Default close listener. a() only returns byd.a, so closing runs no extra action.
 */
final class DefaultCloseListener extends cbl implements cag {
    public static final DefaultCloseListener instance = new DefaultCloseListener();

    DefaultCloseListener() {
        super(0);
    }

    @Override
    public final Object a() {
        return byd.a;
    }
}
