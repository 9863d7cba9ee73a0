/*
 * Loads the service list in the background and hands the one whose id matches serviceId to
 * onServiceLoaded. ServiceResponseHandler does this on success, and ServiceErrorHandler calls it
 * with null on failure.
 */
package unnamed;

import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.model.Service;
import com.cysatro.android.mycontrol.model.ServiceListResponse;

public abstract class ServiceLoadTask extends AsyncTask {
    private FragmentActivity activity;
    /**
     * Read by ServiceResponseHandler to pick the matching entry from the list.
     */
    int serviceId;
    ServiceListResponse response = null;

    protected ServiceLoadTask(FragmentActivity activity, int serviceId) {
        this.activity = activity;
        this.serviceId = serviceId;
    }

    @Override
    protected Object doInBackground(Object[] arrayOfParams) {
        // Without an activity nothing is requested and onServiceLoaded is not called.
        if (activity != null) {
            App.getDataSource().loadServiceList(activity, new ServiceResponseHandler(this), new ServiceErrorHandler(this));
        }
        return response;
    }

    public abstract void onServiceLoaded(Service service);
}
