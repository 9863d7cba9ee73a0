/*
 * Shows the on/off state of service 63 for the current installation and lets the user switch it.
 * loadComponents takes the service from the installation, or loads it with ServiceLoadTask, and
 * checkServiceAvailability copies the first attribute's name and active flag into the text and the
 * switch. The switch's tag is a flag shared by checkServiceAvailability and the checked-change
 * handler: false means the coming change is made by code and must not reach the server. A change
 * the user makes calls update, which sends 1 or 0 to the crial API and shows either the server's
 * message or the mapped error.
 */
package com.cysatro.android.mycontrol.fragments;

import android.content.Intent;

import butterknife.BindView;
import butterknife.OnCheckedChanged;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.VeriSwitch;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.dialogs.GenericTwoButtonsDialog;
import com.cysatro.android.mycontrol.model.ServerResponse;
import com.cysatro.android.mycontrol.model.Service;
import com.cysatro.android.mycontrol.model.SrvAtt;
import com.cysatro.android.mycontrol.model.SrvAttList;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.Analytics;
import unnamed.AppNavigator;
import unnamed.DialogResultListener;
import unnamed.ErrorMessages;
import unnamed.Listeners;
import unnamed.ServiceLoadTask;
import unnamed.Session;

public class CriAlFragment extends BaseFragment {

    /**
     * The value is the simple class name followed by RESULT, which gives "CriAlFragmentRESULT".
     */
    public static final String DIALOG_RESULT = CriAlFragment.class.getSimpleName() + "RESULT";
    @BindView(R.id.button_creial)
    protected VeriSwitch mActivationSwitch;

    @BindView(R.id.textview_instruction_crime)
    protected VeriTextView textView;
    /**
     * Holds the attributes of service 63, set in checkServiceAvailability. Only entry 0 is read.
     */
    private SrvAttList srvAttrList;

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_crime_alert_detection;
    }

    @OnCheckedChanged(R.id.button_creial)
    protected void onActivateCrialChange(boolean check) {
        // With service 63 present, switch changes go to the server. Without it, they only open the
        // activation dialog for user changes, and only outside app mode.
        if (Session.getCurrentInstallation().getServiceByIdService(63) != null) {
            try {
                // the tag is false while the switch is being set programmatically
                if ((boolean)mActivationSwitch.getTag()) {
                    update(check);
                } else {
                    // This uses up the one-shot flag set in checkServiceAvailability, so the next
                    // user change is sent.
                    mActivationSwitch.setTag(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Boolean.FALSE.equals treats a null tag as a user change here, unlike the unboxing
            // cast in the branch above.
            if (Boolean.FALSE.equals(mActivationSwitch.getTag())) {
                mActivationSwitch.setTag(true);
            } else if (!Session.isAppMode()) {
                // Confirming goes to the SUPPORT screen and records "Activate". Cancelling records
                // "NOActivate" and leaves this screen.
                new GenericTwoButtonsDialog(getActivity(), new DialogResultListener() {
                    @Override
                    public void onResult(Intent data) {
                        AppNavigator.navigateWithoutBackStack(getActivity(), ViewFactory.ViewId.SUPPORT, null);
                        // The category is "CrimeAlerts_" plus the country code, for example
                        // "CrimeAlerts_ES". The label is the installation number and the value is
                        // 0.
                        Analytics.getInstance().trackDefaultEvent("CrimeAlerts_" + Session.getCountryCode(), "Activate", Session.getCurrentInstallation().getNumber(), 0L);
                    }

                    @Override
                    public void onCancel() {
                        Analytics.getInstance().trackDefaultEvent("CrimeAlerts_" + Session.getCountryCode(), "NOActivate", Session.getCurrentInstallation().getNumber(), 0L);
                        AppNavigator.navigateBack(getActivity());
                    }
                }, getString(R.string.crialAlertActivateDialogText), getString(R.string.crialAlertActivateDialogTitle), "").show();
            }
        }
    }

    @Override
    public void initComponents() {
        super.initComponents();
        setSubheaderLabel(getString(R.string.installation_preferences_item_7_title_label));
    }

    @Override
    public void loadComponents() {
        Service service = Session.getCurrentInstallation().getServiceByIdService(63);
        if (service != null) {
            checkServiceAvailability(service);
        } else {
            showProgress();
            // onServiceLoaded may pass null. checkServiceAvailability handles that case.
            new ServiceLoadTask(getActivity(), 63) {
                @Override
                public void onServiceLoaded(Service service) {
                    hideProgress();
                    checkServiceAvailability(service);
                }
            }.execute();
        }
    }

    private void checkServiceAvailability(Service service) {
        // If the installation has no copy of the service, the session-wide copy is tried. If
        // neither exists, the screen closes.
        if(service == null){
            service = Session.getServiceById(63);
        }
        if (service == null) {
            AppNavigator.navigateBack(getActivity());
        } else {
            srvAttrList = service.getSrvAttList();
            // This appends ": name" to whatever text the view already shows, and it assumes at
            // least one attribute exists.
            textView.setText(textView.getText()+": "+srvAttrList.getSrvAtt().get(0).getName());
            boolean active = (srvAttrList.getSrvAtt().get(0).getActive()==1);
            // The tag becomes (isChecked == active). For example, if the switch is off and active
            // is 1, the tag is false, so the setChecked(true) on the next line is swallowed once.
            // If they already match, a CompoundButton reports no change, and the tag stays true
            // for later user taps.
            mActivationSwitch.setTag(!(mActivationSwitch.isChecked() != active));
            mActivationSwitch.setChecked(active);
        }
    }

    private void update(boolean check) {
        showProgress();
        // Sends the installation number, 1 or 0 from the switch, and the user hash. Both callbacks
        // hide the progress shown here before they notify.
        App.getDataSource().crialApi.changeCrialDetectionStatus(getActivity(), Session.getCurrentInstallation().getNumber(), check ? 1 : 0, Session.getCurrentUserHash(), new Listeners.ResponseListener() {
            @Override
            public void onResponse(Object response) {
                ServerResponse res = (ServerResponse) response;
                hideProgress();
                notifyMessage(res.getMessage());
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
