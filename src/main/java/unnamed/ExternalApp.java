/*
 * Parses the server's list of external apps and keeps only entries whose "androidCode" names a
 * package the PackageManager finds on this device. Each kept entry becomes an ExternalApp holding
 * its id, name and package name. Entries without androidCode are skipped, and the order from the
 * server is preserved.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Another app installed on the device
 */
public final class ExternalApp
{
    public int id;
    private String name;
    private String androidCode;

    /**
     * The id may arrive as a string or a number: "12" and 12 both give 12. A JSONException leaves
     * the fields not yet read at their defaults.
     */
    private ExternalApp(final JSONObject json)
    {
        if (json != null)
        {
            try
            {
                if (json.has("id"))
                {
                    if (json.get("id") instanceof String)
                        this.id = Integer.valueOf(json.getString("id"));
                    else
                        this.id = json.getInt("id");
                }

                if (json.has("name"))
                    this.name = json.getString("name");

                if (json.has("androidCode"))
                    this.androidCode = json.getString("androidCode");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    public static ExternalApp[] parseExternalApps(final Context context, final JSONArray extApps) throws JSONException
    {
        BufferedLogger log = new BufferedLogger("[IND]ExternalApps", context);
        List<ExternalApp> listExternalApps = new ArrayList<>();

        // getJSONObject throws when an element is not an object, and the declared JSONException
        // then ends the whole parse.
        for (int i= 0; i<extApps.length(); i++)
        {
            JSONObject appJson = extApps.getJSONObject(i);

            if (appJson.has("androidCode"))
            {
                final String packageName = appJson.getString("androidCode");
                PackageInfo info = null;

                try
                {
                    // Flag 0 asks only for basic package info. NameNotFoundException means the
                    // package is not found, and the entry is logged and dropped.
                    info = context.getPackageManager().getPackageInfo(packageName, 0);
                }
                catch (PackageManager.NameNotFoundException e)
                {
                    log.info("Not found: " + packageName).clear();
                }

                if (info != null)
                    listExternalApps.add(new ExternalApp(appJson));
            }
        }

        // For example three server entries with one package not found give an array of two, in
        // server order.
        ExternalApp[] externalApps = new ExternalApp[listExternalApps.size()];

        for (int i = 0; i < listExternalApps.size(); i++)
        {
            externalApps[i] = listExternalApps.get(i);
        }

        return externalApps;
    }
}
