/*
 * Sends two-step commands for an installation, key or device and follows each one to a result. A
 * command method stores a CommandRequest under a random int id in the static pendingRequests map,
 * sends step 1 through App.getDataSource(), and on an OK answer schedules a RetryTask. Each
 * RetryTask run sends step 2 for the entry's command and, on WAIT, schedules a new RetryTask 2000
 * ms later. The lambdas here and the listener classes find the caller's RequestListener by that
 * id, report the outcome, then remove the entry. The singleton's activity is read whenever a call
 * is sent or a message string is looked up.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.model.Camera;
import com.cysatro.android.mycontrol.model.Installation;
import com.cysatro.android.mycontrol.model.KeyItem;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * An entry leaves pendingRequests only through remove, after a listener callback has returned.
 * onRequest is called only from RetryTask.run, so step 1 can report failure but never success.
 */
public class ArmRequestManager {

    final static String TAG = ArmRequestManager.class.getSimpleName();

    /**
     * Static so the listener classes can reach it as ArmRequestManager.pendingRequests. Keys are
     * the random request ids; values hold the command, token, counters and the caller's
     * RequestListener for one in-flight request.
     */
    public static HashMap<Integer, CommandRequest> pendingRequests;

    /**
     * Context for every data-source call and for looking up the fallback and poll-limit message
     * strings.
     */
    public FragmentActivity activity;
    /**
     * Set on the first getInstance call; nothing in this class clears it.
     */
    private static ArmRequestManager instance;

    /**
     * Called only from getInstance when no instance exists. This is where the static
     * pendingRequests map is created, so the map is null until getInstance has run once.
     */
    private ArmRequestManager(FragmentActivity activity) {

        this.activity = activity;
        // Only get, put and remove lock the map, on the map object itself. These are the only
        // methods the code here calls on it, from response callbacks and Timer threads alike.
        this.pendingRequests = new HashMap<Integer, CommandRequest>() {
            @Override
            public synchronized CommandRequest get(Object key) {
                return super.get(key);
            }

            @Override
            public synchronized CommandRequest put(Integer key, CommandRequest value) {
                return super.put(key, value);
            }

            @Override
            public synchronized CommandRequest remove(Object key) {
                return super.remove(key);
            }
        };
    }

    /**
     * Returns one shared instance. Each call binds it to the activity passed by that call, which
     * later calls and polls then use.
     */
    public static ArmRequestManager getInstance(FragmentActivity activity) {

        // A first call with a null activity still creates the instance, whose activity stays null
        // until a later call passes one.
        if (instance == null) {

            instance = new ArmRequestManager(activity);
        }
        // A null argument keeps the current binding, so callers without an activity can fetch the
        // instance without clearing it.
        if (activity != null) {
            instance.activity = activity;
        }
        return instance;
    }

    /**
     * Queues an ARMDAY request and sends its step 1. The result reaches listener asynchronously:
     * from the callbacks below for an early failure, or from RetryTask.run for the final answer.
     */
    public final void armDay(final Installation installation, final RequestListener listener) {

        // The command string must match a case label in RetryTask.run, or polling falls through to
        // default. The token from Session.buildRequestId() is sent with step 1 and reused by every
        // step-2 poll of this entry.
        final CommandRequest request = new CommandRequest(installation, "ARMDAY", listener, Session.buildRequestId());
        // Math.random() lies in [0, 1), so the id lies in 0..Integer.MAX_VALUE; e.g. 0.5 ×
        // 2147483647 = 1073741823.5 rounds to 1073741824. No uniqueness check is made, so a
        // repeated draw makes put replace the older entry under that id.
        final int requestId = (int) Math.round(Math.random() * Integer.MAX_VALUE);
        // Scheduled only if step 1 answers OK. When it fires, it looks the entry up by requestId,
        // not by reference.
        final RetryTask retryTask = new RetryTask(requestId);

        // Stored before sending so that any callback, however soon it runs, finds the entry by id.
        pendingRequests.put(requestId, request);
        try {
            // The literal 1 is the step argument; RetryTask sends the same call with 2.
            App.getDataSource().armDay(activity, 1, installation, request.requestToken, (response -> {
                // Compared ignoring case. Any other result, WAIT included, ends the request here
                // as an error carrying the server's result and message.
                if (response.getResult().equalsIgnoreCase("OK")) {

                    // A fresh Timer per request. This first poll runs 2000 ms after the OK; later
                    // polls are scheduled by RetryTask itself.
                    Timer timer = new Timer();
                    timer.schedule(retryTask, 2000);
                } else {
                    try {
                        // If the entry is already gone, get returns null and the resulting
                        // NullPointerException is swallowed, so no second report is made.
                        pendingRequests.get(requestId).listener.onRequestError(response.getResult(), response.getMessage());
                        pendingRequests.remove(requestId);
                    } catch (NullPointerException e) {
                        // request no longer pending
                    }
                }
            }), (response -> {
                try {
                    // The error callback always reports result "KO", with the error's message or,
                    // when that is null, the pgcomun_with_message_txtinterr string.
                    pendingRequests.get(requestId).listener.onRequestError("KO", response.getErrorMessage() != null ? response.getErrorMessage() : activity.getString(R.string.pgcomun_with_message_txtinterr));
                    pendingRequests.remove(requestId);
                } catch (NullPointerException e) {
                    // request no longer pending
                }
                // Printed whether or not the entry was still pending.
                response.printStackTrace();
            }));
        } catch (Exception e) {
            // A synchronous failure of the send is only printed; the entry stays in
            // pendingRequests with no callback and no poll scheduled.
            e.printStackTrace();
        }
    }

    /**
     * Same sequence as armDay, with command ARMNIGHT and the data source's armNight; the ARMNIGHT
     * case of RetryTask.run polls it.
     */
    public final void armNight(final Installation installation, final RequestListener listener) {

        final CommandRequest request = new CommandRequest(installation, "ARMNIGHT", listener, Session.buildRequestId());
        final int requestId = (int) Math.round(Math.random() * Integer.MAX_VALUE);
        final RetryTask retryTask = new RetryTask(requestId);

        pendingRequests.put(requestId, request);
        try {
            App.getDataSource().armNight(activity, 1, installation, request.requestToken, (response -> {
                if (response.getResult().equalsIgnoreCase("OK")) {

                    Timer timer = new Timer();
                    timer.schedule(retryTask, 2000);
                } else {
                    try {
                        pendingRequests.get(requestId).listener.onRequestError(response.getResult(), response.getMessage());
                        pendingRequests.remove(requestId);
                    } catch (NullPointerException e) {
                        // request no longer pending
                    }
                }
            }), (response -> {
                try {
                    pendingRequests.get(requestId).listener.onRequestError("KO", response.getErrorMessage() != null ? response.getErrorMessage() : activity.getString(R.string.pgcomun_with_message_txtinterr));
                    pendingRequests.remove(requestId);
                } catch (NullPointerException e) {
                    // request no longer pending
                }
                response.printStackTrace();
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same sequence as armDay, sending armAnnex with command ARMANNEX, which the ARMANNEX case
     * polls.
     */
    public final void armAnnex(final Installation installation, final RequestListener listener) {

        final CommandRequest request = new CommandRequest(installation, "ARMANNEX", listener, Session.buildRequestId());
        final int requestId = (int) Math.round(Math.random() * Integer.MAX_VALUE);
        final RetryTask retryTask = new RetryTask(requestId);

        pendingRequests.put(requestId, request);
        try {
            App.getDataSource().armAnnex(activity, 1, installation, request.requestToken, (response -> {
                if (response.getResult().equalsIgnoreCase("OK")) {

                    Timer timer = new Timer();
                    timer.schedule(retryTask, 2000);
                } else {
                    try {
                        pendingRequests.get(requestId).listener.onRequestError(response.getResult(), response.getMessage());
                        pendingRequests.remove(requestId);
                    } catch (NullPointerException e) {
                        // request no longer pending
                    }
                }
            }), (response -> {
                try {
                    pendingRequests.get(requestId).listener.onRequestError("KO", response.getErrorMessage() != null ? response.getErrorMessage() : activity.getString(R.string.pgcomun_with_message_txtinterr));
                    pendingRequests.remove(requestId);
                } catch (NullPointerException e) {
                    // request no longer pending
                }
                response.printStackTrace();
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same sequence as armDay, sending armPerimeter. Its command string is PERI, not the method
     * name, and that is the label RetryTask.run switches on.
     */
    public final void armPerimeter(final Installation installation, final RequestListener listener) {

        // Changing PERI here needs the same change to the case label, or the polls stop at default
        // with the entry left pending.
        final CommandRequest request = new CommandRequest(installation, "PERI", listener, Session.buildRequestId());
        final int requestId = (int) Math.round(Math.random() * Integer.MAX_VALUE);
        final RetryTask retryTask = new RetryTask(requestId);

        pendingRequests.put(requestId, request);
        try {
            App.getDataSource().armPerimeter(activity, 1, installation, request.requestToken, (response -> {
                if (response.getResult().equalsIgnoreCase("OK")) {

                    Timer timer = new Timer();
                    timer.schedule(retryTask, 2000);
                } else {
                    try {
                        pendingRequests.get(requestId).listener.onRequestError(response.getResult(), response.getMessage());
                        pendingRequests.remove(requestId);
                    } catch (NullPointerException e) {
                        // request no longer pending
                    }
                }
            }), (response -> {
                try {
                    pendingRequests.get(requestId).listener.onRequestError("KO", response.getErrorMessage() != null ? response.getErrorMessage() : activity.getString(R.string.pgcomun_with_message_txtinterr));
                    pendingRequests.remove(requestId);
                } catch (NullPointerException e) {
                    // request no longer pending
                }
                response.printStackTrace();
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same sequence as armDay for command ARM; its polls go through the ARM case, which calls arm
     * with step 2.
     */
    public final void arm(final Installation installation, final RequestListener listener) {

        final CommandRequest request = new CommandRequest(installation, "ARM", listener, Session.buildRequestId());
        final int requestId = (int) Math.round(Math.random() * Integer.MAX_VALUE);
        final RetryTask retryTask = new RetryTask(requestId);

        pendingRequests.put(requestId, request);
        try {
            App.getDataSource().arm(activity, 1, installation, request.requestToken, (response -> {
                if (response.getResult().equalsIgnoreCase("OK")) {

                    Timer timer = new Timer();
                    timer.schedule(retryTask, 2000);
                } else {
                    try {
                        pendingRequests.get(requestId).listener.onRequestError(response.getResult(), response.getMessage());
                        pendingRequests.remove(requestId);
                    } catch (NullPointerException e) {
                        // request no longer pending
                    }
                }
            }), (response -> {
                try {
                    pendingRequests.get(requestId).listener.onRequestError("KO", response.getErrorMessage() != null ? response.getErrorMessage() : activity.getString(R.string.pgcomun_with_message_txtinterr));
                    pendingRequests.remove(requestId);
                } catch (NullPointerException e) {
                    // request no longer pending
                }
                response.printStackTrace();
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same sequence as armDay. The command string is DARM, matched by the DARM case, which polls
     * disarm with step 2.
     */
    public final void disarm(final Installation installation, final RequestListener listener) {

        final CommandRequest request = new CommandRequest(installation, "DARM", listener, Session.buildRequestId());
        final int requestId = (int) Math.round(Math.random() * Integer.MAX_VALUE);
        final RetryTask retryTask = new RetryTask(requestId);

        pendingRequests.put(requestId, request);
        try {
            App.getDataSource().disarm(activity, 1, installation, request.requestToken, (response -> {
                if (response.getResult().equalsIgnoreCase("OK")) {

                    Timer timer = new Timer();
                    timer.schedule(retryTask, 2000);
                } else {
                    try {
                        pendingRequests.get(requestId).listener.onRequestError(response.getResult(), response.getMessage());
                        pendingRequests.remove(requestId);
                    } catch (NullPointerException e) {
                        // request no longer pending
                    }
                }
            }), (response -> {
                try {
                    pendingRequests.get(requestId).listener.onRequestError("KO", response.getErrorMessage() != null ? response.getErrorMessage() : activity.getString(R.string.pgcomun_with_message_txtinterr));
                    pendingRequests.remove(requestId);
                } catch (NullPointerException e) {
                    // request no longer pending
                }
                response.printStackTrace();
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same sequence as armDay for command EST, except in the error callback.
     */
    public final void establish(final Installation installation, final RequestListener listener) {

        final CommandRequest request = new CommandRequest(installation, "EST", listener, Session.buildRequestId());
        final int requestId = (int) Math.round(Math.random() * Integer.MAX_VALUE);
        final RetryTask retryTask = new RetryTask(requestId);

        pendingRequests.put(requestId, request);
        try {

            App.getDataSource().establish(activity, 1, installation, request.requestToken, (response -> {
                if (response.getResult().equalsIgnoreCase("OK")) {

                    Timer timer = new Timer();
                    timer.schedule(retryTask, 2000);
                } else {
                    try {
                        pendingRequests.get(requestId).listener.onRequestError(response.getResult(), response.getMessage());
                        pendingRequests.remove(requestId);
                    } catch (NullPointerException e) {
                        // request no longer pending
                    }
                }
            }), (response -> {
                try {
                    // No fallback string here: a null getErrorMessage() reaches the listener as
                    // null.
                    pendingRequests.get(requestId).listener.onRequestError("KO", response.getErrorMessage());
                    pendingRequests.remove(requestId);
                } catch (NullPointerException e) {
                    // request no longer pending
                }
                response.printStackTrace();
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same sequence as armDay, but the request wraps a KeyItem instead of an Installation and its
     * command is KEYUPD. The KEYUPD case reads commandRequest.keyItem on every poll.
     */
    public final void updateKey(final KeyItem key, final RequestListener listener) {

        final CommandRequest request = new CommandRequest(key, "KEYUPD", listener, Session.buildRequestId());
        final int requestId = (int) Math.round(Math.random() * Integer.MAX_VALUE);
        final RetryTask retryTask = new RetryTask(requestId);

        pendingRequests.put(requestId, request);
        try {
            // Step 1 of updateKey; the KEYUPD poll sends a key with step 2 after setting its
            // counter.
            App.getDataSource().updateKey(activity, 1, key, request.requestToken, (response -> {
                if (response.getResult().equalsIgnoreCase("OK")) {

                    Timer timer = new Timer();
                    timer.schedule(retryTask, 2000);
                } else {
                    pendingRequests.get(requestId).listener.onRequestError(response.getResult(), response.getMessage());
                    pendingRequests.remove(requestId);
                }
            }), (response -> {
                // Like establish, passes getErrorMessage() as is, without a fallback string.
                pendingRequests.get(requestId).listener.onRequestError("KO", response.getErrorMessage());
                pendingRequests.remove(requestId);
                response.printStackTrace();
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Sends the given step of an image request ("IMG") on request.deviceId and polls it to its end. */
    public final void startCommandRequest(final CommandRequest request, int step) {
        // The caller builds the CommandRequest, token and deviceId included. Only the id is drawn
        // here, in the same 0..Integer.MAX_VALUE range as the command methods.
        final int requestId = (int) Math.round(Math.random() * Integer.MAX_VALUE);
        pendingRequests.put(requestId, request);
        // step goes through unchanged, while every poll uses 2. IdRetryResponseListener calls
        // scheduleOnce(2000) on OK, and IdRetryErrorListener reports and removes on failure.
        // RetryTask.run then switches on request.command, so the polls are requestImage calls only
        // when that command is "IMG".
        App.getDataSource().requestImage(activity, step, request.installation, request.requestToken, request.deviceId, new IdRetryResponseListener(this, new RetryTask(requestId), requestId), new IdRetryErrorListener(this, requestId));
    }

    /**
     * A TimerTask runs at most once per schedule call, and Timer.schedule throws
     * IllegalStateException for a task already scheduled or cancelled. That is why each WAIT
     * answer creates a new RetryTask with the same id instead of reusing this one.
     */
    public final class RetryTask extends TimerTask {
        /**
         * The only link to the request. The map is re-read on each run, so removing the entry
         * elsewhere ends the chain at its next run.
         */
        private Integer requestId;

        public RetryTask(Integer requestId) {
            this.requestId = requestId;
        }

        /** Runs this task once after delay ms on a Timer of its own, whose thread ends after the run. */
        public final void scheduleOnce(long delay) {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        RetryTask.this.run();
                    } finally {
                        // In finally so the private Timer's thread ends even if run throws.
                        timer.cancel();
                    }
                }
            }, delay);
        }

        @Override
        public final void run() {
            // A null entry means another callback already reported and removed it; the chain then
            // stops without a report.
            CommandRequest request = pendingRequests.get(requestId);
            if (request != null) {
                // Counts runs of this chain. CALLRING, KEYUPD, DOMO, DOOR and PANELCONFUPD also
                // send it to the server as their poll counter.
                request.retryCount++;
            } else {
                return;
            }

            // The run that raises retryCount to 60 reports R.string.no_match_password as a "KO"
            // error and removes the entry. If the count starts at 0, that is the 60th run: about
            // 2000 + 59 × 2000 = 120000 ms after step 1 answered OK, plus the time each poll's
            // answer takes.
            if (request.retryCount >= 60) {
                pendingRequests.get(requestId).listener.onRequestError("KO", activity.getString(R.string.no_match_password));
                pendingRequests.remove(requestId);
                return;
            }

            // Every case below follows one pattern: a new RetryTask, a second lookup of the entry,
            // then a step-2 call. WAIT schedules the new task 2000 ms later on a new Timer; OK
            // calls onRequest("OK", message) and removes; any other result calls onRequestError
            // and removes; the error callback reports "KO" and removes. The cases differ in the
            // data-source method, the fields sent, and the details noted on each.
            switch (request.command) {
                // Polls requestImage with the installation, token and deviceId that
                // startCommandRequest sent first; the caller's step applies only to that first
                // call.
                case "IMG":
                    try {

                        final RetryTask retryTask = new RetryTask(requestId);
                        final CommandRequest commandRequest = pendingRequests.get(requestId);

                        // Null only if the entry was removed after the lookup at the top of run.
                        if (commandRequest != null) {

                            App.getDataSource().requestImage(activity, 2, commandRequest.installation, commandRequest.requestToken, commandRequest.deviceId, (response -> {

                                if (response.getResult().equalsIgnoreCase("WAIT")) {

                                    Timer timer = new Timer();
                                    timer.schedule(retryTask, 2000);
                                } else {
                                    if (response.getResult().equalsIgnoreCase("OK")) {
                                        pendingRequests.get(requestId).listener.onRequest("OK", response.getMessage());
                                        pendingRequests.remove(requestId);
                                    } else {
                                        pendingRequests.get(requestId).listener.onRequestError(response.getResult(), response.getMessage());
                                        pendingRequests.remove(requestId);
                                    }
                                }
                            }), (response -> {
                                pendingRequests.get(requestId).listener.onRequestError("KO", response.getErrorMessage());
                                pendingRequests.remove(requestId);
                                response.printStackTrace();
                            }));
                        } else {
                            pendingRequests.get(requestId).listener.onRequestError("KO", activity.getString(R.string.no_match_password));
                            pendingRequests.remove(requestId);
                        }
                    } catch (Exception e) {
                        // Exceptions thrown while building or sending the poll are printed;
                        // nothing is rescheduled and the entry stays pending.
                        e.printStackTrace();
                    }
                    break;
                // Uses campsCounter, bumped once per run, rather than retryCount as the counter.
                // It sends protomSessionId, stored by CampsSessionResponseListener, instead of the
                // token, plus the camera's zone, id, alias and password.
                case "CAMPSRS":
                    try {
                        RetryTask retryTask = new RetryTask(requestId);
                        CommandRequest commandRequest = pendingRequests.get(requestId);
                        commandRequest.campsCounter++;
                        if (commandRequest != null) {
                            Camera camera = commandRequest.camera;
                            // commandRequest.camera must be set for CAMPSRS requests; a null
                            // camera throws inside the try and ends the chain with only a printed
                            // trace.
                            App.getDataSource().requestCamps(activity, 2, commandRequest.campsCounter, commandRequest.protomSessionId, camera.getZone(), camera.getId(), camera.getAlias(), camera.getPassword(), (response -> {

                                if (response.getResult().equalsIgnoreCase("WAIT")) {
                                    Timer timer = new Timer();
                                    timer.schedule(retryTask, 2000);
                                } else {
                                    if (response.getResult().equalsIgnoreCase("OK")) {
                                        pendingRequests.get(requestId).listener.onRequest("OK", response.getMessage());
                                        pendingRequests.remove(requestId);
                                    } else {
                                        // The failure text joins getMessage() and getError() with
                                        // two spaces: "msg" and "err" give "msg  err", and a null
                                        // part shows as the text null.
                                        pendingRequests.get(requestId).listener.onRequestError(response.getResult(), response.getMessage() + "  " + response.getError());
                                        pendingRequests.remove(requestId);
                                    }
                                }
                            }), (response -> {
                                pendingRequests.get(requestId).listener.onRequestError("KO", response.getErrorMessage());
                                pendingRequests.remove(requestId);
                                response.printStackTrace();
                            }));
                        } else {
                            pendingRequests.get(requestId).listener.onRequestError("KO", activity.getString(R.string.no_match_password));
                            pendingRequests.remove(requestId);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Sends retryCount as the counter, with the token, the installation's panel, and
                // the request's panelAlias, areaId and panelFlag.
                case "CALLRING":
                    try {

                        final RetryTask retryTask = new RetryTask(requestId);
                        final CommandRequest commandRequest = pendingRequests.get(requestId);

                        if (commandRequest != null) {
                            App.getDataSource().callRing(activity, 2, commandRequest.retryCount, commandRequest.requestToken, commandRequest.installation.getPanel(), commandRequest.panelAlias, commandRequest.areaId, commandRequest.panelFlag, (response -> {

                                if (response.getResult().equalsIgnoreCase("WAIT")) {
                                    Timer timer = new Timer();
                                    timer.schedule(retryTask, 2000);
                                } else {
                                    if (response.getResult().equalsIgnoreCase("OK")) {
                                        pendingRequests.get(requestId).listener.onRequest("OK", response.getMessage());
                                        pendingRequests.remove(requestId);
                                    } else {
                                        pendingRequests.get(requestId).listener.onRequestError(response.getResult(), response.getMessage());
                                        pendingRequests.remove(requestId);
                                    }
                                }
                            }), (response -> {
                                // Accepts a null error object or message: the listener then gets
                                // an empty string and no stack trace is printed.
                                String textError = response != null && response.getErrorMessage() != null ? response.getErrorMessage() : "";
                                pendingRequests.get(requestId).listener.onRequestError("KO", textError);
                                pendingRequests.remove(requestId);
                                if (response != null) {
                                    response.printStackTrace();
                                }
                            }));
                        } else {
                            pendingRequests.get(requestId).listener.onRequestError("KO", activity.getString(R.string.no_match_password));
                            pendingRequests.remove(requestId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Polls updateKey with step 2 after writing the current retryCount into the
                // request's KeyItem via setCounter. The key object is changed in place on every
                // run and carries the counter to the server.
                case "KEYUPD":
                    try {
                        RetryTask retryTask = new RetryTask(requestId);
                        CommandRequest commandRequest = pendingRequests.get(requestId);

                        if (commandRequest != null) {
                            KeyItem key = commandRequest.keyItem;
                            key.setCounter(commandRequest.retryCount);
                            App.getDataSource().updateKey(activity, 2, key, commandRequest.requestToken, (response -> {

                                if (response.getResult().equalsIgnoreCase("WAIT")) {
                                    Timer timer = new Timer();
                                    timer.schedule(retryTask, 2000);
                                } else {
                                    if (response.getResult().equalsIgnoreCase("OK")) {
                                        pendingRequests.get(requestId).listener.onRequest("OK", response.getMessage());
                                        pendingRequests.remove(requestId);
                                    } else {
                                        // Same two-space join of message and error as CAMPSRS.
                                        pendingRequests.get(requestId).listener.onRequestError(response.getResult(), response.getMessage() + "  " + response.getError());
                                        pendingRequests.remove(requestId);
                                    }
                                }
                            }), (response -> {
                                pendingRequests.get(requestId).listener.onRequestError("KO", response.getErrorMessage());
                                pendingRequests.remove(requestId);
                                response.printStackTrace();
                            }));
                        } else {
                            pendingRequests.get(requestId).listener.onRequestError("KO", activity.getString(R.string.no_match_password));
                            pendingRequests.remove(requestId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Polls establish with step 2. Every listener call is guarded, so a missing entry
                // is skipped without a report.
                case "EST":
                    try {
                        RetryTask retryTask = new RetryTask(requestId);
                        CommandRequest commandRequest = pendingRequests.get(requestId);

                        if (commandRequest != null) {
                            App.getDataSource().establish(activity, 2, commandRequest.installation, commandRequest.requestToken, (response -> {

                                if (response.getResult().equalsIgnoreCase("WAIT")) {
                                    Timer timer = new Timer();
                                    timer.schedule(retryTask, 2000);

                                } else {
                                    try {
                                        if (response.getResult().equalsIgnoreCase("OK")) {
                                            pendingRequests.get(requestId).listener.onRequest("OK", response.getMessage());
                                            pendingRequests.remove(requestId);
                                        } else {
                                            pendingRequests.get(requestId).listener.onRequestError(response.getResult(), response.getMessage());
                                            pendingRequests.remove(requestId);
                                        }
                                    } catch (NullPointerException e) {
                                        // request no longer pending
                                    }
                                }
                            }), (response -> {
                                try {
                                    // Passes getErrorMessage() as is; a null message reaches the
                                    // listener as null.
                                    pendingRequests.get(requestId).listener.onRequestError("KO", response.getErrorMessage());
                                    pendingRequests.remove(requestId);
                                } catch (NullPointerException e) {
                                    // request no longer pending
                                }
                                response.printStackTrace();
                            }));
                        } else {
                            try {
                                pendingRequests.get(requestId).listener.onRequestError("KO", activity.getString(R.string.no_match_password));
                                pendingRequests.remove(requestId);
                            } catch (NullPointerException e) {
                                // request no longer pending
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Polls arm with step 2; requests with this command are created by arm() above.
                case "ARM":
                    try {
                        RetryTask retryTask = new RetryTask(requestId);
                        CommandRequest commandRequest = pendingRequests.get(requestId);

                        if (commandRequest != null) {
                            App.getDataSource().arm(activity, 2, commandRequest.installation, commandRequest.requestToken, (response -> {

                                if (response.getResult().equalsIgnoreCase("WAIT")) {

                                    Timer timer = new Timer();
                                    timer.schedule(retryTask, 2000);
                                } else {
                                    try {
                                        if (response.getResult().equalsIgnoreCase("OK")) {
                                            pendingRequests.get(requestId).listener.onRequest("OK", response.getMessage());
                                            pendingRequests.remove(requestId);
                                        } else {
                                            pendingRequests.get(requestId).listener.onRequestError(response.getResult(), response.getMessage());
                                            pendingRequests.remove(requestId);
                                        }
                                    } catch (NullPointerException e) {
                                        // request no longer pending
                                    }
                                }
                            }), (response -> {
                                try {
                                    pendingRequests.get(requestId).listener.onRequestError("KO", response.getErrorMessage());
                                    pendingRequests.remove(requestId);
                                } catch (NullPointerException e) {
                                    // request no longer pending
                                }
                                response.printStackTrace();
                            }));
                        } else {
                            try {
                                pendingRequests.get(requestId).listener.onRequestError("KO", activity.getString(R.string.no_match_password));
                                pendingRequests.remove(requestId);
                            } catch (NullPointerException e) {
                                // request no longer pending
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Polls armDay with step 2. Its OK and non-OK branches are guarded separately but
                // behave as in ARM.
                case "ARMDAY":
                    try {
                        RetryTask retryTask = new RetryTask(requestId);
                        CommandRequest commandRequest = pendingRequests.get(requestId);

                        if (commandRequest != null) {
                            App.getDataSource().armDay(activity, 2, commandRequest.installation, commandRequest.requestToken, (response -> {

                                if (response.getResult().equalsIgnoreCase("WAIT")) {

                                    Timer timer = new Timer();
                                    timer.schedule(retryTask, 2000);
                                } else {
                                    if (response.getResult().equalsIgnoreCase("OK")) {
                                        try {
                                            pendingRequests.get(requestId).listener.onRequest("OK", response.getMessage());
                                            pendingRequests.remove(requestId);
                                        } catch (NullPointerException e) {
                                            // request no longer pending
                                        }
                                    } else {
                                        try {
                                            pendingRequests.get(requestId).listener.onRequestError(response.getResult(), response.getMessage());
                                            pendingRequests.remove(requestId);
                                        } catch (NullPointerException e) {
                                            // request no longer pending
                                        }
                                    }
                                }
                            }), (response -> {
                                try {
                                    pendingRequests.get(requestId).listener.onRequestError("KO", response.getErrorMessage());
                                    pendingRequests.remove(requestId);
                                } catch (NullPointerException e) {
                                    // request no longer pending
                                }
                                response.printStackTrace();
                            }));
                        } else {
                            try {
                                pendingRequests.get(requestId).listener.onRequestError("KO", activity.getString(R.string.no_match_password));
                                pendingRequests.remove(requestId);
                            } catch (NullPointerException e) {
                                // request no longer pending
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Polls armNight with step 2, for requests created by armNight() above.
                case "ARMNIGHT":
                    try {
                        RetryTask retryTask = new RetryTask(requestId);
                        CommandRequest commandRequest = pendingRequests.get(requestId);

                        if (commandRequest != null) {
                            App.getDataSource().armNight(activity, 2, commandRequest.installation, commandRequest.requestToken, (response -> {

                                if (response.getResult().equalsIgnoreCase("WAIT")) {
                                    Timer timer = new Timer();
                                    timer.schedule(retryTask, 2000);
                                } else {
                                    try {
                                        if (response.getResult().equalsIgnoreCase("OK")) {
                                            pendingRequests.get(requestId).listener.onRequest("OK", response.getMessage());
                                            pendingRequests.remove(requestId);
                                        } else {
                                            pendingRequests.get(requestId).listener.onRequestError(response.getResult(), response.getMessage());
                                            pendingRequests.remove(requestId);
                                        }
                                    } catch (NullPointerException e) {
                                        // request no longer pending
                                    }
                                }
                            }), (response -> {
                                try {
                                    pendingRequests.get(requestId).listener.onRequestError("KO", response.getErrorMessage());
                                    pendingRequests.remove(requestId);
                                } catch (NullPointerException e) {
                                    // request no longer pending
                                }
                                response.printStackTrace();
                            }));
                        } else {
                            try {
                                pendingRequests.get(requestId).listener.onRequestError("KO", activity.getString(R.string.no_match_password));
                                pendingRequests.remove(requestId);
                            } catch (NullPointerException e) {
                                // request no longer pending
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Polls armAnnex with step 2, for requests created by armAnnex() above.
                case "ARMANNEX":
                    try {
                        RetryTask retryTask = new RetryTask(requestId);
                        CommandRequest commandRequest = pendingRequests.get(requestId);

                        if (commandRequest != null) {
                            App.getDataSource().armAnnex(activity, 2, commandRequest.installation, commandRequest.requestToken, (response -> {

                                if (response.getResult().equalsIgnoreCase("WAIT")) {

                                    Timer timer = new Timer();
                                    timer.schedule(retryTask, 2000);
                                } else {
                                    if (response.getResult().equalsIgnoreCase("OK")) {
                                        try {
                                            pendingRequests.get(requestId).listener.onRequest("OK", response.getMessage());
                                            pendingRequests.remove(requestId);
                                        } catch (NullPointerException e) {
                                            // request no longer pending
                                        }
                                    } else {
                                        try {
                                            pendingRequests.get(requestId).listener.onRequestError(response.getResult(), response.getMessage());
                                            pendingRequests.remove(requestId);
                                        } catch (NullPointerException e) {
                                            // request no longer pending
                                        }
                                    }
                                }
                            }), (response -> {
                                try {
                                    pendingRequests.get(requestId).listener.onRequestError("KO", response.getErrorMessage());
                                    pendingRequests.remove(requestId);
                                } catch (NullPointerException e) {
                                    // request no longer pending
                                }
                                response.printStackTrace();
                            }));
                        } else {
                            try {
                                pendingRequests.get(requestId).listener.onRequestError("KO", activity.getString(R.string.no_match_password));
                                pendingRequests.remove(requestId);
                            } catch (NullPointerException e) {
                                // request no longer pending
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Polls disarm with step 2. The label is DARM, the command string disarm() stores.
                case "DARM":
                    try {
                        RetryTask retryTask = new RetryTask(requestId);
                        CommandRequest commandRequest = pendingRequests.get(requestId);

                        if (commandRequest != null) {
                            App.getDataSource().disarm(activity, 2, commandRequest.installation, commandRequest.requestToken, (response -> {

                                if (response.getResult().equalsIgnoreCase("WAIT")) {

                                    Timer timer = new Timer();
                                    timer.schedule(retryTask, 2000);
                                } else {
                                    try {
                                        if (response.getResult().equalsIgnoreCase("OK")) {
                                            pendingRequests.get(requestId).listener.onRequest("OK", response.getMessage());
                                            pendingRequests.remove(requestId);
                                        } else {
                                            pendingRequests.get(requestId).listener.onRequestError(response.getResult(), response.getMessage());
                                            pendingRequests.remove(requestId);
                                        }
                                    } catch (NullPointerException e) {
                                        // request no longer pending
                                    }
                                }
                            }), (response -> {
                                try {
                                    pendingRequests.get(requestId).listener.onRequestError("KO", response.getErrorMessage());
                                    pendingRequests.remove(requestId);
                                } catch (NullPointerException e) {
                                    // request no longer pending
                                }
                                response.printStackTrace();
                            }));
                        } else {
                            try {
                                pendingRequests.get(requestId).listener.onRequestError("KO", activity.getString(R.string.no_match_password));
                                pendingRequests.remove(requestId);
                            } catch (NullPointerException e) {
                                // request no longer pending
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Polls disarmAnnex with step 2; none of the command methods above creates a
                // DARMANNEX request.
                case "DARMANNEX":
                    try {
                        RetryTask retryTask = new RetryTask(requestId);
                        CommandRequest commandRequest = pendingRequests.get(requestId);

                        if (commandRequest != null) {
                            App.getDataSource().disarmAnnex(activity, 2, commandRequest.installation, commandRequest.requestToken, (response -> {

                                if (response.getResult().equalsIgnoreCase("WAIT")) {
                                    Timer timer = new Timer();
                                    timer.schedule(retryTask, 2000);
                                } else {
                                    try {
                                        if (response.getResult().equalsIgnoreCase("OK")) {
                                            pendingRequests.get(requestId).listener.onRequest("OK", response.getMessage());
                                            pendingRequests.remove(requestId);
                                        } else {
                                            pendingRequests.get(requestId).listener.onRequestError(response.getResult(), response.getMessage());
                                            pendingRequests.remove(requestId);
                                        }
                                    }catch (NullPointerException e){
                                        // request no longer pending
                                    }
                                }
                            }), (response -> {
                                try {
                                    pendingRequests.get(requestId).listener.onRequestError("KO", response.getErrorMessage());
                                    pendingRequests.remove(requestId);
                                }catch (NullPointerException e){
                                    // request no longer pending
                                }
                                response.printStackTrace();
                            }));
                        } else {
                            try {
                                pendingRequests.get(requestId).listener.onRequestError("KO", activity.getString(R.string.no_match_password));
                                pendingRequests.remove(requestId);
                            } catch (NullPointerException e) {
                                // request no longer pending
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Polls armPerimeter with step 2, matching the PERI string that armPerimeter()
                // stores.
                case "PERI":
                    try {
                        RetryTask retryTask = new RetryTask(requestId);
                        CommandRequest commandRequest = pendingRequests.get(requestId);

                        if (commandRequest != null) {
                            App.getDataSource().armPerimeter(activity, 2, commandRequest.installation, commandRequest.requestToken, (response -> {

                                if (response.getResult().equalsIgnoreCase("WAIT")) {

                                    Timer timer = new Timer();
                                    timer.schedule(retryTask, 2000);
                                } else {
                                    try {
                                        if (response.getResult().equalsIgnoreCase("OK")) {
                                            pendingRequests.get(requestId).listener.onRequest("OK", response.getMessage());
                                            pendingRequests.remove(requestId);
                                        } else {
                                            pendingRequests.get(requestId).listener.onRequestError(response.getResult(), response.getMessage());
                                            pendingRequests.remove(requestId);
                                        }
                                    }catch (NullPointerException e){
                                        // request no longer pending
                                    }
                                }
                            }), (response -> {
                                try {
                                    pendingRequests.get(requestId).listener.onRequestError("KO", response.getErrorMessage());
                                    pendingRequests.remove(requestId);
                                }catch (NullPointerException e){
                                    // request no longer pending
                                }
                                response.printStackTrace();
                            }));
                        } else {
                            try {
                                pendingRequests.get(requestId).listener.onRequestError("KO", activity.getString(R.string.no_match_password));
                                pendingRequests.remove(requestId);
                            } catch (NullPointerException e) {
                                // request no longer pending
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Polls sendDomoCommand with retryCount as counter, plus typeId, deviceId, areaId,
                // installation and token; none of the command methods above creates a DOMO
                // request.
                case "DOMO":
                    try {
                        RetryTask retryTask = new RetryTask(requestId);
                        CommandRequest commandRequest = pendingRequests.get(requestId);

                        if (commandRequest != null) {
                            App.getDataSource().sendDomoCommand(activity, 2, commandRequest.retryCount, commandRequest.typeId, commandRequest.deviceId, commandRequest.areaId, commandRequest.installation, commandRequest.requestToken, (response -> {

                                if (response.getResult().equalsIgnoreCase("WAIT")) {

                                    Timer timer = new Timer();
                                    timer.schedule(retryTask, 2000);
                                } else {
                                    if (response.getResult().equalsIgnoreCase("OK")) {
                                        pendingRequests.get(requestId).listener.onRequest("OK", response.getMessage());
                                        pendingRequests.remove(requestId);

                                    } else {
                                        pendingRequests.get(requestId).listener.onRequestError(response.getResult(), response.getMessage());
                                        pendingRequests.remove(requestId);
                                    }
                                }
                            }), (response -> {
                                pendingRequests.get(requestId).listener.onRequestError("KO", response.getErrorMessage());
                                pendingRequests.remove(requestId);
                                response.printStackTrace();
                            }));

                        } else {
                            pendingRequests.get(requestId).listener.onRequestError("KO", activity.getString(R.string.no_match_password));
                            pendingRequests.remove(requestId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Polls sendDoorCommand with the same fields as DOMO except typeId.
                case "DOOR":
                    try {
                        RetryTask retryTask = new RetryTask(requestId);
                        CommandRequest commandRequest = pendingRequests.get(requestId);

                        if (commandRequest != null) {
                            App.getDataSource().sendDoorCommand(activity, 2, commandRequest.retryCount, commandRequest.deviceId, commandRequest.areaId, commandRequest.installation, commandRequest.requestToken, (response -> {

                                if (response.getResult().equalsIgnoreCase("WAIT")) {

                                    Timer timer = new Timer();
                                    timer.schedule(retryTask, 2000);
                                } else {
                                    if (response.getResult().equalsIgnoreCase("OK")) {
                                        pendingRequests.get(requestId).listener.onRequest("OK", response.getMessage());
                                        pendingRequests.remove(requestId);
                                    } else {
                                        pendingRequests.get(requestId).listener.onRequestError(response.getResult(), response.getMessage());
                                        pendingRequests.remove(requestId);
                                    }
                                }
                            }), (response -> {
                                pendingRequests.get(requestId).listener.onRequestError("KO", response.getErrorMessage());
                                pendingRequests.remove(requestId);
                                response.printStackTrace();
                            }));

                        } else {
                            pendingRequests.get(requestId).listener.onRequestError("KO", activity.getString(R.string.no_match_password));
                            pendingRequests.remove(requestId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Polls updatePanelConfig with retryCount, the token, the installation's panel,
                // and the request's confKey and confValue.
                case "PANELCONFUPD":
                    try {
                        RetryTask retryTask = new RetryTask(requestId);
                        CommandRequest commandRequest = pendingRequests.get(requestId);

                        if (commandRequest != null) {
                            App.getDataSource().updatePanelConfig(activity, 2, commandRequest.retryCount, commandRequest.requestToken, commandRequest.installation.getPanel(), commandRequest.confKey, commandRequest.confValue, (response -> {

                                if (response.getResult().equalsIgnoreCase("WAIT")) {
                                    Timer timer = new Timer();
                                    timer.schedule(retryTask, 2000);
                                } else {
                                    if (response.getResult().equalsIgnoreCase("OK")) {
                                        pendingRequests.get(requestId).listener.onRequest("OK", response.getMessage());
                                        pendingRequests.remove(requestId);
                                    } else {
                                        pendingRequests.get(requestId).listener.onRequestError(response.getResult(), response.getMessage());
                                        pendingRequests.remove(requestId);
                                    }
                                }
                            }), (response -> {
                                // Same null handling as CALLRING: an empty message and no stack
                                // trace when the error object is null.
                                String textError = response != null && response.getErrorMessage() != null ? response.getErrorMessage() : "";
                                pendingRequests.get(requestId).listener.onRequestError("KO", textError);
                                pendingRequests.remove(requestId);
                                if (response != null) {
                                    response.printStackTrace();
                                }
                            }));
                        } else {
                            pendingRequests.get(requestId).listener.onRequestError("KO", activity.getString(R.string.no_match_password));
                            pendingRequests.remove(requestId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // An unknown command sends and schedules nothing, so its entry stays in
                // pendingRequests with no callback.
                default:
                    break;
            }
        }
    }
}
