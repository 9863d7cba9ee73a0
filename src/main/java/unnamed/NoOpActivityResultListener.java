/*
 * Activity-result listener that ignores every result and returns false.
 */
package unnamed;

import android.content.Intent;
import android.preference.PreferenceManager;

public class NoOpActivityResultListener implements PreferenceManager.OnActivityResultListener {

	private static final String TAG = NoOpActivityResultListener.class.getSimpleName();
	
	public NoOpActivityResultListener() {
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning false reports the result as not handled.
		return false;
	}
	
}
