/*
 * Shows a countdown dialog that lets the user accept or cancel assistance, and accepts
 * automatically after RedButtonSosService.locationTimeoutSeconds seconds. The constructor sets the
 * text and starts a one-second Handler loop through updateCountdown, and pause and resume stop and
 * restart that loop. Accepting, cancelling or timing out sends RedButtonSosService an intent that
 * carries the trigger class and an action flag. dismissDialog then stops the loop and finishes the
 * hosting activity.
 */
package com.cysatro.android.mycontrol.notifications.dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.services.redbutton.RedButtonSosService;

import java.util.concurrent.TimeUnit;

import unnamed.BaseNotificationDialog;
import unnamed.ServiceUtils;
import unnamed.Session;

public class RedButtonAssistanceDialog extends BaseNotificationDialog {

    @BindView(R.id.description)
    protected TextView description;

    @BindView(R.id.ok_button)
    protected TextView okButton;

    /**
     * Ticks counted since the dialog opened. The count is kept across pause and resume, so
     * resuming continues the countdown instead of restarting it.
     */
    private int elapsedSeconds = 0;
    private String triggerClass;
    /**
     * Bound to the constructing thread's looper. cancelCountdown removes every tick that is still
     * pending on it.
     */
    private Handler handler = new Handler();


    public RedButtonAssistanceDialog(Context context, String triggerClass) {
        super(context, null);

        // For FR the message falls back to a generic no-message text when the description resource
        // is empty, and it is written straight to messageView.
        if (Session.getCountryCode().equalsIgnoreCase("FR")) {

            String description = context.getString(R.string.red_button_assistance_dialog_description);
            if(description == null || description.length() <= 0)
            {
                description = getContext().getString(R.string.alert_no_message_description);
            }
            messageView.setText(description);

        } else {

            setMessage(context.getString(R.string.red_button_assistance_dialog_description));

        }

        okButton.setText(R.string.red_button_assistance_dialog_ok_button);
        this.triggerClass = triggerClass;

        // Runs the first tick at once and shows the full remaining time, so description must
        // already be bound when super returns.
        updateCountdown();
    }

    @Override
    public final void bindContent() {
    }

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_red_button_assistance;
    }

    @Override
    public final void onConfirm() {
        dismissDialog();
    }

    @Override
    public final void dismissDialog() {

        // Dismisses the window only while its activity is alive, but the countdown is cancelled
        // and the activity finished in every case.
        if (activity != null && !activity.isFinishing()) {
            super.dismissDialog();
        }
        cancelCountdown();
        onNotificationClosed();
    }

    @OnClick(R.id.cancel_button)
    protected void onCancelButtonClicked() {
        sendAction("ASSISTANCE_CANCELED");
        dismissDialog();
    }

    @OnClick(R.id.ok_button)
    protected void onOkButtonClicked() {

        Session.setRedButtonSosServiceState(true);
        sendAction("ASSISTANCE_ACCEPTED");
        dismissDialog();
    }

    private void sendAction(String action) {

        Intent intent = new Intent(getContext().getApplicationContext(), RedButtonSosService.class);
        intent.putExtra("TRIGGER_CLASS", triggerClass);
        intent.putExtra(action, true);
        ServiceUtils.callService(getContext().getApplicationContext(), intent);
    }

    @Override
    public final void onResult(boolean success, String message, Object responseObject) {
    }

    @Override
    public final void onNotificationClosed() {

        if (activity == null) {
            return;
        }
        activity.finish();
    }

    // Ticks once per second; accepts assistance automatically when the time runs out
    private void updateCountdown() {

        // With a timeout of 30, ticks 0 to 29 show 30 down to 1 seconds left, and tick 30 accepts
        // as if OK had been pressed.
        if(elapsedSeconds >= RedButtonSosService.locationTimeoutSeconds) {

            Session.setRedButtonSosServiceState(true);
            sendAction("ASSISTANCE_ACCEPTED");
            dismissDialog();
            return;
        }

        description.setText(getContext().getString(R.string.red_button_assistance_dialog_description_part_2,
                RedButtonSosService.locationTimeoutSeconds - elapsedSeconds));

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                ++elapsedSeconds;
                updateCountdown();
            }
        }, TimeUnit.SECONDS.toMillis(1));
    }

    /** Stops the countdown while the hosting activity is paused. */
    public final void pause() {
        cancelCountdown();
    }

    /** Restarts the countdown where it stopped once the hosting activity resumes. */
    public final void resume() {
        // Clearing first keeps two resume calls in a row from running two loops that would count
        // twice as fast.
        cancelCountdown();
        updateCountdown();
    }

    private void cancelCountdown() {
        handler.removeCallbacksAndMessages(null);
    }

}
