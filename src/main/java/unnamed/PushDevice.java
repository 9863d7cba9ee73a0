/*
 * Snapshot of this device's attributes for the device API. The one-argument constructor reads
 * preferences, the Build constants, telephony, display metrics, the package manager and the
 * default locale and time zone. The two-argument constructor runs it first and then replaces
 * deviceId, enabled and externalApps with values from a server JSON object. DeviceRequest turns
 * the public fields into the request body.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import java.io.Serializable;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Representation of a device and its attributes
 */
public final class PushDevice implements Serializable
{
    private BufferedLogger logger = null;

    public String deviceId;
    public String pushToken;
    public String platform;
    public String version;
    public String productName;
    public String productVersion;
    public String osName;
    public String osVersion;
    public String deviceBrand;
    public String deviceModel;
    public String operator;
    public String deviceType;
    public String appVersion;
    public String locale;
    public String timeZone;
    public int timeOffset;
    public ExternalApp[] externalApps;
    private boolean enabled;
    public String externalCode;
    
    public PushDevice(final Context context)
    {
        this.deviceId = PrefsHelper.getString(context, "com.oblazo.prefs.deviceId");
        this.pushToken = PrefsHelper.getString(context, "com.oblazo.prefs.pushToken");

        this.platform = "android";
        // Fixed in code and sent as "version".
        this.version = "2.0.1";
        this.productName = PrefsHelper.getString(context, "com.oblazo.prefs.productName");
        this.productVersion = PrefsHelper.getString(context, "com.oblazo.prefs.productVersion");

        this.osName = "Android";
        // For example "13 (SDK:33)".
        this.osVersion = Build.VERSION.RELEASE + " (SDK:" + Build.VERSION.SDK_INT + ")";
        this.deviceBrand = android.os.Build.BRAND.toUpperCase();
        this.deviceModel = android.os.Build.MODEL.toUpperCase();

        // The operator is read only when READ_PHONE_STATE is granted; otherwise it stays null and
        // DeviceRequest leaves it out.
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
        {
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (telephonyManager != null)
                this.operator = telephonyManager.getNetworkOperatorName();
        }

        // Device Type
        boolean isTablet = false;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        if (metrics != null)
        {
            // Physical size is pixels divided by dots per inch; 1080x1920 px at 420 dpi on both
            // axes gives about 2.57 by 4.57 inches, a diagonal of about 5.2, so "mobile".
            float widthInches = metrics.widthPixels / metrics.xdpi;
            float heightInches = metrics.heightPixels / metrics.ydpi;
            double diagonalInches = Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));

            // A diagonal of 7 inches or more counts as a tablet.
            isTablet = (diagonalInches >= 7.0 ? true : false);
        }

        this.deviceType = isTablet ? "tablet" : "mobile";

        try
        {
            // Reads the host app's versionName; a lookup failure leaves appVersion null, so it is
            // left out of the request.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            this.appVersion = pInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        if (Locale.getDefault() != null)
            locale = Locale.getDefault().toString();

        if (TimeZone.getDefault() != null)
        {
            timeZone = TimeZone.getDefault().getID();
            // getOffset returns milliseconds at the current instant, daylight saving included, and
            // dividing by 60000 gives minutes: UTC+2 gives 120, UTC-5 gives -300.
            timeOffset = (TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000);
        }
    }

    /**
     * data must not be null; each key overrides the local value only when it is present.
     */
    public PushDevice(final Context context, final JSONObject data)
    {
        this(context);

        try
        {
            if (data.has("deviceId"))
                this.deviceId = getDeviceId(data);

            if (data.has("enabled"))
                this.enabled = data.getBoolean("enabled");

            if (data.has("externalApps"))
                this.externalApps = ExternalApp.parseExternalApps(context, data.getJSONArray("externalApps"));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the key is absent, which callers use to skip saving or overriding.
     */
    public static String getDeviceId(final JSONObject data) throws JSONException
    {
        if (data.has("deviceId"))
            return data.getString("deviceId");
        else
            return null;
    }
}
