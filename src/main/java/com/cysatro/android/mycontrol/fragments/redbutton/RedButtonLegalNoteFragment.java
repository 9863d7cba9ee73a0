/*
 * Shows a legal note in a web view, with the page picked from the session's country code, and
 * records the user's acceptance. Links tapped inside the page are handed to other apps instead of
 * loading in place. Continue sends the acceptance to the data source and moves on to the license
 * view only when that request succeeds. Back leaves without any request. Progress is shown before
 * the request and hidden in whichever callback runs.
 */
package com.cysatro.android.mycontrol.fragments.redbutton;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseWebViewClient;
import com.cysatro.android.mycontrol.base.BaseWebViewFragment;
import com.cysatro.android.mycontrol.fragments.ViewFactory;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.AppNavigator;
import unnamed.LogManager;
import unnamed.Listeners;
import unnamed.Session;

public class RedButtonLegalNoteFragment extends BaseWebViewFragment {

    private static final String URL_ES = "https://content.example/media_contents/app/mobile/android/legal_guardian_es.html";
    private static final String URL_FR = "https://content.example/media_contents/app/mobile/android/legal_asi_fr.html";
    private static final String URL_IT = "https://content.example/media_contents/app/mobile/android/legal_asi_it.html";
    private static final String URL_PT = "https://content.example/media_contents/app/mobile/android/legal_asi_pt.html";
    private static final String URL_CL = "https://content.example/media_contents/app/mobile/android/legal_asi_cl.html";
    private static final String URL_PE = "https://content.example/media_contents/app/mobile/android/legal_asi_pe.html";
    private static final String URL_BR = "https://content.example/media_contents/app/mobile/android/legal_asi_br.html";
    private static final String URL_GB = "https://content.example/media_contents/app/mobile/android/legal_asi_en.html";
    private static final String TAG = RedButtonLegalNoteFragment.class.getSimpleName();

    /**
     * Bound from the layout; initComponents replaces its text with the common continue label.
     */
    @BindView(R.id.save_button)
    protected TextView saveButton;

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_red_button_legal_note;
    }

    @Override
    public void initComponents() {
        super.initComponents();
        setSubheaderLabel(getString(R.string.create_schedule_legal_note_title));
        saveButton.setText(R.string.common_continue);
    }

    @Override
    public void loadComponents() {
        super.loadComponents();
        webView.setWebViewClient(new BaseWebViewClient() {
            @Override
            public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every tapped URL becomes an ACTION_VIEW intent, so for example an https link
                // opens in a browser app.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    // When no app can handle the link it is only logged, and the user sees
                    // nothing.
                    LogManager.logError();
                }
                // Returning true stops the web view from loading the URL itself, even when no
                // activity was started.
                return true;
            }
        });
    }

    @Override
    public String provideUrl() {
        // For example "PT" returns URL_PT, while "ES" and any code not listed, such as "DE", fall
        // through to URL_ES.
        switch (Session.getCountryCode()) {
            case "FR":
                return URL_FR;
            case "IT":
                return URL_IT;
            case "PT":
                return URL_PT;
            case "CL":
                return URL_CL;
            case "PE":
                return URL_PE;
            case "BR":
                return URL_BR;
            case "GB":
                return URL_GB;
            case "ES":
            default:
                return URL_ES;
        }
    }

    @OnClick(R.id.back_button)
    protected void onDisagreedTerms() {
        // Declining only navigates back; nothing is sent, so the note stays unaccepted.
        AppNavigator.navigateBack(getActivity());
    }

    @OnClick(R.id.save_button)
    protected void onAgreedTerms() {
        requestAcceptLegalNote();
    }

    private void requestAcceptLegalNote() {
        showProgress();
        // Navigation happens only in the success callback; on error the user stays here with the
        // message and can press continue again.
        App.getDataSource().acceptLegalNote(getActivity(),
                new Listeners.ResponseListener() {
                    @Override
                    public final void onResponse(Object response) {
                        hideProgress();
                        // Pushes the license view with no arguments, keeping this note on the back
                        // stack.
                        AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CREATE_RED_BUTTON_LICENSE, null);
                    }
                },
                new Listeners.ErrorListener() {
                    @Override
                    public final void onErrorResponse(ErrorResponse error) {
                        hideProgress();
                        notifyMessage(error.getMessage());
                    }
                });
    }
}
