package unnamed;

import com.cysatro.android.mycontrol.R;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cysatro.android.mycontrol.base.CameraBaseFragment;
import com.ixbelix.smartcam.CallManager;
import com.priveria.shc.xmpp.XmppService;

/**
 * Login screen. Credentials come from stored preferences or intent extras, depending on
 * wizardType. The fields are finally filled from the current installation's XMPP user. A
 * successful login saves the user settings, opens MainTabActivity and starts XmppService.
 * Auto-login is started from the ResultCallback methods.
 */
public class WizardLoginActivity extends BaseDeviceActivity implements Callbacks.ResultCallback
{
    private static final String TAG = WizardLoginActivity.class.getSimpleName();
    private InputMethodManager inputMethodManager = null;
    /**
     * Guards against starting a second login from the button. It is set before any network step.
     * It is cleared on failed validation, dialog cancel, missing network, an exception, any closed
     * login state, and in moveTo.
     */
    boolean loginInProgress = false;
    private Activity activity = null;
    private EditText idField = null;
    private EditText passwordField = null;
    private CheckBox saveIdCheckBox = null;
    private CheckBox autoLoginCheckBox = null;
    private Button loginButton = null;
    private LinearLayout findIdLayout = null;
    private LinearLayout findPasswordLayout = null;
    private LinearLayout settingsLayout = null;
    private boolean savedIdPref = false;
    private boolean autoLoginPref = false;
    private boolean autoLoginSaved = false;
    /**
     * The checkbox states remembered when the settings menu is opened. restoreFieldStates uses
     * them instead of the stored preferences when wizardType is 10001 or 10003.
     */
    private boolean lastAutoLoginChecked = false;
    private boolean lastSaveIdChecked = false;
    String loginId = "";
    String loginPassword = "";
    /**
     * 10000 is the default whenever the intent carries no wizardType.
     */
    private int wizardType = CameraBaseFragment.TYPE_WIZARD_NONE;
    /**
     * Set on the first auto-login attempt, so the default path clicks the login button at most
     * once per instance.
     */
    private boolean autoLoginAttempted = false;
    /**
     * The status listener acts only while this is true. It is set just before each connect call
     * and cleared on success or on a failed close.
     */
    boolean loginAttempting = false;

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.activity_wizard_login;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Before super.onCreate, which adds the content view: a window feature is refused after that
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Order matters. Views are bound and watchers attached first. initWizardData sets activity
        // before loading preferences through it. The checkbox listener is in place before
        // restoreFieldStates ticks the boxes. An exception in one step skips the steps after it.
        try
        {
            initViews2();
            initWizardData();
            setupClickListeners();
            restoreFieldStates();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        try
        {
            this.sessionManager = null;
            
            this.inputMethodManager = null;
            activity = null;
            
            idField = null;
            passwordField = null;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Cleared again on every return to the screen.
        cancelLoginNotification();

        try
        {
            saveIdCheckBox.setText(R.string.account_recovery_button_remeberID);
            autoLoginCheckBox.setText(R.string.auto_login_checkbox);

            NoticeManager manager = NoticeManager.getInstance(this);
            manager.dismissListener = this;
            manager.showNotice();
            manager.enabled = false;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void onBackPressed()
    {
        exitToStart();
    }

    public void onNewIntent(Intent intent)
    {
        // The new intent is stored first, because initWizardData and loadLoginPreferences read
        // wizardType, notAutoLogin and the credentials from getIntent().
        super.setIntent(intent);

        try
        {
            initViews2();
            initWizardData();
            setupClickListeners();
            restoreFieldStates();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        super.onNewIntent(intent);
    }

    public void onStart()
    {
        super.onStart();
    }

    /*********************************************************************************************
     * 이니셜라이저
     *********************************************************************************************/

    // 개체 및 자원 초기화
    @Override
    public final void initViews()
    {
        LogManager.onLogStart();

        // Login 결과 처리
        this.loginManager.setOnLoginStatusListener(new LoginManager.LoginStatusListener()
        {
            @Override
            public final void OnLoginStatus(
                final CallManager.LoginState loginState, final CallManager.LogoutReason logoutReason)
            {
                new StringBuilder("LOGIN  LoginState ==> ").append(loginState.toString());
                LogManager.onLogStart();

                new StringBuilder("isTryLogin ==> ").append(loginAttempting);
                LogManager.onLogStart();

                // Status changes that arrive while no attempt from this screen is running, such as
                // a later logout, are ignored.
                if(loginAttempting == true)
                {
                    LogManager.onLogStart();

                    if(loginState.equals(CallManager.LoginState.STATE_OPEN))
                    {
                        LogManager.onLogStart();

                        cancelTimeOutAndProgress();

                        // Stores the checkbox states at the moment of success, not savedIdPref.
                        UserPreferences.saveUserInfo(activity, saveIdCheckBox.isChecked(), loginId, loginPassword);
                        
                        try 
                        {
                            UserPreferences.setLoginAuto(activity, autoLoginCheckBox.isChecked());
                            
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Intent intent = getIntent();
                        Bundle bundle = intent.getExtras();
                        int saveType = CameraBaseFragment.TYPE_WIZARD_NONE;
                        if(bundle != null)
                        {
                            // The held intent's wizardType is reset to 10000, so any later
                            // re-initialization from that intent takes the default path. The
                            // original value is still passed to MainTabActivity below.
                            saveType = bundle.getInt("wizardType", CameraBaseFragment.TYPE_WIZARD_NONE);
                            bundle.putInt("wizardType", CameraBaseFragment.TYPE_WIZARD_NONE);
                            intent.putExtras(bundle);
                            setIntent(intent);
                        }

                        bundle = new Bundle();
                        bundle.putInt("wizardType", saveType);
                        wizardType = CameraBaseFragment.TYPE_WIZARD_NONE;

                        bundle.putString("extrasLoginUserId", loginId);
                        bundle.putString("extrasLoginUserPw", loginPassword);

                        // moveTo also clears loginInProgress and marks the held intent
                        // notAutoLogin.
                        moveTo(MainTabActivity.class, bundle);

                        Intent serviceIntent = new Intent();
                        serviceIntent.setClass(getApplicationContext(), XmppService.class);
                        ServiceUtils.callService(getApplicationContext(), serviceIntent);

                        if(loginManager != null)
                            loginManager.deleteWebLoginCount();

                        // Cleared after the move, so later status changes from the same connection
                        // are ignored here.
                        loginAttempting = false;

                        XmppService.notifyLoggedIn();
                    }
                    else if(loginState.equals(CallManager.LoginState.STATE_CLOSED))
                    {
                        LogManager.onLogStart();

                        // Cleared for every close, including ERROR_NONE. With ERROR_NONE no toast
                        // is shown, loginAttempting stays true and the timeout is left running.
                        loginInProgress = false;

                        if(logoutReason.equals(CallManager.LogoutReason.ERROR_UNATHORIZED))
                        {
                            cancelTimeOutAndProgress();

                            loginAttempting = false;

                            ToastUtil.makeText(getApplicationContext(), R.string.login_failure_credentials_message, Toast.LENGTH_LONG);
                            ToastUtil.show();
                        }
                        else if(!logoutReason.equals(CallManager.LogoutReason.ERROR_NONE))
                        {
                            cancelTimeOutAndProgress();

                            loginAttempting = false;

                            ToastUtil.makeText(getApplicationContext(), R.string.error_network, Toast.LENGTH_LONG);
                            ToastUtil.show();
                        }
                    }
                }
            }
        });
    }

    // 파라미터 초기화
    private void initWizardData()
    {
        LogManager.onLogStop();

        try
        {
            this.wizardType =
                getIntent().getIntExtra("wizardType", CameraBaseFragment.TYPE_WIZARD_NONE);

            new StringBuilder("initData mWizardType = ").append(wizardType);
            LogManager.onLogStart();

            // Must be set before loadLoginPreferences, which passes it to UserPreferences.
            activity = this;

            loadLoginPreferences();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void loadLoginPreferences()
    {
        // notAutoLogin only suppresses the auto-login attempt. autoLoginSaved still holds the
        // stored value and drives the checkbox. moveTo sets this extra, so once this instance has
        // navigated away it does not auto-login again from the same intent.
        boolean notAutoLogin = getIntent().getBooleanExtra("notAutoLogin", false);
        autoLoginSaved = UserPreferences.isLoginAuto(activity);
        autoLoginPref = notAutoLogin ? false : autoLoginSaved;
        savedIdPref = UserPreferences.isLoggedIn(activity);

        // The default path reads stored credentials only when an id was saved. Otherwise loginId
        // and loginPassword keep their current values.
        if(wizardType == CameraBaseFragment.TYPE_WIZARD_NONE)
        {
            if(savedIdPref)
            {
                loginId = UserPreferences.getUserId(activity);
                loginPassword = UserPreferences.getPassword(activity);
            }
        }
        else if(wizardType == CameraBaseFragment.TYPE_WIZARD_REGISTER_ONLY ||
            wizardType == CameraBaseFragment.TYPE_WIZARD_AUTO)
        {
            // Credentials arrive as extras here. A missing extra makes the field null.
            loginId = getIntent().getStringExtra("wizardId");
            loginPassword = getIntent().getStringExtra("wizardPassword");
        }
    }

    // 개체 및 자원 초기화2
    private void initViews2()
    {
        LogManager.onLogStop();

        try
        {
            bindViews();
            setupTextWatchers();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void bindViews()
    {
        idField = (EditText) findViewById(R.id.login_field_id);
        passwordField = (EditText) findViewById(R.id.login_field_password);
        saveIdCheckBox = (CheckBox) findViewById(R.id.login_checkbox_id);
        autoLoginCheckBox = (CheckBox) findViewById(R.id.login_checkbox_auto);
        loginButton = (Button) findViewById(R.id.login_button);
        findIdLayout = (LinearLayout) findViewById(R.id.find_id_layout);
        findPasswordLayout = (LinearLayout) findViewById(R.id.find_password_layout);
        settingsLayout = (LinearLayout) findViewById(R.id.settings_layout);

        // Watchers are attached only after this call. On first creation, these calls therefore do
        // not update loginId or loginPassword. After onNewIntent the earlier watchers are still
        // attached, so they do.
        idField.setText(Session.getCurrentInstallation().getXmppUser().getUser());
        passwordField.setText(Session.getCurrentInstallation().getXmppUser().getPassword());
    }

    private void setupTextWatchers()
    {
        // Passed to the keyboard as a private IME option.
        idField.setPrivateImeOptions("defaultInputmode=english;");
        idField.setClickable(true);
        idField.setHint(getString(R.string.hintID));
        passwordField.setClickable(true);
        passwordField.setHint(getString(R.string.hintPassword));
        passwordField.setFilters(NetworkUtils.passwordFilters);

        idField.addTextChangedListener(new TextWatcher()
        {
            @Override
            public final void afterTextChanged(Editable s){}

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after){}

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Reads the whole field rather than s, so loginId follows every change, including
                // setText calls made in this class.
                loginId = idField.getText().toString();
            }
        });

        passwordField.addTextChangedListener(new TextWatcher()
        {
            @Override
            public final void afterTextChanged(Editable s){}

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after){}

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count)
            {
                loginPassword = passwordField.getText().toString();
            }
        });
    }

    private void restoreFieldStates()
    {
        LogManager.onLogStop();

        if(wizardType == CameraBaseFragment.TYPE_WIZARD_NONE)
        {
            // Default path. With auto-login stored, the saved credentials are shown and the
            // save-id box is ticked. Without a saved id the fields are emptied, and through the
            // watchers so are loginId and loginPassword.
            if(autoLoginSaved)
            {
                idField.setText(loginId);
                passwordField.setText(loginPassword);
                saveIdCheckBox.setChecked(true);
            }
            else
            {
                if(!savedIdPref)
                {
                    idField.setText("");
                    passwordField.setText("");
                }
                else
                {
                    idField.setText(loginId);
                    passwordField.setText(loginPassword);
                }
            }
        }
        else if(wizardType == CameraBaseFragment.TYPE_WIZARD_REGISTER_ONLY)
        {
            idField.setText(loginId);
            passwordField.setText(loginPassword);
        }
        else if(wizardType == CameraBaseFragment.TYPE_WIZARD_AUTO)
        {
            idField.setText(loginId);
            passwordField.setText(loginPassword);
        }

        // 입력란은 항상 XMPP 사용자 정보로 채운다.
        idField.setText(Session.getCurrentInstallation().getXmppUser().getUser());
        // The watchers are attached by now, so this line and the one above also overwrite
        // loginPassword and loginId. These become the credentials sent unless the user edits the
        // fields.
        passwordField.setText(Session.getCurrentInstallation().getXmppUser().getPassword());

        // 위저드에서 돌아온 경우 이전 체크 상태를 복원한다.
        boolean skipAuto = wizardType == CameraBaseFragment.TYPE_WIZARD_REGISTER_ONLY
            || wizardType == CameraBaseFragment.TYPE_WIZARD_AUTO;

        // lastSaveIdChecked and lastAutoLoginChecked hold values only if this same instance opened
        // the settings menu. A new instance sees false for both.
        if(skipAuto)
        {
            saveIdCheckBox.setChecked(lastSaveIdChecked);
            autoLoginCheckBox.setChecked(lastAutoLoginChecked);
        }
        else
        {
            // Replaces the tick set on the autoLoginSaved branch above with the stored save-id
            // flag.
            saveIdCheckBox.setChecked(this.savedIdPref);
            autoLoginCheckBox.setChecked(this.autoLoginSaved);
        }

        // Rule: auto-login can be ticked only while save-id is ticked. It is applied here directly
        // because setChecked fires the listener only when the state actually changes.
        if(saveIdCheckBox.isChecked()) autoLoginCheckBox.setEnabled(true);
        else
        {
            autoLoginCheckBox.setEnabled(false);
            autoLoginCheckBox.setChecked(false);
        }
    }

    /*********************************************************************************************
     * 리스너
     *********************************************************************************************/

    // 리스너 처리
    private void setupClickListeners()
    {
        LogManager.onLogStart();

        cancelLoginNotification();

        // 아이디 저장 체크박스 처리
        saveIdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
            {
                if(isChecked) autoLoginCheckBox.setEnabled(true);
                else
                {
                    autoLoginCheckBox.setEnabled(false);
                    autoLoginCheckBox.setChecked(false);
                }

                // Kept in step with the box. The success handler reads the box itself.
                savedIdPref = isChecked;
            }
        });

        // 로그인 버튼 처리
        loginButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                LogManager.onLogStart();

                // 로그인의 중복 실행을 방지한다.
                try
                {
                    // If a login is already running, or the id or password is empty, no new
                    // attempt starts.
                    if(loginInProgress) return;

                    if(!validateInput())
                    {
                        loginInProgress = false;

                        return;
                    }

                    // Set before the dialog or connect, so a second tap is turned away while the
                    // first is pending.
                    loginInProgress = true;

                    // 데이터 환경이라면 사용자에게 알린다.
                    if(NetworkUtils.isMobileDataConnected(activity))
                    {
                        SharedPreferences pref = getSharedPreferences(
                            ServiceKeys.ServiceKey.SAVE_XMPP_SERVICE.name(), MODE_PRIVATE);
                        boolean check3g = pref.getBoolean(ServiceKeys.ServiceKey.CHECK_LOGIN_3G.name(), false);

                        if(!check3g)
                        {
                            // 모바일 데이터로 로그인할지 확인하는 대화상자
                            final Dialog dialog = new Dialog(WizardLoginActivity.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                            LayoutInflater factory = LayoutInflater.from(WizardLoginActivity.this);
                            int res = R.layout.layout_custom_dialog;
                            View dialogView = factory.inflate(res, null);

                            dialog.setContentView(dialogView);

                            TextView textView = (TextView) dialogView.findViewById(R.id.tv_message);
                            textView.setText(getString(R.string.confirm_login));

                            final CheckBox checkBox =
                                (CheckBox) dialogView.findViewById(R.id.checkBox);

                            Button confirm_yes = (Button) dialogView.findViewById(R.id.btn_msg_yes);
                            confirm_yes.setText(getString(R.string.button_yes));

                            confirm_yes.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public final void onClick(View v)
                                {
                                    try
                                    {
                                        try
                                        {
                                            SharedPreferences pref =
                                                getSharedPreferences(ServiceKeys.ServiceKey.SAVE_XMPP_SERVICE
                                                    .name(), MODE_PRIVATE);
                                            SharedPreferences.Editor editor = pref.edit();
                                            // A ticked box makes later mobile-data logins skip
                                            // this dialog. commit() writes synchronously, before
                                            // the login starts.
                                            editor.putBoolean(ServiceKeys.ServiceKey.CHECK_LOGIN_3G.name(),
                                                checkBox.isChecked());
                                            editor.commit();
                                        }
                                        catch(Exception e)
                                        {
                                            e.printStackTrace();
                                        }

                                        // 네트워크가 연결되어 있으면 로그인 서버에 접속한다.
                                        if(NetworkUtils.isMobileDataConnected(getApplicationContext())
                                            || NetworkUtils.isWifiConnected(getApplicationContext()))
                                        {
                                            try
                                            {
                                                // Set before connect so the status listener handles
                                                // the states that connect produces. The 45000 ms (45
                                                // s) timer also starts before connect, so it covers
                                                // the whole attempt. When it expires it disconnects
                                                // and shows the network error.
                                                loginAttempting = true;

                                                cancelLoginNotification();

                                                startTimeOutWithDuration(45000, new TimeOutListener()
                                                {
                                                    @Override
                                                    public final void onTimeOut()
                                                    {
                                                        if(loginManager != null)
                                                        {
                                                            loginManager.disconnect();

                                                            ToastUtil.makeText(getApplicationContext(), R.string.error_network, Toast.LENGTH_LONG);
                                                            ToastUtil.show();
                                                        }
                                                    }
                                                });

                                                loginManager.connect(loginId, loginPassword, false);

                                                new StringBuilder("Login connectServer login_ID ==> ")
                                                    .append(loginId);
                                                new StringBuilder(", login_PW ==> ").append(loginPassword);
                                                LogManager.onLogStart();
                                            }
                                            catch(Exception e)
                                            {
                                                e.printStackTrace();
                                            }
                                        }
                                        else
                                        {
                                            ToastUtil.makeText(getApplicationContext(), getString(R.string.network_disconnected), Toast.LENGTH_LONG);
                                            ToastUtil.show();

                                            loginInProgress = false;
                                        }

                                        // dismiss() does not run the OnCancelListener below, so
                                        // loginInProgress stays set while the connect is pending.
                                        dialog.dismiss();
                                    }
                                    catch(Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            Button confirm_no = (Button) dialogView.findViewById(R.id.btn_msg_no);
                            confirm_no.setText(getString(R.string.button_cancel));

                            confirm_no.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public final void onClick(View v)
                                {
                                    try
                                    {
                                        dialog.cancel();

                                        loginInProgress = false;
                                    }
                                    catch(Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            // Covers dismissal by the back key or an outside tap, as well as the
                            // cancel button.
                            dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                            {
                                @Override
                                public final void onCancel(final DialogInterface dialog)
                                {
                                    loginInProgress = false;
                                }
                            });
                            dialog.show();

                            // The login continues only from the dialog's yes button.
                            return;
                        }
                    }

                    // 네트워크가 연결되어 있으면 로그인 서버에 접속한다.
                    if(NetworkUtils.isMobileDataConnected(getApplicationContext())
                        || NetworkUtils.isWifiConnected(getApplicationContext()))
                    {
                        try
                        {
                            // Same sequence as the dialog path: set the flag, clear the
                            // notification, start the 45 s timeout, then connect.
                            loginAttempting = true;

                            cancelLoginNotification();

                            startTimeOutWithDuration(45000, new TimeOutListener()
                            {
                                @Override
                                public final void onTimeOut()
                                {
                                    if(loginManager != null)
                                    {
                                        loginManager.disconnect();

                                        ToastUtil.makeText(getApplicationContext(), R.string.error_network, Toast.LENGTH_LONG);
                                        ToastUtil.show();
                                    }
                                }
                            });

                            loginManager.connect(loginId, loginPassword, false);

                            new StringBuilder("Login connectServer login_ID ==> ").append(loginId);
                            new StringBuilder(", login_PW ==> ").append(loginPassword);
                            LogManager.onLogStart();
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        ToastUtil.makeText(getApplicationContext(), getString(R.string.network_disconnected), Toast.LENGTH_LONG);
                        ToastUtil.show();

                        loginInProgress = false;
                    }
                }
                catch(Exception e)
                {
                    // Any exception frees the guard so the button works again.
                    loginInProgress = false;
                    e.printStackTrace();
                }
            }
        });

        findIdLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                try
                {
                    Bundle bundle = new Bundle();
                    // 0 for the id search. The password search below sends 1.
                    bundle.putInt("FIND_TYPE", 0);
                    moveTo(AccountRecoveryActivity.class, bundle);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        findPasswordLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                try
                {
                    Bundle bundle = new Bundle();
                    bundle.putInt("FIND_TYPE", 1);
                    moveTo(AccountRecoveryActivity.class, bundle);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        settingsLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                try
                {
                    // Saved before leaving, so restoreFieldStates can restore them when this
                    // instance is re-entered with wizardType 10001 or 10003.
                    lastAutoLoginChecked = autoLoginCheckBox.isChecked();
                    lastSaveIdChecked = saveIdCheckBox.isChecked();

                    moveTo(WizardMenuActivity.class, null);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called from both onSuccess2 and onFailure. Types 10001 and 10003 connect at once with the
     * credentials from the intent, whatever the auto-login setting. The default path clicks the
     * login button instead, so validation and the mobile-data dialog still apply.
     */
    private void startAutoLogin()
    {
        new StringBuilder("autoLogin mWizardType = ").append(wizardType);
        LogManager.onLogStop();

        new StringBuilder("autoLogin isAutoLogin = ").append(autoLoginPref);
        LogManager.onLogStop();

        new StringBuilder("autoLogin isTryAutoLogin = ").append(autoLoginAttempted);
        LogManager.onLogStop();

        if(wizardType == CameraBaseFragment.TYPE_WIZARD_REGISTER_ONLY
            || wizardType == CameraBaseFragment.TYPE_WIZARD_AUTO)
        {
            // runOnUiThread runs the task immediately when already on the UI thread, and queues it
            // otherwise.
            runOnUiThread(new Runnable()
            {
                @Override
                public final void run()
                {
                    // 네트워크가 연결되어 있으면 로그인 서버에 접속한다.
                    if(NetworkUtils.isMobileDataConnected(getApplicationContext())
                        || NetworkUtils.isWifiConnected(getApplicationContext()))
                    {
                        try
                        {
                            loginAttempting = true;

                            cancelLoginNotification();

                            startTimeOutWithDuration(45000, new TimeOutListener()
                            {
                                @Override
                                public final void onTimeOut()
                                {
                                    if(loginManager != null)
                                    {
                                        loginManager.disconnect();

                                        ToastUtil.makeText(getApplicationContext(), R.string.error_network, Toast.LENGTH_LONG);
                                        ToastUtil.show();
                                    }
                                }
                            });

                            loginManager.connect(loginId, loginPassword, false);

                            new StringBuilder("Login connectServer login_ID ==> ").append(loginId);
                            new StringBuilder(", login_PW ==> ").append(loginPassword);
                            LogManager.onLogStart();
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        ToastUtil.makeText(getApplicationContext(), getString(R.string.network_disconnected), Toast.LENGTH_LONG);
                        ToastUtil.show();

                        loginInProgress = false;
                    }
                }
            });
        }
        else
        {
            if(autoLoginPref && !autoLoginAttempted)
            {
                // Set before clicking, so a second callback cannot start another attempt.
                autoLoginAttempted = true;

                runOnUiThread(new Runnable()
                {
                    @Override
                    public final void run()
                    {
                        loginButton.performClick();
                    }
                });
            }
        }
    }

    /**
     * Removes the notification with id 5222 if it is showing. Failures are only printed.
     */
    final void cancelLoginNotification()
    {
        try
        {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService
                (Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(5222);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 사용자로부터 입력된 값의 유효성을 체크한다
     * @return - 모든 입력 값의 유효성을 통과시 true, 한개라도 유효성에 통과하지 못하면 false 반환.
     */
    private boolean validateInput()
    {
        // The id is checked before the password, so only the first missing value is reported.
        // Either failure clears loginInProgress.
        try
        {
            // 아이디 입력여부 확인
            if(NetworkUtils.isBlank(loginId))
            {
                String msg = String.format("%s\n%s",
                    getString(R.string.content_input_error), getString(R.string.hintID));

                ToastUtil.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
                ToastUtil.show();

                loginInProgress = false;
                return false;
            }

            // 비밀번호 입력여부 확인
            if(NetworkUtils.isBlank(loginPassword))
            {
                String msg = String.format("%s\n%s",
                    getString(R.string.content_input_error), getString(R.string.hintPassword));

                ToastUtil.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
                ToastUtil.show();

                loginInProgress = false;
                return false;
            }

            return true;
        }
        catch(Exception e)
        {
            loginInProgress = false;

            return false;
        }
    }

    /*********************************************************************************************
     * 뷰 전환
     *********************************************************************************************/

    @Override
    public final void moveTo(final Class<?> activity, Bundle bundle)
    {
        // Leaving the screen releases the button guard.
        loginInProgress = false;

        LogManager.onLogStart();

        // Marks the held intent notAutoLogin, so later preference loads in this instance skip
        // auto-login. An intent without extras gets a new bundle.
        Bundle notAutoLogin = getIntent().getExtras();
        if(notAutoLogin == null) notAutoLogin = new Bundle();
        notAutoLogin.putBoolean("notAutoLogin", true);
        getIntent().putExtras(notAutoLogin);
        setIntent(getIntent());

        super.moveTo(activity, bundle);
    }

    /*********************************************************************************************
     * 종속성 인터페이스
     *********************************************************************************************/

    @Override
    public final void onSuccess2()
    {
        // Auto-login starts once the ResultCallback reports, whatever the outcome.
        LogManager.onLogStart();

        try
        {
            startAutoLogin();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public final void onFailure()
    {
        // Same as onSuccess2: a failure still starts auto-login.
        LogManager.onLogStart();

        try
        {
            startAutoLogin();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
