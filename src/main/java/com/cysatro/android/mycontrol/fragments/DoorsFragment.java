/*
 * Shows the devices of the installation's door service in a list and sends a command when one is
 * tapped. loadComponents calls getDoorsList, which loads the services, picks the first visible
 * "DOOR" service that has devices, and hands its device list to a DeviceAdapter. A tap builds a
 * CommandRequest for that device, registers it in ArmRequestManager.pendingRequests under a random
 * key and sends it through the data source. The progress indicator shown at each request is hidden
 * in the response and error callbacks.
 */
package com.cysatro.android.mycontrol.fragments;

import android.text.TextUtils;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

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

import unnamed.ArmRequestManager;
import unnamed.CommandRequest;
import unnamed.DeviceAdapter;
import unnamed.IdCampsErrorListenerAlt;
import unnamed.IdCampsResponseListener;
import unnamed.Listeners;
import unnamed.RequestListener;
import unnamed.Session;
import unnamed.ViewUtils;

/*
 * DoorsFragment class
 */
public class DoorsFragment extends BaseFragment {
	//Doors list control
	@BindView(R.id.doorsList)
	protected ListView mDoorsList;

	//Doors devices list
	private List<Device> mDoorsDevices;

	// Local Doors Service
	private Service mDoorService = new Service();


	@Override
	public void initComponents() {
		super.initComponents();

		setSubheaderLabel(Session.getServiceById(18).getDescription());
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.fragment_doors;
	}

	@Override
	public void loadComponents() {
		getDoorsList();
	}

	/**
	 * Make UI lock and retrieve active devices.
	 */
	private void getDoorsList() {
		showProgress();
		final FragmentActivity oldAct = getActivity();
		App.getDataSource().loadServices(oldAct,new Listeners.ResponseListener() {
			@Override
			public void onResponse(Object response) {
				ServiceListResponse sl = (ServiceListResponse) response;
				hideProgress();
				// The list is built only when the fragment is still attached and every level of
				// the response, down to a non-empty service list, is present. Otherwise the
				// progress is hidden and the list stays as it was.
				if (getActivity() != null && sl != null && sl.getInstallation() != null
						&& sl.getInstallation().getServices() != null && sl.getInstallation().getServices().getServiceList() != null
						&& sl.getInstallation().getServices().getServiceList().size() > 0) {
					retrieveDevices(sl.getInstallation().getServices().getServiceList());
				}
			}
		}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ErrorResponse error) {
				hideProgress();
				if ((error != null) && (!TextUtils.isEmpty(error.getErrorMessage()))) {
					notifyMessage(error.getErrorMessage());
				}
			}
		});
	}

	/**
	 * Retrieve doors devices from current services.
	 *
	 * @param services Current total installation services
	 */
	private void retrieveDevices(final List<Service> services) {
		for (Service service : services) {
			// The first matching service wins. If none matches, mDoorService keeps its previous
			// value, which is an empty Service at first, and its device list is used as is.
			// initDevicesList turns a null list into an empty one.
			if (service.getRequest().equals("DOOR") && service.getTotalDevice() > 0 && service.isVisible()) {
				mDoorService = service;
				break;
			}
		}

		mDoorsDevices = mDoorService.getDeviceList();
		initDevicesList();
	}

	/**
	 * Populating and managing the Doors list.
	 */
	private void initDevicesList() {
	final List<Device> deviceList = (mDoorsDevices == null) ? new ArrayList<Device>() : mDoorsDevices;

		DeviceAdapter adapter = new DeviceAdapter();
		adapter.init(getActivity(), deviceList);

		adapter.listener = new DeviceAdapter.DeviceClickListener() {
			@Override
			public void onItemClick(int position) {
				// The tapped position indexes mDoorsDevices, the same list given to the adapter,
				// and the command targets the service chosen in retrieveDevices.
				updateDeviceStatus(mDoorsDevices.get(position),mDoorService.getIdService());
			}
		};

		mDoorsList.setAdapter(adapter);
		// This must run after setAdapter, because the height is computed from the adapter's rows.
		ViewUtils.setListViewHeightBasedOnChildren(mDoorsList);
	}

	/**
	 * Make a device status update.
	 *
	 * @param device Device to manage.
	 */
	private void updateDeviceStatus(Device device, int idService) {
		showProgress();
		ArmRequestManager armRequestManager = ArmRequestManager.getInstance(getActivity());
		long code = device.getCode();
		Installation installation = Session.getCurrentInstallation();
		CommandRequest commandRequest = new CommandRequest(installation, "DOOR", new RequestListener() {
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
		}, Session.buildRequestId(), code, idService);

		// Register the pending command under its key and send it
		int requestKey = (int) (Math.random() * Integer.MAX_VALUE);
		ArmRequestManager.RetryTask requestHandler = armRequestManager.new RetryTask(requestKey);
		// The request is registered before the send. If sending throws, the catch block removes
		// it, so no entry is left for a command that never went out.
		ArmRequestManager.pendingRequests.put(requestKey, commandRequest);
		try {
			App.getDataSource().sendDeviceCommand(armRequestManager.activity, 1, commandRequest.retryCount, code, idService,
					installation, commandRequest.requestToken, new IdCampsResponseListener(armRequestManager, requestHandler, requestKey),
					new IdCampsErrorListenerAlt(armRequestManager, requestKey));
		} catch (Exception e) {
			e.printStackTrace();
			ArmRequestManager.pendingRequests.remove(requestKey);
			hideProgress();
			// Falls back to toString when the exception has no localized message, so the user
			// still gets some text.
			notifyMessage(TextUtils.isEmpty(e.getLocalizedMessage()) ? e.toString() : e.getLocalizedMessage());
		}
	}
}
