/*
 * Shows the scheduler legal note in a web view and sends the user's acceptance to the scheduler
 * API, reusing the red button legal note layout. On success it returns to the previous screen.
 * Declining also goes back but sends nothing, and a failed request keeps the user here with the
 * server message.
 */
package com.cysatro.android.mycontrol.fragments.scheduler;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseWebViewFragment;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.AppNavigator;
import unnamed.Listeners;
import unnamed.Session;

public class SchedulerLegalNoteFragment extends BaseWebViewFragment {

    private static final String URL_ES = "https://content.example/media_contents/app/mobile/android/legal_sch_es.html";
    private static final String URL_EN = "https://content.example/media_contents/app/mobile/android/legal_sch_es_en.html";

    @BindView(R.id.save_button)
    protected TextView saveButton;

    @Override
    public int getLayoutResourceId() {
        // Uses the same layout as the red button legal note, so the save and back button ids bound
        // here exist.
        return R.layout.fragment_red_button_legal_note;
    }

    @Override
    public void initComponents() {
        super.initComponents();
        setSubheaderLabel(getString(R.string.schedule_legal_note_title));
        saveButton.setText(R.string.common_continue);
    }

    @Override
    public String provideUrl() {
        // For example "EN" gives URL_EN, while "ES" and any other code, such as "IT", give URL_ES.
        switch (Session.getCountryCode()) {
            case "EN":
                return URL_EN;
            case "ES":
                return URL_ES;
            default:
                return URL_ES;
        }
    }

    @OnClick(R.id.back_button)
    protected void onDisagreedTerms() {
        AppNavigator.navigateBack(getActivity());
    }

    @OnClick(R.id.save_button)
    protected void onAgreedTerms() {
        requestAcceptLegalNote();
    }

    private void requestAcceptLegalNote() {
        showProgress();
        App.getDataSource().schedulerApi.acceptSchedulerLegalNote(getActivity(),
                new Listeners.ResponseListener() {
                    @Override
                    public final void onResponse(Object object) {
                        hideProgress();
                        // Going back returns to the screen that opened this note, which for
                        // SchedulerFragment is the list it was pushed from.
                        AppNavigator.navigateBack(getActivity());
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
