/*
 * Builds view intents that open a store listing or any URI, and loads classes by name, returning
 * null rather than throwing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class StoreIntents
{
  public static Intent createStoreIntent(Context context, String packageName)
  {
    Intent intent;
    String url;
    try
      {
	// Throws when the store app is absent, which switches to the web listing URL.
	context.getPackageManager().getPackageInfo("com.android.vending", 0);
	url = "market://details?id=" + packageName;
      }
    catch (Exception e)
      {
	url = "https://play.google.com/store/apps/details?id=" + packageName;
      }
    intent = new Intent("android.intent.action.VIEW");
    // NEW_TASK lets a non-Activity context start the intent.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
    intent.setData(Uri.parse(url));
    return intent;
  }

  public static Class loadClass(String className)
  {
    if ((className == null) || (className.equals("")))
      return null;
    try
      {
	// Any lookup failure is printed and yields null, as does an empty name.
	Class loaded = Class.forName(className);
	return loaded;
      }
    catch (Exception e)
      {
	e.printStackTrace();
      }
    return null;
  }

  public static Intent createViewIntent(String uri)
  {
    Intent intent = new Intent("android.intent.action.VIEW");
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setData(Uri.parse(uri));
    return intent;
  }

}
