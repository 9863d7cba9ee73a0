/*
 * Reads the location settings from an application JSON record and writes them to shared
 * preferences under fixed keys.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * Location settings of the application record the device API returns (/application/all).
 */
public final class NightConfigHandler extends PushConfig
{
  private final int locationUpdateMinutes;
  private final int locationDistance;

  public NightConfigHandler(JSONObject application)
  {
    // locationEnabled is an inherited field. A missing key gives false here and 0 for the two ints
    // below, and save then stores those defaults.
    locationEnabled = application.optBoolean("locationEnabled");
    locationUpdateMinutes = application.optInt("locationUpdateMinutes");
    locationDistance = application.optInt("locationDistance");
  }

  public final void save(Context context)
  {
    PrefsHelper.putBoolean(context, "com.oblazo.prefs.locationEnabled", locationEnabled);
    PrefsHelper.putInt(context, "com.oblazo.prefs.locationUpdateMinutes", locationUpdateMinutes);
    PrefsHelper.putInt(context, "com.oblazo.prefs.locationDistance", locationDistance);
  }
}
