/*
 * Writes log lines about device initialization through a new BufferedLogger on each call.
 * logPermissions does nothing when the context is null and expects at least two PermissionState
 * entries, logging the first two through their toString. The other two methods do not check the
 * context.
 */
package unnamed;

import android.content.Context;

public class InitCallbackLogger
{
    private Context context;

    public InitCallbackLogger(final Context context)
    {
        this.context = context;
    }

    public void logPermissions(final PermissionState[] permissions, final PushDevice device)
    {
        if (context != null)
        {
            BufferedLogger log = new BufferedLogger("[IND]initCallBack", context);

            log.verbose("Device: " + device.deviceId).clear();

            log.verbose(permissions[0] + "").clear();
            log.verbose(permissions[1] + "").clear();
        }
    }

    public final void logNewUserRegistered(final PushDevice device)
    {
        BufferedLogger log = new BufferedLogger("[IND]initCallBack", context);

        log.verbose("onNewUserRegistered: " + device.deviceId).clear();
    }

    public final void logInitError(final String errorMessage)
    {
        BufferedLogger log = new BufferedLogger("[IND]initCallBack", context);

        log.error("ErrorInitialized: " + errorMessage).clear();
    }
}
