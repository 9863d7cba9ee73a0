/*
 * Shows a legal note as a web page chosen by the session's country code; the accept button is
 * enabled only after the terms checkbox is ticked. Accepting sends the acceptance to the data
 * source and, on success, navigates to the red-button screen with GUARDIAN_LEGAL_NOTE_ACCEPTED
 * set, which makes that screen open the license dialog at once when no token exists. Declining
 * hands off through AppNavigator to another app.
 */
package com.cysatro.android.mycontrol.fragments.redbutton;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseWebViewClient;
import com.cysatro.android.mycontrol.base.BaseWebViewFragment;
import com.cysatro.android.mycontrol.components.VeriCheckBox;
import com.cysatro.android.mycontrol.fragments.ViewFactory;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.AppNavigator;
import unnamed.Listeners;
import unnamed.LogManager;
import unnamed.Session;

public class GuardianLegalNoteFragment extends BaseWebViewFragment {
    private static final String TAG = GuardianLegalNoteFragment.class.getSimpleName();
    /**
     * Argument key that GuardianFragment.initComponents reads to know the note was just accepted.
     */
    public static final String GUARDIAN_LEGAL_NOTE_ACCEPTED = "GUARDIAN_LEGAL_NOTE_ACCEPTED";

    private static final String URL_ES = "https://content.app.example/media_contents/app/mobile/android/legal_guardian_es.html";
    private static final String URL_AR = "https://content.app.example/media_contents/app/mobile/android/legal_asi_ar.html";

    @BindView(R.id.saveButton)
    protected TextView saveButton;

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_guardian_legal;
    }

    @Override
    public void initComponents() {
        super.initComponents();
        setSubheaderLabel(getString(R.string.MyVerisureSDSIndividual_Guardian_Legally_Header));
        saveButton.setText(R.string.MyVerisureSDSIndividual_Guardian_Accept);
        // The button starts disabled; only the checkbox handler enables it.
        saveButton.setEnabled(false);
    }

    @Override
    public void loadComponents() {
        super.loadComponents();
        // Each link tapped in the page is opened by an external ACTION_VIEW activity and never
        // loaded in the web view, because the method returns true; if no app can handle the link,
        // the error is logged.
        webView.setWebViewClient(new BaseWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogManager.logError();
                }
                return true;
            }
        });
    }

    @Override
    public String provideUrl() {
        // Code AR gets its own page; every other code gets the default page.
        switch (Session.getCountryCode()) {
            case "AR":
                return URL_AR;
            default:
                return URL_ES;
        }
    }

    @OnClick(R.id.readTermsCheckbox)
    protected void onReadTermsCheckboxClicked(View view) {
        final VeriCheckBox termsCheckBox = (VeriCheckBox) view;
        // Toggles the box from its selected state, then sets the save button's enabled state to
        // match the box's new selected state.
        termsCheckBox.setChecked(!termsCheckBox.isSelected());
        saveButton.setEnabled(termsCheckBox.isSelected());
    }

    @OnClick(R.id.disagreeButton)
    protected void onDisagreedTerms() {
        AppNavigator.openSecuritasApp(getActivity());
    }

    @OnClick(R.id.saveButton)
    protected void onAgreedTerms() {
        requestAcceptLegalNote();
    }

    /**
     * On success, navigates with the accepted flag as an argument; on failure, shows the error
     * message and the user stays on this screen to try again.
     */
    private void requestAcceptLegalNote() {
        showProgress();

        App.getDataSource().acceptGuardianLegalNote(getActivity(), new Listeners.ResponseListener() {
            @Override
            public void onResponse(Object obj) {
                hideProgress();
                final Bundle args = new Bundle();
                args.putBoolean(GUARDIAN_LEGAL_NOTE_ACCEPTED, true);
                AppNavigator.navigateWithArgs(getActivity(), ViewFactory.ViewId.RED_BUTTON, args);
            }
        }, new Listeners.ErrorListener() {
            @Override
            public void onErrorResponse(ErrorResponse error) {
                hideProgress();
                notifyMessage(error.getMessage());
            }
        });
    }
}
