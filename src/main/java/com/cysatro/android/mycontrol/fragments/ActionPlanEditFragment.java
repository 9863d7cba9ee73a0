/*
 * Shows a form for one action-plan contact, with name, surname and three phone fields. It is in
 * create mode when the arguments carry no contact and in edit mode when they do. On OK the fields
 * are validated, copied into mActionPlanContact and sent. For country code ES the flow first
 * requests security phones and moves to a phone-select screen with an OTP hash and the built
 * request; otherwise the add or update call goes straight to the API. A finished action returns
 * the contact to the hosting activity through FragmentCommunicator and goes back, and
 * hasFinishedAction lets onResume repeat that.
 */
package com.cysatro.android.mycontrol.fragments;

import android.content.Context;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.VeriEditText;
import com.cysatro.android.mycontrol.model.ActionPlanAddContactResponse;
import com.cysatro.android.mycontrol.model.ActionPlanContact;
import com.cysatro.android.mycontrol.model.PhoneList;
import com.cysatro.android.mycontrol.model.PhonesResponse;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppNavigator;
import unnamed.ErrorMessages;
import unnamed.InputValidator;
import unnamed.Listeners;
import unnamed.Session;
import unnamed.TextChangeListener;

public class ActionPlanEditFragment extends BaseFragment {

    @BindView(R.id.action_plan_name_et)
    protected VeriEditText mNameEt;

    @BindView(R.id.action_plan_surname_et)
    protected VeriEditText mSurnameEt;

    @BindView(R.id.action_plan_phone1_et)
    protected VeriEditText mPhone1Et;

    @BindView(R.id.action_plan_phone2_et)
    protected VeriEditText mPhone2Et;

    @BindView(R.id.action_plan_phone3_et)
    protected VeriEditText mPhone3Et;

    @BindView(R.id.button_ok)
    protected PrimaryButton mOkButton;

    /**
     * Plan the contact belongs to; it stays 0 when no arguments are given and is sent as a string
     * in every API call.
     */
    private int mPlanId;

    private ActionPlanContact mActionPlanContact;
    /**
     * Chosen once in loadComponents; onOKClick branches on it, so it must be set before OK is
     * pressed.
     */
    private ActionType mActionType;
    /**
     * Set once an add or update has succeeded, so that onResume passes the contact back and leaves
     * the screen if the fragment is resumed afterwards.
     */
    private boolean hasFinishedAction;
    /**
     * Only set when the attached context implements FragmentCommunicator; every use checks for
     * null.
     */
    private FragmentCommunicator mCommunicator;

    @OnClick(R.id.button_cancel)
    protected void onCancelClick() {
        AppNavigator.goBack(getActivity());
    }

    @OnClick(R.id.button_ok)
    protected void onOKClick() {

        // Nothing is sent when validatedFields returns false.
        if (validatedFields()) {
            switch (mActionType) {
                case CREATE:
                    addActionPlanContact();
                    break;
                case EDIT:
                    updateActionPlanContact();
                    break;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentCommunicator) {
            mCommunicator = (FragmentCommunicator) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Once an action has succeeded, resuming the fragment passes the contact back again, if a
        // communicator exists, and leaves the screen.
        if (hasFinishedAction) {
            if (mCommunicator != null) {
                mCommunicator.sendData(mActionPlanContact);
            }
            AppNavigator.goBack(getActivity());
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_action_plan_edit;
    }

    @Override
    public void initComponents() {
        super.initComponents();
        setSubheaderLabel(Session.getServiceById(45).getDescription());
        mOkButton.setText(getString(R.string.buttons_ok));


        // Each phone field rechecks only its own text after every change, through
        // validatePhoneWarnings.
        mPhone1Et.setAfterTextChangedListener(new TextChangeListener() {
            @Override
            public void afterTextChanged(CharSequence text) {
                validatePhoneWarnings(text, mPhone1Et);
            }
        });

        mPhone2Et.setAfterTextChangedListener(new TextChangeListener() {
            @Override
            public void afterTextChanged(CharSequence text) {
                validatePhoneWarnings(text, mPhone2Et);
            }
        });

        mPhone3Et.setAfterTextChangedListener(new TextChangeListener() {
            @Override
            public void afterTextChanged(CharSequence text) {
                validatePhoneWarnings(text, mPhone3Et);
            }
        });
    }

    /**
     * Only sets or clears a warning on the field. Whether the form can be submitted depends on
     * validate() in validatedFields.
     */
    private void validatePhoneWarnings(CharSequence charSequence, VeriEditText phoneEt) {
        if (!InputValidator.isValidPhone(charSequence)) {
            String phoneWarning = getString(R.string.code_7339);
            phoneEt.setWarning(phoneWarning);
        } else {
            phoneEt.setWarning(null);
        }
    }

    @Override
    public void loadComponents() {
        Bundle fragmentParameters = getArguments();
        if (fragmentParameters != null) {
            // Both keys carry the package name as a prefix; a missing plan id reads as 0.
            mPlanId = fragmentParameters.getInt("com.cysatro.android.mycontrolActionPlanId");
            mActionPlanContact = (ActionPlanContact) fragmentParameters.get("com.cysatro.android.mycontrolContactActionPlan");
            // A null contact, including a missing key, means create mode. A contact passed in is
            // edited in place and later overwritten by fillContactData.
            if (mActionPlanContact == null) {//create flow
                mActionType = ActionType.CREATE;

            } else {//edit flow
                mActionType = ActionType.EDIT;

                mNameEt.setInputText(mActionPlanContact.getName());
                mSurnameEt.setInputText(mActionPlanContact.getSurname());

                // Phones fill the fields in list order, up to three; with a two-entry list, for
                // example, phone 3 stays empty.
                if (mActionPlanContact.getPhoneList().getPhoneList().size() > 0) {
                    mPhone1Et.setInputText(mActionPlanContact.getPhoneList().getPhoneList().get(0));
                }

                if (mActionPlanContact.getPhoneList().getPhoneList().size() > 1) {
                    mPhone2Et.setInputText(mActionPlanContact.getPhoneList().getPhoneList().get(1));
                }

                if (mActionPlanContact.getPhoneList().getPhoneList().size() > 2) {
                    mPhone3Et.setInputText(mActionPlanContact.getPhoneList().getPhoneList().get(2));
                }

            }

        }

        // In app mode the OK button is disabled, so neither an add nor an update can be started
        // from here.
        if (Session.isAppMode()) {
            mOkButton.setEnabled(false);
        }

        // The country check ignores case, so "fr" and "FR" both mark the names as compulsory; for
        // other countries the optional message is blanked.
        if (Session.getCountryCode().equalsIgnoreCase("FR")) {
            mNameEt.setOptionalMessage(getString(R.string.label_compulsory));
            mSurnameEt.setOptionalMessage(getString(R.string.label_compulsory));
        } else {
            mNameEt.setOptionalMessage("");
            mSurnameEt.setOptionalMessage("");
        }

    }

    private boolean validatedFields() {
        // For FR both names also need more than one character: "Al" passes, "A" fails. Other
        // countries rely on validate() alone.
        if(Session.getCountryCode().equalsIgnoreCase("FR")) {
            return mNameEt.validate() && mSurnameEt.validate() && mNameEt.getInputText().length()>1 && mSurnameEt.getInputText().length()>1
                    && mPhone1Et.validate() && mPhone2Et.validate() && mPhone3Et.validate();

        }
        return mNameEt.validate() && mSurnameEt.validate() && mPhone1Et.validate() && mPhone2Et.validate()&& mPhone3Et.validate();
    }

    /**
     * Always stores exactly three phone entries, one per field in order, replacing the contact's
     * previous phone list.
     */
    private void fillContactData() {
        mActionPlanContact.setName(mNameEt.getInputText());
        mActionPlanContact.setSurname(mSurnameEt.getInputText());
        List<String> phones = new ArrayList<>();
        phones.add(mPhone1Et.getInputText());
        phones.add(mPhone2Et.getInputText());
        phones.add(mPhone3Et.getInputText());

        PhoneList phoneList = new PhoneList();
        phoneList.setPhoneList(phones);
        mActionPlanContact.setPhoneList(phoneList);
    }

    private void updateActionPlanContact() {
        fillContactData();
        showProgress();

        // For ES the update is not sent here. The server first returns security phones and a hash,
        // and the request is passed on as parameters to the phone-select step.
        if(Session.getCountryCode().equalsIgnoreCase("ES")){
            App.getDataSource().getSecurityPhones(getActivity(), "CONTACTUPD", new Listeners.ResponseListener<PhonesResponse>() {
                @Override
                public void onResponse(PhonesResponse response) {
                    hideProgress();
                    // Security, its phone list and its hash must all be present; otherwise the
                    // message code_3015 is shown and the form stays open.
                    if(response != null && response.getSecurity() != null
                            &&  response.getSecurity().getPhoneList() != null
                            && response.getSecurity().getHash() != null){
                        Bundle arguments = new Bundle();
                        arguments.putSerializable(PhoneSelectFragment.RESULT_PHONES, response.getPhoneList());
                        arguments.putString(OtpCodeValidateFragment.OTP_HASH, response.getSecurity().getHash());
                        // The request is built now as a string from the filled contact, so later
                        // edits to the form do not change what the next screen submits.
                        arguments.putString(OtpCodeValidateFragment.REQUEST_PARAMETERS,App.getDataSource().actionPlanApi.getUpdateContactParameters(String.valueOf(mPlanId),mActionPlanContact));
                        AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.UPD_CONTACT_PLAN_PHONE_SELECT, arguments);

                    }else{
                        notifyMessage(getString(R.string.code_3015));
                    }
                }
            }, new Listeners.ErrorListener() {
                @Override
                public void onErrorResponse(ErrorResponse error) {
                    hideProgress();
                    notifyMessage(ErrorMessages.getMessage(error));
                }
            });

        }else{
            App.getDataSource().actionPlanApi.updateContact(getActivity(), String.valueOf(mPlanId), mActionPlanContact, new Listeners.ResponseListener<Void>() {
                @Override
                public void onResponse(Void response) {
                    hideProgress();
                    // getActivity() returns null once the fragment is detached; in that case
                    // neither the flag nor navigation is touched.
                    if (getActivity() != null) {
                        hasFinishedAction = true;
                        AppNavigator.goBack(getActivity());
                    }
                }
            }, new Listeners.ErrorListener() {
                @Override
                public void onErrorResponse(ErrorResponse error) {
                    hideProgress();
                    notifyMessage(ErrorMessages.getMessage(error));
                }
            });
        }


    }

    private void addActionPlanContact() {
        // Create always starts from a fresh contact, so fillContactData writes into a new object
        // rather than an existing one.
        mActionPlanContact = new ActionPlanContact();
        fillContactData();
        mActionPlanContact.setContactType(2);
        showProgress();

        // Same ES security step as in updateActionPlanContact, with CONTACTADD as the operation
        // and the add-contact screen as the target.
        if(Session.getCountryCode().equalsIgnoreCase("ES")){
            App.getDataSource().getSecurityPhones(getActivity(), "CONTACTADD", new Listeners.ResponseListener<PhonesResponse>() {
                @Override
                public void onResponse(PhonesResponse response) {
                    hideProgress();
                    if(response != null && response.getSecurity() != null
                            &&  response.getSecurity().getPhoneList() != null
                            && response.getSecurity().getHash() != null){
                        Bundle arguments = new Bundle();
                        arguments.putSerializable(PhoneSelectFragment.RESULT_PHONES, response.getPhoneList());
                        arguments.putString(OtpCodeValidateFragment.OTP_HASH, response.getSecurity().getHash());
                        arguments.putString(OtpCodeValidateFragment.REQUEST_PARAMETERS,App.getDataSource().actionPlanApi.getAddContactParameters(String.valueOf(mPlanId),mActionPlanContact));

                        AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.ADD_CONTACT_PLAN_PHONE_SELECT, arguments);

                    }else{
                        notifyMessage(getString(R.string.code_3015));
                    }
                }
            }, new Listeners.ErrorListener() {
                @Override
                public void onErrorResponse(ErrorResponse error) {
                    hideProgress();
                    notifyMessage(ErrorMessages.getMessage(error));
                }
            });

        }else{
            App.getDataSource().actionPlanApi.addContact(getActivity(), String.valueOf(mPlanId), mActionPlanContact, new Listeners.ResponseListener<ActionPlanAddContactResponse>() {
                @Override
                public void onResponse(ActionPlanAddContactResponse actionPlanAddContactResponse) {
                    hideProgress();
                    // A missing response or a non-positive id leaves the contact without a server
                    // id, but the contact is still returned to the caller.
                    if (actionPlanAddContactResponse != null && actionPlanAddContactResponse.getContactId() > 0) {
                        mActionPlanContact.setId(actionPlanAddContactResponse.getContactId());
                    }

                    // The contact is passed back right away here, while the update path leaves
                    // that to onResume.
                    if (mCommunicator != null) {
                        mCommunicator.sendData(mActionPlanContact);
                    }

                    AppNavigator.goBack(getActivity());
                    hasFinishedAction = true;
                }
            }, new Listeners.ErrorListener() {
                @Override
                public void onErrorResponse(ErrorResponse error) {
                    hideProgress();
                    notifyMessage(ErrorMessages.getMessage(error));
                }
            });
        }


    }

    /**
     * Selects which API call onOKClick makes; set from the arguments in loadComponents.
     */
    public enum ActionType {
        CREATE, EDIT;
    }


}
