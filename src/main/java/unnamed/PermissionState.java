/*
 * Pairs a permission type with its status for logging. toString gives, for example, "push
 * permission: granted"; a null type drops the prefix, a null status drops the status, and both
 * null give "".
 */
package unnamed;

public final class PermissionState
{
    private PermissionType permissionType;
    private PermissionStatus status;

    public PermissionState(final PermissionType permissionType, final PermissionStatus status)
    {
        this.permissionType = permissionType;
        this.status = status;
    }

    @Override
    public String toString()
    {
        String mainString = "";

        if (permissionType != null)
            mainString = "" + permissionType.name() + " permission: ";

        if (status != null)
            mainString = mainString + status.name();

        return mainString;
    }
}
