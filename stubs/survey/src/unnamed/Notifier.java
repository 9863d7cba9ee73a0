package unnamed;

import android.app.Activity;

/**
 * Stand-in for the survey SDK's feedback prompt that DiyFinishTutorialFragment shows when the
 * DIY tutorial ends. The real SDK opens its survey for result under the given request code. No
 * survey server can be had here, so nothing is opened.
 */
public class Notifier {

    public void show(Activity activity, int requestCode) {
    }
}
