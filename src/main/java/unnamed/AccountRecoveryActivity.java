/*
 * Lets a user recover a forgotten username or password by email. A FIND_TYPE of 0 shows only the
 * email field and asks the server for the username. Any other value also shows a username field
 * and asks for a password reset. The confirm button runs validateInputs, checks the email again
 * against EMAIL_PATTERN, shows a progress dialog and posts the form to accountUrl. responseHandler
 * closes the progress dialog and turns the server's reply into a message dialog, while the back
 * key goes to LauncherActivity.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cysatro.android.mycontrol.base.CameraBaseFragment;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountRecoveryActivity extends BaseDeviceActivity {
    static final String TAG = AccountRecoveryActivity.class.getSimpleName();
    static final Pattern EMAIL_PATTERN = Pattern
            .compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9]"
                    + "[a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");
    EditText usernameEdit;
    EditText emailEdit;
    /**
     * Read from SessionManager's preferences when the activity is constructed, falling back to the
     * built-in address when the key is absent.
     */
    private final String accountUrl = SessionManager.getInstance().prefs.getString("com.cysatro.android.mycontrol.account_url", "https://www-eu01.service.example/web/account.stw");
    /**
     * Form field names and action values sent to accountUrl: findname carries only mail, while
     * findpw carries username and mail.
     */
    private final String actionKey = "action";
    private final String nameKey = "name";
    private final String mailKey = "mail";
    private final String usernameKey = "username";
    private final String findNameAction = "findname";
    private final String findPwAction = "findpw";
    private TextView usernameLabel;
    private TextView infoText;
    private TextView descriptionText;
    InputMethodManager inputMethodManager = null;
    /**
     * Copied from the FIND_TYPE extra in onCreate; responseHandler compares it with 1 to decide
     * whether to clear the web login count.
     */
    private int findType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra defaults to 0, which is username-recovery mode; any non-zero value
        // selects password recovery.
        findType = getIntent().getIntExtra("FIND_TYPE", 0);
        int title = findType == 0 ? R.string.forgot_username : R.string.forgot_password;
        setTitle(title);

        // i and EVENT are locals captured by the click listener; i != EVENT means password
        // recovery throughout this method.
        int i = findType;
        int EVENT = 0;

        usernameLabel = (TextView) findViewById(R.id.name_text);

        infoText = (TextView) findViewById(R.id.info_text);
        descriptionText = (TextView) findViewById(R.id.description_text_view);

        usernameEdit = (EditText) findViewById(R.id.name_edit);
        usernameEdit.setPrivateImeOptions("defaultInputmode=english;");
        emailEdit = (EditText) findViewById(R.id.email_edit);
        final Button confirmBtn = (Button) findViewById(R.id.confirm_btn);

        emailEdit.setHint(R.string.account_placeholder_email);

        if (i != EVENT) {
            descriptionText.setText(R.string.account_input_get_password);
            usernameEdit.setHint(R.string.username_hint);
            usernameEdit.setFilters(NetworkUtils.hostFilters);
            usernameLabel.setText(R.string.guide_signuptotal_user);
        } else {
            descriptionText.setText(R.string.account_input_get_name);
            // In username mode the name label and field are hidden, so the delayed keyboard
            // runnable falls through to the email field.
            usernameLabel.setVisibility(View.GONE);
            usernameEdit.setVisibility(View.GONE);
        }
        infoText.setText(R.string.account_get_id_pw_wanring);

        confirmBtn.setText(R.string.confirm);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            String[] param;

            @Override
            public void onClick(View v) {
                // validateInputs has already focused the bad field and shown its own dialog when
                // it returns null, so a null here simply ends the click.
                param = validateInputs(i);
                if (param != null) {
                    RequestParams params;
                    // Both values were already trimmed by validateInputs. The EMAIL_PATTERN check
                    // below can still reject an address that isValidEmail allowed.
                    String username = param[0].trim();
                    String email = param[1].trim();
                    Matcher m = EMAIL_PATTERN.matcher(email);
                    if (!m.matches()) {
                        emailEdit.requestFocus();
                        showMessageDialog(getString(R.string.invalid_email));
                        return;
                    }

                    NetworkClient client = new NetworkClient();
                    params = new RequestParams();

                    // responseHandler closes this progress dialog for message codes 0, 1 and 3;
                    // code 2 leaves it open.
                    showProgressDialog();

                    // Password mode sends action=findpw with username and mail. Username mode
                    // sends action=findname with mail only. Both go to the same URL and handler.
                    if (i != EVENT) {
                        params.add(actionKey, findPwAction);
                        params.add(usernameKey, username);
                        params.add(mailKey, email);
                        LogManager.onLogStart();
                        client.post(accountUrl, params, responseHandler);
                    } else {
                        params.add(actionKey, findNameAction);
                        params.add(mailKey, email);
                        LogManager.onLogStart();
                        client.post(accountUrl, params, responseHandler);
                    }
                }
            }
        });

        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        // The keyboard is requested 200 ms after onCreate through a Handler on this thread. The
        // runnable prefers the username field when it is visible and otherwise uses the email
        // field, with SHOW_IMPLICIT.
        final int PUP_UP_DELAY = 200;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (inputMethodManager == null)
                    return;

                int visible = View.VISIBLE;
                int mode = InputMethodManager.SHOW_IMPLICIT;

                if (usernameEdit != null && usernameEdit.getVisibility() == visible) {
                    inputMethodManager.showSoftInput(usernameEdit, mode);
                } else if (emailEdit != null && emailEdit.getVisibility() == visible) {
                    inputMethodManager.showSoftInput(emailEdit, mode);
                }
            }
        }, PUP_UP_DELAY);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so the activity is not just finished. Instead moveTo opens
        // LauncherActivity with no setup wizard, notAutoLogin set and flag 100.
        Bundle extras = new Bundle();

        extras.putInt("wizardType", CameraBaseFragment.TYPE_WIZARD_NONE);
        extras.putBoolean("notAutoLogin", true);
        extras.putInt("flag", 100);

        moveTo(LauncherActivity.class, extras);
    }

    /**
     * Both listeners are empty, so OK or cancel only dismisses the dialog. The message view is
     * looked up after show(), once the dialog has built its views, and its text is then centered
     * both ways.
     */
    final void showMessageDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        builder.setMessage(msg).setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        AlertDialog alert = builder.create();
        alert.show();

        TextView dialogText = (TextView) alert.findViewById(android.R.id.message);
        dialogText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    }

    /**
     * Returns {username, email} trimmed, or null after focusing the first bad field and showing a
     * dialog. Password mode (type != 0) checks in order: empty username, username under 8
     * characters, empty email, then email rejected by NetworkUtils.isValidEmail. For example, a
     * 7-character username stops at the second check. Username mode only checks that the email is
     * present and valid, and its username entry is not examined.
     */
    private String[] validateInputs(int type) {
        String username = usernameEdit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();
        String[] result = new String[] {
                username, email
        };

        int EVENT = 0;
        final int MIN_LEN = 8;
        if (type != EVENT) {
            if (username.equals("")) {
                usernameEdit.requestFocus();
                showMessageDialog(getString(R.string.username_hint));
            } else if (username.length() < MIN_LEN) {
                usernameEdit.requestFocus();
                showMessageDialog(getString(R.string.input_username));
            } else if (email.equals("")) {
                emailEdit.requestFocus();
                showMessageDialog(getString(R.string.input_email));
            } else if (!NetworkUtils.isValidEmail(email)) {
                emailEdit.requestFocus();
                showMessageDialog(getString(R.string.invalid_email));
            } else {
                return result;
            }
        } else {
            if (!email.equals("")) {
                if (NetworkUtils.isValidEmail(email)) {
                    return result;
                }
                emailEdit.requestFocus();
                showMessageDialog(getString(R.string.invalid_email));
            } else {
                emailEdit.requestFocus();
                showMessageDialog(getString(R.string.input_email));
            }
        }
        return null;
    }

    NetworkResponseHandler responseHandler = new NetworkResponseHandler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what 0 carries the server body in msg.obj, 1 is a network error, 3 only closes
            // the progress dialog and 2 does nothing.
            switch (msg.what) {
            case 0:
                AccountRecoveryActivity.this.closeProgressDialog();
                // String.valueOf turns a null obj into "null", which falls through to the
                // no-result message.
                String response = String.valueOf(msg.obj).trim();

                // OK means the mail was sent. FINDUSER and FINDPW choose the username or email
                // error message, and any other body shows the no-result message.
                if (response.equals("OK")) {
                    showMessageDialog(getString(R.string.dlg_account_email_coplete));
                    // The web login count is cleared only when FIND_TYPE was exactly 1 and a
                    // loginManager is available.
                    if (findType == 1 && loginManager != null) {
                        loginManager.deleteWebLoginCount();
                    }
                } else if (response.equals("FINDUSER")) {
                    showMessageDialog(getString(R.string.dlg_account_email_error_username));
                } else if (response.equals("FINDPW")) {
                    showMessageDialog(getString(R.string.dlg_account_email_error_email));
                } else {
                    showMessageDialog(getString(R.string.dlg_account_email_error_no_result));
                }
                break;
            case 1:
                AccountRecoveryActivity.this.closeProgressDialog();
                showMessageDialog(getString(R.string.dlg_network_error));
                break;
            case 2:
                break;
            case 3:
                AccountRecoveryActivity.this.closeProgressDialog();
                break;
            }
        }
    };

    @Override
    public int getLayoutResourceId() {
        return R.layout.account_activity;
    }
}
