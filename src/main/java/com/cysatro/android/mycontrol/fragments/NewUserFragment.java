/*
 * Form for registering a new user with a name, two password fields, mail, phone, two role switches
 * (bills and alarm status) and a switch list of installations to grant. OK validates the form and,
 * if it passes, updateData turns the switches into a permission code and the selected
 * installations into a comma list, then calls userApi. Spain and Argentina go through a
 * phone-selection step, while other countries register directly and return home. The adapter is
 * shared by the list, the validation and the submission, and the all-installations switch replaces
 * it with everything selected or deselected.
 */
package com.cysatro.android.mycontrol.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.components.VeriEditText;
import com.cysatro.android.mycontrol.components.VeriSwitch;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.model.Installation;
import com.cysatro.android.mycontrol.model.PhonesResponse;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppNavigator;
import unnamed.ErrorMessages;
import unnamed.InstallationSwitchAdapter;
import unnamed.Listeners;
import unnamed.Session;
import unnamed.ViewUtils;

public class NewUserFragment extends BaseFragment {

    /**
     * Exact country code that, together with "AR", picks the phone-verification registration.
     */
    private static final String LANGUAGE_SPAIN = "ES";
    @BindView(R.id.user_name)
    protected VeriEditText userName;
    @BindView(R.id.user_password)
    protected VeriEditText userPassword;
    @BindView(R.id.user_password2)
    protected VeriEditText userPassword2;
    @BindView(R.id.user_mail)
    protected VeriEditText userMail;
    @BindView(R.id.user_phone)
    protected VeriEditText userPhone;
    @BindView(R.id.bills_permissions_ly)
    protected RelativeLayout billsPermLy;
    @BindView(R.id.bill_switch)
    protected VeriSwitch billSwitch;
    @BindView(R.id.alarm_status_switch)
    protected VeriSwitch alarmSwitch;
    @BindView(R.id.all_installation_switch)
    protected VeriSwitch allInstallationSwitch;
    @BindView(R.id.check_roles)
    protected VeriTextView checkRoles;
    @BindView(R.id.check_install)
    protected VeriTextView checkInstall;


    @BindView(R.id.installation_list)
    protected ListView installationList;
    @BindView(R.id.cancel_bt)
    protected SecondaryButton cancelBt;
    @BindView(R.id.ok_bt)
    protected PrimaryButton okBt;
    /**
     * Saved in initComponents and used by the registerUser success callback to open home.
     */
    private FragmentActivity mActivity;
    /**
     * Replaced on every toggle of the all-installations switch; validation and submission read
     * whichever adapter is current.
     */
    protected InstallationSwitchAdapter adapter;
    private static final String TAG = NewUserFragment.class.getSimpleName();

    @Override
    public int getLayoutResourceId() {

        return R.layout.fragment_new_user;
    }

    @OnClick(R.id.cancel_bt)
    protected void onCancelClick(){
        getActivity().onBackPressed();
    }
    @OnClick(R.id.ok_bt)
    protected void onOKClick(){
        if (validateFields()){
            updateData();
        }


    }

    /**
     * Checks run in a fixed order: name, password, repeated password, password match, mail, phone,
     * role, installation. The first failure moves focus to that field and returns false.
     */
    protected boolean validateFields() {
        if (!userName.validate()) {
            userName.clearFocus();
            userName.requestFocus();
            return false;
        } else if (!userPassword.validate()) {
            userPassword.clearFocus();
            userPassword.requestFocus();
            return false;
        } else if (!userPassword2.validate()) {
            userPassword2.clearFocus();
            userPassword2.requestFocus();
            return false;
        } else if (!userPassword.getInputText().equals(userPassword2.getInputText())) {
            userPassword.clearFocus();
            userPassword.requestFocus();
            userPassword2.setInputText("");
            userPassword2.validate();
            return false;
        } else if (!userMail.validate()) {
            userMail.clearFocus();
            userMail.requestFocus();
            return false;
        } else if (!userPhone.validate()) {
            userPhone.clearFocus();
            userPhone.requestFocus();
            return false;
        } else if (!billSwitch.isChecked() && !alarmSwitch.isChecked()) {
            billSwitch.clearFocus();
            billSwitch.requestFocus();
            checkRoles.setVisibility(View.VISIBLE);
            checkRoles.setSelected(true);
            return false;
        } else {
            checkRoles.setVisibility(View.GONE);
            // Validar otros campos y seleccionar al menos una alarma
            if (!oneAlarmSelected()){
                checkInstall.clearFocus();
                checkInstall.requestFocus();
                checkInstall.setVisibility(View.VISIBLE);
                return false;
            } else {
                checkInstall.setVisibility(View.GONE);
                return true;
            }
        }
    }

    /**
     * An empty list returns false, so the form cannot pass with no installation to grant.
     */
    private boolean oneAlarmSelected(){
        List<Installation> list = adapter.getList();
        for (int i = 0; i< list.size(); i++){
            if (list.get(i).isSelected()){
                return true;
            }
        }
        return false;
    }

    @Override
    public void initComponents() {
        super.initComponents();
        mActivity = getActivity();
        setSubheaderLabel(getString(R.string.user_section_detail_create));
    }

    @Override
    public void loadComponents() {
        okBt.setText(getString(R.string.oks));
        adapter = new InstallationSwitchAdapter();
        // The list starts with every installation deselected.
        adapter.init(getActivity(), getInstallations(false));
        installationList.setAdapter(adapter);
        allInstallationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A fresh adapter is built on each toggle, and getInstallations runs twice, once
                // for setList and once for init.
                adapter = new InstallationSwitchAdapter();
                adapter.setList(getInstallations(isChecked));
                adapter.init(getActivity(), getInstallations(isChecked));
                installationList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                ViewUtils.setListViewHeightBasedOnChildren(installationList);
            }
        });
        // In GB the bills permission row is hidden, but the bill switch is still read by
        // validation and updateData.
        if ("GB".equals(Session.getCountryCode())){
            billsPermLy.setVisibility(View.GONE);
        }
        ViewUtils.setListViewHeightBasedOnChildren(installationList);
    }

    /**
     * Sets every entry's selected flag to isChecked and removes installations that are on the
     * road. After a removal, i-- re-checks the index the next item shifted into: in [A, B(on
     * road), C], removing B at i=1 drops i to 0, and the loop then visits C at i=1.
     */
    private List<Installation> getInstallations(boolean isChecked){
        List<Installation> list = Session.getInstallationList();
        for (int i = 0; i< list.size(); i++){
            Installation install = list.get(i);
            install.setSelected(isChecked);
            list.set(i, install);
            if(install.isOnRoad()){
                list.remove(i);
                i--;
            }
        }
        return list;
    }

    private void updateData(){


        showProgress();
        int permission;
        // Both roles give 0 and bills only gives 1. Otherwise the code is 2, which after
        // validation means alarm status only.
        if (billSwitch.isChecked()  && alarmSwitch.isChecked()){
            permission = 0;
        } else if (billSwitch.isChecked()){
            permission = 1;
        } else {
            permission = 2;
        }
        // ES is matched exactly and AR ignoring case.
        if (Session.getCountryCode().equals(LANGUAGE_SPAIN) || Session.getCountryCode().equalsIgnoreCase("AR")) {
            App.getDataSource().userApi.registerUserWithPhone(getActivity(), userName.getInputText(),
                    userMail.getInputText(), userPhone.getInputText(), userPassword.getInputText(), getInstallationsSelected(), permission, new Listeners.ResponseListener() {
                        @Override
                        public void onResponse(Object result) {
                            PhonesResponse response = (PhonesResponse) result;
                            hideProgress();
                            // Phone selection needs both a phone list and a hash; anything missing
                            // shows the retry message instead.
                            if (response != null && response.getSecurity() != null && response.getSecurity().getPhoneList() != null && response.getSecurity().getHash() != null) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable(PhoneSelectFragment.RESULT_PHONES, response.getSecurity().getPhoneList());
                                bundle.putString(OtpCodeValidateFragment.OTP_HASH, response.getSecurity().getHash());
                                AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.NEW_USER_PHONE_SELECT, bundle);
                            } else {
                                notifyMessage(getString(R.string.phone_select_retry_error));
                            }
                        }
                    }, new Listeners.ErrorListener() {
                        @Override
                        public void onErrorResponse(ErrorResponse error) {
                            hideProgress();
                            notifyMessage(ErrorMessages.getMessage(error));
                        }
                    });
        } else {
            App.getDataSource().userApi.registerUser(getActivity(), userName.getInputText(),
                    userMail.getInputText(), userPhone.getInputText(), userPassword.getInputText(), getInstallationsSelected(), permission, new Listeners.ResponseListener() {
                        @Override
                        public void onResponse(Object response) {
                            hideProgress();
                            // Navigates only while the fragment is still attached, and opens home
                            // through the activity saved in initComponents.
                            if (getActivity()!=null){
                                notifyMessage(getString(R.string.request_send));
                                AppNavigator.openHome(mActivity);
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

    /**
     * Joins the numbers of the selected installations with commas and no trailing comma. For
     * example, numbers 101 and 205 give "101,205", and no selection gives "".
     */
    private String getInstallationsSelected(){
        List<Installation> filterList = adapter.getList();
        String instList = "";
        List<Installation> selectedList = new ArrayList<>();
        for (Installation install : filterList){
            if (install.isSelected()){
                selectedList.add(install);
            }
        }
        for (int i=0; i<selectedList.size(); i++){
            instList+=selectedList.get(i).getNumber();
            if (i<selectedList.size()-1){
                instList+=",";
            }
        }
        return instList;
    }
}
