/*
 * Runs the account sign-up screen: onCreate wires five input fields and two agreement check
 * buttons, and the check button's onClick validates the input locally before starting a chain of
 * three posts to one account URL. Each post's handler starts the next post only on an OK reply.
 * The user-id check leads to an email check, which leads to the account creation request, and that
 * request's success dialog moves to the login wizard carrying the new id and password. The
 * agreement buttons become selected only when the opened agreement screen returns RESULT_OK to
 * onActivityResult, and both must be selected before any request is sent. A progress dialog shown
 * before the first post stays open across the chain until a handler closes it on an error or on
 * the final reply.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ScaleXSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;

public class SignUpActivity extends BaseDeviceActivity implements View.OnClickListener {
    private static final String TAG = SignUpActivity.class.getSimpleName();
    private EditText userIdEditText;
    private EditText passwordEditText;
    private EditText confirmEditText;
    private EditText nameEditText;
    private EditText emailEditText;
    /**
     * Starts local validation and, when it passes, the user-id check request; handled in onClick
     * under id_check_button.
     */
    private Button checkButton;
    /**
     * Selection state of this button and privacyButton records agreement: it is set in
     * onActivityResult and both must be selected before onClick sends anything.
     */
    private Button termsButton;
    private Button privacyButton;

    /**
     * Created in onCreate; its minLength is overwritten from minLengthFor on every check, before
     * the length bounds are read.
     */
    private PasswordValidator passwordValidator;

    /**
     * Read once, when the activity instance is constructed, from the SessionManager preferences,
     * with a built-in default when the key is absent; every post on this screen goes to this
     * address.
     */
    private final String URL = SessionManager.getInstance().prefs.getString("com.cysatro.android.mycontrol.account_url", "https://www-eu01.camera-service.example/web/account.stw");
    /**
     * Parameter names posted to the account URL; the value under actionKey selects the server
     * operation, "check" for the id and email checks and "new" for account creation.
     */
    private final String actionKey = "action";
    private final String usernameKey = "username";
    private final String mailKey = "mail";
    private final String passwordKey = "password";
    private final String chkPwKey = "chkPW";
    private final String nameKey = "name";
    private final String nationKey = "nation";

    private final String checkValue = "check";

    /**
     * Reply texts: okValue and nokValue are compared ignoring case, while chkEmailValue is
     * compared with exact case.
     */
    private final String okValue = "OK";
    private final String nokValue = "NOK";
    private final String chkEmailValue = "CHKEMAIL";

    /**
     * Lets the success dialog's dismiss listener tell a button choice from a plain dismissal, so
     * the login wizard is opened once and not twice.
     */
    boolean navigatedAway = false;
    /**
     * Request codes tell onActivityResult which agreement screen returned; the two values only
     * need to differ.
     */
    private final int termsRequestCode = 100;
    private final int privacyRequestCode = 101;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The views looked up below must exist in the layout returned by getLayoutResourceId.
        super.onCreate(savedInstanceState);

        userIdEditText = (EditText) findViewById(R.id.id_edit_signup);
        userIdEditText.requestFocus();
        passwordEditText = (EditText) findViewById(R.id.pw_edit_signup);
        confirmEditText = (EditText) findViewById(R.id.pw_check_edit_signup);
        nameEditText = (EditText) findViewById(R.id.name_edit_signup);
        emailEditText = (EditText) findViewById(R.id.email_edit_signup);
        final TextView termsView = (TextView) findViewById(R.id.terms_button);
        final TextView privacyView = (TextView) findViewById(R.id.privacy_button);
        termsButton = (Button) findViewById(R.id.terms_check);
        privacyButton = (Button) findViewById(R.id.privacy_check);

        // Underlines the whole text of each agreement label, from index 0 to its length, replacing
        // the plain text with a spanned copy.
        SpannableString sTextOnlineAgree = new SpannableString(termsView.getText().toString());
        sTextOnlineAgree.setSpan(new UnderlineSpan(), 0, sTextOnlineAgree.length(), 0);
        termsView.setText(sTextOnlineAgree);
        SpannableString sTextOnlineFree = new SpannableString(privacyView.getText().toString());
        sTextOnlineFree.setSpan(new UnderlineSpan(), 0, sTextOnlineFree.length(), 0);
        privacyView.setText(sTextOnlineFree);

        // Input filters from NetworkUtils restrict what each field accepts while typing; both
        // password fields share the same filters.
        userIdEditText.setFilters(NetworkUtils.hostFilters);
        passwordEditText.setFilters(NetworkUtils.passwordFilters);
        confirmEditText.setFilters(NetworkUtils.passwordFilters);
        emailEditText.setFilters(NetworkUtils.emailFilters);
        nameEditText.setFilters(NetworkUtils.nameFilters);

        // Both the label and the check button of each pair go to onClick, which handles them
        // alike.
        termsView.setOnClickListener(this);
        privacyView.setOnClickListener(this);
        termsButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);

        checkButton = (Button) findViewById(R.id.id_check_button);
        checkButton.setOnClickListener(this);

        // Mirrors the button's pressed state onto its label; returning false leaves the event
        // unconsumed, so the button's normal handling, including its click, still runs.
        termsButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        termsView.setPressed(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        termsView.setPressed(false);
                        break;
                }
                return false;
            }
        });
        // Same pressed-state mirroring for the privacy pair.
        privacyButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        privacyView.setPressed(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        privacyView.setPressed(false);
                        break;
                }
                return false;
            }
        });
        userIdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Uses the application context, so the validator holds no reference to this activity.
        passwordValidator = new PasswordValidator(this.getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_signup;
    }

    @Override
    public void onBackPressed() {

        // Back returns to the launcher with no wizard, with auto login turned off and with flag
        // 100, instead of simply finishing this screen.
        Bundle bundle = new Bundle();
        bundle.putInt("wizardType", CameraBaseFragment.TYPE_WIZARD_NONE);

        bundle.putBoolean("notAutoLogin", true);
        bundle.putInt("flag", 100);

        moveTo(LauncherActivity.class, bundle);
    }

    /**
     * Counts ASCII letters a–z and A–Z and reports whether there is at least one; "12345678" gives
     * false, "1234567a" gives true, and a letter outside ASCII such as 'é' is not counted. An
     * empty string gives false.
     */
    private static boolean containsLetter(String text) {
        int count = 0;
        int len = text.length();
        for(int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            if(('a' <= ch && ch <= 'z') || ('A' <= ch && ch <= 'Z')) {
                count++;
            }
        }
        return count > 0;
    }

    /**
     * Handles the reply to the account creation post, the last request in the chain; case 0
     * carries the reply text in msg.obj.
     */
    private NetworkResponseHandler signUpHandler = new NetworkResponseHandler() {

        @Override
        public final void handleMessage(Message msg) {
            // Case 0 is a reply, case 1 a failed request, and case 3 only closes the progress
            // dialog; any other code is ignored.
            switch (msg.what) {
                case 0: {
                    closeProgressDialog();

                    // String.valueOf turns a null obj into "null", which matches none of the reply
                    // texts and so ends in the generic error alert.
                    final String responseData = String.valueOf(msg.obj);
                    if(okValue.equalsIgnoreCase(responseData)) {
                        // Id and password are read again from the fields when the reply arrives
                        // and passed to the login wizard in the bundles below.
                        final String signupId = userIdEditText.getText().toString().trim();
                        final String signupPassword = passwordEditText.getText().toString().trim();

                        AlertDialog.Builder builder = new AlertDialog.Builder(SignUpActivity.this);
                        builder.setMessage(getString(R.string.signup_to_login_txt));
                        // The negative button opens the login wizard in automatic mode.
                        builder.setNegativeButton(R.string.login_txt_start, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();

                                Bundle bundle = new Bundle();
                                bundle.putInt("wizardType", CameraBaseFragment.TYPE_WIZARD_AUTO);
                                bundle.putString("wizardId", signupId);
                                bundle.putString("wizardPassword", signupPassword);
                                moveTo(WizardLoginActivity.class, bundle);
                                navigatedAway = true;

                            }
                        });

                        // The positive button opens the login wizard in register-only mode.
                        builder.setPositiveButton(R.string.rover_txt_proc, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();

                                Bundle bundle = new Bundle();
                                bundle.putInt("wizardType", CameraBaseFragment.TYPE_WIZARD_REGISTER_ONLY);
                                bundle.putString("wizardId", signupId);
                                bundle.putString("wizardPassword", signupPassword);
                                moveTo(WizardLoginActivity.class, bundle);
                                navigatedAway = true;

                            }
                        });

                        AlertDialog dialog = builder.create();

                        // Dismissing without choosing a button still continues to the login wizard
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Only navigates when no button set navigatedAway; a back press or
                                // an outside touch therefore still leads to register-only mode.
                                if(!navigatedAway) {
                                    dialog.dismiss();

                                    Bundle bundle = new Bundle();
                                    bundle.putInt("wizardType", CameraBaseFragment.TYPE_WIZARD_REGISTER_ONLY);
                                    bundle.putString("wizardId", signupId);
                                    bundle.putString("wizardPassword", signupPassword);
                                    moveTo(WizardLoginActivity.class, bundle);

                                }
                            }
                        });
                        dialog.show();
                        // Reset after show so that a true value left by an earlier success dialog
                        // does not suppress this dialog's dismiss navigation.
                        navigatedAway = false;

                    } else if(chkEmailValue.equals(responseData)) {
                        emailEditText.requestFocus();
                        showMessageDialogWithListener(getString(R.string.email_wrong_txt), true,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                    } else {
                        showAlert(getString(R.string.response_error_message));
                    }

                }
                break;
                // A failed request closes the progress dialog and shows the generic error.
                case 1:
                    closeProgressDialog();
                    showAlert(getString(R.string.response_error_message));
                    break;

                case 3:
                    closeProgressDialog();
                    break;

            }

        }

    };

    /**
     * Handles the reply to the user-id check. On OK it re-checks the fields before posting the
     * email check, and on NOK the id is taken.
     */
    private NetworkResponseHandler userIdCheckHandler = new NetworkResponseHandler() {

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    final String responseData = String.valueOf(msg.obj);
                    if(okValue.equalsIgnoreCase(responseData)) {

                        // The loop walks fields 0 to 5 in order and stops at the first problem. An
                        // empty field leaves index at its position. A password or confirm length
                        // outside 8..14 sets index to 200 or 201, and reaching field 5 sets the
                        // sentinel 100, meaning all checks passed.
                        int index = 0;
                        final String[] signupId = new String[6];
                        signupId[0] = "UserId";
                        signupId[1] = "Password";
                        signupId[2] = "Confirm";
                        signupId[3] = "Name";
                        signupId[4] = "Email";
                        signupId[5] = "Country";

                        final String[] value = new String[6];
                        value[0] = userIdEditText.getText().toString().trim();
                        value[1] = passwordEditText.getText().toString().trim();
                        value[2] = confirmEditText.getText().toString().trim();
                        value[3] = nameEditText.getText().toString().trim();
                        value[4] = emailEditText.getText().toString().trim();
                        // The country is fixed and never empty, so the loop always ends at the
                        // latest at index 5.
                        value[5] = "Korea";
                        while (index < 6) {
                            // Shows the message for the empty field, centered, then stops the loop
                            // with index still at that field.
                            if(value[index].equals("")) {
                                closeProgressDialog();
                                String emptyMessage;
                                switch (index) {
                                    case 0:
                                        emptyMessage = getString(R.string.plz_type_first_user_id_txt);
                                        break;
                                    case 1:
                                        emptyMessage = getString(R.string.plz_type_first_password_txt);
                                        break;
                                    case 2:
                                        emptyMessage = getString(R.string.no_match_password);
                                        break;
                                    case 3:
                                        emptyMessage = getString(R.string.plz_type_first_name_txt);
                                        break;
                                    case 4:
                                        emptyMessage = getString(R.string.email_empty_txt);
                                        break;
                                    default:
                                        emptyMessage = "";
                                        break;
                                }
                                AlertDialog.Builder builder = new AlertDialog.Builder(SignUpActivity.this);
                                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialogInterface) {
                                    }
                                });
                                builder.setMessage(emptyMessage)
                                        .setPositiveButton(R.string.ok_action, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        });
                                AlertDialog dialog = builder.create();
                                dialog.show();
                                ((TextView)dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
                                break;
                            }

                            // Lengths are of trimmed text. For example a 15-character password
                            // gives 200 and a 7-character confirm gives 201; both then only close
                            // the progress dialog and focus the field.
                            if(index == 1 || index == 2) {
                                if(value[index].length() < 8 || value[index].length() > 14) {
                                    if(index == 1) {
                                        index = 200;
                                    } else {
                                        index = 201;
                                    }
                                    break;
                                }
                            }
                            if(index == 5) {
                                index = 100;
                                break;
                            }
                            index++;
                        }

                        // Maps the stopping index to the field to focus; only 100 goes on to
                        // compare the passwords and post the next request.
                        switch (index) {
                            case 0:
                                closeProgressDialog();
                                userIdEditText.requestFocus();
                                break;
                            case 1:
                                closeProgressDialog();
                                passwordEditText.requestFocus();
                                break;
                            case 2:
                                closeProgressDialog();
                                confirmEditText.requestFocus();
                                break;
                            case 3:
                                nameEditText.requestFocus();
                                closeProgressDialog();
                                break;
                            case 4:
                                closeProgressDialog();
                                emailEditText.requestFocus();
                                break;
                            case 200:
                                closeProgressDialog();
                                passwordEditText.requestFocus();
                                break;
                            case 201:
                                closeProgressDialog();
                                confirmEditText.requestFocus();
                                break;
                            case 100:
                                // Compares the trimmed password and confirm values.
                                if(value[1].equals(value[2])) {

                                    // Read untrimmed here; an empty email stops the chain with an
                                    // alert before any post.
                                    String email = emailEditText.getText().toString();
                                    if(email.equals("")) {
                                        emailEditText.requestFocus();
                                        closeProgressDialog();
                                        showAlert(getString(R.string.email_empty_txt));
                                        return;
                                    }

                                    // Posts the email check to emailCheckHandler; the progress
                                    // dialog stays open because that handler closes it.
                                    NetworkClient networkClient = new NetworkClient();
                                    RequestParams requestParams = new RequestParams();
                                    requestParams.add(actionKey, checkValue);
                                    requestParams.add(mailKey, email);
                                    networkClient.post(URL, requestParams, emailCheckHandler);
                                    LogManager.onLogStart();

                                } else {
                                    // On a mismatch both password fields are cleared and focus
                                    // returns to the first one.
                                    closeProgressDialog();
                                    passwordEditText.setText("");
                                    confirmEditText.setText("");
                                    passwordEditText.requestFocus();
                                    AlertDialog.Builder builder = new AlertDialog.Builder(SignUpActivity.this);
                                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialogInterface) {
                                        }
                                    });
                                    builder.setMessage(getString(R.string.no_match_password))
                                            .setPositiveButton(R.string.ok_action, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                }
                                            });
                                    AlertDialog dialog = builder.create();
                                    dialog.show();
                                    ((TextView)dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);

                                }
                                break;

                            default:
                                break;
                        }

                    } else if(nokValue.equalsIgnoreCase(responseData)) { //If Response = NOK, DialogBox Open
                        // The server refused the id: the field is cleared and focused and an alert
                        // is shown.
                        closeProgressDialog();
                        userIdEditText.requestFocus();
                        userIdEditText.setText("");
                        showAlert(getString(R.string.etid));
                    } else {
                        closeProgressDialog();
                        showAlert(getString(R.string.response_error_message));
                    }

                }
                break;
                case 1:
                    closeProgressDialog();
                    showAlert(getString(R.string.response_error_message));
                    break;

                // Case 3 does nothing here, so the progress dialog stays open.
                case 3:

                    break;

            }

        }

    };

    /**
     * Shows a message with a single OK button that does nothing but close; the message text is
     * centered after show, because the message view only exists once the dialog is shown.
     */
    private void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SignUpActivity.this);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });
        builder.setMessage(message).setPositiveButton(R.string.ok_action, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
        TextView msg = (TextView)dialog.findViewById(android.R.id.message);
        msg.setGravity(Gravity.CENTER);

    }

    /**
     * Handles the reply to the email check; on OK it posts the account creation request, the last
     * step of the chain.
     */
    private NetworkResponseHandler emailCheckHandler = new NetworkResponseHandler() {

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    final String responseData = String.valueOf(msg.obj);
                    if(okValue.equalsIgnoreCase(responseData)) {

                        // Values are trimmed before sending; the confirm value is sent as its own
                        // parameter next to the password.
                        final String userId = userIdEditText.getText().toString().trim();
                        final String password = passwordEditText.getText().toString().trim();
                        final String confirmPassword = confirmEditText.getText().toString().trim();
                        final String userName = nameEditText.getText().toString().trim();
                        final String userEmail = emailEditText.getText().toString().trim();

                        RequestParams requestParams = new RequestParams();
                        requestParams.add(actionKey, "new");
                        requestParams.add(usernameKey, userId);
                        requestParams.add(passwordKey, password);
                        requestParams.add(chkPwKey, confirmPassword);
                        requestParams.add(nameKey, userName);
                        requestParams.add(mailKey, userEmail);
                        // The nation is always sent as the same fixed value, matching the country
                        // used in userIdCheckHandler.
                        requestParams.add(nationKey, "Korea");

                        // No closeProgressDialog on this path; signUpHandler closes it when the
                        // creation reply arrives.
                        NetworkClient networkClient = new NetworkClient();
                        networkClient.post(URL, requestParams, signUpHandler);
                        LogManager.onLogStart();

                    } else if(chkEmailValue.equals(responseData)) {
                        emailEditText.requestFocus();
                        closeProgressDialog();
                        showMessageDialogWithListener(getString(R.string.email_wrong_txt), true,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                    } else if(nokValue.equalsIgnoreCase(responseData)) { //If Response = NOK, DialogBox Open
                        // The email is already in use: the field is cleared and focused.
                        closeProgressDialog();
                        emailEditText.setText("");
                        emailEditText.requestFocus();
                        showAlert(getString(R.string.already_email_txt));
                    } else {
                        closeProgressDialog();
                        showAlert(getString(R.string.response_error_message));
                    }

                }
                break;
                case 1:
                    closeProgressDialog();
                    showAlert(getString(R.string.response_error_message));
                    break;

                // Case 3 does nothing here, so the progress dialog stays open.
                case 3:

                    break;

            }

        }

    };

    /**
     * Shows the password rules: the given message becomes a custom title, and the body always
     * lists the same four rules, whichever one failed.
     */
    private void showRulesDialog(String message) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(message);
        // ScaleXSpan 0.7 draws the title glyphs at 70% of their normal width; the span covers the
        // whole message.
        ssb.setSpan(new ScaleXSpan(0.7f), 0, message.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        AlertDialog.Builder builder = new AlertDialog.Builder(SignUpActivity.this);
        TextView tv = new TextView(SignUpActivity.this);
        tv.setTextAppearance(SignUpActivity.this, android.R.style.TextAppearance_DialogWindowTitle);
        tv.setText(ssb);
        builder.setCustomTitle(tv);
        builder.setPositiveButton(R.string.ok_action, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // Each rule sits on its own line, starting with "-".
        builder.setMessage("-" + getString(R.string.password_newaccout_limit_simple) + "\n-"
                + getString(R.string.wrong_Initial_recurrence_number) + "\n-"
                + getString(R.string.wrong_revise_range_recurrence_number) + "\n-"
                + getString(R.string.wrong_available_character));

        AlertDialog dialog = builder.create();
        dialog.show();
        TextView msg = (TextView)dialog.findViewById(android.R.id.message);
        // The message view is looked up after show and only resized to 15 when it is found.
        if(msg != null) {
            msg.setTextSize(15);
        }
    }

    /**
     * The agreement labels and buttons open the agreement screen, and the check button runs
     * validation and the first request.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();

        Intent intent = new Intent();
        switch (v.getId()) {
            // Terms opens FilterChoiceActivity with filter 0, and its result comes back under
            // termsRequestCode.
            case R.id.terms_button:
            case R.id.terms_check:
                bundle.putInt("filter", 0);
                intent.setClass(getApplicationContext(), FilterChoiceActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, termsRequestCode);
                break;
            // Privacy opens the same activity with filter 1, and its result comes back under
            // privacyRequestCode.
            case R.id.privacy_button:
            case R.id.privacy_check:
                bundle.putInt("filter", 1);
                intent.setClass(getApplicationContext(), FilterChoiceActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, privacyRequestCode);
                break;
            case R.id.id_check_button: {
                // Stays false unless every check below passes, including both agreements; only
                // then is the id check posted.
                boolean confirmed = false;
                LogManager.onLogStop();
                new StringBuilder("mUserIdEditText.getText() = ").append((Object) userIdEditText.getText());
                LogManager.onLogStop();
                // Trimmed here, so an id made only of spaces counts as empty.
                String id = userIdEditText.getText().toString().trim();
                if(id.equals("")) {
                    LogManager.onLogStop();
                    showMessageDialogWithListener(getString(R.string.plz_type_first_user_id_txt), true,
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    userIdEditText.requestFocus();
                } else if(id.length() >= 8 && containsLetter(id)) {
                    // The password is not trimmed here, so surrounding spaces count toward the
                    // 10-character minimum below.
                    String password = passwordEditText.getText().toString();
                    if(password.equals("")) {
                        showMessageDialogWithListener(getString(R.string.plz_type_first_password_txt), true,
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        passwordEditText.requestFocus();
                    } else if(password.length() < 10) {
                        showRulesDialog(getString(R.string.password_newaccout_limit_simple));
                        passwordEditText.requestFocus();
                    } else {

                        // The lower bound depends on the password itself; the upper bound is the
                        // validator's stored maxLength.
                        passwordValidator.minLength = PasswordValidator.minLengthFor(password);
                        int minLength = passwordValidator.minLength;
                        int maxLength = passwordValidator.maxLength;
                        // A non-positive bound means no limit; the upper bound is never below the lower one
                        boolean longEnough = minLength <= 0 || password.trim().length() >= minLength;
                        // For example, a minLength of 10 and a maxLength of 8 give an upper limit
                        // of 10, so a 10-character trimmed password passes both bounds.
                        int upperLimit = maxLength >= minLength ? maxLength : minLength;
                        boolean shortEnough = upperLimit <= 0 || password.trim().length() <= upperLimit;
                        int errorCode;
                        // Checks run in a fixed priority and only the first failure is reported:
                        // length, then repeated digits, then id equal to password, then repeated
                        // characters, then allowed characters.
                        if(!(shortEnough && longEnough)) {
                            errorCode = passwordValidator.minLength == 8 ? 3 : 2;
                        } else if(!PasswordValidator.hasNoRepeatingDigits(password)) {
                            errorCode = passwordValidator.minLength == 8 ? 5 : 4;
                        } else if(id.toLowerCase().equals(password.toLowerCase())) {
                            errorCode = 8;
                        } else if(!PasswordValidator.hasNoRepeatingChars(password)) {
                            errorCode = 7;
                        } else if(!passwordValidator.hasAllowedCharacters(password)) {
                            errorCode = 6;
                        } else {
                            errorCode = 0;
                        }
                        String errorMessage = null;
                        // Codes 2 to 5 all show the same length-rule text; code 0 leaves
                        // errorMessage null and lets validation continue.
                        switch (errorCode) {
                            case 2:
                                errorMessage = getString(R.string.password_newaccout_limit_simple);
                                break;
                            case 3:
                                errorMessage = getString(R.string.password_newaccout_limit_simple);
                                break;
                            case 4:
                                errorMessage = getString(R.string.password_newaccout_limit_simple);
                                break;
                            case 5:
                                errorMessage = getString(R.string.password_newaccout_limit_simple);
                                break;
                            case 6:
                                errorMessage = getString(R.string.wrong_available_character);
                                break;
                            case 7:
                                errorMessage = getString(R.string.wrong_revise_range_recurrence_number);
                                break;
                            case 8:
                                errorMessage = getString(R.string.wrong_Initial_recurrence_number);
                                break;
                            case 9:
                                errorMessage = getString(R.string.wrong_available_character);
                                break;
                            default:
                                break;
                        }

                        if(errorMessage != null) {
                            showRulesDialog(errorMessage);
                            passwordEditText.requestFocus();
                        } else {
                            // The confirm value must equal the untrimmed password exactly,
                            // including case and spaces.
                            String confirm = confirmEditText.getText().toString();
                            if(confirm.equals("")) {
                                showMessageDialogWithListener(getString(R.string.plz_type_first_confirm_txt), true,
                                        new android.content.DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                confirmEditText.requestFocus();
                            } else {
                                if(!password.equals(confirm)) {
                                    showMessageDialogWithListener(getString(R.string.no_match_password), true,
                                            new android.content.DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            });

                                    confirmEditText.requestFocus();
                                } else {
                                    // The name is trimmed, so whitespace alone counts as empty.
                                    String name = nameEditText.getText().toString().trim();
                                    if(name.equals("")) {
                                        showMessageDialogWithListener(getString(R.string.plz_type_first_name_txt), true,
                                                new android.content.DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                });

                                        nameEditText.requestFocus();
                                    } else {
                                        String email = emailEditText.getText().toString().trim();

                                        if(email.equals("")) {
                                            showMessageDialogWithListener(getString(R.string.plz_type_first_email_txt), true,
                                                    new android.content.DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                        }
                                                    });

                                            emailEditText.requestFocus();
                                        } else if(!NetworkUtils.isValidEmail(email)) {
                                            showMessageDialogWithListener(getString(R.string.email_wrong_txt), true,
                                                    new android.content.DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                        }
                                                    });

                                            emailEditText.requestFocus();
                                        } else if(termsButton.isSelected() && privacyButton.isSelected()) {
                                            confirmed = true;
                                        } else {
                                            showMessageDialogWithListener(getString(R.string.first_check_terms), true,
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                        }
                                                    });
                                        }

                                    }
                                }
                            }
                        }
                    }

                } else {

                    // Shown when the trimmed id is shorter than 8 characters or has no ASCII
                    // letter.
                    showMessageDialogWithListener(getString(R.string.mail_id_rule), true,
                            new android.content.DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    userIdEditText.requestFocus();
                }
                if(confirmed) {
                    // Read untrimmed here, so the 8..14 length bound counts surrounding spaces,
                    // and the untrimmed value is what gets posted.
                    String userId = userIdEditText.getText().toString();
                    if(NetworkUtils.isBlank(userId)) {
                        showAlert(getString(R.string.plz_type_first_user_id_txt));
                        return;
                    }
                    if((userId.length() < 8) || (userId.length() > 14)) {
                        showAlert(getString(R.string.id_leng));
                        return;
                    }

                    NetworkClient networkClient = new NetworkClient();
                    RequestParams requestParams = new RequestParams();
                    requestParams.add(actionKey, checkValue);
                    requestParams.add(usernameKey, userId);
                    // Shown before the post; the handlers of this chain close it on errors or on
                    // the final creation reply.
                    showProgressDialog();
                    networkClient.post(URL, requestParams, userIdCheckHandler);

                    LogManager.onLogStart();

                }

            }
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder("onActivityResult requestCode = ").append(requestCode).append("  ,resultCode = ").append(resultCode);
        LogManager.onLogStart();
        // Any result other than RESULT_OK, including a cancel, clears the agreement, so agreeing
        // once does not stick if the screen is later left without agreeing.
        boolean isAgreed = resultCode == Activity.RESULT_OK? true : false;
        // The request codes are final fields with constant initializers, which lets them serve as
        // case labels; unknown codes are ignored.
        switch (requestCode) {
            case termsRequestCode:
                termsButton.setSelected(isAgreed);
                break;
            case privacyRequestCode:
                privacyButton.setSelected(isAgreed);
                break;
            default:
                break;
        }
    }
}
