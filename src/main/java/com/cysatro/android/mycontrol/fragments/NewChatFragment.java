/*
 * Opens a web chat in a WebView, builds its connect URL from launch arguments and Session data,
 * and restores and saves the chat cookies so a conversation can be resumed. loadComponents reads
 * the arguments and sets the subheader. It then clears every cookie, and only inside that removal
 * callback does it restore saved cookies, run the base loadComponents, install a WebViewClient and
 * start getCookies. The async flag decides which Session slot is used: the personal-assistant id
 * in async mode, the new-chat id otherwise. Cookie polling repeats on the shared handler until
 * onDestroy removes it.
 */
package com.cysatro.android.mycontrol.fragments;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.BindView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseWebViewFragment;
import com.cysatro.android.mycontrol.dialogs.InfoDialog;

import java.net.URLEncoder;

import unnamed.ActionListener;
import unnamed.AppNavigator;
import unnamed.BitmapDecoder;
import unnamed.FlavourConstants;
import unnamed.Session;
import unnamed.StringUtils;

public class NewChatFragment extends BaseWebViewFragment {

    private static final String NEW_CHAT_URL_PRE = "https://chat-pre.vendor.example/es/webchat";
    private static final String NEW_CHAT_URL_PRO = "https://chat.vendor.example/es/webchat";

    /**
     * Delay in milliseconds before the first cookie snapshot and between later ones.
     */
    private static final int OBTAIN_COOKIES_FREQ_MS = 2000;
    @BindView(R.id.subheader_photo)
    protected ImageView subheaderPhoto;
    /**
     * These defaults only survive when the fragment has no arguments, because loadComponents
     * returns early in that case.
     */
    private String strQueKey = "";
    private String motive = "";
    private String name = "";
    private String firstMessage = "";
    /**
     * Overwritten by the BOT argument in loadComponents and sent as the bot query parameter.
     */
    private String bot = "false";
    /**
     * Compared with "true", ignoring case, to choose the subheader, the cookies that are restored
     * and the Session slot that polling writes to.
     */
    String async = "false";
    private String assistantPhoto = "";
    String assistantName = "";
    private String employeeId = "";
    /**
     * Process-wide cookie store; loadComponents uses a local variable holding the same instance,
     * and getCookies reads this field.
     */
    private CookieManager cookieManager = CookieManager.getInstance();
    /**
     * Runs the polling Runnable; onDestroy clears every callback posted to it.
     */
    public Handler handler = new Handler();

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_newchat;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Any exception, for example when no activity is attached, is swallowed and the
            // default input mode stays.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } catch (Exception e){

        }
    }

    @Override
    public void initComponents() {
        super.initComponents();
        setSubheaderLabel(getActivity().getString(R.string.section_chat));
    }

    @Override
    public void loadComponents() {
        CookieSyncManager.createInstance(getActivity());
        final CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.acceptCookie();

        // Without arguments nothing below runs: no cookie restore, no page load, no WebViewClient
        // and no cookie polling.
        Bundle b = getArguments();
        if (b == null) {
            return;
        }

        // The queue key is used raw, while the next four values are URL-encoded as UTF-8 because
        // they are concatenated into the query string; if encoding throws, the raw value is used.
        strQueKey = b.getString("com.cysatro.android.mycontrolStrQueKey", "");
        try {
            motive = URLEncoder.encode(b.getString("com.cysatro.android.mycontrolStrMotive", ""), "UTF-8");
        } catch (Exception e) {
            motive = b.getString("com.cysatro.android.mycontrolStrMotive", "");
        }

        try {
            // When the key is absent, name, first message and employee id all default to the
            // current user hash.
            name = URLEncoder.encode(b.getString("com.cysatro.android.mycontrolStrName", Session.getCurrentUserHash()), "UTF-8");
        } catch (Exception e) {
            name = b.getString("com.cysatro.android.mycontrolStrName", Session.getCurrentUserHash());
        }

        try {
            firstMessage = URLEncoder.encode(b.getString("com.cysatro.android.mycontrolSTRFirstMessage", Session.getCurrentUserHash()), "UTF-8");
        } catch (Exception e) {
            firstMessage = b.getString("com.cysatro.android.mycontrolSTRFirstMessage", Session.getCurrentUserHash());
        }

        try {
            employeeId = URLEncoder.encode(b.getString("com.cysatro.android.mycontrolSTREmployeeId", Session.getCurrentUserHash()), "UTF-8");
        } catch (Exception e) {
            employeeId = b.getString("com.cysatro.android.mycontrolSTREmployeeId", Session.getCurrentUserHash());
        }
        // These four keys are read with no default, unlike the ones above.
        bot = b.getString("BOT");
        async = b.getString("ASYNC");
        assistantPhoto = b.getString("ASSISTANT_PHOTO");
        assistantName = b.getString("ASSISTANT_NAME");

        // In async mode the subheader shows the assistant name and photo when they are given.
        // Otherwise the generic chat label is shown and the photo is hidden.
        if (async.equalsIgnoreCase("true")) {
            if (!StringUtils.isEmpty(assistantName)) {
                setSubheaderLabel(assistantName);
            }
            if (!StringUtils.isEmpty(assistantPhoto)) {
                subheaderPhoto.setVisibility(View.VISIBLE);
                // The photo argument is a string turned into a bitmap by BitmapDecoder.
                subheaderPhoto.setImageBitmap(BitmapDecoder.decode(assistantPhoto));
            }
        }
        else {
            try {
                setSubheaderLabel(getString(R.string.section_chat));
            } catch (Exception e){

            }
            subheaderPhoto.setVisibility(View.GONE);
        }

        // Everything that follows waits for the removal callback, so the asynchronous clear cannot
        // wipe the cookies that are restored here.
        cookieManager.removeAllCookies(new ValueCallback() {
            @Override
            public void onReceiveValue(Object value) {

                // Restore the stored chat cookies; for async chats the stale session state is skipped
                if (async.equalsIgnoreCase("true")) {
                    // With nothing saved, no cookies are restored and the chat starts fresh.
                    if (Session.getPersonalAssistantId() == null || Session.getPersonalAssistantId().isEmpty()) {
                        cookieManager.acceptCookie();
                    } else {
                        // The saved value is the cookie header captured by getCookies, so
                        // splitting on ";" gives one name=value pair per setCookie; for example
                        // "a=1; b=2" gives "a=1" and " b=2".
                        for (String cookie : Session.getPersonalAssistantId().split(";")) {
                            if (!cookie.contains("_genesys.widgets.webchat.state.session") && !cookie.contains("_genesys.widgets.webchat.state.keys") && !cookie.contains("_genesys.widgets.webchat.state.ping")) {
                                cookieManager.setCookie(getNewChatUrl(), cookie);
                            }
                        }
                    }
                } else {
                    if (Session.getNewChatId() == null || Session.getNewChatId().isEmpty()) {
                        cookieManager.acceptCookie();
                    } else {
                        for (String cookie : Session.getNewChatId().split(";")) {
                            cookieManager.setCookie(getNewChatUrl(), cookie);
                        }
                    }
                }
                // Forced on every load so the widget opens expanded and auto-loads WebChatService
                // and WebChat; the value is URL-encoded JSON.
                cookieManager.setCookie(getNewChatUrl(), "_genesys.widgets.webchat.state.minimized=false");
                cookieManager.setCookie(getNewChatUrl(),
                        "_genesys.widgets.app.autoLoadList={%22WebChatService%22:true%2C%22WebChat%22:true}");
                // The base load runs only after the cookies are in place, and the client is
                // replaced afterwards on the webView it set up.
                NewChatFragment.super.loadComponents();

                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                        switch (url) {
                            // Hides the chat and shows an end dialog naming the assistant; on OK
                            // the saved assistant cookies are cleared and home opens. It then
                            // falls through to return false, leaving the URL to the WebView.
                            case "myapp://chatended":
                                webView.setVisibility(View.INVISIBLE);
                                new InfoDialog(getActivity(), getString(R.string.personal_assistants_end_chat_title), String.format(getString(R.string.personal_assistants_ten_minutes), assistantName), getString(R.string.alarm_ok), Session.isVoiceNotifActive(), new ActionListener() {
                                    @Override
                                    public void onAction() {
                                        Session.setPersonalAssistantId("");
                                        AppNavigator.openHome(getActivity());
                                    }
                                }).show();
                                break;
                            // Clears the saved assistant cookies and all cookies, reloads a fresh
                            // connect URL, and returns true so the custom URL itself is not
                            // loaded.
                            case "myapp://chatendedonstart":
                                Session.setPersonalAssistantId("");
                                cookieManager.removeAllCookies(null);
                                view.loadUrl(provideUrl());
                                return true;
                            default:
                                return super.shouldOverrideUrlLoading(view, url);
                        }
                        return false;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        hideProgress();
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        // Defers to the default WebViewClient behaviour, which cancels the load.
                        super.onReceivedSslError(view, handler, error);
                    }

                });
                // Polling starts only once, after the client is installed.
                getCookies();
            }
        });
    }

    @Override
    public String provideUrl() {
        // Only name, motive, firstMessage and employeeId were URL-encoded in loadComponents, and
        // the rest are appended as they are. For example, atc_chat_origin is "MobileApp-AND_61-"
        // plus the Android release, such as "MobileApp-AND_61-13".
        String userName = "" + name;
        String userMail = Session.getStoredMailUser();
        String userTel = "" + Session.getCurrentInstallation().getNumber();
        String reference = Session.getCurrentInstallation().getPanel();
        String version = "Production Ver. 6.1.68(187)";
        String username = Session.getCurrentUserHash();
        String hash = Session.getStoredUserHash();
        String lang = Session.getLanguageCode();
        String appVersion = getAppVersion() + "-" + getAndroidVersion();
        String deviceType = "AndroidApp";

        return getNewChatUrl() + "?cmd=connect"
                + "&first_name=" + userName
                + "&email_address=" + userMail
                + "&atc_chat_motivo=" + motive
                + "&first_message=" + firstMessage
                + "&ins_no=" + userTel
                + "&panel=" + reference
                + "&version=" + version
                + "&subject=" + deviceType
                + "&lang=" + lang
                + "&atc_chat_origin=" + ("MobileApp-" + appVersion)
                + "&username=" + username
                + "&hash=" + hash
                + "&strQueueKey=" + strQueKey
                + "&bot=" + bot
                + "&async=" + async
                + "&employee_id=" + employeeId;
    }

    // Periodically stores the chat cookies so the conversation can be resumed
    final void getCookies() {
        // Each run saves the chat URL's cookies into the Session slot chosen by async, then
        // reposts itself, repeating every 2000 ms. If anything throws, it is not reposted and
        // polling stops.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Stored exactly as returned, including null when there are no cookies.
                    String cookies = cookieManager.getCookie(getNewChatUrl());
                    if (async.equalsIgnoreCase("true")) {
                        Session.setPersonalAssistantId(cookies);
                    }
                    else {
                        Session.setNewChatId(cookies);
                    }
                    handler.postDelayed(this, OBTAIN_COOKIES_FREQ_MS);
                } catch (Exception e) {

                }
            }
        }, OBTAIN_COOKIES_FREQ_MS);
    }

    private String getAppVersion() {
        return "AND_61";
    }

    private String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Only the VERI flavour gets the production URL, and every other flavour uses the pre URL.
     */
    final String getNewChatUrl() {
        switch (FlavourConstants.FLAVOUR) {
            case VERI:
                return NEW_CHAT_URL_PRO;
            default:
                return NEW_CHAT_URL_PRE;
        }
    }

    @Override
    public void onDestroy() {
        // Drops the pending polling Runnable so it cannot run after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
