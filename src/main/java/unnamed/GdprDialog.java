/*
 * Shows the GDPR text from a configured URL in a WebView with a confirm button, and on confirm
 * sends acceptGdpr to the data source. The button starts disabled and is enabled only when a page
 * finishes loading, which also reveals the WebView and hides the progress bar. GdprAcceptHandler
 * and GdprErrorHandler receive the call's result; they read the listener through getListener, fill
 * an Intent and close the dialog through closeDialog. The title, URL and button label are read
 * from string resources once, in the constructor.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.VeriTextView;

import kotlin.jvm.internal.Intrinsics;

public final class GdprDialog
        extends BaseDialog {
    public static final Companion companion = new Companion((byte) 0);
    /**
     * Optional; the handlers check it for null before calling onResult.
     */
    private DialogResultListener listener;
    private final String dialogTitle;
    private final String gdprUrl;
    private final String confirmLabel;

    /**
     * Static accessor so the separate handler classes can read the private listener.
     */
    public static final DialogResultListener getListener(GdprDialog dialog) {
        return dialog.listener;
    }

    public GdprDialog(FragmentActivity context, DialogResultListener resultListener) {
        super(context);
        // Fails fast with an exception on a null context.
        Intrinsics.checkNotNullParameter(context, "context");
        this.listener = resultListener;

        this.dialogTitle = this.getContext().getString(R.string.gdpr_alert_title);
        this.gdprUrl = this.getContext().getString(R.string.gdpr_url);
        String confirmLabel = this.getContext().getString(R.string.gdpr_alert_confirm);
        // The label must be non-null; a null resource string raises an exception here.
        Intrinsics.checkNotNullExpressionValue(confirmLabel, "getContext().getString(R…tring.gdpr_alert_confirm)");
        this.confirmLabel = confirmLabel;
    }

    @Override
    protected final void setupViews() {
        final String title = this.dialogTitle;
        VeriTextView titleView;

        // The title is set only when both the string and the title view exist.
        if (title != null && (titleView = (VeriTextView) this.findViewById(R.id.dialog_title)) != null) {
            titleView.setText(title);
        }

        final String url = this.gdprUrl;
        if (url != null) {
            WebView webView = (WebView) this.findViewById(R.id.web_view);
            if (webView != null) {
                webView.loadUrl(url);
            }
        }

        PrimaryButton readed = (PrimaryButton) this.findViewById(R.id.gdpr_readed);
        if (readed != null) {
            // Disabled so the terms cannot be accepted before the page has loaded; onPageFinished
            // enables it.
            readed.setEnabled(false);
        }

        PrimaryButton readed2 = (PrimaryButton) this.findViewById(R.id.gdpr_readed);
        if (readed2 != null) {
            readed2.setText(confirmLabel);
        }

        WebView webView2 = (WebView) this.findViewById(R.id.web_view);
        WebSettings webSettings = null;
        if (webView2 != null) {
            webSettings = webView2.getSettings();
        }
        if (webSettings != null) {
            webSettings.setBuiltInZoomControls(false);
        }
        if (webSettings != null) {
            webSettings.setDisplayZoomControls(false);
        }
        if (webSettings != null) {
            webSettings.setLoadWithOverviewMode(true);
        }
        if (webSettings != null) {
            // Wide viewport with overview mode lays the page out at its own width and zooms out to
            // fit the screen, while zoom controls stay hidden.
            webSettings.setUseWideViewPort(true);
        }
        if (webSettings != null) {
            webSettings.setJavaScriptEnabled(true);
        }

        WebView webView3 = (WebView) this.findViewById(R.id.web_view);
        if (webView3 != null) {
            webView3.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Intrinsics.checkNotNullParameter(view, "view");
                    Intrinsics.checkNotNullParameter(url, "url");
                    // Every link is loaded into this same WebView, and returning true tells the
                    // WebView the app has taken over the navigation, so no outside browser opens.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Runs after each finished load, including links followed inside the view; it
                    // reveals the content and unlocks the confirm button.
                    super.onPageFinished(view, url);
                    WebView webView = (WebView) GdprDialog.this.findViewById(R.id.web_view);
                    if (webView != null) {
                        webView.setVisibility(View.VISIBLE);
                    }
                    ProgressBar progressBar = (ProgressBar) GdprDialog.this.findViewById(R.id.progress_bar);
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    PrimaryButton readed = (PrimaryButton) GdprDialog.this.findViewById(R.id.gdpr_readed);
                    if (readed != null) {
                        readed.setEnabled(true);
                    }
                }
            });
        }

        ((PrimaryButton) this.findViewById(R.id.gdpr_readed))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming shows loading and starts the acceptance call.
                        GdprDialog.acceptGdpr(GdprDialog.this);
                    }
                });
    }

    public static final void acceptGdpr(final GdprDialog dialog) {
        // The loading view stays until one of the two handlers hides it.
        dialog.showLoading();
        App.getDataSource().acceptGdpr((Context) dialog.activity, (ApiCallbacks.ResponseListener) new GdprAcceptHandler(dialog), (ApiCallbacks.ErrorListener) new GdprErrorHandler(dialog)
        );
    }

    public static final void closeDialog(GdprDialog dialog) {
        // Used by both handlers to close the dialog once the result is delivered.
        dialog.cancel();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.dialog_gdpr;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte $constructor_marker) {
            this();
        }
    }
}
