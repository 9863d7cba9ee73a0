package unnamed;

/** The log calls of the camera module's helpers; like LogManager's, they log nothing in this build. */
public class LogUtil extends LogManager {
    public static void verbose() {
    }
}
