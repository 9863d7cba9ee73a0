package unnamed;

/**
 * Types of permissions used by the SDK.
 */
public enum PermissionType
{
    /**
     * Names are printed by PermissionState.toString.
     */
    push,
    location
}
