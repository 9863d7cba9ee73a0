package unnamed;

/** Entry of the camera module's other screens; like LauncherActivity it passes its extras on to the camera account login. */
public class OtherModuleActivity extends LauncherActivity {
}
