package unnamed;

/**
 * The name the camera and main activities use for {@link BaseActivity2}, the base activity with
 * the camera call manager, time-outs and device dialogs.
 */
public abstract class BaseDeviceActivity extends BaseActivity2 {
}
