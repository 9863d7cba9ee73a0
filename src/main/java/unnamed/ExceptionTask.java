/*
 * Base AsyncTask whose result is an Exception, plus a callback type that receives it.
 */
package unnamed;

import android.os.AsyncTask;

public abstract class ExceptionTask extends AsyncTask<Void, Void, Exception> {

    public interface ResultCallback {
        void onResult(Exception e);
    }

}
