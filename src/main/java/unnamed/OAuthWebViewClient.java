/*
 * Web client for the sign-in page. It runs the activity's timeout while a page whose URL contains
 * urlPart loads, adds the device language to URLs that have query parameters, and on the approval
 * page calls the getToken bridge with the value of the code field.
 */
package unnamed;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

public final class OAuthWebViewClient extends WebViewClient {
    final String urlPart;
    final BaseCameraActivity baseActivity;

    public OAuthWebViewClient(BaseCameraActivity baseActivity, String urlPart) {
        this.baseActivity = baseActivity;
        this.urlPart = urlPart;
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        baseActivity.cancelTimeOutAndProgress();
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogManager.onLogStart();

        // Only matching URLs start a timeout, and its listener only flushes the log.
        if (url.contains(urlPart)) {
            baseActivity.startTimeOut(new TimeOutListener() {
                @Override
                public void onTimeOut() {
                    LogManager.flushLog();
                }
            });
        }

        String lang = "&hl=" + Locale.getDefault().getLanguage();
        // Reloading the extended URL calls onPageStarted again; the URL now contains the language
        // part, so the super branch runs that time. For example, with language de, ...&x=1 becomes
        // ...&x=1&hl=de.
        if (!url.contains(lang) && url.contains("&")) {
            url += "&hl=" + Locale.getDefault().getLanguage();
            view.clearView();
            view.loadUrl(url);
        } else {
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        LogManager.onLogStart();

        LogManager.onLogStart();
        // Any finished page, like any load error, stops the timeout and progress, whatever its
        // URL.
        baseActivity.cancelTimeOutAndProgress();

        if (url.startsWith("https://accounts.google.com/o/oauth2/approval?")) {
            view.loadUrl("javascript:window.SMARTCAM.getToken(document.getElementById('code').value);");
        }

        super.onPageFinished(view, url);
    }
}
