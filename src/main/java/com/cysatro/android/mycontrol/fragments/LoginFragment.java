/*
 * Runs the sign-in screen. loadComponents fills the form from Session flags, wires the two
 * mutually exclusive remember boxes and splits the terms text. A login click validates the fields,
 * writes the choices back to Session, then offers an update, asks for the terms or starts doLogin.
 * A successful login chains requestGetInstallationList, manageNavigationWithInstallationList and,
 * for a single installation, requestGetService, each started from the previous response listener
 * and ending in HallActivity or MainActivity. Failure paths hide the progress that doLogin showed
 * and report through a dialog or notifyMessage.
 */
package com.cysatro.android.mycontrol.fragments;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.HallActivity;
import com.cysatro.android.mycontrol.MainActivity;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.VeriButtonStartingViews;
import com.cysatro.android.mycontrol.components.VeriCheckBox;
import com.cysatro.android.mycontrol.components.VeriCheckBoxTerms;
import com.cysatro.android.mycontrol.components.VeriEditText;
import com.cysatro.android.mycontrol.model.ConfigResponse;
import com.cysatro.android.mycontrol.model.Installation;
import com.cysatro.android.mycontrol.model.InstallationListResponse;
import com.cysatro.android.mycontrol.model.ServiceListResponse;
import com.cysatro.android.mycontrol.model.ValResponse;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import java.util.List;

import unnamed.CancelableYesNoDialog;
import unnamed.ErrorMessages;
import unnamed.Listeners;
import unnamed.AppNavigator;
import unnamed.Session;
import unnamed.StringHelper;
import unnamed.DialogUtils;
import unnamed.UiAction;
import unnamed.KpiCategory;
import unnamed.ScreenName;
import unnamed.Severity;
import unnamed.KpiTracker;
import unnamed.Analytics;
import unnamed.DialogCallback;

public class LoginFragment extends BaseFragment {

    private static final String TAG = LoginFragment.class.getSimpleName();
    /**
     * Both keys are built from the simple class name, so DIALOG_RESULT is "LoginFragmentRESULT"
     * and DIALOG_RESULT_ERROR is "LoginFragmentRESULT_ERROR".
     */
    public static final String DIALOG_RESULT = TAG + "RESULT";
    public static final String DIALOG_RESULT_ERROR = TAG + "RESULT_ERROR";
    /**
     * Screen name attached to the login-click KPI in doLogin; the login error KPI reports
     * ScreenName.CONFIRMATION instead.
     */
    private static final String MONITORING_TAG = ScreenName.LOGIN.name();
    /**
     * Hidden for country "AR"; loginForgotPassword is hidden for "AR" too, and loginForgotUserName
     * for "BR".
     */
    @BindView(R.id.login_new_user)
    protected VeriButtonStartingViews loginNewUser;

    @BindView(R.id.login_forgot_password)
    protected VeriButtonStartingViews loginForgotPassword;

    @BindView(R.id.login_forgot_user_name)
    protected VeriButtonStartingViews loginForgotUserName;

    /**
     * Its selected state is written to Session on each login click, and doLogin only starts while
     * it is selected.
     */
    @BindView(R.id.conditions1)

    protected VeriCheckBox conditions1;
    /**
     * Holds the second half of the split terms text; clicking it opens the terms view instead of
     * toggling.
     */
    @BindView(R.id.conditions2)

    protected VeriCheckBoxTerms conditions2;

    @BindView(R.id.prelogin_options)
    protected View preLoginOptions;

    @BindView(R.id.login_username)
    protected VeriEditText username;

    @BindView(R.id.login_password)
    protected VeriEditText password;
    /**
     * Mutually exclusive with remember_user: selecting either one clears the other.
     */
    @BindView(R.id.login_remember_keep_login)
    protected VeriCheckBox remember;

    @BindView(R.id.version)
    protected TextView version;

    @BindView(R.id.gitBranch)
    protected TextView gitBranch;

    @BindView(R.id.login_remember_user_name)
    protected VeriCheckBox remember_user;

    @BindView(R.id.logo_image)
    protected ImageView logoImage;

    public LoginFragment() {
    }

    private static final String DEBUG_USERNAME = "";
    private static final String DEBUG_PASSWORD = "";

    private static final String ENVIRONMENT_PREFS = "EnvironmentPrefsFile";
    private static final String ENVIRONMENT_LINK = "EnvironmentLink";

    /**
     * Order matters: the remember-login block runs before the remember-username block, so if
     * Session has both flags set the username box wins and remember ends deselected.
     */
    @Override
    public void loadComponents() {
        // An OTP result message passed in the arguments is shown once in a one-button dialog;
        // onDestroyView clears these arguments.
        if ((getArguments() != null) && (getArguments().getString(OtpCodeValidateFragment.RESULT_OTP) != null)) {
            DialogUtils.showDialog(getActivity(), null, getArguments().getString(OtpCodeValidateFragment.RESULT_OTP), getString(R.string.dialog_ok), false);
        }

        if (Session.isRememberLogin()) {
            username.setInputText(Session.getUsername());
            password.setInputText(Session.getPassword());
            remember.setSelected(true);
            remember_user.setSelected(false);
        }

        if (Session.isShowPassword()) {
            // Both password variation flags are OR'd together, so the stored show-password
            // preference makes the password field display its text.
            password.setInputTypeValue(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }

        if (Session.isRememberUserName()) {
            username.setInputText(Session.getUsername());
            remember_user.setSelected(true);
            remember.setSelected(false);
        }

        // getCountry must not be null here. Other countries keep all three links visible.
        if (Session.getCountry().equalsIgnoreCase("AR")) {
            loginForgotPassword.setVisibility(View.GONE);
            loginNewUser.setVisibility(View.GONE);
        } else if (Session.getCountry().equalsIgnoreCase("BR")) {
            loginForgotUserName.setVisibility(View.GONE);
        }

        logoImage.setImageResource(Session.getLogoResource());

        // Toggles remember; when that makes it selected, remember_user is forced off, and when it
        // is deselected remember_user keeps its state. Example: remember off and remember_user on,
        // click gives remember on and remember_user off.
        remember.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                remember.setSelected(!remember.isSelected());
                remember_user.setSelected(!remember.isSelected() ? (remember_user.isSelected()) : false);
            }
        });

        // Mirror of the remember listener: selecting remember_user clears remember, and
        // deselecting it leaves remember unchanged.
        remember_user.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                remember_user.setSelected(!remember_user.isSelected());
                remember.setSelected(!remember_user.isSelected() ? (remember.isSelected()) : false);
            }
        });

        // Starts from the stored acceptance; toggling only changes the view, and Session is
        // updated on the next login click.
        conditions1.setSelected(Session.isConditionsAccepted());
        conditions1.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                conditions1.setSelected(!conditions1.isSelected());
            }
        });

        conditions2.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.TERMS_USE, null);
            }
        });

        // The string must contain an underscore that marks where the checkbox text ends and the
        // link text begins. Its index is taken before the underscores are removed, so it then
        // points at the first link character. Example: "Accept the _terms" gives index 11 and text
        // "Accept the terms", so conditions1 gets "Accept the " plus a space and conditions2 gets
        // "terms".
        String text = getString(R.string.login_conditions);
        int index = text.indexOf("_");
        text = text.replace("_", "");

        Spannable spanText = new SpannableString(text);

        conditions1.setText(String.format("%s ", spanText.subSequence(0, index)));

        conditions2.setText(spanText.subSequence(index, spanText.length()));

        try {
            // Underlines the link half so it reads as a link next to the plain checkbox text.
            conditions2.setPaintFlags(conditions2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } catch (final StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        // LinkMovementMethod lets clickable spans in the text respond to touches.
        conditions2.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_login;
    }

    /**
     * Clears the arguments before the base teardown so a later loadComponents on this instance
     * finds no OTP message to show again; any exception from clear is printed and ignored.
     */
    @Override
    public void onDestroyView() {
        if (getArguments() != null) {
            try {
                getArguments().clear();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        super.onDestroyView();
    }

    /**
     * The && short-circuits, so password.validate is not called when the username fails.
     */
    private boolean validateInputs() {
        return username.validate() && password.validate();
    }

    /**
     * Session flags are written before any branch, so they persist even when the update dialog or
     * the terms prompt stops the login. The password is only stored when keep-login is selected.
     */
    @OnClick(R.id.login_button)
    protected void onLoginButtonClick() {
        if (validateInputs()) {

            Session.setUsername(username.getInputText().trim()); // Eliminem els possibles espais que hi hagi al username
            if (remember.isSelected()) {
                Session.setPassword(password.getInputText());
            }

            Session.setConditionsAccepted(conditions1.isSelected());

            Session.setRememberUserName(remember_user.isSelected());
            Session.setRememberLogin(remember.isSelected());

            ConfigResponse mConfig = Session.getConfig();
            // True only when a config exists and its app version exceeds 187. Example: 190 opens
            // the update dialog; 187, anything lower or no config falls through to the terms
            // check.
            boolean showConfig = mConfig != null ? 187 < Session.getConfig().getAppVersion() : false;
            if (showConfig) {
                showUpdateDialog((Session.getConfig() != null ? Session.getConfig().isAppVersionForced() : false));
            } else if (conditions1.isSelected()) {
                doLogin();
            } else {
                DialogUtils.showDialog(getActivity(), null, getString(R.string.create_account_accept_conditions), getString(R.string.dialog_ok), false);
            }
        }
    }

    private void showUpdateDialog(final boolean isForced) {
        new CancelableYesNoDialog(getActivity(), new DialogCallback() {
            @Override
            public void onCancel() {
                if (!isForced) {
                    if (conditions1.isSelected()) {
                        doLogin();
                    } else {
                        DialogUtils.showDialog(getActivity(), null, getString(R.string.create_account_accept_conditions), getString(R.string.dialog_ok), false);
                    }
                }
            }

            @Override
            public void onResult(Intent data) {
                final Intent intent = new Intent (Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id="+getContext().getPackageName()));
                getContext().startActivity(intent);
            }
        }, isForced).show();
    }

    /**
     * Clears the session token and starts the login timer, which ends as ERROR on any failure or
     * as CANCEL when several installations are found. The progress shown here stays up until a
     * later branch hides it. Only the password is passed to login; the username was written to
     * Session by onLoginButtonClick just before.
     */
    private void doLogin() {
        Analytics.getInstance().onTimerAction(Analytics.TimedEvent.login, Analytics.TimerAction.START, "");
        Session.setSessionToken("");
        KpiTracker.logKpi(Severity.INFO, MONITORING_TAG, UiAction.CLICK, KpiCategory.LOGIN, "Click on login button", true);
        showProgress(getString(R.string.login_in_progress));
        Analytics.getInstance().trackDefaultEvent("login", "interaction", "click", System.currentTimeMillis());
        App.getDataSource().login(getActivity(), password.getInputText(), new Listeners.ResponseListener() {
            @Override
            public void onResponse(Object value) {
                ValResponse valResponse = (ValResponse) value;
                // A null response (or one of another type, which the cast would reject) cannot
                // carry a user, so a generic error is shown.
                if (valResponse == null) {
                    hideProgress();
                    notifyMessage(getString(R.string.error_generic));
                    return;
                }

                // An optional server message is shown without stopping the login.
                if (!TextUtils.isEmpty(valResponse.getMessage())) {
                    DialogUtils.showMessage(valResponse.getMessage());
                }
                Session.setMainUser(valResponse.getMainUser());
                Session.setDeviceStatus(valResponse.isDeviceStatus());
                // A required password change logs the user out and hands the entered password to
                // the change-password view under the key "OLD_PASSWORD".
                if (valResponse.shouldChangePassword()) {
                    hideProgress();
                    Session.setLoggedIn(false);
                    Bundle bundle = new Bundle();
                    bundle.putString("OLD_PASSWORD", password.getInputText());
                    AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CHANGE_PASSWORD, bundle);
                    return;
                }

                Session.setLoggedIn(true);
                // The suggestOwa message from the login response travels through every later step
                // to the activity that is finally launched.
                requestGetInstallationList(valResponse.getSuggestOwaMessage());
            }
        }, new Listeners.ErrorListener() {
            @Override
            public void onErrorResponse(final ErrorResponse error) {

                // The timer error is tagged "AND_61 " followed by the server message, or by the
                // generic login-failed text when no error object arrived.
                if (error != null) {
                    Analytics.getInstance().onTimerAction(Analytics.TimedEvent.login, Analytics.TimerAction.ERROR, "AND_61 " + error.getMessage());
                } else {
                    Analytics.getInstance().onTimerAction(Analytics.TimedEvent.login, Analytics.TimerAction.ERROR, "AND_61 " + getString(R.string.error_login_failed));
                }

                hideProgress();

                try {
                    KpiTracker.logKpi(Severity.ERROR, ScreenName.CONFIRMATION.name(), UiAction.RENDER_KO, KpiCategory.LOGIN, "Error in login: " + ErrorMessages.getErrorMessage(error), false);
                    // Error code 60161 gets the error-style dialog with an accept button; any
                    // other code, or a null error, gets a plain dialog.
                    if (error != null && error.getCode() == 60161) {
                        DialogUtils.showErrorDialog(getActivity(), ErrorMessages.getErrorMessage(error), getString(R.string.dialog_accept));
                    } else {
                        DialogUtils.showDialog(getActivity(), null, ErrorMessages.getErrorMessage(error), getString(R.string.accept_button), false);
                    }
                } catch (final IllegalStateException e) {
                    e.getMessage();
                }
            }
        });
    }

    /**
     * Proceeds only with a non-null, non-empty installation list, which is stored in Session
     * before routing. A null at any level or an empty list hides the progress and shows the
     * no-installations message. On a request error the user is logged out and the installation
     * session is cleared.
     */
    private void requestGetInstallationList(final String suggestOwa) {
        try {
            DialogUtils.showMessage(getString(R.string.loading_installations));
        } catch (final IllegalStateException e) {
            e.getMessage();
        }

        App.getDataSource().loadInstallationList(getActivity(), new Listeners.ResponseListener() {
            @Override
            public void onResponse(Object value) {
                InstallationListResponse response = (InstallationListResponse) value;
                if (response != null && response.getInstallations() != null && response.getInstallations().getInstallationList() != null && !response.getInstallations().getInstallationList().isEmpty()) {
                    List<Installation> installationList = response.getInstallations().getInstallationList();
                    Session.setInstallationList(installationList);
                    manageNavigationWithInstallationList(installationList, suggestOwa);
                } else {
                    hideProgress();
                    notifyMessage(getString(R.string.error_no_installations));
                }
            }
        }, new Listeners.ErrorListener() {
            @Override
            public void onErrorResponse(final ErrorResponse error) {

                if (error != null) {
                    // Same timer-error format as doLogin, with "INS" added to tell this step
                    // apart.
                    Analytics.getInstance().onTimerAction(Analytics.TimedEvent.login, Analytics.TimerAction.ERROR, "AND_61 INS " + error.getMessage());
                } else {
                    Analytics.getInstance().onTimerAction(Analytics.TimedEvent.login, Analytics.TimerAction.ERROR, "AND_61 INS " + getString(R.string.error_login_failed));
                }

                hideProgress();
                try {
                    notifyMessage(ErrorMessages.getErrorMessage(error));
                } catch (final IllegalStateException e) {
                    e.getMessage();
                }
                Session.setLoggedIn(false);
                Session.clearInstallationSession();
            }
        });
    }


    /**
     * These three handlers are attached by LoginFragment_ViewBinding; each pushes its view onto
     * the back stack.
     */
    @OnClick(R.id.login_forgot_user_name)
    protected void showForgotUsername() {
        AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.FORGOT_USERNAME, null);
    }

    @OnClick(R.id.login_forgot_password)
    protected void showForgotPassword() {
        AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.FORGOT_PASSWORD, null);
    }

    @OnClick(R.id.login_new_user)
    protected void showCreateUser() {
        AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CREATE_ACCOUNT, null);
    }

    /**
     * The caller guarantees a non-empty list, so get(0) exists. With several installations the
     * progress is hidden, the login timer ends as CANCEL and the user picks an installation in
     * HallActivity. Otherwise the first entry becomes the current installation, and its services
     * load with the progress still shown.
     */
    private void manageNavigationWithInstallationList(final List<Installation> installationList, final String suggestOwa) {
        if (Session.isMultipleInstallationList(installationList)) {
            hideProgress();
            Analytics.getInstance().onTimerAction(Analytics.TimedEvent.login, Analytics.TimerAction.CANCEL, "");
            navigateToInstallationList(suggestOwa);
        } else {
            Session.saveInstallation(installationList.get(0));
            requestGetService(suggestOwa);
        }
    }

    private void navigateToInstallationList(final String suggestOwa) {
        KpiTracker.logKpi(Severity.INFO, ScreenName.INSTALLATION_SELECTION.name(), UiAction.RENDER_OK, KpiCategory.LOGIN, "Render select installation view successfully", false);
        Bundle bundle = new Bundle();
        // HallActivity receives suggestOwa under the same "suggest_owa" key that requestGetService
        // uses for MainActivity.
        bundle.putString("suggest_owa", suggestOwa);
        AppNavigator.launchActivity(getActivity(), HallActivity.class, false, bundle);
    }

    /**
     * On success the current installation from Session is merged with the one in the response,
     * saved, and MainActivity is launched. A null response or a missing installation only hides
     * the progress and logs RENDER_KO, so the user stays on this screen with no message. Unlike
     * the installation step, a request error here leaves the logged-in flag as it was.
     */
    private void requestGetService(final String suggestOwa) {
        try {
            DialogUtils.showMessage(getString(R.string.loading_services));
        } catch (final IllegalStateException e) {
            e.getMessage();
        }

        App.getDataSource().loadServiceList(getActivity(), new Listeners.ResponseListener() {
            @Override
            public void onResponse(Object value) {
                ServiceListResponse response = (ServiceListResponse) value;
                if (response != null && response.getInstallation() != null) {
                    Session.saveInstallation(StringHelper.mergeInstallation(Session.getCurrentInstallation(), response.getInstallation()));
                    hideProgress();
                    KpiTracker.logKpi(Severity.INFO, ScreenName.OVERVIEW.name(), UiAction.RENDER_OK, KpiCategory.LOGIN, "Render overview successfully", false);
                    Bundle bundle = new Bundle();
                    bundle.putString("suggest_owa", suggestOwa);
                    AppNavigator.launchActivity(getActivity(), MainActivity.class, false, bundle);
                } else {
                    hideProgress();
                    KpiTracker.logKpi(Severity.INFO, ScreenName.OVERVIEW.name(), UiAction.RENDER_KO, KpiCategory.LOGIN, "Render overview successfully", false);
                }
            }
        }, new Listeners.ErrorListener() {
            @Override
            public void onErrorResponse(final ErrorResponse error) {

                if (error != null) {
                    // Same timer-error format, with "SRV" marking the service step.
                    Analytics.getInstance().onTimerAction(Analytics.TimedEvent.login, Analytics.TimerAction.ERROR, "AND_61 SRV " + error.getMessage());
                } else {
                    Analytics.getInstance().onTimerAction(Analytics.TimedEvent.login, Analytics.TimerAction.ERROR, "AND_61 SRV " + getString(R.string.error_login_failed));
                }

                hideProgress();
                try {
                    notifyMessage(ErrorMessages.getErrorMessage(error));
                } catch (final IllegalStateException e) {
                    e.getMessage();
                }
            }
        });
    }
}
