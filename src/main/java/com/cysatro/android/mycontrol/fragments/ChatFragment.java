/*
 * Runs a chat session inside a WebView. loadComponents reads a queue key, motive and name from the
 * fragment arguments, combines them with Session data into a connect query string and loads it.
 * The send button and the Enter key push the typed text into the page through a javascript: URL.
 * After the load is requested, getSessionId registers a SessionJsBridge named "Android" and asks
 * the page for its session every 5 seconds until Session holds a non-empty chat session id. If a
 * console message reports a lost session, the stored chat session is cleared and loadComponents
 * runs again. closeChatSession disconnects the page and drops the WebView reference.
 */
package com.cysatro.android.mycontrol.fragments;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;

import org.json.JSONObject;

import java.net.URLEncoder;

import unnamed.LogManager;
import unnamed.Session;
import unnamed.SessionJsBridge;

public class ChatFragment extends BaseFragment {


    private final static String TAG = ChatFragment.class.getSimpleName();
    /**
     * These start empty and are filled by loadComponents. motive and name are stored already
     * URL-encoded, so they go into the query unchanged.
     */
    String strQueKey = "";
    String motive = "";
    String name = "";
    @BindView(R.id.webView)
    WebView myWebView;
    @BindView(R.id.et_chat_text)
    EditText chatText;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * getSessionId posts its retries to it.
     */
    public Handler handler;
    /**
     * The constructor sets a fixed value, but loadComponents replaces it with R.string.chat_url
     * before building the connect URL.
     */
    private String URL_CHAT_MOBILE;

    /**
     * Constructor ChatFragment
     */
    public ChatFragment() {
        handler = new Handler();
        URL_CHAT_MOBILE = "https://customers.vendor.example/ChatService/WebAPI812/SDCHAT/Chat/HtmlChatFrameSetMobileNative.jsp";
    }
    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_chat;
    }

    @OnClick(R.id.btn_chat_send)
    protected void onClick() {
        // myWebView is null after closeChatSession, so sends are ignored from then on; empty text
        // is never sent. A space is appended before quoting, so typing ok produces
        // javascript:itf.on_send("ok ").
        if (this.myWebView != null) {
            if ((this.chatText.getText() != null) && (!this.chatText.getText().toString().isEmpty())) {
                // the message is passed as an escaped JavaScript string literal
                this.myWebView.loadUrl("javascript:itf.on_send(" + JSONObject.quote(this.chatText.getText() + " ") + ")");
                // Clearing the field after sending keeps the next Enter press from resending the
                // same text.
                this.chatText.setText("");
            }
        }
    }

    private String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    private String getAppVersion() {
        return "AND_61";

    }

    private String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * Initialize the components of the Fragment, render UI render
     */
    @Override
    public void loadComponents() {
        this.setSubheaderLabel(this.getActivity().getString(R.string.suscribe_app_device_chat_title));

        this.chatText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                // Matching only ACTION_DOWN sends once per key press. Returning true consumes the
                // Enter down event, so the EditText does not handle it itself.
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    onClick();
                    return true;
                }
                return false;
            }
        });

        //getting the arguments sent from the previous fragment
        Bundle args = getArguments();
        // Without arguments the method stops here, after setting the key listener, so no settings
        // are applied and no URL is loaded.
        if (args == null) {
            return;
        }
        this.strQueKey = args.getString("com.cysatro.android.mycontrolStrQueKey", "");
        try {
            this.motive = URLEncoder.encode(args.getString("com.cysatro.android.mycontrolStrMotive", ""), "UTF-8");
        } catch (Exception e) {
            this.motive = args.getString("com.cysatro.android.mycontrolStrMotive", "");
        }

        try {
            // The current user hash is used only when the name key is absent or maps to null. The
            // encode-or-raw fallback is the same as for motive.
            this.name = URLEncoder.encode(args.getString("com.cysatro.android.mycontrolStrName", Session.getCurrentUserHash()), "UTF-8");
        } catch (Exception e) {
            this.name = args.getString("com.cysatro.android.mycontrolStrName", Session.getCurrentUserHash());
        }

        WebSettings webPreferences = this.myWebView.getSettings();
        // JavaScript must be on, because the send button, getSessionId and closeChatSession all
        // call into the page through javascript: URLs.
        webPreferences.setJavaScriptEnabled(true);
        webPreferences.setDomStorageEnabled(true);
        this.myWebView.getSettings().setLoadWithOverviewMode(true);
        this.myWebView.getSettings().setUseWideViewPort(true);
        this.myWebView.setWebChromeClient(new WebChromeClient());

        this.URL_CHAT_MOBILE = getString(R.string.chat_url);

        // This local shadows the field but holds the same already-encoded name.
        String name = "" + this.name;
        String fn = Session.getStoredMailUser();
        String contractContratoId = Session.getCurrentInstallation().getNumber() + "";
        String panelVivienda = Session.getCurrentInstallation().getPanel();



        // to handle zoom level
        this.myWebView.getSettings().setSupportZoom(true);

        this.myWebView.requestFocusFromTouch();
        // The progress indicator stays up until onPageFinished hides it.
        this.showProgress();
        this.myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                LogManager.onLogStart();
                ChatFragment.this.hideProgress();
            }
        });

        // reconnect when the chat session is lost

        this.myWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage cmsg) {

                LogManager.onLogStart();

                // On this console message the stored chat session is cleared and the whole setup
                // runs again: the listener, the clients, a new connect URL and a new getSessionId
                // retry chain.
                if (cmsg.message().contains("No such session exists")) {
                    Session.clearChatSession();
                    ChatFragment.this.loadComponents();

                }

                return super.onConsoleMessage(cmsg);


            }
        });

        String encodedSessionID = Session.getChatSessionId();
        String idioma = Session.getLanguageCode();
        String appOrigin = getAppVersion();
        String androidVersion = getAndroidVersion();
        // For example, with Android release 12 this gives "MobileApp-AND_61-12".
        String protocolo = "MobileApp-" + appOrigin + "-" + androidVersion;
        // Name and motive were encoded above. Email, hash and session id are encoded here; every
        // other value is appended exactly as returned.
        String url = URL_CHAT_MOBILE + "?cmd=connect"
                + "&first_name=" + name
                + "&last_name=apellido%20no%20disponible"
                + "&email_address=" + encodeParam(fn)
                + "&atc_chat_motivo=" + motive
                + "&ins_no=" + contractContratoId
                + "&panel=" + panelVivienda
                + "&version="
                + "&subject=AndroidApp"
                + "&lang=" + idioma
                + "&atc_chat_origin=" + protocolo
                + "&hash=" + encodeParam(Session.getStoredUserHash())
                + "&session_id=" + encodeParam(encodedSessionID)
                + "&strQueueKey=" + this.strQueKey;

        LogManager.onLogStart();
        // Remote debugging of web contents is turned on only for debuggable builds on API 19 or
        // later, the first level with setWebContentsDebuggingEnabled.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT
                && (this.getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }


        this.myWebView.loadUrl(url);
        // The first query runs right after loadUrl, possibly before the page has loaded, and the
        // delayed retries keep asking until an id arrives.
        getSessionId();
    }

    /**
     * Evaluates Android.getSessionId(session) in the page, handing the page's session value to the
     * bridge. The first check runs 5 seconds later.
     */
    public void getSessionId() {
        this.myWebView.addJavascriptInterface(new SessionJsBridge(this.getContext()), "Android");
        this.myWebView.loadUrl("javascript:Android.getSessionId(session)");
        // retry every 5 seconds until the chat session id is known
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The chain stops as soon as Session reports a non-empty id, because no
                    // further post is made.
                    if (Session.getChatSessionId().isEmpty()) {
                        ChatFragment.this.myWebView.addJavascriptInterface(new SessionJsBridge(ChatFragment.this.getContext()), "Android");
                        ChatFragment.this.myWebView.loadUrl("javascript:Android.getSessionId(session)");
                        ChatFragment.this.handler.postDelayed(this, 5000);
                    }
                } catch (Exception e) {
                    LogManager.flushLog();
                }
            }
        }, 5000);
    }
    /**
     * Asks the page to disconnect before dropping the reference. A second call does nothing.
     */
    public void closeChatSession() {
        if (this.myWebView != null) {
            this.myWebView.loadUrl("javascript:disconnect();");
            LogManager.onLogStart();
            this.myWebView = null;
        }
    }
}
