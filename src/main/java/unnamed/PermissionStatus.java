package unnamed;

/**
 * @see PermissionType
 */
public enum PermissionStatus
{
    /**
     * Names are printed by PermissionState.toString.
     */
    denied,
    granted;
}
