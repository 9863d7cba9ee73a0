package unnamed;

import android.app.Activity;

/**
 * Stand-in for the survey SDK that MainActivity starts on each launch. The real SDK asks its
 * server whether a survey is due and, if so, opens it for result under the given request code;
 * MainActivity.onActivityResult reads the answer from the "smRespondent" extra. No survey
 * server can be had here, so no survey is ever due and nothing is opened.
 */
public class StartupChecker {

    public void check(Activity activity, int requestCode) {
    }
}
