package unnamed;

import android.os.Build;

import com.google.gson.annotations.SerializedName;

/** The "header" of an ElkEventList: the app version and device fields that ElkEventBulk leaves out, with ElkEvent's values. */
public final class ElkHeader {
    @SerializedName("appVersionCode")
    final String appVersionCode = String.valueOf(187);
    @SerializedName("appVersionName")
    final String appVersionName = "6.1.68";
    @SerializedName("provider")
    final String provider = "MyAlarmApp";
    @SerializedName("deviceOsVersion")
    final String deviceOsVersion = "Android " + Build.VERSION.SDK_INT + " (" + Build.VERSION.RELEASE + ')';
    @SerializedName("deviceName")
    final String deviceName = Build.MODEL;
    @SerializedName("deviceManufacturer")
    final String deviceManufacturer = Build.MANUFACTURER;
}
