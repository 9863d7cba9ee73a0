package unnamed;

/** Entry of the camera module's live part; like LauncherActivity it passes its extras on to the camera account login. */
public class LiveModuleActivity extends LauncherActivity {
}
