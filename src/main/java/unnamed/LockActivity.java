package unnamed;

/**
 * The screen a camera session falls back to when it ends (extra flag -102): the camera account login, reached as from
 * LauncherActivity. While it is up the module counts as locked; the main app's camera screens clear that on start.
 */
public class LockActivity extends LauncherActivity {
    public static boolean locked;

    public static void init() {
        locked = false;
    }

    public static boolean checkLockState() {
        return locked;
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        locked = true;
        super.onCreate(savedInstanceState);
    }
}
