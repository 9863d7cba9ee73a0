/*
 * Shows the domotics devices of the current installation and lets the user switch each one on or
 * off. Choosing the layout also decides whether the service is active: getLayoutResourceId scans
 * the session installation's services for id 20 and stores the result, and loadComponents fetches
 * the service list only when it is active. The fetched list is searched for a visible DOMO service
 * that has devices, and its device list feeds an adapter. The adapter's two row actions send an
 * activation or deactivation command through ArmRequestManager, and the outcome is shown as a
 * message.
 */
package com.cysatro.android.mycontrol.fragments;

import android.text.TextUtils;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.model.Device;
import com.cysatro.android.mycontrol.model.Installation;
import com.cysatro.android.mycontrol.model.Service;
import com.cysatro.android.mycontrol.model.ServiceListResponse;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppNavigator;
import unnamed.ArmRequestManager;
import unnamed.CommandRequest;
import unnamed.IdNoRetryErrorListener;
import unnamed.IdNoRetryResponseListener;
import unnamed.Listeners;
import unnamed.RequestListener;
import unnamed.Session;
import unnamed.SessionManager;
import unnamed.SomfyDeviceAdapter;
import unnamed.ViewUtils;

public class DomoticsFragment extends BaseFragment {
    @BindView(R.id.list)
    protected ListView mDomoticsList;
    /**
     * Set by getLayoutResourceId, so that method must run before loadComponents reads this field.
     */
    private boolean isDomoActive;
    private List<Device> mDomoticsDevices;
    /**
     * Starts as an empty Service, so retrieveDevices has a fallback when no DOMO service matches;
     * that Service's device list then decides what the adapter gets.
     */
    private Service mDomoticsService = new Service();

    @OnClick(R.id.bt_contact_us)
    @Optional
    protected void onContactUsClick() {
        AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.SUPPORT, null);
    }

    @Override
    public int getLayoutResourceId() {

        Service cameraServ = null;

        for (Service service : SessionManager.getInstance().getInstallation().getServices().getServiceList()) {
            // The first service with id 20 decides; if none exists, the fragment uses the
            // not-active layout.
            if (service.getIdService() == 20) {
                cameraServ = service;
                break;
            }
        }
        isDomoActive = cameraServ != null && cameraServ.isActive();

        return isDomoActive
                ? R.layout.fragment_domotics
                : R.layout.fragment_domotics_service_not_active;
    }

    @Override
    public void initComponents() {
        super.initComponents();

        setSubheaderLabel(getResources().getString(R.string.domotics_fragment_title));
    }

    @Override
    public void loadComponents() {
        if (isDomoActive) {
            getDomoticsList();
        }
    }

    private void getDomoticsList() {
        showProgress();

        App.getDataSource().fetchServices(getActivity(), new Listeners.ResponseListener<ServiceListResponse>() {
                    @Override
                    public void onResponse(ServiceListResponse serviceListResponse) {
                        hideProgress();
                        // Devices are built only when the fragment is still attached and the
                        // response carries a non-empty service list; otherwise the list stays
                        // empty.
                        if (getActivity() != null &&
                                serviceListResponse != null &&
                                serviceListResponse.getInstallation() != null &&
                                serviceListResponse.getInstallation().getServices() != null &&
                                serviceListResponse.getInstallation().getServices().getServiceList() != null &&
                                serviceListResponse.getInstallation().getServices().getServiceList().size() > 0) {
                            retrieveDevices(serviceListResponse.getInstallation().getServices().getServiceList());
                        }
                    }
                }, new Listeners.ErrorListener() {
                    @Override
                    public void onErrorResponse(ErrorResponse error) {
                        hideProgress();
                        // Errors without text are dropped silently after the progress is hidden.
                        if (error != null && !TextUtils.isEmpty(error.getErrorMessage())) {
                            notifyMessage(error.getErrorMessage());
                        }
                    }
                }
        );
    }

    private void retrieveDevices(List<Service> serviceList) {

        for (Service service : serviceList) {
            // The first match wins: request "DOMO", at least one device, and visible.
            if (service.getRequest().equals("DOMO") && service.getTotalDevice() > 0 && service.isVisible()) {
                mDomoticsService = service;
                break;
            }
        }
        // May be null; initDevicesList substitutes an empty list in that case.
        mDomoticsDevices = mDomoticsService.getDeviceList();
        initDevicesList();

    }

    private void initDevicesList() {
        SomfyDeviceAdapter devicesAdapter = new SomfyDeviceAdapter();
        // A null device list becomes an empty adapter, so no row action can reach
        // mDomoticsDevices.get.
        devicesAdapter.init(getActivity(), mDomoticsDevices == null ? new ArrayList<>() : mDomoticsDevices);
        devicesAdapter.listener = new SomfyDeviceAdapter.DeviceActionListener() {
            @Override
            public void onFirstAction(int index) {
                // The first row action activates (code 1) and the second deactivates (code 0),
                // both against the selected DOMO service's id.
                updateDeviceStatus(mDomoticsDevices.get(index), mDomoticsService.getIdService(), ActivationMode.ACTIVATION.code);
            }

            @Override
            public void onSecondAction(int index) {
                updateDeviceStatus(mDomoticsDevices.get(index), mDomoticsService.getIdService(), ActivationMode.DESACTIVATION.code);
            }
        };
        mDomoticsList.setAdapter(devicesAdapter);

        ViewUtils.setListViewHeightBasedOnChildren(mDomoticsList);
    }

    private void updateDeviceStatus(Device device, int idService, int activationCode) {
        showProgress();

        ArmRequestManager requestManager = ArmRequestManager.getInstance(getActivity());
        int mid = (int) device.getCode();
        Installation instllation = Session.getCurrentInstallation();
        // Success and failure both hide the progress and show the returned message.
        RequestListener listener = new RequestListener() {
            @Override
            public void onRequest(String result, String message) {
                hideProgress();
                notifyMessage(message);
            }

            @Override
            public void onRequestError(String result, String message) {
                hideProgress();
                notifyMessage(message);
            }
        };
        // The command is sent under the DOMO request type with a fresh request id from Session.
        CommandRequest commandRequest = new CommandRequest(instllation, "DOMO", listener, Session.buildRequestId(), activationCode, mid, idService);
        // A random id spread over the positive int range, so that commands sent close together
        // get distinct ids for the retry task and in pendingRequests.
        int fakeId = (int) (Math.random() * Integer.MAX_VALUE);
        // The retry task, the pendingRequests entry and both listeners share fakeId. Math.random()
        // gives a value in [0, 1), so the id runs from 0 to Integer.MAX_VALUE - 1; for example,
        // 0.5 gives 1073741823.
        ArmRequestManager.RetryTask rt = requestManager.new RetryTask(fakeId);
        ArmRequestManager.pendingRequests.put(fakeId, commandRequest);
        try {
            App.getDataSource().sendCommand(requestManager.activity, 1, commandRequest.retryCount,
                    activationCode, mid,
                    idService, instllation, commandRequest.requestToken,
                    new IdNoRetryResponseListener(requestManager, rt, fakeId), new IdNoRetryErrorListener(requestManager, fakeId));
        } catch (Exception e) {
            e.printStackTrace();
            // If sending throws, the pending entry is removed so no request stays registered. The
            // exception's localized message is shown, or its toString when that message is empty.
            ArmRequestManager.pendingRequests.remove(fakeId);
            hideProgress();
            notifyMessage(TextUtils.isEmpty(e.getLocalizedMessage()) ? e.toString() : e.getLocalizedMessage());
        }
    }

    public enum ActivationMode {
        DESACTIVATION(0), ACTIVATION(1);

        /**
         * Private, yet the enclosing fragment reads it as ActivationMode.X.code, which Java allows
         * for nested types.
         */
        private int code;

        ActivationMode(int code) {
            this.code = code;
        }
    }

}
