/*
 * Shows the panel call options of the current installation. A CALL service shows a regular call
 * block, and a CALLRING service shows a silent call block with its authorized number; both stay
 * hidden until setCallMode finds them. The call buttons check the stored restriction flag before
 * opening the confirmation dialog. Editing the silent number opens a dialog whose result either
 * updates the CALLRING service in InstallationStore and redraws the silent block, or shows any
 * error and reruns setCallMode.
 */
package com.cysatro.android.mycontrol.fragments;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.dialogs.CallConfirmationDialog;
import com.cysatro.android.mycontrol.dialogs.EditSilentCallNumberDialog;
import com.cysatro.android.mycontrol.model.Service;

import unnamed.DialogHelper;
import unnamed.InputValidator;
import unnamed.InstallationStore;
import unnamed.DialogResultListener;

/**
 * Fragment that shows panel call functionality.
 */
public class PanelCallFragment extends BaseFragment {

    private static final String TAG = PanelCallFragment.class.getSimpleName();
    /**
     * Intent extra keys for the edit dialog's result: the new number under DIALOG_RESULT and an
     * error text under DIALOG_RESULT_ERROR.
     */
    public static final String DIALOG_RESULT = TAG + "RESULT";
    public static final String DIALOG_RESULT_ERROR = TAG + "RESULT_ERROR";
    /**
     * Set from the service's silent phone only when it passes InputValidator, and passed to the
     * edit dialog as the current number; it is null until then.
     */
    private String mSchPhone;
    /**
     * The CALLRING service found by setCallMode, which the edit result handler updates and stores
     * back.
     */
    private Service mSchCallService;

    @BindView(R.id.call_annunciation_button)
    protected PrimaryButton mSilentCallButton;

    @BindView(R.id.call_authorized_number_et)
    protected VeriTextView mAuthorizedNumTV;

    @BindView(R.id.silent_icon_iv)
    protected ImageView mEditSilentIcon;

    @BindView(R.id.call_container)
    protected LinearLayout mCallContainerLL;

    @BindView(R.id.call_silent_container)
    protected LinearLayout mSilentCallContainerLL;

    @BindView(R.id.call_silent_number_container)
    protected LinearLayout getmSilentCallNumberContainerLL;

    /**
     * Both call buttons share this handler and the same restriction check.
     */
    @OnClick({R.id.call_button, R.id.call_annunciation_button})
    protected void doCall(){
        // Calls are not allowed: inform the user
        if (InstallationStore.isCallRestricted()) {
            DialogHelper.showInfoDialog(getActivity(), getString(R.string.mc_panel_call_restricted), "",
                    getString(R.string.mc_panel_call_restricted_ok), false);
            return;
        }
        //Call
        new CallConfirmationDialog(getActivity()).show();
    }

    @OnClick(R.id.silent_icon_iv)
    protected void updateSilentAuthorizedNumber(){
        new EditSilentCallNumberDialog(getActivity(), mSchPhone, new DialogResultListener() {
            @Override
            public void onResult(Intent data) {
                // The number is read as a serializable extra and cast to String.
                String authorizedNumber = (String) data.getSerializableExtra(DIALOG_RESULT);
                String error;
                // An empty or missing number counts as failure, so any error text is shown and the
                // call blocks are rebuilt from the stored installation.
                if (TextUtils.isEmpty(authorizedNumber)) {
                    error = data.getStringExtra(DIALOG_RESULT_ERROR);
                    if (!TextUtils.isEmpty(error)) {
                        notifyMessage(error);
                    }
                    setCallMode();
                } else {
                    mSchCallService.setSilentPhone(authorizedNumber);
                    // The service is stored before initSilentCall runs, so the store and the
                    // screen show the same number.
                    InstallationStore.updateService(mSchCallService);
                    initSilentCall();
                }
            }

            @Override
            public void onCancel() {
                // Dismissing the dialog is reported with the generic error message.
                notifyMessage(getString(R.string.mc_error_default_message));
            }
        }).show();
    }

    @Override
    public void initComponents() {
        super.initComponents();

        setSubheaderLabel(getString(R.string.mc_panel_call_title));
        mEditSilentIcon.setBackgroundResource(R.drawable.button_small_edit_selector);

        //call containers gone by default
        mCallContainerLL.setVisibility(View.GONE);
        mSilentCallContainerLL.setVisibility(View.GONE);
        getmSilentCallNumberContainerLL.setVisibility(View.GONE);
    }

    @Override
    public void loadComponents(){
        setCallMode();
    }

    private void setCallMode(){
        // Each null check guards one level of the chain, so with no installation, no services or
        // an empty list nothing becomes visible.
        if (InstallationStore.getCurrentInstallation() != null && InstallationStore.getCurrentInstallation().getServices() != null
                && InstallationStore.getCurrentInstallation().getServices().getServiceList() != null
                && !InstallationStore.getCurrentInstallation().getServices().getServiceList().isEmpty()) {
            for (Service service : InstallationStore.getCurrentInstallation().getServices().getServiceList()) {
                if (service != null) {
                    // getRequest must be non-null for every listed service. If several CALLRING
                    // services exist, the last one becomes mSchCallService, and containers are
                    // only made visible here, never hidden again.
                    if (service.getRequest().equals("CALLRING")) {
                        mSchCallService = service;
                        initSilentCall();
                    } else if (service.getRequest().equals("CALL")) {
                        mCallContainerLL.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private void initSilentCall(){
        mSilentCallContainerLL.setVisibility(View.VISIBLE);
        getmSilentCallNumberContainerLL.setVisibility(View.VISIBLE);
        // Without a valid number mSchPhone keeps its previous value, so the edit dialog can still
        // receive an earlier number.
        if (InputValidator.isValid(mSchCallService.getSilentPhone())) {
            //Ring configured
            mSchPhone = mSchCallService.getSilentPhone();
            mAuthorizedNumTV.setText(String.format(getString(R.string.mc_phone_authorized_x), mSchPhone));
        } else {
            mAuthorizedNumTV.setText(getString(R.string.mc_phone_silent_not_register));
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_panel_call;
    }
}
