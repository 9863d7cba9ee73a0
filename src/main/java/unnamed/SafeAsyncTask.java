/*
 * AsyncTask base that adds a launch method which runs the task on the caller's thread when the
 * executor refuses it.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.concurrent.RejectedExecutionException;

public abstract class SafeAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
{

  // runs the task inline when the executor rejects it
  public final void executeSafely(Params... params)
  {
    try
    {
      execute(params);
    }
    catch (RejectedExecutionException e)
    {
      onPreExecute();
      // A cancel during onPreExecute skips the work and calls onCancelled instead.
      if (isCancelled())
      {
	onCancelled();
        return;    
      }
      onPostExecute(
              doInBackground(params)   );
                      return;
    }
  }
}
