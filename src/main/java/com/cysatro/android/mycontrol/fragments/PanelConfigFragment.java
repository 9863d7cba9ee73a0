/*
 * Shows and edits the alarm panel's entry and exit delay times and the installation's device list.
 * Which sections appear, and which data is fetched, depends on whether services 403 and 54 are
 * available in the Session. Delay choices come back from AlarmTimeConfigDialog into enterValue and
 * exitValue, and editTimes sends both to the panel as a PANELCONFUPD command through
 * ArmRequestManager. Device aliases are edited in a dialog whose result updates the matching list
 * entry, and a copy of the device taken beforehand lets the change be undone.
 */
package com.cysatro.android.mycontrol.fragments;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseActivity;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.dialogs.AlarmTimeConfigDialog;
import com.cysatro.android.mycontrol.dialogs.EditDeviceDescriptionDialog;
import com.cysatro.android.mycontrol.dialogs.InfoDeviceDescriptionDialog;
import com.cysatro.android.mycontrol.model.Device;
import com.cysatro.android.mycontrol.model.Installation;
import com.cysatro.android.mycontrol.model.MyInstallationResponse;
import com.cysatro.android.mycontrol.model.PanelConfResponse;
import com.cysatro.android.mycontrol.model.Service;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import java.util.Arrays;
import java.util.List;

import unnamed.ArmRequestManager;
import unnamed.CommandRequest;
import unnamed.PanelDeviceAdapter;
import unnamed.DialogResultListener;
import unnamed.DialogUtils;
import unnamed.ErrorMessages;
import unnamed.IdRetryErrorListener;
import unnamed.IdRetryResponseListener;
import unnamed.Listeners;
import unnamed.RequestListener;
import unnamed.Session;
import unnamed.ViewUtils;

/**
 * Panel Config list
 */
public class PanelConfigFragment extends BaseFragment {

	private final static String	TAG						= PanelConfigFragment.class.getSimpleName();
	/**
	 * Keys for the extras that the dialogs put into their result Intents; each key is the simple
	 * class name plus a suffix, so DIALOG_RESULT_ENTER is "PanelConfigFragmentRESULT_enter".
	 */
	public static final String	DIALOG_RESULT			= TAG + "RESULT";
	public static final String	DIALOG_RESULT_ENTER		= TAG + "RESULT_enter";
	public static final String	DIALOG_RESULT_EXIT		= TAG + "RESULT_exit";
	public static final String	DIALOG_RESULT_ERROR		= TAG + "RESULT_ERROR";

	public enum DelayDirection {
		ENTER, EXIT;
	}

	/**
	 * Set only when the server reply carries both delay lists; editEnterTime and editExitTime do
	 * nothing while it is null.
	 */
	private PanelConfResponse	mPanelConf;
	private List<Device>		mDevices;
	// alarm times
	private String				mCurrentEnterValue, mCurrentExitValue;
	/**
	 * A value of -1 means no delay has been chosen yet in this screen; editTimes refuses to send
	 * until both values are set.
	 */
	private int					enterValue				= -1;
	private int					exitValue				= -1;

	@BindView(R.id.enter_time_tv)
	protected VeriTextView		mEnterTimeTV;
	@BindView(R.id.exit_time_tv)
	protected VeriTextView		mExitTimeTV;
	@BindView(R.id.enter_icon)
	protected ImageView			mEnterIcon;
	@BindView(R.id.exit_icon)
	protected ImageView			mExitIcon;
	// persitence
	@BindView(R.id.send_times_config_bt)
	protected PrimaryButton		sendTimeConfigBT;
	// optional views
	@BindView(R.id.listview)
	protected ListView mListViewLV;

	@BindView(R.id.panel_times_container)
	protected View panelTimesContainer;
	@BindView(R.id.my_devices_container)
	protected View myDevicesContainer;
	// adapters
	private PanelDeviceAdapter mPanelConfAdapter;

	// holder
	private Device mOldDevice;

	/**
	 * Reverts the last alias edit by sending mOldDevice's alias back to the server. On success it
	 * copies the old alias into the matching list entry through hasUpdatedDevice. mOldDevice must
	 * have been set by launchEditDevDescDialog before this runs.
	 */
	private Runnable mUndoChangeDevConf = new Runnable() {
		@Override
		public void run() {
			showProgress();
			App.getDataSource().updateDeviceAlias(getActivity(), mOldDevice, mOldDevice.getAlias(), new Listeners.ResponseListener() {
				@Override
				public void onResponse(final Object response) {
					hideProgress();
					notifyMessage(getActivity().getString(R.string.change_undone));
					hasUpdatedDevice(mOldDevice);
				}
			}, new Listeners.ErrorListener() {
				@Override
				public void onErrorResponse(final ErrorResponse error) {
					hideProgress();
					notifyMessage(ErrorMessages.getErrorMessage(error));
				}
			});
		}
	};

	@Override
	public int getLayoutResourceId() {
		return R.layout.screen_panel_config;
	}

	@Override
	public void initComponents() {
		super.initComponents();
		setSubheaderLabel(getString(R.string.panel_config_title));
	}

	@Override
	public void loadComponents() {
		refresh();
	}

	/**
	 * If neither service is available, nothing is loaded and the containers keep the visibility
	 * the layout gives them.
	 */
	private void refresh() {
		if (Service.isServiceAvailable(Session.getServiceById(403)) && Service.isServiceAvailable(Session.getServiceById(54))) {
			panelTimesContainer.setVisibility(View.VISIBLE);
			myDevicesContainer.setVisibility(View.VISIBLE);
			// With both services, the panel configuration loads first and its response then starts
			// the device load. One progress indicator spans both requests.
			getPanelConf(true);
		} else if (Service.isServiceAvailable(Session.getServiceById(403))) {
			panelTimesContainer.setVisibility(View.VISIBLE);
			myDevicesContainer.setVisibility(View.GONE);
			getPanelConf(false);
		} else if (Service.isServiceAvailable(Session.getServiceById(54))) {
			panelTimesContainer.setVisibility(View.GONE);
			myDevicesContainer.setVisibility(View.VISIBLE);
			getMyDevices(true);
		}
	}

	/**
	 * With loadDevices true, the progress shown here stays visible until getMyDevices gets its
	 * response, because getMyDevices is then called with false and does not show progress again.
	 */
	private void getPanelConf(final boolean loadDevices) {
		showProgress();
		App.getDataSource().installationApi.getPanelConf(getActivity(), new Listeners.ResponseListener() {
			@Override
			public void onResponse(final Object response) {
				final PanelConfResponse panelConf = (PanelConfResponse) response;
				if (loadDevices) {
					getMyDevices(false);
				} else {
					hideProgress();
				}
				// A reply that lacks either delay list is ignored, so mPanelConf keeps its earlier
				// value, possibly null.
				if (panelConf != null && !TextUtils.isEmpty(panelConf.getDelayEnterArray()) && !TextUtils.isEmpty(panelConf.getDelayExitArray())) {
					mPanelConf = panelConf;
					initDelayValues(-1, -1);
				}
			}
		}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(final ErrorResponse error) {
				hideProgress();
				notifyMessage(ErrorMessages.getErrorMessage(error));
			}
		});
	}

	/**
	 * Called with false when it continues getPanelConf's request, so the progress indicator is not
	 * shown a second time.
	 */
	private void getMyDevices(final boolean showProgressFirst) {
		if (showProgressFirst) {
			showProgress();
		}
		App.getDataSource().installationApi.getMyInstallation(getActivity(), new Listeners.ResponseListener() {
			@Override
			public void onResponse(final Object response) {
				final MyInstallationResponse myDevices = (MyInstallationResponse) response;
				hideProgress();
				// A reply without an installation or without devices leaves mDevices and the list
				// untouched.
				if (myDevices != null && myDevices.getInstallation() != null && myDevices.getInstallation().getDevices() != null) {
					mDevices = myDevices.getInstallation().getDevices().getDeviceList();
					initDevices();
				}
			}
		}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(final ErrorResponse error) {
				hideProgress();
				notifyMessage(ErrorMessages.getErrorMessage(error));
			}
		});
	}

	/**
	 * @return the position of a string in a comma separate list of string
	 */
	private int getPositionInList(final String list, final String item) {
		// Spaces around commas are ignored, so for the list "0, 15 ,30" and the item "15" the
		// result is 1; an item that is not in the list gives -1.
		final List<String> listItems = Arrays.asList(list.split("\\s*,\\s*"));
		for (int i = 0; i < listItems.size(); i++) {
			if (listItems.get(i).equals(item)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Each side is updated only when its argument is not -1. The icon is chosen by where the value
	 * sits in the panel's list; for example, with an entry list of "0,15,30" a value of 30 is at
	 * position 2 and gets time_button_3.
	 */
	private void initDelayValues(final int newEnterValue, final int newExitValue) {
		if (newEnterValue != -1) {
			mCurrentEnterValue = String.valueOf(newEnterValue);
			final String enterText = String.format(getString(R.string.config_time_text), String.valueOf(newEnterValue));
			mEnterTimeTV.setText(enterText);
			mEnterIcon.setImageResource(getTimeIconResource(getPositionInList(mPanelConf.getDelayEnterArray(), String.valueOf(newEnterValue))));
		}
		if (newExitValue != -1) {
			mCurrentExitValue = String.valueOf(newExitValue);
			final String exitText = String.format(getString(R.string.config_time_text), String.valueOf(newExitValue));
			mExitTimeTV.setText(exitText);
			mExitIcon.setImageResource(getTimeIconResource(getPositionInList(mPanelConf.getDelayExitArray(), String.valueOf(newExitValue))));
		}
	}

	/**
	 * Only the first four positions have an icon; -1 or any position from 4 upward returns 0.
	 */
	private int getTimeIconResource(final int position) {
		switch (position) {
			case 0:
				return R.drawable.time_button_1;
			case 1:
				return R.drawable.time_button_2;
			case 2:
				return R.drawable.time_button_3;
			case 3:
				return R.drawable.time_button_4;
			default:
				return 0;
		}
	}

	private void initDevices() {
		// check for no null
		if (mDevices == null || mDevices.size() <= 0) {
			return;
		}
		// Whether rows can be edited is decided by service 54, which refresh also uses to decide
		// whether the device section is shown.
		final boolean areDevicesEditable = Session.getServiceById(54).areDevicesEditable();
		mPanelConfAdapter = new PanelDeviceAdapter(areDevicesEditable);
		mPanelConfAdapter.init(getActivity(), mDevices);
		// The click handlers look devices up by row position in mDevices, which relies on the
		// adapter holding the same list in the same order.
		mPanelConfAdapter.onCheckClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				launchEditDevDescDialog(mDevices.get(position));
			}
		};
		mPanelConfAdapter.onInfoClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				launchInfoDevDescDialog(mDevices.get(position));
			}
		};
		mListViewLV.setAdapter(mPanelConfAdapter);
		ViewUtils.setListViewHeightBasedOnChildren(mListViewLV);
	}

	// result
	private void onPanelAlarmTimeConfResult(final Intent data) {
		// An extra the dialog did not set reads as -1 and leaves the stored value unchanged. For
		// example, if the result has only enter = 15 and exitValue is still -1, the enter label
		// becomes 15 and the exit label is left as it was.
		final int newEnterValue = data.getIntExtra(DIALOG_RESULT_ENTER, -1);
		final int newExitValue = data.getIntExtra(DIALOG_RESULT_EXIT, -1);
		if (newEnterValue != -1) {
			enterValue = newEnterValue;
		}
		if (newExitValue != -1) {
			exitValue = newExitValue;
		}
		initDelayValues(enterValue, exitValue);
	}

	private void onDeviceConfResult(final Intent data) {
		// An error from the dialog is shown and nothing else is done; the device in the result is
		// not read.
		final String dialogError = data.getStringExtra(DIALOG_RESULT_ERROR);
		if (!TextUtils.isEmpty(dialogError)) {
			notifyMessage(dialogError);
			return;
		}
		// on update dialog success
		final Device device = (Device) data.getSerializableExtra(DIALOG_RESULT);
		// The success message with an undo action appears only when the returned device matches an
		// entry in the list.
		if (device != null) {
			if (hasUpdatedDevice(device)) {
				notifyMessage(getString(R.string.change_successful), getString(R.string.undo), mUndoChangeDevConf);
			}
		}
	}

	/**
	 * A device matches when its id is equal and its type string is equal. Only the alias is copied
	 * onto the matching entry, and the adapter is refreshed so the row shows it.
	 */
	private boolean hasUpdatedDevice(final Device updatedDevice) {
		if (updatedDevice == null) {
			return false;
		}
		for (final Device device : mDevices) {
			if (device.getIdDev() == updatedDevice.getIdDev() && device.getType().equals(updatedDevice.getType())) {
				device.setAlias(updatedDevice.getAlias());
				mPanelConfAdapter.setList(mDevices);
				mPanelConfAdapter.notifyDataSetChanged();
				return true;
			}
		}
		return false;
	}

	// edit panel alarm time
	@OnClick(R.id.enter_button)
	protected void editEnterTime() {
		// The dialog receives the exit value as its other value, so it can take the opposite delay
		// into account.
		if (mPanelConf != null && !TextUtils.isEmpty(mPanelConf.getDelayEnterArray())) {
			editTime(DelayDirection.ENTER, mCurrentExitValue);
		}
	}

	@OnClick(R.id.exit_button)
	protected void editExitTime() {
		if (mPanelConf != null && !TextUtils.isEmpty(mPanelConf.getDelayExitArray())) {
			editTime(DelayDirection.EXIT, mCurrentEnterValue);
		}
	}

	// launch Dialog
	private void editTime(final DelayDirection direction, final String otherFieldValue) {
		// Closing the dialog without a result shows the snd_order_ko message.
		final AlarmTimeConfigDialog dialog = new AlarmTimeConfigDialog(getActivity(), direction, mPanelConf, otherFieldValue, new DialogResultListener() {
			@Override
			public void onCancel() {
				notifyMessage(getString(R.string.snd_order_ko));
			}

			@Override
			public void onResult(final Intent data) {
				// A result without an Intent is ignored, so the stored delay values stay as they
				// were.
				if (data == null) {
					return;
				}
				onPanelAlarmTimeConfResult(data);
			}
		});
		dialog.show();
	}

	// edit panel alarm time
	@OnClick(R.id.send_times_config_bt)
	protected void editTimes() {
		// Both delays must have been picked in this screen; values loaded from the server do not
		// count, because they never set enterValue or exitValue.
		if (enterValue == -1 || exitValue == -1) {
			DialogUtils.showDialog(getActivity(), null, getString(R.string.error_alarmtime), getString(R.string.ok), false);
			return;
		}
		showProgress();
		final ArmRequestManager armRequestManager = ArmRequestManager.getInstance(getActivity());
		// The command carries both delays as decimal strings, for example 15 becomes "15".
		final String enter = "" + enterValue;
		final String exit = "" + exitValue;
		final Installation installation = Session.getCurrentInstallation();
		final RequestListener listener = new RequestListener() {
			@Override
			public void onRequest(String result, String message) {
				// The message from the command result goes to the hosting BaseActivity when there
				// is one, and the fragment then shows its own success notice.
				if (getActivity() instanceof BaseActivity) {
					((BaseActivity) getActivity()).notifyMessage(message);
				}
				hideProgress();
				notifyMessage(getString(R.string.change_successful));
			}

			@Override
			public void onRequestError(String result, String message) {
				hideProgress();
				if (!TextUtils.isEmpty(message)) {
					notifyMessage(message);
				}
				// reload data
				getPanelConf(false);
			}
		};
		final CommandRequest request = new CommandRequest(installation, "PANELCONFUPD", listener, Session.getUser(), enter, exit);
		// id under which the pending request is kept until the answer arrives
		final int requestId = (int) Math.round(Math.random() * Integer.MAX_VALUE / 2.0);
		// requestId ranges from 0 to about Integer.MAX_VALUE / 2; for example, a random value of
		// 0.5 gives round(536870911.75) = 536870912. RetryTask is an inner class of the manager,
		// so it is created from the armRequestManager instance.
		final ArmRequestManager.RetryTask retryTask = armRequestManager.new RetryTask(requestId);
		// The request is registered under requestId before the network call, so the IdRetry
		// listeners built with the same id can find it when the answer arrives.
		ArmRequestManager.pendingRequests.put(requestId, request);
		try {
			// The retry count and token come from the CommandRequest that was just built, so the
			// server call and the pending entry describe the same command.
			App.getDataSource().updatePanelConf(armRequestManager.activity, 1, request.retryCount, request.requestToken, installation.getPanel(), enter, exit,
					new IdRetryResponseListener(armRequestManager, retryTask, requestId), new IdRetryErrorListener(armRequestManager, requestId));
		} catch (Exception e) {
			e.printStackTrace();
			// If the call throws, the pending entry is removed again and the exception's localized
			// message is shown, or its toString when that message is empty.
			ArmRequestManager.pendingRequests.remove(requestId);
			hideProgress();
			notifyMessage(TextUtils.isEmpty(e.getLocalizedMessage()) ? e.toString() : e.getLocalizedMessage());
		}
	}

	// alert dialog to edit devices
	private void launchEditDevDescDialog(final Device device) {
		if (device == null) {
			return;
		}
		// keep old values to reset it
		mOldDevice = new Device(device);

		// The dialog receives the live Device from mDevices, while mOldDevice holds the copy made
		// just before, which mUndoChangeDevConf uses to restore the alias.
		final EditDeviceDescriptionDialog dialog = new EditDeviceDescriptionDialog(getActivity(), device, new DialogResultListener() {
			@Override
			public void onCancel() {
				notifyMessage(getString(R.string.snd_order_ko));
			}

			@Override
			public void onResult(final Intent data) {
				onDeviceConfResult(data);
			}
		});
		dialog.show();
	}

	private void launchInfoDevDescDialog(final Device device) {
		if (device == null) {
			return;
		}

		// The info dialog only displays the device and passes no result back to this fragment.
		final InfoDeviceDescriptionDialog dialog = new InfoDeviceDescriptionDialog(getActivity(), device);
		dialog.show();
	}

}
