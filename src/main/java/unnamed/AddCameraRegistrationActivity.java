/*
 * Runs camera registration or password reset. An 8-character random key is put into hidden key
 * fields. The help button validates the nickname, installs presence, command and chat listeners,
 * arms a timeout and sends command 24 after writing the key into the user-data block. Camera
 * replies drive the rest: a system reply with filter 1 sends the user data back; a user reply with
 * filter 0 either adds the buddy and schedules the private-key step, or, for a reset, returns the
 * key as the activity result; a "PrivateKey:" chat also schedules that step through the handler.
 * Once the buddy subscription becomes "both", the nickname is changed and retried on timeouts, and
 * a presence update reporting the typed nickname stores the key under the bare JID. Shared flags
 * such as isBuddyBothWays and isNicknameChangeFailed decide what later callbacks and onDestroy do.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cysatro.android.mycontrol.base.CameraBaseFragment;
import com.priveria.shc.data.RosterInfo;

import java.util.UUID;

/**
 * Acts as its own click listener, but onClick reacts only to the help button id.
 */
public class AddCameraRegistrationActivity extends BaseDeviceActivity implements View.OnClickListener
{
    private final String logTag = "AddCameraRegistration";
    
    private EditText nicknameEdit;
    EditText privateKeyEdit;
    private EditText confirmKeyEdit;
    /**
     * Carried into the extras bundles built after registration; it defaults to
     * TYPE_WIZARD_AUTO_ADD_CAMERA when the intent has no extras or no such key.
     */
    int wizardType;
    /**
     * A value of 1000 sends back, the next button and the removal timeout to MainTabActivity, and
     * buddy removal to WifiErrorActivity, instead of finishing. It defaults to 1001 when extras
     * exist but lack the key, and stays 0 when the intent carries no extras at all.
     */
    int whereActivity;
    /**
     * Stored trimmed and lowercased. It is the key for every roster lookup and the fallback name
     * when the nickname field is blank.
     */
    private String serial;
    /**
     * Holds the intent's JID, or the roster JID for the serial when that extra is empty. The
     * buddy-removal check and the private-key folder name use this value, while commands mostly
     * look the JID up again by serial.
     */
    String jid;
    String modelName;
    /**
     * Only a new camera takes the registration branch in onClick, and only then can onDestroy
     * remove the buddy.
     */
    private boolean isNewCamera = false;
    boolean isInitializePassword = false;    // 암호 초기화
    private TextView hintText;
    boolean fromPopup = false;
    InputMethodManager inputMethodManager = null;
    /**
     * Set once the buddy subscription reaches "both". It enables presence matching and stops
     * onDestroy from removing the buddy.
     */
    private boolean isBuddyBothWays = false;
    // 다음 단계로 진행했는지 여부
    private boolean isNicknameChangeFailed = false;
    private boolean isShowRegisterFailPopup = false;
    private TextView messageText = null;
    private CheckBox showPasswordCheck = null;
    private Button nextButton = null;
    private Activity activity;
    
    /**
     * Built from the userDataIntentKey bytes. onClick writes the key into its label,
     * systemListener sends it to the camera, and the reset branch of userListListener reads the
     * label back, so those flows need this extra.
     */
    private LabelBlock userData = null;
    private ExtendedBlock systemData = null;
    /**
     * Set to -1 when the extra is absent. The handler passes it to addCameraMoveTo, and the
     * password-reset result returns it to the caller.
     */
    private int nextActivity = -1;
    private String swVersion = null;
    private boolean skipNextActivity = false;
    
    /**
     * Stays "cable" only when the intent has no extras at all; with extras, a missing or blank
     * type becomes "eth".
     */
    private String connectionType = "cable";
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Android requires window features to be requested before any content is set, so this call
        // precedes super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        
        LogManager.onLogStart();

        // Keeps the screen on for as long as this window is shown, including the multi-second
        // waits for camera replies.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // Must run before setupListeners, which uses the check box and the next button found by
        // readIntentExtras.
        readIntentExtras();
        
        setupListeners();
    }
    
    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent has to come first, because readIntentExtras reads getIntent. Each new intent
        // also generates a new random key and rebinds the listeners.
        setIntent(intent);
        readIntentExtras();
        setupListeners();
    }
    
    @Override
    public void onBackPressed()
    {
        // With whereActivity 1000, back goes to the main tabs instead of the previous screen.
        if (whereActivity == 1000)
            moveTo(MainTabActivity.class, null);
        else
            super.onBackPressed();
    }
    
    @Override
    public void onStop()
    {
        try
        {
            // Drops any pending private-key step (message 2) so addCameraMoveTo cannot run after
            // the screen stops, then detaches the presence listener. Errors are only printed, so
            // super.onStop still runs.
            if (handler != null)
                handler.removeMessages(2);
            clearPresenceListener();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onStop();
    }
    
    private void setupListeners()
    {
        // Toggles masking on both key fields together, so they always show the same way.
        showPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                NetworkUtils.setPasswordVisible(privateKeyEdit, isChecked);
                NetworkUtils.setPasswordVisible(confirmKeyEdit, isChecked);
                
            }
        });
        
        nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                
                // Example: whereActivity 1001 during a password reset leaves the button doing
                // nothing; 1001 without a reset, or 0, finishes the screen.
                if (whereActivity == 1000)
                    moveTo(MainTabActivity.class, null);
                else if (!(whereActivity == 1001 && isInitializePassword))
                    finish();
            }
        });
    }
    
    
    private void clearPresenceListener()
    {
        // Clears the single presenceListener slot on xmppManager whatever listener it currently
        // holds.
        if (xmppManager != null)
            xmppManager.presenceListener = null;
    }
    
    private void registerCommandListeners()
    {
        
        // Routes the camera's user-list and system command replies to userListListener and
        // systemListener through one listener set.
        IpcListenerSet eventObj = new IpcListenerSet();
        eventObj.onReceiveCmdUserListener = userListListener;
        eventObj.onReceiveCmdSystemListener = systemListener;
        callbackRegistry.setIceCallback(AddCameraRegistrationActivity.this, eventObj);
    }
    
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        initViews();
        
        // The input method manager is fetched on the first resume and reused after that.
        if (inputMethodManager == null)
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        
        // This Handler is created on the main thread, so the keyboard request for the key field
        // runs on the UI thread 200 ms after the resume.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (inputMethodManager != null)
                {
                    inputMethodManager.showSoftInput(privateKeyEdit, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 200);
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        
        // If this is a new camera, the subscription never became "both" and this is not a
        // password reset, the buddy added for this serial is removed without a timeout. Leaving
        // mid-way therefore does not keep a half-registered camera.
        if (isNewCamera && !isBuddyBothWays && !isInitializePassword)
        {
            LogManager.onLogStart();
            removeBuddy(false);
            isNicknameChangeFailed = false;
        }
    }
    
    @Override
    public int getLayoutResourceId()
    {
        return R.layout.activity_add_camera_registration;
    }
    
    /**
     * Intent 정보 읽기
     */
    private void readIntentExtras()
    {
        activity = this;
        // A UUID string has the form 8-4-4-4-12 hex digits, so this keeps the first group: 8
        // lowercase hex characters, generated again on every create and every new intent.
        randomKey = UUID.randomUUID().toString().substring(0, 8);
        // Resets the completion flag so a new intent can run the presence and failure steps again.
        isNicknameChangeFailed = false;
        Intent intent = getIntent();
        serial = intent.getStringExtra("serial");
        // Example: " AB12CD " becomes "ab12cd", the form used for roster lookups and for the
        // presence match.
        if (!NetworkUtils.isBlank(serial))
            serial = serial.trim().toLowerCase();
        modelName = intent.getStringExtra("modelName");
        jid = intent.getStringExtra("JID");
        fromPopup = intent.getBooleanExtra("fromPopup", false);
        
        // An absent or empty JID extra falls back to the roster entry for the serial.
        if (jid == null || jid.length() == 0)
            jid = xmppManager.findJidInRoster(serial);
        
        isNewCamera = intent.getBooleanExtra("newCamera", false);
        isInitializePassword = intent.getBooleanExtra("initializeCamera", false);
        nextActivity = intent.getIntExtra("nextActivity", -1);
        
        byte[] bytes = intent.getByteArrayExtra("userDataIntentKey");
        if (bytes != null)
        {
            userData = new LabelBlock(bytes);
            
            new StringBuilder().append("mUserData.getCurrentKey() = ").append(userData.readString(LabelBlock.labelField));
            LogManager.onLogStart();
        }
        
        
        new StringBuilder().append("mSerial = ").append(serial);
        LogManager.onLogStart();
        new StringBuilder().append("isNewCam = ").append(isNewCamera);
        LogManager.onLogStart();
        new StringBuilder().append("isInitPwd = ").append(isInitializePassword);
        LogManager.onLogStart();
        Bundle extras = intent.getExtras();
        if (extras != null)
        {
            swVersion = extras.getString("intent_sw_version");
            connectionType = extras.getString("intent_conn_type");
            // Example: a type of "  " trims to an empty string and becomes "eth".
            if (NetworkUtils.isBlank(connectionType) || connectionType.trim().equals(""))
                connectionType = "eth";
            
            // When the keys are missing, these default to TYPE_WIZARD_AUTO_ADD_CAMERA and 1001.
            wizardType = extras.getInt("wizardType", CameraBaseFragment.TYPE_WIZARD_AUTO_ADD_CAMERA);
            whereActivity = extras.getInt("whereActivity", 1001);
        }
        else
            wizardType = CameraBaseFragment.TYPE_WIZARD_AUTO_ADD_CAMERA;
        
        messageText = (TextView) findViewById(R.id.add_wifi_camera_reg_desc_text);
        showPasswordCheck = (CheckBox) findViewById(R.id.add_wifi_camera_reg_show_password);
        privateKeyEdit = (EditText) findViewById(R.id.add_wifi_camera_reg_private_key_edit);
        confirmKeyEdit = (EditText) findViewById(R.id.add_wifi_camera_reg_confirm_key_edit);
        hintText = (TextView) findViewById(R.id.add_wifi_camera_reg_hint_text);
        nicknameEdit = (EditText) findViewById(R.id.add_wifi_camera_reg_nickname_edit);
        
        /**
         * 개인키 만들기 안내 문구
         * */
        TextView preference_private_key_description = (TextView) findViewById(R.id.preference_private_key_description);
        preference_private_key_description.setText(R.string.private_key_make_random);
        // The key is never typed. Both fields are hidden and filled with randomKey, so code that
        // reads randomKey and code that reads privateKeyEdit get the same 8-character value.
        privateKeyEdit.setVisibility(View.GONE);
        confirmKeyEdit.setVisibility(View.GONE);
        
        // 랜덤으로 생성한 UUID 값 넣기
        privateKeyEdit.setText(randomKey);
        confirmKeyEdit.setText(randomKey);
        
        
        showPasswordCheck.setVisibility(View.GONE);
        
        nicknameEdit.setPrivateImeOptions("defaultInputmode=spanish;");
        nextButton = (Button) findViewById(R.id.add_wifi_camera_reg_save_button);
        
        // A new camera keeps the nickname field. An existing camera hides the nickname, confirm
        // field, help button and hint, and shows the password prompt with a Done button.
        if (isNewCamera)
        {
            // 개인키 만들기에 대한 텍스트는 숨긴다.
            preference_private_key_description.setVisibility(View.GONE);
            messageText.setText(R.string.registering_camera_message);
        }
        else
        {
            confirmKeyEdit.setVisibility(View.GONE);
            nicknameEdit.setVisibility(View.GONE);
            Button add_wifi_camera_reg_help_button = (Button) findViewById(R.id.add_wifi_camera_reg_help_button);
            add_wifi_camera_reg_help_button.setVisibility(View.GONE);
            nextButton.setText(R.string.done);
            hintText = (TextView) findViewById(R.id.add_wifi_camera_reg_hint_text);
            hintText.setVisibility(View.GONE);
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(R.string.title_add_wifi_camera_reg_enter_passowrd);
        }
        // 안드로이드 넓이 설정
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The window spans the full screen width.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
        Button helpButton = (Button) findViewById(R.id.add_wifi_camera_reg_help_button);
        helpButton.setOnClickListener(this);
        // Nickname input is limited by the shared filters in NetworkUtils.
        nicknameEdit.setFilters(NetworkUtils.textFilters);
        /**
         * 암호 초기화 인경우
         */
        if (isInitializePassword)
        {
            // Prefers the roster JID for the serial and falls back to the intent JID. If no roster
            // info exists, the reset-specific changes below are skipped and the layout set above
            // stays.
            String jid = xmppManager.findJidInRoster(serial);
            
            if (jid == null)
                jid = this.jid;
            
            RosterInfo rosterInfo = xmppManager.getRosterInfo(jid);
            if (rosterInfo == null)
                return;

            /**
             * NickName 초기화
             */
            String nickName = rosterInfo.getNickName();
            // The existing nickname is kept in the hidden field because the presence handler
            // compares this field's text with the nickname the server reports.
            nicknameEdit.setText(nickName);
            nicknameEdit.setEnabled(false);
            nicknameEdit.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
            preference_private_key_description.setVisibility(View.GONE);
            messageText.setText(R.string.title_add_wifi_camera_reg_enter_message_for_initialize_password);
        }
    }

    
    /**
     * 카메라 버디를 삭제한다.
     * isTimeoutCheck 이면 타임아웃 시 안내 후 화면을 닫는다.
     * @param isTimeoutCheck
     */
    private void removeBuddy(boolean isTimeoutCheck)
    {
        try
        {
            new StringBuilder().append("=== removeBuddy ===  isTimeoutCheck = ").append(isTimeoutCheck);
            LogManager.onLogStart();
            if (isTimeoutCheck)
            {
                startTimeOut(new TimeOutListener()
                {
                    @Override
                    public void onTimeOut()
                    {
                        LogManager.onLogStart();
                        ToastUtil.make(
                            getApplicationContext(),
                            getString(R.string.add_camera_known_certificate),
                            Toast.LENGTH_SHORT);
                        ToastUtil.show();
                        
                        if (whereActivity == 1000)
                            moveTo(MainTabActivity.class, null);
                        else
                            finish();
                    }
                });
            }

            String jid = xmppManager.findJidInRoster(serial);
            xmppManager.removeBuddy(jid);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Empty until readIntentExtras replaces it with the generated key.
     */
    private String randomKey = "";
    
    @Override
    public void onClick(View v)
    {
        
        // Only the help button id starts registration; clicks from other ids fall through.
        if (v.getId() == R.id.add_wifi_camera_reg_help_button)
        {
            try
            {
                // Registration needs an active login; without one, only an error dialog is shown.
                if (loginManager.isLoggedIn() == false)
                {
                    showErrorDialog(getString(R.string.add_camera_wait_required));
                    return;
                }
                String nicknameString = nicknameEdit.getText().toString().trim();
                String privatekey = randomKey;
                
                String confirmKey = randomKey;
                
                // A blank nickname is rejected except during a password reset. A reset with a
                // blank nickname skips the key checks in the else branch entirely.
                if (NetworkUtils.isBlank(nicknameString))
                {
                    if (isInitializePassword == false)
                    {
                        nicknameEdit.requestFocus();
                        showErrorDialog(getString(R.string.add_camera_failure_nick));
                        return;
                    }
                }
                else
                {
                    if (NetworkUtils.isBlank(privatekey))
                    {
                        privateKeyEdit.requestFocus();
                        showErrorDialog(getString(R.string.enter_camera_private_key));
                        return;
                    }
                    else if (NetworkUtils.isBlank(confirmKey) && confirmKeyEdit.getVisibility() == View.VISIBLE)
                    {
                        confirmKeyEdit.requestFocus();
                        showErrorDialog(getString(R.string.reenter_camera));
                        return;
                    }
                    else if (confirmKeyEdit.getVisibility() == View.VISIBLE)
                    {
                        if (privatekey.equals(confirmKey) == false)
                        {
                            confirmKeyEdit.requestFocus();
                            showErrorDialog(getString(R.string.camera_private_key_miss_match));
                            return;
                        }
                    }
                }
                // The presence, command and chat listeners are installed before the command below
                // is sent, so replies that arrive right after it reach them.
                if (xmppManager != null)
                    xmppManager.presenceListener = buddyListener;
                
                registerCommandListeners();
                
                if (callbackRegistry != null)
                    callbackRegistry.chatCallback = addCameraListener;
                
                if (isNewCamera)
                {
                    if (privatekey.equals(confirmKey))
                    {
                        // If registration does not progress before the timeout, registrationTimeOutListener
                        // removes the buddy again.
                        startTimeOut(registrationTimeOutListener);
                        
                        // Puts the key into the user-data label. systemListener later sends this
                        // block to the camera, and the reset path reads the label back from it.
                        userData.setLabel(privatekey);
                        // The camera's JID is looked up again by serial rather than taken from the
                        // jid field.
                        String jid = xmppManager.findJidInRoster(serial);
                        
                        LoginFlowManager.getInstance().clearCallback();
                        sessionManager.setXmppStatus(true);
                        registerCommandListeners();
                        
                        LogManager.onLogStart();
                        // Sends command 24 with argument 0. From here the screen waits for the
                        // system and user replies handled by the listeners registered above.
                        mediaManager.sendCommand(24, 0, jid);
                        
                        return;
                    }
                    else
                    {
                        privateKeyEdit.setText("");
                        confirmKeyEdit.setText("");
                        privateKeyEdit.requestFocus();
                        showErrorDialog(getString(R.string.camera_private_key_miss_match));
                        clearPresenceListener();
                    }
                }
                else
                {
                    new StringBuilder().append("isInitializePassword  =  ").append(isInitializePassword);
                    LogManager.onLogStart();
                    // An existing camera goes straight to the main tabs without sending anything.
                    moveTo(MainTabActivity.class, null);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
    }
    
    /**
     * 오류 메시지 팝업
     * @param message
     */
    
    private void showErrorDialog(String message)
    {
        // Both the OK button and cancelling only dismiss the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface arg0)
            {
            
            }
        });
        builder.setMessage(message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
            
            }
        });
        AlertDialog alertDialog = builder.create();
        
        alertDialog.show();
        
        // The dialog's message view exists only after show(), so the text is centred afterwards.
        TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
    }
    
    /**
     * 개인키 요청
     * @param delayTime
     */
    private void requestPrivateKey(int delayTime)
    {
        
        new StringBuilder().append("========= requestPrivateKey() delayTime = ").append(delayTime);
        LogManager.onLogStart();
        
        handler.removeMessages(2);
        
        // The key is copied into the message now, so later changes to the field do not affect the
        // pending step.
        String index = privateKeyEdit.getText().toString().trim();
        
        Bundle bundle = new Bundle();
        bundle.putString("privateKey", index);
        
        Message message = new Message();
        message.setData(bundle);
        message.what = 2;
        
        handler.sendMessageDelayed(message, delayTime);
        
    }
    
    
    
    /**
     * 개인키 세팅하기
     */
    private Handler handler = new Handler()
    {
        @Override
        public final void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            
            new StringBuilder().append("mHandler msg.what = ").append(msg.what);
            LogManager.onLogStart();
            
            // Only message 2, the private-key step, is handled; other codes are just logged.
            if (msg.what == 2)
            {
                if (xmppManager != null)
                    callbackRegistry.chatCallback = null;
                
                String privateKey = msg.getData().getString("privateKey");
                try
                {
                    /**
                     * 개인키 로그인
                     */
                    String jid = xmppManager.findJidInRoster(serial);
                    if (NetworkUtils.isBlank(jid))
                        jid = AddCameraRegistrationActivity.this.jid;
                    
                    // Continues to nextActivity with fromPopup false, then sets priority 0 on
                    // xmppManager.
                    addCameraMoveTo(nextActivity, privateKey, jid, false);
                    xmppManager.setPriority(0);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    };
    
    /**
     * 타임아웃 시 카메라를 추가하지 않기 위해 버디를 삭제한다.
     */
    private TimeOutListener registrationTimeOutListener = new TimeOutListener()
    {
        @Override
        public final void onTimeOut()
        {
            LogManager.onLogStart();
            callManager.setPriority(0);
            removeBuddy(true);
            ToastUtil.make(getApplicationContext(), getString(R.string.add_camera_known_certificate), Toast.LENGTH_SHORT);
            ToastUtil.show();
        }
    };
    
    
    /**
     * 닉네임이 변경되었는지 체크하는 Listener
     */
    private RosterManager.PresenceListener buddyListener = new RosterManager.PresenceListener()
    {
        /**
         * @param jid
         * @param subscription
         */
        @Override
        public final void OnAddBuddyState(String jid, String subscription)
        {
            new StringBuilder().append("OnAddBuddyState jid = ").append(jid).append(", subscription = ").append(subscription).append(", isShowRegisterFailPopup = ").append(isShowRegisterFailPopup);
            LogManager.onLogStop();
            
            if (isShowRegisterFailPopup)
                return;
            
            // 연락처를 양방향 추가시...
            if (subscription.equals("both"))
            {
                isBuddyBothWays = true;
                // Timeline: the nickname timeout is armed next, and the first nickname change is
                // sent right after it. If that timeout fires, rosters are refreshed, the nickname
                // is sent again and a second timeout is armed. If the second one fires too, the
                // failure dialog appears once. A matching presence update sets
                // isNicknameChangeFailed, which makes the second timeout return early.
                stopTimeOut(false);
                
                // 나의 닉네임 변경
                // 타임아웃 시 닉네임 변경을 다시 시도한다.
                startTimeOut(new TimeOutListener()
                {
                    @Override
                    public final void onTimeOut()
                    {
                        LogManager.onLogStop();
                        // Rosters are refreshed before the JID is looked up again for the retry.
                        if (xmppManager != null) xmppManager.refreshRosters();
                        String nickName = nicknameEdit.getText().toString().trim();
                        String rename = nickName;
                        
                        if (NetworkUtils.isBlank(nickName))
                            rename = serial;
                        
                        
                        String jid = xmppManager.findJidInRoster(serial);
                        xmppManager.changeNickName(jid, NetworkUtils.identity(rename));
                        
                        new StringBuilder().append("changeNickName nickName = ").append(nickName).append(", rename = ").append(rename);
                        LogManager.onLogStop();
                        
                        // 다시 타임아웃 되면 닉네임 변경 실패 팝업을 노출한다.
                        startTimeOut(new TimeOutListener()
                        {
                            @Override
                            public final void onTimeOut()
                            {
                                LogManager.onLogStop();
                                // The dialog is shown at most once. A repeat pass, or a presence
                                // match that already set the flag, returns here.
                                if (isNicknameChangeFailed)
                                {
                                    new StringBuilder().append("showNicknameChangeFailPopup Error isMoveNext = ").append(isNicknameChangeFailed);
                                    LogManager.flushLog();
                                    return;
                                }
                                
                                // Set before the dialog is shown, so presence updates stop being
                                // processed and no later pass shows the dialog again.
                                isNicknameChangeFailed = true;
                                
                                // The key is captured when the dialog is shown, and both dialog
                                // handlers use it.
                                final String privatekey = privateKeyEdit.getText().toString().trim();
                                // Confirming and cancelling the dialog do the same thing: store
                                // the key under the bare JID. A password reset stores an empty key
                                // and continues through addCameraMoveTo.
                                showMessageDialog(getString(R.string.add_camera_failure_change_nick_dialog_message), new DialogCallback()
                                {
                                    @Override
                                    public final void onDismiss()
                                    {
                                        LogManager.onLogStart();
                                    }
                                    
                                    @Override
                                    public final void onClick()
                                    {
                                        LogManager.onLogStart();
                                        try
                                        {
                                            /**
                                             * 먼저 userPreference 에 Private Key 값을 저장한다.
                                             */
                                            String folderName = RosterManager.getBareJid(AddCameraRegistrationActivity.this.jid);
                                            
                                            if (isInitializePassword)
                                            {
                                                UserPreferences.savePrivateKey(getApplicationContext(), folderName, "");
                                                addCameraMoveTo(0, privatekey, AddCameraRegistrationActivity.this.jid, fromPopup);
                                            }
                                            else
                                            {
                                                UserPreferences.savePrivateKey(getApplicationContext(), folderName, privatekey);
                                                new StringBuilder().append("AddCameraRegistration    mWizardType = ").append(wizardType);
                                                LogManager.onLogStart();
                                                
                                                Bundle extras = new Bundle();
                                                extras.putString("JID", AddCameraRegistrationActivity.this.jid);
                                                extras.putString("privateKey", privatekey);
                                                extras.putString("modelName", modelName);
                                                extras.putInt("wizardType", wizardType);
                                                extras.putInt("whereActivity", whereActivity);
                                            }
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                    
                                    @Override
                                    public final void onCancel()
                                    {
                                        LogManager.onLogStart();
                                        try
                                        {
                                            /**
                                             * 먼저 userPreference 에 Private Key 값을 저장한다.
                                             */
                                            String folderName = RosterManager.getBareJid(AddCameraRegistrationActivity.this.jid);
                                            
                                            if (isInitializePassword)
                                            {
                                                UserPreferences.savePrivateKey(getApplicationContext(), folderName, "");
                                                addCameraMoveTo(0, privatekey, AddCameraRegistrationActivity.this.jid, fromPopup);
                                            }
                                            else
                                            {
                                                UserPreferences.savePrivateKey(getApplicationContext(), folderName, privatekey);
                                                new StringBuilder().append("AddCameraRegistration    mWizardType = ").append(wizardType);
                                                LogManager.onLogStart();
                                                
                                                Bundle extras = new Bundle();
                                                extras.putString("JID", AddCameraRegistrationActivity.this.jid);
                                                extras.putString("privateKey", privatekey);
                                                extras.putString("modelName", modelName);
                                                extras.putInt("wizardType", wizardType);
                                                extras.putInt("whereActivity", whereActivity);
                                            }
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        });
                    }
                });

                // This first nickname change is sent immediately, after the retry timeout has been
                // armed.
                String nickName = nicknameEdit.getText().toString().trim();

                String rename = nickName;

                // Example: with an empty field and serial "ab12cd", the rename value is "ab12cd",
                // passed through NetworkUtils.identity.
                if (NetworkUtils.isBlank(nickName))
                    rename = serial;

                String rosterJid = xmppManager.findJidInRoster(serial);
                xmppManager.changeNickName(rosterJid, NetworkUtils.identity(rename));

                new StringBuilder().append("changeNickName nickName = ").append(nickName).append(", rename = ").append(rename);
                LogManager.onLogStop();
            }
        }
        
        @Override
        public final void OnRecvSubscriptionRequest(String jid)
        {
        
        }
        
        @Override
        public final void OnRemoveBuddyState(String jid, String subscription)
        {
            new StringBuilder().append("OnRemoveBuddyState jid = ").append(jid).append(", subscription = ").append(subscription);
            LogManager.onLogStart();
            
            // Acts only on a "remove" for exactly the intent JID. The check uses equals, so both
            // JID strings must be identical; other removals are only logged.
            if (!NetworkUtils.isBlank(subscription) && !NetworkUtils.isBlank(jid) && subscription.equals("remove")&& jid.equals(AddCameraRegistrationActivity.this.jid))
            {
                cancelTimeOutAndProgress();
                
                // whereActivity 1000 goes to WifiErrorActivity with this screen's own extras; any
                // other value just finishes the screen.
                if (whereActivity == 1000)
                {
                    Intent intent = getIntent();
                    Bundle extras = null;
                    if (intent != null)
                        extras = intent.getExtras();
                    
                    if (!skipNextActivity)
                        moveTo(WifiErrorActivity.class, extras);
                }
                else
                    finish();
            }
        }
        
        @Override
        public final void OnPresenceStatus(String jid, String resources, String nickName, String subscription, boolean available, int priority, boolean isDelete)
        {
            new StringBuilder().append("OnPresenceStatus jid = ").append(jid).append(", nickName = ").append(nickName);
            LogManager.onLogStop();
            
            try
            {
                // Presence is processed only after the subscription became mutual and before
                // completion. Updates before "both", or after isNicknameChangeFailed is set, are
                // ignored.
                if (isBuddyBothWays && !isNicknameChangeFailed)
                {
                    // Matches the JID of the lowercased serial, as findJidInRoster builds it.
                    if (!NetworkUtils.isBlank(jid) && (serial + "@xmpp.example").equals(RosterManager.getBareJid(jid)))
                    {
                        // Compares the typed text, not the serial used as the name when the field
                        // is blank, with the reported nickname. Example: field "Porch" and
                        // presence nickname "Porch" complete registration; any other nickname is
                        // only logged.
                        String token = nicknameEdit.getText().toString().trim();
                        if (token.equals(nickName))
                        {
                            // 신규카메라 등록후 권한얻어왔다.
                            cancelTimeOutAndProgress();
                            // The key saved in the branches below comes from the hidden key field.
                            String privatekey = privateKeyEdit.getText().toString().trim();
                            /**
                             * 먼저 userPreference 에 Private Key 값을 저장한다.
                             */
                            try
                            {
                                String folderName = RosterManager.getBareJid(AddCameraRegistrationActivity.this.jid);
                                
                                if (isInitializePassword)
                                {
                                    UserPreferences.savePrivateKey(getApplicationContext(), folderName, "");
                                    addCameraMoveTo(0, privatekey, AddCameraRegistrationActivity.this.jid, fromPopup);
                                }
                                else
                                {
                                    UserPreferences.savePrivateKey(getApplicationContext(), folderName, privatekey);
                                    new StringBuilder().append("AddCameraRegistration    mWizardType = ").append(wizardType);
                                    LogManager.onLogStart();

                                    Bundle extras = new Bundle();
                                    extras.putString("JID", AddCameraRegistrationActivity.this.jid);
                                    extras.putString("privateKey", privatekey);
                                    extras.putString("modelName", modelName);
                                    extras.putInt("wizardType", wizardType);
                                    extras.putInt("whereActivity", whereActivity);
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            // Marks completion, so later presence updates and a pending second
                            // nickname timeout do nothing.
                            isNicknameChangeFailed = true;
                        }
                        
                        new StringBuilder().append("token = ").append(token).append(", nickName = ").append(nickName);
                        LogManager.flushLog();
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            
        }
    };


    /**
     * 시스템 정보 수신 Listener
     */
    SystemListener systemListener = new SystemListener()
    {
        
        @Override
        public void onReceiveCmdSystem(int filter, ExtendedBlock systemData6410)
        {
            // Only filter 1 replies are handled, and a null block is only logged.
            if (filter == 1)
            {
                String msg = "onReceiveCmdSystem GET systemData6410 = " + systemData6410;
                LogManager.onLogStop();
                if (systemData6410 != null)
                {
                    systemData = systemData6410;
                    String code = systemData6410.readString(ExtendedBlock.codeField);
                    // The serial sent with the user data is the one from the camera's reply, while
                    // the target JID is found from this screen's serial.
                    String serial = systemData6410.readString(ExtendedBlock.serialField);
                    // Looked up by this screen's serial: the reply's code field is the camera's firmware version.
                    String jid = xmppManager.findJidInRoster(AddCameraRegistrationActivity.this.serial);
                    mediaManager.sendUserData(userData, jid, serial, true);
                }
            }
        }
        
    };
    
    
    /**
     * 유저 리스트 OnReceiveListener
     */
    DiscoveryCallback userListListener = new DiscoveryCallback()
    {
        @Override
        public final void onReceiveCmdUser(int filter, String usersid, LabelBlock extraMsg)
        {
            // Only filter 0 replies are handled.
            if (filter == 0)
            {
                new StringBuilder().append("OnReceiveCmdUserListener ReceiveChatManager.SET isInitializePassword = ").append(isInitializePassword).append("   , isNewCamera ").append(isNewCamera);
                LogManager.onLogStart();
                
                if (!isInitializePassword)
                {
                    LogManager.onLogStop();
                    try
                    {
                        String rosterJid = xmppManager.findJidInRoster(serial);
                        // Adds the buddy, then schedules the private-key step for 3000 ms later; a
                        // "PrivateKey:" chat arriving in the meantime reschedules it.
                        xmppManager.addBuddy(rosterJid);
                        requestPrivateKey(3000);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    // Password reset: the key written into the label in onClick goes back to the
                    // caller under RESULT_OK, together with nextActivity and the JID. onDestroy
                    // skips buddy removal during a reset, so finishing here leaves the buddy in
                    // place.
                    String privatekey = userData.readString(LabelBlock.labelField);
                    Intent intent = new Intent();
                    Bundle extras = new Bundle();
                    extras.putInt("nextActivity", nextActivity);
                    extras.putString("privateKey", privatekey);
                    extras.putString("JID", AddCameraRegistrationActivity.this.jid);
                    intent.putExtras(extras);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        }
    };
    
    
    /**
     * 카메라 등록 Listener
     */
    private ChatEventListener addCameraListener = new ChatEventListener()
    {
        @Override
        public final void onChatReceived(String from, String body)
        {
            try
            {
                // The body is trimmed and must equal "PrivateKey:" exactly. "PrivateKey:" with
                // surrounding spaces or a trailing newline matches; "PrivateKey:" followed by
                // other text does not.
                String msg = body.trim();
                new StringBuilder().append("onAddCameraListener msg = ").append(msg);
                LogManager.onLogStart();
                
                // Schedules the private-key step 4000 ms later, replacing any step still pending.
                if (msg.equals("PrivateKey:"))
                    requestPrivateKey(4000);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            
        }
    };
}
