/*
 * Handles a step-1 ServerResponse. On OK (any case) it schedules retryTask 2000 ms later on a
 * Timer of its own, alongside a task that cancels that Timer. Otherwise it reports result and
 * message to the listener under requestId and removes the entry, skipping the report if the entry
 * is already gone.
 */
package unnamed;

import com.cysatro.android.mycontrol.model.ServerResponse;

import java.util.Timer;
import java.util.TimerTask;

public final class IdResponseListener implements Listeners.ResponseListener {
    final ArmRequestManager manager;
    final ArmRequestManager.RetryTask retryTask;
    final int requestId;

    public IdResponseListener(final ArmRequestManager manager, final ArmRequestManager.RetryTask retryTask, final int requestId) {
        this.manager = manager;
        this.retryTask = retryTask;
        this.requestId = requestId;
    }

    @Override
    public final void onResponse(Object o) {
        ServerResponse response = (ServerResponse) o;
        if (response.getResult().equalsIgnoreCase("OK")) {
            final Timer timer = new Timer();
            // retryTask must not have been scheduled or cancelled before, since Timer.schedule
            // then throws IllegalStateException; one listener instance therefore handles one OK.
            timer.schedule(retryTask, 2000);
            // Runs after retryTask and lets the timer's thread end.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                }
            }, 2000);
            return;
        }
        try {
            ArmRequestManager.pendingRequests.get(requestId).listener.onRequestError(response.getResult(), response.getMessage());
            ArmRequestManager.pendingRequests.remove(requestId);
        } catch (NullPointerException e) {
            // request no longer pending
        }
    }
}
