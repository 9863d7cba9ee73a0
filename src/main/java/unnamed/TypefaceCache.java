/*
 * Caches typefaces loaded from assets by path, so each file is read once per process; the lock
 * covers both the check and the insert, so concurrent callers do not load the same file twice.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;
import java.util.Map;

public class TypefaceCache {
	private static final Map<String,Typeface> cache = new Hashtable<String, Typeface>();

	public static Typeface loadTypeface(Context context, String typefaceName) {
		synchronized (cache) {
			if (!cache.containsKey(typefaceName)) {
				// Failures are not cached: null is returned and the next call tries to load the
				// file again.
				try {
					Typeface typeface = Typeface.createFromAsset(context.getAssets(), typefaceName);
					cache.put(typefaceName, typeface);
				} catch (Exception e) {
					// The typeface could not be loaded from the assets
					return null;
				}
			}
			return cache.get(typefaceName);
		}
	}
}
