/*
 * Lets the user switch the web-service endpoint the app talks to. Each button's click handler
 * takes a fixed URL, or for the local button builds one from the typed text, and shows it in a
 * short toast. It then writes the URL to the session preferences under one shared key, resets the
 * data source connection and cancels the dialog. The toast adds a reminder text after the URL
 * unless the URL is one of the two used by the PRE and PRO buttons. The listeners are attached in
 * onCreate after the superclass call, which must leave the bound view fields filled, since every
 * handler uses them at once.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.VeriTextView;

import unnamed.BaseDialog;
import unnamed.SessionManager;

public class ConnectionDialog extends BaseDialog {


    /**
     * The simple class name, "ConnectionDialog", is the prefix for the result keys below.
     */
    private final static String TAG = ConnectionDialog.class.getSimpleName();

    /**
     * Result key built by plain concatenation, giving "ConnectionDialogRESULT"; the two keys below
     * follow the same pattern.
     */
    public static final String RESULT = TAG + "RESULT";
    public static final String RESULT_MSG = TAG + "RESULT_MSG";
    public static final String RESULT_ERROR = TAG + "RESULT_ERROR";

    /**
     * The view fields are protected rather than private so the generated
     * ConnectionDialog_ViewBinding in the same package can assign them; each id must exist in the
     * layout or binding throws.
     */
    @BindView(R.id.button_pre)
    protected VeriTextView buttonPRE;

    @BindView(R.id.button_pro)
    protected VeriTextView buttonPRO;

    @BindView(R.id.button_u0)
    protected VeriTextView buttonU0;

    @BindView(R.id.button_u1)
    protected VeriTextView buttonU1;

    @BindView(R.id.button_u2)
    protected VeriTextView buttonU2;

    @BindView(R.id.button_ebalanceador)
    protected VeriTextView buttonEBalanceador;

    @BindView(R.id.button_e0)
    protected VeriTextView buttonE0;
    @BindView(R.id.button_e1)
    protected VeriTextView buttonE1;
    @BindView(R.id.button_e2)
    protected VeriTextView buttonE2;


    /**
     * Holds the text the user types for the local button; that handler appends the service path to
     * it.
     */
    @BindView(R.id.editText_local)
    protected EditText editTextLocal;
    @BindView(R.id.button_local)
    protected VeriTextView buttonLocal;

    /**
     * Passes null as the activity to BaseDialog; being protected, only this package and subclasses
     * can construct the dialog.
     */
    protected ConnectionDialog() {
        super(null);
    }

    /**
     * Bound to the close icon by the generated binding, which wraps the call in a debouncing
     * listener.
     */
    @OnClick(R.id.iv_close)
    protected void onClose() {
        // hide() makes the dialog invisible without dismissing it, unlike the cancel() used after
        // a choice, and no environment is stored on this path.
        hide();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_connection;
    }

    @Override
    public final void setupViews() {
    }

    @Override
    public  void onCreate(Bundle savedInstanceState){

        // Must run first: the button fields used below are dereferenced immediately, so they have
        // to be bound by the time the superclass returns.
        super.onCreate(savedInstanceState);

        buttonPRE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fixed URL for this button; it equals the second URL in the check below, so the
                // toast shows the URL alone.
                String url = "https://mobile.alarmservice.example:12011/WebService/ws.do";

                // The same two-URL test appears in every handler: a match shows only the URL,
                // anything else gets the reminder text appended.
                if (url.equals("https://mobile.alarmservice.example:12010/WebService/ws.do") || url.equals("https://mobile.alarmservice.example:12011/WebService/ws.do")) {
                    Toast.makeText(getContext(), url, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), url+"  -  recuerda estar conectado a WCORP con una cuenta con acceso a ese entorno.", Toast.LENGTH_SHORT).show();

                }
                // The preference key is identical in every handler, so each choice overwrites the
                // last one; apply() updates the in-memory preferences at once and writes to disk
                // in the background.
                SessionManager.getInstance().prefs.edit().putString("com.cysatro.android.mycontrol.environment_url", url).apply();
                // Called after the URL is stored, so anything that reads the key after the reset
                // sees the new value.
                App.getDataSource().resetConnection();
                // Closes the dialog once the choice is saved; unlike onClose, this path always
                // stores a URL.
                cancel();
            }
        });

        buttonPRO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This URL equals the first entry of the check, so again only the URL is toasted.
                String url = "https://mobile.alarmservice.example:12010/WebService/ws.do";
                if (url.equals("https://mobile.alarmservice.example:12010/WebService/ws.do") || url.equals("https://mobile.alarmservice.example:12011/WebService/ws.do")) {
                    Toast.makeText(getContext(), url, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), url+"  -  recuerda estar conectado a WCORP con una cuenta con acceso a ese entorno.", Toast.LENGTH_SHORT).show();

                }

                SessionManager.getInstance().prefs.edit().putString("com.cysatro.android.mycontrol.environment_url", url).apply();
                App.getDataSource().resetConnection();
                cancel();
            }
        });
        buttonU0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Plain http on port 8080 and not one of the two checked URLs, so the toast
                // carries the reminder.
                String url = "http://u0.test.alarmservice.example:8080/WebService/ws.do";

                if (url.equals("https://mobile.alarmservice.example:12010/WebService/ws.do") || url.equals("https://mobile.alarmservice.example:12011/WebService/ws.do")) {
                    Toast.makeText(getContext(), url, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), url+"  -  recuerda estar conectado a WCORP con una cuenta con acceso a ese entorno.", Toast.LENGTH_SHORT).show();

                }

                SessionManager.getInstance().prefs.edit().putString("com.cysatro.android.mycontrol.environment_url", url).apply();
                App.getDataSource().resetConnection();
                cancel();
            }
        });
        buttonU1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same flow as the U0 button with its own host.
                String url = "http://u1.test.alarmservice.example:8080/WebService/ws.do";

                if (url.equals("https://mobile.alarmservice.example:12010/WebService/ws.do") || url.equals("https://mobile.alarmservice.example:12011/WebService/ws.do")) {
                    Toast.makeText(getContext(), url, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), url+"  -  recuerda estar conectado a WCORP con una cuenta con acceso a ese entorno.", Toast.LENGTH_SHORT).show();

                }
                SessionManager.getInstance().prefs.edit().putString("com.cysatro.android.mycontrol.environment_url", url).apply();
                App.getDataSource().resetConnection();
                cancel();
            }
        });
        buttonU2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same flow as the U0 button with its own host.
                String url = "http://u2.test.alarmservice.example:8080/WebService/ws.do";

                if (url.equals("https://mobile.alarmservice.example:12010/WebService/ws.do") || url.equals("https://mobile.alarmservice.example:12011/WebService/ws.do")) {
                    Toast.makeText(getContext(), url, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), url+"  -  recuerda estar conectado a WCORP con una cuenta con acceso a ese entorno.", Toast.LENGTH_SHORT).show();

                }

                SessionManager.getInstance().prefs.edit().putString("com.cysatro.android.mycontrol.environment_url", url).apply();
                App.getDataSource().resetConnection();
                cancel();
            }
        });
        buttonEBalanceador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // https on port 8080, still outside the check, so the reminder is shown.
                String url = "https://test.alarmservice.example:8080/WebService/ws.do";

                if (url.equals("https://mobile.alarmservice.example:12010/WebService/ws.do") || url.equals("https://mobile.alarmservice.example:12011/WebService/ws.do")) {
                    Toast.makeText(getContext(), url, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), url+"  -  recuerda estar conectado a WCORP con una cuenta con acceso a ese entorno.", Toast.LENGTH_SHORT).show();

                }

                SessionManager.getInstance().prefs.edit().putString("com.cysatro.android.mycontrol.environment_url", url).apply();
                App.getDataSource().resetConnection();
                cancel();
            }
        });

        buttonE0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same flow as the balancer button with its own host.
                String url = "https://e0.test.alarmservice.example:8080/WebService/ws.do";

                if (url.equals("https://mobile.alarmservice.example:12010/WebService/ws.do") || url.equals("https://mobile.alarmservice.example:12011/WebService/ws.do")) {
                    Toast.makeText(getContext(), url, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), url+"  -  recuerda estar conectado a WCORP con una cuenta con acceso a ese entorno.", Toast.LENGTH_SHORT).show();

                }

                SessionManager.getInstance().prefs.edit().putString("com.cysatro.android.mycontrol.environment_url", url).apply();
                App.getDataSource().resetConnection();
                cancel();
            }
        });
        buttonE1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same flow as the balancer button with its own host.
                String url = "https://e1.test.alarmservice.example:8080/WebService/ws.do";

                if (url.equals("https://mobile.alarmservice.example:12010/WebService/ws.do") || url.equals("https://mobile.alarmservice.example:12011/WebService/ws.do")) {
                    Toast.makeText(getContext(), url, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), url+"  -  recuerda estar conectado a WCORP con una cuenta con acceso a ese entorno.", Toast.LENGTH_SHORT).show();

                }

                SessionManager.getInstance().prefs.edit().putString("com.cysatro.android.mycontrol.environment_url", url).apply();
                App.getDataSource().resetConnection();
                cancel();
            }
        });
        buttonE2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same flow as the balancer button with its own host.
                String url = "https://e2.test.alarmservice.example:8080/WebService/ws.do";

                if (url.equals("https://mobile.alarmservice.example:12010/WebService/ws.do") || url.equals("https://mobile.alarmservice.example:12011/WebService/ws.do")) {
                    Toast.makeText(getContext(), url, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), url+"  -  recuerda estar conectado a WCORP con una cuenta con acceso a ese entorno.", Toast.LENGTH_SHORT).show();

                }

                SessionManager.getInstance().prefs.edit().putString("com.cysatro.android.mycontrol.environment_url", url).apply();
                App.getDataSource().resetConnection();
                cancel();
            }
        });
        buttonLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The typed text gets the service path appended with no validation: typing "abc"
                // stores "abc/WebService/ws.do", and empty input stores "/WebService/ws.do" as it
                // is.
                String url = editTextLocal.getText().toString() + "/WebService/ws.do";

                // Only typed text that rebuilds one of the two fixed URLs exactly avoids the
                // reminder.
                if (url.equals("https://mobile.alarmservice.example:12010/WebService/ws.do") || url.equals("https://mobile.alarmservice.example:12011/WebService/ws.do")) {
                    Toast.makeText(getContext(), url, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), url+"  -  recuerda estar conectado a WCORP con una cuenta con acceso a ese entorno.", Toast.LENGTH_SHORT).show();

                }

                // Stored under the same key as the fixed choices, so it replaces whichever
                // environment was set before.
                SessionManager.getInstance().prefs.edit().putString("com.cysatro.android.mycontrol.environment_url", url).apply();
                App.getDataSource().resetConnection();
                cancel();
            }
        });


        }
    }
