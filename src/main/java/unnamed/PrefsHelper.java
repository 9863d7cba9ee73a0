/*
 * Static wrapper over one private SharedPreferences file that reads typed values with fixed
 * defaults and writes single keys. Every getter and putter first gets the preferences from the
 * context. With a null context, reads return their defaults and puts return false instead of
 * throwing. Each call overwrites the static fields that hold the last preferences and editor
 * obtained.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsHelper
{
  private static SharedPreferences prefs;
  private static SharedPreferences.Editor editor;

  public static boolean isApiEnabled(Context context)
  {
    // getInt defaults to 0 when the key is absent, so only a stored -1 reports the API as
    // disabled.
    return getInt(context, "com.oblazo.prefs.apiEnabled") != -1;
  }

  public static boolean getBoolean(Context context, String key)
  {
    prefs = getPrefs(context);
    if (prefs != null)
      return prefs.getBoolean(key, false);
    return false;
  }

  public static boolean putFloat(Context context, String key, float value)
  {
    editor = getEditor(context);
    if (editor != null) {
      editor.putFloat(key, value);
      // commit writes synchronously and returns whether it succeeded, and each put method passes
      // that result back to its caller.
      return editor.commit();
    }
    return false;
  }

  public static boolean putInt(Context context, String key, int value)
  {
    editor = getEditor(context);
    if (editor != null) {
      editor.putInt(key, value);
      return editor.commit();
    }
    return false;
  }

  public static boolean putString(Context context, String key, String value)
  {
    editor = getEditor(context);
    if (editor != null) {
      editor.putString(key, value);
      return editor.commit();
    }
    return false;
  }

  public static boolean putBoolean(Context context, String key, boolean value)
  {
    editor = getEditor(context);
    if (editor != null) {
      editor.putBoolean(key, value);
      return editor.commit();
    }
    return false;
  }

  public static float getFloat(Context context, String key)
  {
    prefs = getPrefs(context);
    if (prefs != null)
      return prefs.getFloat(key, 0.0F);
    return 0.0F;
  }

  private static SharedPreferences getPrefs(Context context)
  {
    if (context != null)
      return context.getSharedPreferences("com.oblazo.prefs", Context.MODE_PRIVATE);
    return null;
  }

  public static int getInt(Context context, String key)
  {
    prefs = getPrefs(context);
    if (prefs != null)
      return prefs.getInt(key, 0);
    return 0;
  }

  private static SharedPreferences.Editor getEditor(Context context)
  {
    prefs = getPrefs(context);
    if (prefs != null)
      return prefs.edit();
    return null;
  }

  public static String getString(Context context, String key)
  {
    prefs = getPrefs(context);
    // An absent key yields null here, while the numeric and boolean getters return 0 or false.
    if (prefs != null)
      return prefs.getString(key, null);
    return null;
  }

  public static void remove(Context context, String key)
  {
    editor = getEditor(context);
    if (editor != null)
      editor.remove(key).commit();
  }

  public static void saveDeviceId(Context context, String deviceId)
  {
    // apply saves asynchronously and reports no result, unlike the put methods.
    getEditor(context).putString("com.oblazo.prefs.deviceId", deviceId).apply();
  }

  public static void savePushToken(Context context, String pushToken)
  {
    SharedPreferences.Editor prefsEditor = getEditor(context);
    if (prefsEditor != null)
      prefsEditor.putString("com.oblazo.prefs.pushToken", pushToken).apply();
  }
}
