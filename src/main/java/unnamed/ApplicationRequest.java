/*
 * Request for the application list; withAndroidPlatform sets the extra query to
 * "platform=android", replacing any earlier extra parameters, and returns this same object.
 */
package unnamed;

import android.content.Context;

public final class ApplicationRequest extends RequestBase
{
    public ApplicationRequest(final Context context)
    {
        super(context);
    }

    public final ApplicationRequest withAndroidPlatform()
    {
        queryParams = "platform=" + "android";

        return this;
    }
}
