/*
 * Abstract AlertDialog builder behind every push-notification dialog. The constructor inflates the
 * layout that the subclass names, binds its views and wires the close icons to onConfirm.
 * Subclasses fill in their content and get every network outcome through onResult, which the
 * request helpers call with a success flag, a message and the response or error object. onConfirm
 * dismisses all dialogs, cancels this one and then runs onNotificationClosed. That method drops
 * the stored notification, may end the process, and finishes NotifActivity or cancels the dialog
 * in MainActivity. show() must run before there is a dialog for dismissDialog to cancel.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.HallActivity;
import com.cysatro.android.mycontrol.MainActivity;
import com.cysatro.android.mycontrol.NotifActivity;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.model.INFResponse;
import com.cysatro.android.mycontrol.model.SchcdProtectResponse;
import com.cysatro.android.mycontrol.model.ServerResponse;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;
import com.cysatro.android.mycontrol.notifications.TNotification;

public abstract class BaseNotificationDialog extends AlertDialog.Builder {


    public static final String POPUP_TAG = ScreenName.POPUP.name();

    /**
     * Called from the base constructor before the subclass's field initializers run, so it must
     * return a constant and must not read subclass fields.
     */
    public abstract int getLayoutId();

    /**
     * The base class never calls this; each subclass calls it once its own view fields are set.
     */
    protected abstract void bindContent();

    /**
     * Called from network callbacks. On failure responseObject is the ErrorResponse. The arm
     * commands always pass null.
     */
    protected abstract void onResult(boolean success, String message, Object responseObject);

    protected TNotification notification;
    protected View contentView;
    protected AlertDialog dialog;
    public Activity activity;

    /**
     * When true, closing the dialog clears the session and logged-in flag and exits the process,
     * and showHallButton reveals the hall button.
     */
    private boolean closeAppOnExit = false;
    /**
     * Separate close-button layout; it is not added to the dialog view here, but its close button
     * is wired to onConfirm as well.
     */
    private View otherView;

    /**
     * context must be an Activity: the first cast's catch only leaves activity null, but the
     * inflater cast below throws ClassCastException out of the constructor.
     */
    public BaseNotificationDialog(Context context, TNotification notification) {
        super(context);
        try {
            this.activity = (Activity) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.notification = notification;
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        contentView =  inflater.inflate(getLayoutId(), null);
        setView(contentView);
        ButterKnife.bind(this, contentView);
        otherView = inflater.inflate(R.layout.push_notification_close_button, null);
        // Back presses and outside touches cannot close the dialog, so closing always goes through
        // onConfirm.
        setCancelable(false);
        // If a layout lacks message or closeNotification, the null view throws here, the error is
        // logged and the remaining close hooks stay unwired.
        try {

            messageView = (VeriTextView) contentView.findViewById(R.id.message);
            iconView = (ImageView) contentView.findViewById(R.id.closeNotification);

            // clickListener is a field initializer, which runs before this constructor body, so it
            // is already non-null here.
            iconView.setOnClickListener(clickListener);
            View closeButton = otherView.findViewById(R.id.closeNotification);
            closeButton.setOnClickListener(clickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final AlertDialog getDialog() {
        return dialog;
    }

    protected final View getContentView() {
        return contentView;
    }

    /**
     * The notification is removed when it belongs to the current installation or is not a CAL, so
     * only a CAL for another installation stays stored. valueOf throws for an unknown request,
     * which onConfirm catches.
     */
    protected void onNotificationClosed() {
        if (notification.installationNumber.equals(InstallationStore.getCurrentInstallation().getNumber())
                || !NotificationHandler.NotificationType.valueOf(notification.request).equals(NotificationHandler.NotificationType.CAL)) {
            InstallationStore.removeNotification(notification);
        }
        if (closeAppOnExit) {
            InstallationStore.clearInstallationSession();
            InstallationStore.setStoredLoggedIn(false);
            System.exit(0);
        }
        // MainActivity only cancels the dialog; any other activity type is left open.
        if (activity != null && activity instanceof NotifActivity) {
            activity.finish();
        } else {
            if (activity != null && activity instanceof MainActivity) {
                dismissDialog();
            }
        }
    }

    /**
     * Null or empty text is replaced by the no_text_push string. The result is appended after the
     * view's current text, so a label "Alarm" and text "Door open" give "Alarm: Door open".
     * Calling this again appends once more.
     */
    public final void setMessage(String text) {
        if (text != null && text.length() > 0) {

        } else {
            text = getContext().getString(R.string.no_text_push);
        }
        messageView.setText(String.format("%s: %s", messageView.getText(), text));
    }

    /**
     * Only hides the shared progress indicator; nothing else is cleared.
     */
    public static void clearNotifications() {
        DialogUtils.hideProgress();
    }

    public static void showToast(CharSequence charSequence) {
        ToastHelper.show(charSequence);
    }


    /**
     * Any exception from showing is logged and yields null, which leaves dialog null so
     * dismissDialog then does nothing.
     */
    @Override
    public AlertDialog show() {
        try {
            dialog = super.show();
        } catch (Exception e) {
            dialog= null;
            e.printStackTrace();
        }
        return dialog;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onConfirm();
        }
    };
    protected VeriTextView messageView;
    ImageView iconView;

    /**
     * WS picks which ArmRequestManager call runs on the current installation, for example "ARMDAY"
     * calls armDay. An unmatched code sends nothing and still returns true, and a null WS throws
     * in the switch and returns false. true means only that dispatch raised no exception; the
     * outcome arrives later through onResult with a null object.
     */
    final boolean sendArmCommand(String WS) {
        boolean resp = true;
        try {
            RequestListener PostStringRequest_rq = new RequestListener() {
                @Override
                public void onRequest(String result, String message) {
                    onResult(true, message, null);
                }

                @Override
                public void onRequestError(String result, String message) {
                    onResult(false, message, null);
                }
            };

            switch (WS) {
                case "ARM":
                    ArmRequestManager.getInstance((FragmentActivity) this.activity).arm(InstallationStore.getCurrentInstallation(), PostStringRequest_rq);
                    break;
                case "ARMDAY":
                    ArmRequestManager.getInstance((FragmentActivity) this.activity).armDay(InstallationStore.getCurrentInstallation(), PostStringRequest_rq);
                    break;
                case "ARMNIGHT":
                    ArmRequestManager.getInstance((FragmentActivity) this.activity).armNight(InstallationStore.getCurrentInstallation(), PostStringRequest_rq);
                    break;
                case "ARMANNEX":
                    ArmRequestManager.getInstance((FragmentActivity) this.activity).armAnnex(InstallationStore.getCurrentInstallation(), PostStringRequest_rq);
                    break;
                case "PERI":
                    ArmRequestManager.getInstance((FragmentActivity) this.activity).armPerimeter(InstallationStore.getCurrentInstallation(), PostStringRequest_rq);
                    break;
                case "DARM":
                    ArmRequestManager.getInstance((FragmentActivity) this.activity).disarm(InstallationStore.getCurrentInstallation(), PostStringRequest_rq);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            resp = false;
        }
        return resp;
    }


    /**
     * String.valueOf turns a null installation number or signal id into the text "null" rather
     * than failing.
     */
    final void requestSchcdProtect() {
        App.getDataSource().notificationApi.getSchcdProtect((FragmentActivity) activity, String.valueOf(notification.installationNumber), String.valueOf(notification.idSignal),
                new ApiCallbacks.ResponseListener<SchcdProtectResponse>() {
                    @Override
                    public void onResponse(SchcdProtectResponse schcdProtectResponse) {
                        onResult(true, schcdProtectResponse.getMessage(), schcdProtectResponse);
                    }
                },
                new ApiCallbacks.ErrorListener() {
                    @Override
                    public void onErrorResponse(ErrorResponse error) {
                        onResult(false, error.getErrorMessage(), error);
                    }
                });
    }

    final void requestInfo() {
        App.getDataSource().getInf((FragmentActivity) activity, notification.idSignal,
                new ApiCallbacks.ResponseListener<INFResponse>() {
                    @Override
                    public void onResponse(INFResponse infResponse) {
                        onResult(true, infResponse.getMessage(), infResponse);
                    }
                }, new ApiCallbacks.ErrorListener() {
                    @Override
                    public void onErrorResponse(ErrorResponse error) {
                        onResult(false, error.getErrorMessage(), error);
                    }
                });
    }

    /**
     * Sends the entered phone number with the notification's signal id, and reports the server
     * reply or error through onResult.
     */
    final void requestMessageAction(String phone) {
        App.getDataSource().notificationApi.postByPairEpsilon((FragmentActivity) activity, notification.idSignal, phone, new ApiCallbacks.ResponseListener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                onResult(true, response.getMessage(), response);
            }
        }, new ApiCallbacks.ErrorListener() {
            @Override
            public void onErrorResponse(ErrorResponse error) {
                onResult(false, error.getMessage(), error);
            }
        });

    }

    /**
     * Dialogs close first, so a failure in onNotificationClosed, such as an unknown request type
     * or a missing current installation, is logged without leaving the dialog open.
     */
    public void onConfirm() {
        DialogUtils.dismissAll();
        dismissDialog();
        try {
            onNotificationClosed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    /**
     * Does nothing unless closeAppOnExit is set; the layout must contain layout_buttons and
     * hall_button, otherwise the lookup failure is logged.
     */
    final void showHallButton() {
        if (closeAppOnExit) {
            try {
                LinearLayout layout_buttons = ((LinearLayout) contentView.findViewById(R.id.layout_buttons));
                layout_buttons.setVisibility(View.VISIBLE);
                ((PrimaryButton) contentView.findViewById(R.id.hall_button)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Navigator.launchActivity((FragmentActivity) activity, HallActivity.class, true, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
