/*
 * Asks the app's data source for the service list in the background and lets subclasses react
 * through onLoaded. InstallationResponseHandler calls onLoaded on success and
 * InstallationErrorHandler calls it on failure.
 */
package unnamed;

import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.model.ServiceListResponse;

public abstract class InstallationLoadTask extends AsyncTask {
    private FragmentActivity activity;
    ServiceListResponse response = null;

    protected InstallationLoadTask(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] arrayOfParams) {
        // With a null activity no request is made, so this task never calls onLoaded.
        if (activity != null) {
            App.getDataSource().loadServiceList(activity, new InstallationResponseHandler(this),
                    new InstallationErrorHandler(this));
        }

        // Returns whatever the response handler has stored so far; it stays null unless the
        // handler ran before this line.
        return response;
    }

    public abstract void onLoaded();
}
