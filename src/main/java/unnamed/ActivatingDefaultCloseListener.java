package unnamed;

final class ActivatingDefaultCloseListener extends cbl implements cag {
    public static final ActivatingDefaultCloseListener instance = new ActivatingDefaultCloseListener();

    ActivatingDefaultCloseListener() {
        super(0);
    }

    @Override
    public final Object a() {
        return byd.a;
    }
}
