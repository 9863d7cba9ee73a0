package unnamed;

public class StringFilter {
    private static final String TAG = StringFilter.class.getSimpleName();

    /** Returns the string unchanged. */
    public static String normalize(String s) {
        // Identity: the input is returned as is, null included.
        return s;
    }

    /** Returns the host string unchanged. */
    public static String normalizeHost(String s) {
        // Identity: the input is returned as is, null included.
        return s;
    }
}
