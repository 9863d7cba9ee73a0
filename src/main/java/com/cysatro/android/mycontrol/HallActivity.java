/*
 * Entry activity that routes the user at launch and on each new intent. With a logged-in session
 * and a current installation, it forwards straight to MainActivity along with any push payload.
 * Otherwise, on a remembered device at first launch, it reads the autologin, notification or push
 * extras and validates the stored credentials again. Validation loads the installation list,
 * InstallationResponseListener selects the requested installation, and loadServiceList fetches its
 * services before launching MainActivity. Any failure calls logoutAndRestart, which clears the
 * session and runs initFirstFragment again so the logged-out first fragment appears.
 */
package com.cysatro.android.mycontrol;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.cysatro.android.mycontrol.base.BaseActivity;
import com.cysatro.android.mycontrol.fragments.InstallationsFragment;
import com.cysatro.android.mycontrol.fragments.OtpCodeValidateFragment;
import com.cysatro.android.mycontrol.fragments.ViewFactory;
import com.cysatro.android.mycontrol.model.ServiceListResponse;
import com.cysatro.android.mycontrol.model.ValResponse;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;
import com.cysatro.android.mycontrol.notifications.TNotification;

import unnamed.AppNavigator;
import unnamed.Analytics;
import unnamed.DialogUtils;
import unnamed.ErrorMessages;
import unnamed.Listeners;
import unnamed.InstallationStore;
import unnamed.NotificationHandler;
import unnamed.PushNotification;
import unnamed.PushData;
import unnamed.Session;
import unnamed.StringUtils;

public class HallActivity extends BaseActivity {

    static final String TAG = HallActivity.class.getSimpleName();

    /**
     * Lets the remembered-device autologin run once per activity instance, even though
     * initFirstFragment runs again from onNewIntent and from logoutAndRestart.
     */
    private boolean firstLaunch = true;
    /**
     * These extras, captured during autologin, are read later by loadServiceList to decide which
     * extras MainActivity receives.
     */
    private TNotification pendingNotification = null;
    private String pendingPushData = null;
    private boolean autoLoginRequested = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A result message from OTP validation, when present, is shown as an alert with a single
        // OK button.
        if (getIntent().getExtras() != null && getIntent().getExtras().getString(OtpCodeValidateFragment.RESULT_OTP) != null) {
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setTitle(getIntent().getExtras().getString(OtpCodeValidateFragment.RESULT_OTP));

            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_new_hall;
    }

    @Override
    public void initFirstFragment() {

        InstallationStore.initOblazo(this);
        // Already logged in with a selected installation: go straight to MainActivity.
        if (Session.isStoredLoggedIn() && Session.getCurrentInstallation() != null) {
            if (getIntent().getExtras() != null) {
                // The push payload is forwarded under OBLAZO_PUSH_DATA. The intent's extras
                // are then emptied, so a later pass over the same intent does not forward it
                // again.
                if (getIntent().hasExtra("com.oblazo.android.EXTRA_PUSH")) {
                    // The class loader is set before the extras are read, so that parcelled push
                    // types can be unmarshalled.
                    getIntent().setExtrasClassLoader(PushNotification.class.getClassLoader());
                    pendingPushData = getIntent().getExtras().getString("com.oblazo.android.EXTRA_PUSH");

                    Bundle bundle = new Bundle();
                    bundle.putString("OBLAZO_PUSH_DATA", pendingPushData);

                    getIntent().replaceExtras(new Bundle());

                    AppNavigator.launchActivity(this, MainActivity.class, false, bundle);
                } else {
                    // Any other extras are passed to MainActivity unchanged.
                    AppNavigator.launchActivity(this, MainActivity.class, false, getIntent().getExtras());
                }
            } else {
                AppNavigator.launchActivity(this, MainActivity.class, false, null);
            }
        } else {
            Session.setDialogsOnStart(true);

            // Control activity duplication
            if (Session.isRememberOnThisDevice() && firstLaunch) {
                // Cleared before any branch, so a later pass through logoutAndRestart skips this
                // block and goes to the fragment setup below.
                firstLaunch = false;
                if (getIntent().getExtras() != null) {
                    // A missing key reads as false.
                    autoLoginRequested = getIntent().getExtras().getBoolean("GUARDIAN_FOLLOW_ME_AUTOLOGIN");
                    pendingNotification = (TNotification) getIntent().getExtras().getParcelable("notification");
                    if (getIntent().hasExtra("com.oblazo.android.EXTRA_PUSH")) {
                        getIntent().setExtrasClassLoader(PushNotification.class.getClassLoader());
                        pendingPushData = getIntent().getExtras().getString("com.oblazo.android.EXTRA_PUSH");
                    }
                }
                // Order of precedence: autologin with a known last installation, then a
                // notification carrying an installation number, then a push payload.
                if (autoLoginRequested && (Session.getLastSelectedInstallation() != null)) {
                    validateAndSelect(Session.getLastSelectedInstallation().getNumber());
                    return;
                } else if (pendingNotification != null && !StringUtils.isNullOrEmpty(pendingNotification.installationNumber)) {
                    // A DIY request with signal type 2 switches the session to DIY mode before
                    // validation.
                    if (NotificationHandler.NotificationType.DIY.value.equals(pendingNotification.request)
                            && "2".equals(pendingNotification.signalType)) {
                        Session.setToDiyMode(true);
                    }
                    Session.setAutologinEnabled(false);
                    validateAndSelect(pendingNotification.installationNumber);
                    // The lobby is opened right after validation has been started.
                    AppNavigator.navigateWithBackStack(this, ViewFactory.ViewId.LOBBY, null);
                    return;

                }else if(pendingPushData != null){
                    try{
                        // An empty payload returns here, with no validation and no fragment setup.
                        if(pendingPushData.isEmpty()){
                            return;
                        }
                        PushData payload = new PushData(pendingPushData);
                        getIntent().putExtra("OBLAZO_PUSH_DATA", pendingPushData);
                        // Uses the installation from the payload first, then the last selected
                        // one, and falls back to the lobby.
                        if(!StringUtils.isNullOrEmpty(payload.installationNumber)){
                            validateAndSelect(payload.installationNumber);
                        }else if((Session.getLastSelectedInstallation() != null)
                                && !StringUtils.isNullOrEmpty(Session.getLastSelectedInstallation().getNumber())){
                            validateAndSelect(Session.getLastSelectedInstallation().getNumber());
                        }else{
                            AppNavigator.navigateWithBackStack(this, ViewFactory.ViewId.LOBBY, null);
                        }
                    }catch (Exception e){
                        e.getMessage();
                    }
                }
            }

            // The first fragment is set only while not logged in or without an installation.
            if (!Session.isStoredLoggedIn() || !Session.hasInstallation()) {
                // If we are en appMode and this fragment is visible then keep this fragment
                if (!Session.isAppMode() || !(getCurrentFragment() instanceof InstallationsFragment)) {
                    // When the start view is the installations list and extras exist, suggest_owa
                    // is passed to it as an argument.
                    if (ViewFactory.getStartViewId() == ViewFactory.ViewId.INSTALLATIONS && getIntent().getExtras() != null) {
                        Bundle args = new Bundle();
                        args.putString("suggest_owa", getIntent().getExtras().getString("suggest_owa"));
                        AppNavigator.navigateWithArgs(this, ViewFactory.ViewId.INSTALLATIONS, args);
                    } else {
                        super.initFirstFragment();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no fragment shown yet, falls back to the lobby.
        if(getCurrentFragment() == null) {
            AppNavigator.navigateWithBackStack(this,ViewFactory.ViewId.LOBBY,null);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An Exit extra closes the activity; otherwise the new intent replaces the old one and
        // routing runs again.
        if (intent.getBooleanExtra("Exit", false)) {
            finish();
        } else {
            setIntent(intent);
            DialogUtils.dismissProgress();
            initFirstFragment();
        }
    }

    /**
     * Requires a stored user hash and password; without them it shows an error naming the
     * installation and logs out. Otherwise it tracks a login event, shows progress and validates
     * the stored password. On success it stores the user, push status and logged-in flag, then
     * requests the installation list, whose listeners select the entry matching number.
     */
    private void validateAndSelect(final String number) {
        if (StringUtils.isNullOrEmpty(Session.getCurrentUserHash()) || StringUtils.isNullOrEmpty(Session.getStoredPassword())) {
            DialogUtils.dismissProgress();
            DialogUtils.showMessage(this, "", getString(R.string.error_login_not_remember_message) + number, getString(R.string.ok), Session.isVoiceNotifActive());
            logoutAndRestart();
            return;
        }

        Analytics.getInstance().trackDefaultEvent("login",
                "interaction",
                "click", System.currentTimeMillis());

        DialogUtils.showProgress(this);
        App.getDataSource().validateUser(this, Session.getStoredPassword(), new Listeners.ResponseListener() {
            public final void onResponse(Object result) {
                ValResponse response = (ValResponse) result;
                Session.setMainUser(response.getMainUser());
                Session.setPushNotifActive(response.isDeviceStatus());
                Session.setStoredLoggedIn(true);
                App.getDataSource().getInstallationList(HallActivity.this, new InstallationResponseListener(HallActivity.this, number), new InstallationErrorListener(HallActivity.this));
            }
        }, new Listeners.ErrorListener() {
            public final void onErrorResponse(ErrorResponse error) {
                DialogUtils.dismissProgress();
                notifyMessage(ErrorMessages.fromResponse(error));
                logoutAndRestart();
            }
        });
    }

    /**
     * Fetches the service list for the installation just saved. On success it merges the returned
     * installation into the current one, saves it, and launches MainActivity with the autologin
     * flag, the push payload, or no extras, checked in that order. An empty response or an error
     * logs out and restarts, and progress is dismissed in every case.
     */
    final void loadServiceList() {
        Listeners.ResponseListener responseListener = new Listeners.ResponseListener() {
            public final void onResponse(Object result) {
                ServiceListResponse response = (ServiceListResponse)result;

                Intent intent = null;

                DialogUtils.dismissProgress();
                if (response != null && response.getInstallation() != null) {
                    // merge the received installation with the current one and save it
                    Session.saveInstallation(StringUtils.mergeInstallation(Session.getCurrentInstallation(), response.getInstallation()));
                    if (autoLoginRequested) {
                        intent = new Intent((Context)HallActivity.this, MainActivity.class);
                        intent.putExtra("GUARDIAN_FOLLOW_ME_AUTOLOGIN", true);
                        // The intent is built only to get a Bundle of extras for launchActivity.
                        AppNavigator.launchActivity(HallActivity.this, MainActivity.class, false, intent.getExtras());
                    } else if (pendingPushData != null) {
                        intent = new Intent((Context)HallActivity.this, MainActivity.class);
                        intent.putExtra("OBLAZO_PUSH_DATA", pendingPushData);
                        AppNavigator.launchActivity(HallActivity.this, MainActivity.class, false, intent.getExtras());
                    } else {
                        intent = new Intent((Context)HallActivity.this, MainActivity.class);

                        AppNavigator.launchActivity(HallActivity.this, MainActivity.class, false, intent.getExtras());

                    }

                } else {
                    logoutAndRestart();
                    notifyMessage(getString(R.string.error_empty_service_list));
                }
            }
        };
        final class ErrorServiceListResponse implements Listeners.ErrorListener {
            @Override
            public final void onErrorResponse(ErrorResponse error) {
                DialogUtils.dismissProgress();
                // A null error skips the message but still logs out.
                if (error != null) {
                    error.printStackTrace();
                    notifyMessage(error.getErrorMessage());
                }
                logoutAndRestart();
            }
        }

        App.getDataSource().getServiceList((Context)this, responseListener, (Listeners.ErrorListener) (new ErrorServiceListResponse()));
    }

    /**
     * Clearing the logged-in flag first makes initFirstFragment take the logged-out branch, and
     * once firstLaunch is false autologin is not attempted again.
     */
    final void logoutAndRestart() {
        Session.setStoredLoggedIn(false);
        Session.clearInstallationSession();
        initFirstFragment();
    }


}
