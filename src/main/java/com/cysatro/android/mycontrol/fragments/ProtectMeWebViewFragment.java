/*
 * Shows a terms page in a WebView and reports whether the user accepted it. onAttach keeps the
 * host activity as the communicator when it implements FragmentCommunicator, and loadComponents
 * loads the location of the Session service with id 62, with progress shown until the page
 * finishes. OK sends true through that communicator and goes back, while cancel launches
 * HallActivity instead. onDestroy clears the communicator the host activity holds.
 */
package com.cysatro.android.mycontrol.fragments;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.HallActivity;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseActivity;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.VeriTextView;

import unnamed.AppNavigator;
import unnamed.Session;

public class ProtectMeWebViewFragment extends BaseFragment {

    @BindView(R.id.webview)
    protected WebView mWebView;

    @BindView(R.id.ok_button)
    protected VeriTextView mOKButton;

    private FragmentCommunicator mCommunicator;

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_webview;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When the host does not implement FragmentCommunicator, mCommunicator stays null and
        // accepting only navigates back.
        if (context instanceof FragmentCommunicator) {
            mCommunicator = (FragmentCommunicator) context;
        }
    }

    @Override
    public void initComponents() {
        super.initComponents();
        setSubheaderLabel(getString(R.string.protectme_title));
        mOKButton.setText(getString(R.string.ok));
    }

    @Override
    public void loadComponents() {
        // Progress stays visible until onPageFinished in the client below hides it.
        showProgress();
        final String loc = Session.getServiceById(62).getLoc();
        final WebSettings settings = mWebView.getSettings();
        // Pinch zoom is enabled without the on-screen zoom buttons, and the page starts zoomed out
        // to fit its wide viewport.
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        mWebView.loadUrl(loc);
        mWebView.setWebViewClient(new WebViewClient() {
            // Links inside the terms page are not followed
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                hideProgress();
            }
        });
    }

    @OnClick(R.id.ok_button)
    protected void onAgreeTerms() {
        onTermsAccepted();
    }

    @OnClick(R.id.cancel_button)
    protected void onDisagreeTerms() {
        // Declining never calls the communicator, so the listener's acceptance flag keeps its old
        // value.
        AppNavigator.launchActivity(getActivity(), HallActivity.class, true, null);
    }

    private void onTermsAccepted() {
        // The result is delivered before the back navigation, so the listener already has it when
        // its own screen returns.
        if (mCommunicator != null) {
            mCommunicator.sendData(true);
        }
        AppNavigator.goBack(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the registration ProtectmeFragment made before opening this page, so the
        // activity stops pointing at that listener.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setFragmentCommunicator(null);
        }
    }

}
