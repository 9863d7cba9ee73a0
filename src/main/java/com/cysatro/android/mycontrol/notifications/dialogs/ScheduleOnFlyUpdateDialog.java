/*
 * Shows a notification dialog that offers to request an on-the-fly cluster update. Close simply
 * calls onConfirm. OK shows a progress dialog and calls clusterService.updateClusterOnFly. On
 * success it clears notifications, shows a sent toast and confirms. On error it clears
 * notifications and toasts the error text but leaves the dialog open.
 */
package com.cysatro.android.mycontrol.notifications.dialogs;

import android.content.Context;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;
import com.cysatro.android.mycontrol.notifications.TNotification;

import unnamed.ApiCallbacks;
import unnamed.DialogUtils;
import unnamed.BaseNotificationDialog;

public class ScheduleOnFlyUpdateDialog extends BaseNotificationDialog {

    @BindView(R.id.description)
    protected TextView description;

    @BindView(R.id.cancel_button)
    protected TextView cancelButton;

    @BindView(R.id.ok_button)
    protected TextView okButton;

    public ScheduleOnFlyUpdateDialog(Context context, TNotification notification) {
        super(context, notification);

        // The notification's content becomes the main message and its info becomes the secondary
        // description.
        setMessage(notification.content);
        description.setText(notification.info);
        cancelButton.setText(R.string.alert_close_button);
        okButton.setText(R.string.keyfob_notification_reactivate_button);
    }

    @Override
    public final void bindContent() {
    }

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_schedule_on_fly_update;
    }

    @Override
    public final void onResult(boolean success, String message, Object responseObject) {
    }

    @OnClick(R.id.cancel_button)
    protected void manageCancelClick() {
        onConfirm();
    }

    @OnClick(R.id.ok_button)
    protected void manageFormSubmit() {

        // Casts the hosting activity to FragmentActivity, so this dialog must be shown from one.
        DialogUtils.showProgressDialog((FragmentActivity) activity);

        App.getDataSource().clusterService.updateClusterOnFly((FragmentActivity) activity,
                true,
                false,
                new ApiCallbacks.ResponseListener() {
                    @Override
                    public void onResponse(Object result) {

                        clearNotifications();
                        showToast(getContext().getString(R.string.alert_schedule_on_fly_update_message_dialog_request_sent));

                        // Confirms only after a successful response, so the dialog closes once the
                        // request has been sent.
                        onConfirm();
                    }
                },
                new ApiCallbacks.ErrorListener() {
                    @Override
                    public void onErrorResponse(ErrorResponse error) {

                        // On failure the dialog stays open, so the user can press OK again or
                        // close it.
                        clearNotifications();
                        showToast(error.getErrorMessage());
                    }
                });
    }

}
