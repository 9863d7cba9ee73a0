/*
 * Shows and edits the installation's contact email, phone and language. initComponents reads
 * result messages from the arguments, sets the header and the phone warning, and shows the GDPR
 * link only when the current installation has service 75. loadComponents then calls refresh, which
 * fetches the service configuration, fills the fields, saves email and phone to InstallationStore
 * and builds the language list. OK validates both fields and calls updateData, which reads
 * mLanguages, so it relies on refresh having succeeded first. With country code ES the update goes
 * through updatePhone and continues to phone selection with a hash; otherwise updateContactData
 * only reports the server message.
 */
package com.cysatro.android.mycontrol.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.IconButton;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.components.VeriEditText;
import com.cysatro.android.mycontrol.model.Language;
import com.cysatro.android.mycontrol.model.LanguageList;
import com.cysatro.android.mycontrol.model.PhonesResponse;
import com.cysatro.android.mycontrol.model.ServerResponse;
import com.cysatro.android.mycontrol.model.ServiceConfDataResponse;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import java.util.ArrayList;
import java.util.List;

import unnamed.InputValidator;
import unnamed.TextChangeListener;
import unnamed.ErrorMessages;
import unnamed.ApiCallbacks;
import unnamed.Navigator;
import unnamed.InstallationStore;

public class ServiceConfigFragment extends BaseFragment {

    /**
     * Compared with the stored country code, not a language, to choose the update request in
     * updateData.
     */
    private static final String LANGUAGE_SPAIN = "ES";
    private static final String TAG = ServiceConfigFragment.class.getSimpleName();

    @BindView(R.id.et_email)
    protected VeriEditText mEmailEt;

    @BindView(R.id.ib_lang)
    protected IconButton mLangIb;

    @BindView(R.id.et_phone)
    protected VeriEditText mPhoneEt;

    @BindView(R.id.gdpr_personal_data_protection)
    protected LinearLayout mGDPRPrivacy;

    @BindView(R.id.cancel_bt)
    protected SecondaryButton cancelBt;

    @BindView(R.id.ok_bt)
    protected PrimaryButton okBt;

    @BindView(R.id.edit_buttons_container)
    protected LinearLayout editButtonsContainer;

    /**
     * Last configuration loaded by refresh; null until a non-empty reply arrives while the
     * activity is attached.
     */
    private ServiceConfDataResponse userDataConfig;

    /**
     * Spinner labels, filled in the same order as mLanguages so that position i names
     * mLanguages.get(i).
     */
    private String[] mLangsFilters;

    /**
     * Languages shown in the spinner: the server's list, or the single fallback entry.
     */
    private List<Language> mLanguages;

    /**
     * Index into both mLangsFilters and mLanguages. It is set by
     * initSelectLanguageSpinner and updated on every spinner selection.
     */
    private int mLangsSpinnerIndex;

    @OnClick(R.id.cancel_bt)
    protected void onCancelClick() {
        // Cancel goes back through the activity's back handling without saving.
        getActivity().onBackPressed();
    }

    @OnClick(R.id.ok_bt)
    protected void onOKClick() {
        // The && stops at the first failure: an invalid email means the phone field is not
        // validated and nothing is sent.
        if (mEmailEt.validate() && mPhoneEt.validate())
            updateData();
    }

    @OnClick(R.id.gdpr_personal_data_protection)
    protected void onGDPRClick() {

        // Opens the GDPR screen on the back stack, so back returns here.
        Navigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.GDPR, null);
    }

    /**
     * Argument key whose string, if present, is shown as a message after the next load.
     */
    public static final String RESULT_UPDATE_GDPR = "RESULT_UPDATE_GDPR";

    /**
     * Messages taken from the arguments in initComponents and shown by refresh after each
     * successful load; null when the key is absent.
     */
    private String resultOtp, resultGdpr;

    public void initComponents() {
        super.initComponents();

        Bundle arguments = getArguments();
        if (arguments != null) {
            resultOtp = arguments.getString(OtpCodeValidateFragment.RESULT_OTP);
            resultGdpr = arguments.getString(RESULT_UPDATE_GDPR);
        }
        // The header text comes from the description of the service with id 53 in
        // InstallationStore.
        setSubheaderLabel(InstallationStore.getServiceById(53).getDescription());

        mPhoneEt.setAfterTextChangedListener(new TextChangeListener() {
            @Override
            public void afterTextChanged(CharSequence text) {
                // Each edit re-checks the phone text; an invalid value shows a warning and a valid
                // one clears it with null.
                if (!InputValidator.isValid(text)) {
                    mPhoneEt.setWarning(getString(R.string.GL_PHONE_FORMAT_NOT_ALLOWED));
                } else {
                    mPhoneEt.setWarning(null);
                }
            }
        });
        // The GDPR link is shown only if the current installation has service 75; INVISIBLE still
        // keeps its space in the layout.
        if (InstallationStore.getCurrentInstallation().getServiceByIdService(75) != null) {
            mGDPRPrivacy.setVisibility(View.VISIBLE);
        } else {
            mGDPRPrivacy.setVisibility(View.INVISIBLE);
        }
    }

    public void loadComponents() {
        // refresh only starts the request, so the fields are still empty when the lines below run.
        refresh();
        okBt.setText(getString(R.string.GL_DONE));
        // For country code AR, in any letter case, both inputs and the language picker are
        // disabled and the edit buttons container is removed from the layout.
        if (InstallationStore.getCountryCode().equalsIgnoreCase("AR")) {
            mEmailEt.setInputEnabled(false);
            mLangIb.hideIcon();
            mLangIb.setClickable(false);
            mLangIb.getSpinner().setEnabled(false);
            mLangIb.getSpinner().setClickable(false);
            mPhoneEt.setInputEnabled(false);
            editButtonsContainer.setVisibility(View.GONE);
        }
    }

    public int getLayoutResourceId() {
        return R.layout.fragment_service_configuration;
    }

    @Override
    public void onDestroyView() {
        if (getArguments() != null) {
            try {
                // Clearing the arguments means a later read finds neither result message; any
                // exception here is only logged, so the view is still destroyed.
                getArguments().clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroyView();
    }

    private void refresh() {
        showProgress();
        App.getDataSource().loadServiceConfig(getActivity(), new ApiCallbacks.ResponseListener() {
            @Override
            public void onResponse(Object o) {
                ServiceConfDataResponse response = (ServiceConfDataResponse) o;
                hideProgress();
                // A reply arriving after the fragment is detached, or an empty reply, leaves the
                // fields and userDataConfig untouched.
                if (getActivity() != null && response != null) {
                    userDataConfig = response;
                    mEmailEt.setInputText(userDataConfig.getContactData().getEmail());
                    // Concatenating with "" means the stored value is never a Java null; a null
                    // email is saved as the text "null", and the phone below is handled the same
                    // way.
                    InstallationStore.setStoredMailUser("" + userDataConfig.getContactData().getEmail());
                    mPhoneEt.setInputText(userDataConfig.getContactData().getPhone());
                    InstallationStore.setStoredPhoneUser("" + userDataConfig.getContactData().getPhone());
                    // The spinner is built only after userDataConfig is set, because it reads both
                    // the language list and the contact's language from it.
                    initSelectLanguageSpinner();
                }
                // The passed-in result messages are shown after every reply, even one that filled
                // nothing.
                notifyMessage(resultOtp);
                notifyMessage(resultGdpr);

            }
        }, new ApiCallbacks.ErrorListener() {
            @Override
            public void onErrorResponse(ErrorResponse error) {
                hideProgress();
                // A failed load leaves the fields as they were and only shows a message.
                notifyMessage(ErrorMessages.getMessage(error));
            }
        });
    }

    /**
     * Requires userDataConfig from refresh() and a mLangsSpinnerIndex valid for mLanguages.
     * The id at that index is the language that gets sent.
     */
    private void updateData() {
        showProgress();
        // This is an exact, case-sensitive match, unlike the AR check in loadComponents.
        if (InstallationStore.getCountryCode().equals(LANGUAGE_SPAIN)) {
            App.getDataSource().serviceClient.updatePhone(getActivity(), mEmailEt.getInputText(),
                    mLanguages.get(mLangsSpinnerIndex).getId(), mPhoneEt.getInputText(),
                    new ApiCallbacks.ResponseListener() {
                        @Override
                        public void onResponse(Object o) {
                            PhonesResponse response = (PhonesResponse) o;
                            hideProgress();
                            // Phone selection needs the security block, its phone list and its
                            // hash; if any of them is missing the user sees the bad-credential
                            // message instead.
                            if (response != null
                                    && response.getSecurity() != null
                                    && response.getSecurity().getPhoneList() != null
                                    && response.getSecurity().getHash() != null) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable(PhoneSelectFragment.RESULT_PHONES,
                                        response.getPhoneList());
                                // The hash is passed on under OTP_HASH for the later code
                                // validation.
                                bundle.putString(OtpCodeValidateFragment.OTP_HASH, response.getSecurity().getHash());
                                Navigator.navigateWithBackStack(getActivity(),
                                        ViewFactory.ViewId.SERVICE_CONFIG_PHONE_SELECT, bundle);
                            } else {
                                notifyMessage(getString(R.string.error_bad_credential));
                            }
                        }
                    }, new ApiCallbacks.ErrorListener() {
                        @Override
                        public void onErrorResponse(ErrorResponse error) {
                            hideProgress();
                            notifyMessage(ErrorMessages.getMessage(error));
                        }
                    });
        } else {
            App.getDataSource().serviceClient.updateContactData(getActivity(), mEmailEt.getInputText(),
                    mLanguages.get(mLangsSpinnerIndex).getId(), mPhoneEt.getInputText(),
                    new ApiCallbacks.ResponseListener() {
                        @Override
                        public void onResponse(Object o) {
                            ServerResponse response = (ServerResponse) o;
                            hideProgress();
                            // This branch only reports the server message and stays on the screen.
                            notifyMessage(response.getMessage());

                        }
                    }, new ApiCallbacks.ErrorListener() {
                        @Override
                        public void onErrorResponse(ErrorResponse error) {
                            hideProgress();
                            notifyMessage(ErrorMessages.getMessage(error));
                        }
                    });
        }

    }

    private void initSelectLanguageSpinner() {
        final LanguageList languageList = userDataConfig.getLanguages();
        final Spinner langSpinner = mLangIb.getSpinner();

        // If the Language list is null; then set language definition
        if (languageList == null || languageList.getLanguageList() == null)  {
            List<Language> languages = new ArrayList<Language>();

            // Fallback when the server sends no list: one entry named after the chosen locale's
            // display language with id "0", so mLanguages.get(0) still works in updateData.
            Language language = new Language();
            language.setDesc(InstallationStore.getChosenLocale().getDisplayLanguage());
            language.setId("0");

            languages.add(language);
            mLanguages = languages;

            mLangsFilters = new String[languages.size()];
            mLangsFilters[0] = languages.get(0).getDesc();

            // The single fallback entry is always at position 0.
            mLangsSpinnerIndex = 0;
        } else {

            List<Language> laguageListData = languageList.getLanguageList();
            mLanguages = laguageListData;

            mLangsFilters = new String[laguageListData.size()];
            // Picks the position whose id equals the contact's current language; for example, ids
            // "1","2","3" with contact language "2" give index 1. With no match the index keeps
            // its earlier value, which is 0 for a new fragment.
            for (int i = 0; i < laguageListData.size(); i++) {
                mLangsFilters[i] = laguageListData.get(i).getDesc();
                if (laguageListData.get(i).getId().equals(userDataConfig.getContactData().getLanguage()))
                    mLangsSpinnerIndex = i;
            }
        }
        langSpinner.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, mLangsFilters));
        // The stored position is selected before the listener is attached.
        mLangIb.getSpinner().setSelection(mLangsSpinnerIndex);
        langSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every selection updates the index that updateData sends.
                ServiceConfigFragment.this.mLangsSpinnerIndex = position;
                // simple_spinner_item rows are TextViews, so the row's text becomes the button
                // caption.
                String item = ((TextView) view).getText().toString();
                mLangIb.setText(item);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

}
