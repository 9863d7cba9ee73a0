/*
 * Runs the app's main dashboard screen, which is a seven-slot rhombus of actions built from the
 * current installation's active services, plus advice, NSR and OLS triangles. When the screen
 * loads, it either fetches the service list first or draws straight away. It may also redirect
 * once to a DIY maintenance screen, show pending prompts, or ask for GDPR confirmation. Every
 * resume re-fetches the service list, merges it into the stored installation and redraws the
 * triangles. Taps are routed by slot position through the shared customActions list, and each tap
 * is guarded by the onRhombusClickBeingManaged flag. Depending on the slot, a tap navigates, opens
 * arm, disarm or status dialogs, logs into the camera chat service after a permission check, or
 * opens an external app.
 */
package com.cysatro.android.mycontrol.fragments;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.HallActivity;
import com.cysatro.android.mycontrol.MainActivity;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.RhombusSDView;
import com.cysatro.android.mycontrol.dialogs.EditSecurityKeywordDialog;
import com.cysatro.android.mycontrol.dialogs.YesNoDialog;
import com.cysatro.android.mycontrol.model.Installation;
import com.cysatro.android.mycontrol.model.MainMenuItem;
import com.cysatro.android.mycontrol.model.Service;
import com.cysatro.android.mycontrol.model.ServiceListResponse;
import com.cysatro.android.mycontrol.model.SrvAtt;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.ApiCallbacks;
import unnamed.CheckStatusDialog;
import unnamed.ArmConfirmDialog;
import unnamed.DialogHelper;
import unnamed.DialogResultListener;
import unnamed.DisarmConfirmDialog;
import unnamed.ExceptionTask;
import unnamed.GdprDialog;
import unnamed.InstallationStore;
import unnamed.KpiCategory;
import unnamed.UiAction;
import unnamed.Severity;
import unnamed.KpiTracker;
import unnamed.ScreenName;
import unnamed.Navigator;
import unnamed.UserPreferences;
import unnamed.PromptDialogs;
import unnamed.RedirectUrlTask;
import unnamed.ServiceLoadTask;
import unnamed.DashboardManager;
import unnamed.XmppLoginHandler;

/**
 * Implements ConnectedListener so that XmppLoginHandler.connect, called from xmppConnect with this
 * fragment as listener, can report a finished login through onOpenFireConnected.
 */
public class DashboardFragment extends BaseFragment implements XmppLoginHandler.ConnectedListener {
	private static final String TAG = DashboardFragment.class.getSimpleName();
	/**
	 * Slot list indexed by rhombus position. It is rebuilt with seven entries by
	 * initializeCustomActions, replaced by a single logout entry in setDefaultRhombus, and read by
	 * position in the click listener, so its order must match the rhombus slots.
	 */
	private List<MainMenuItem> customActions;
	/**
	 * The OVERVIEW screen name, used as the KPI tag when rhombus taps are logged.
	 */
	private static final String MONITORING_TAG = ScreenName.OVERVIEW.name();
	/**
	 * Used both to ask the package manager for a launch intent and to build the store page
	 * addresses in navigateToOnRoadApp.
	 */
	private static final String ON_ROAD_PACKAGE_NAME = "com.cysatro.android.onroad";

	@BindView(R.id.iv_background_dashboard) protected ImageView ivBackgroundDashboard;
	@BindView(R.id.rhombus_views) protected RhombusSDView rhombusSDView;
	/**
	 * Ids of the current dashboard items, passed to MainActivity so it hides them from its menu.
	 * The HiddenIdsProvider returns this same list object, so clearing and refilling it changes
	 * what the provider reports later.
	 */
	private ArrayList<Integer> itemsForMainMenu = new ArrayList<>();

	/*
	 abstract view
	 */
	@Override
	public void loadComponents() {
		// Steps run in order: set the background, log out if there is no installation, then fetch
		// services or draw. After that comes the DIY redirect or the pending prompts, then the
		// GDPR check. An exception anywhere in the body stops the remaining steps, and it is
		// caught here.
		try {
			setImageConfig();
			// With no current installation and an attached activity, the session is ended and
			// nothing else on the screen is prepared.
			if (InstallationStore.getCurrentInstallation() == null && getActivity() != null) {
				InstallationStore.requestLogout(getActivity());
				return;
			}
			// requestGetService calls loadRhombus from both its success and its error callbacks,
			// so the rhombus is drawn once in either case, only later than in the else branch.
			if (!InstallationStore.getCurrentInstallation().hasServices()) {
				requestGetService();
			} else {
				loadRhombus();
			}

			// The DIY flag is cleared before navigating, so the redirect happens once. Pending
			// prompts are shown only when this redirect is not taken.
			if(InstallationStore.isToDiyMode() && (PromptDialogs.hasDiyInState(2) || PromptDialogs.hasDiyInState(3))) {
				InstallationStore.setToDiyMode(false);
				// the maintenance screen books the technician's visit for that DIY
				android.os.Bundle diyArgs = new android.os.Bundle();
				// Every DIY in state 2 or 3 is written under the same key, so the last match in
				// list order wins. For example, states [1, 2, 3] pass the third item.
				for (com.cysatro.android.mycontrol.model.Diy diy : InstallationStore.getServiceById(66).getDiyList().getDiyList()) {
					if (diy.getState() == 2 || diy.getState() == 3) diyArgs.putSerializable("com.cysatro.android.mycontroldiy_obj", diy);
				}
				// Navigating without back stack means Back from the maintenance screen does not
				// return to this dashboard.
				Navigator.navigateWithoutBackStack(getActivity(), ViewFactory.ViewId.DIY_MAINTENANCE, diyArgs);
			}else if (InstallationStore.isDialogsOnStart()) {
				// The start-up flag is cleared first, so a later loadComponents does not show the
				// same prompts again.
				InstallationStore.setDialogsOnStart(false);
				PromptDialogs.showPendingPrompts(getActivity(),false);
			}

			// The GDPR dialog appears only when service 75 exists and is both active and visible.
			if (InstallationStore.getCurrentInstallation().getServiceByIdService(75) != null && InstallationStore.getCurrentInstallation().getServiceByIdService(75).isActive() && InstallationStore.getCurrentInstallation().getServiceByIdService(75).isVisible()) {
				showGdprConfirmationDialog();
			}
		}catch (Exception ex){
			String msg;
			msg = ex.getMessage();
		}
	}

	/**
	 * Countries FR and PE (compared case-insensitively) get the alternate house drawable, and
	 * every other country gets the default one. A NullPointerException, such as from a null
	 * country code, leaves the image empty.
	 */
	private void setImageConfig() {
		try {
			if (InstallationStore.getCountryCode().equalsIgnoreCase("FR") || InstallationStore.getCountryCode().equalsIgnoreCase("PE")) {
				ivBackgroundDashboard.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.house_dashboard_lang));
			} else {
				ivBackgroundDashboard.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.house_dashboard));
			}
		} catch (NullPointerException e) {
			ivBackgroundDashboard.setImageDrawable(null);
		}
	}

	private void loadAdvicesTriangle() {
		//Shows the advice triangle when there are pending prompts
		boolean hasAdvice = InstallationStore.getServiceById(65) != null && InstallationStore.getServiceById(65).getPromptList() != null
				&& InstallationStore.getServiceById(65).getPromptList().getPromptList() != null
				&& InstallationStore.getServiceById(65).getPromptList().getPromptList().size() > 0;

		// The advice text shown on the triangle comes from the description of service 65, which
		// the check above proved non-null.
		if (hasAdvice) {
			rhombusSDView.setHasAdvices(true);
			rhombusSDView.setAdviceText(InstallationStore.getServiceById(65).getDescription());
			rhombusSDView.setOnAdviceTriangleClickListener(new RhombusSDView.onAdviceTriangleClickListener() {
				@Override
				public void onTriangleClick() {
					// Every triangle and rhombus tap handler follows the same pattern: return if a
					// tap is already being handled, set the flag, act, then let
					// activateRhombusClick clear the flag on the main looper.
					if (onRhombusClickBeingManaged) {
						return;
					}
					onRhombusClickBeingManaged = true;
					PromptDialogs.showPendingPrompts(getActivity(),true);
					activateRhombusClick();
				}
			});
		} else {
			rhombusSDView.setHasAdvices(false);
		}
	}

	/**
	 * When services 76 and 74 are both present and active, only the OLS triangle is set up here,
	 * and the NSR triangle keeps whatever enabled state it had. Otherwise both loaders run, and
	 * each one enables or disables its own triangle from its own service check.
	 */
	private void loadNsrOrOlsTriangle() {
		if (InstallationStore.getCurrentInstallation().getServiceByIdService(76) != null
				&& InstallationStore.getCurrentInstallation().getServiceByIdService(76).isActive()
				&& InstallationStore.getCurrentInstallation().getServiceByIdService(74) != null
				&& InstallationStore.getCurrentInstallation().getServiceByIdService(74).isActive()) {
			loadOlsTriangle();
		} else {
			loadOlsTriangle();
			loadNsrTriangle();
		}
	}

	/**
	 * Enables the NSR triangle only for an active service 74. Its description falls back to the
	 * nsr_description string when the service has none.
	 */
	private void loadNsrTriangle() {
		if (InstallationStore.getCurrentInstallation().getServiceByIdService(74) != null && InstallationStore.getCurrentInstallation().getServiceByIdService(74).isActive()) {
			rhombusSDView.setIsNsrEnabled(true);
			String nsrDesc = InstallationStore.getServiceById(74).getDescription() != null ? InstallationStore.getServiceById(74).getDescription() :
					getString(R.string.nsr_description);
			// The value is the content of the first attribute in the list, or an empty string when
			// the service has no attribute list.
			String nsrValue = InstallationStore.getServiceById(74).getSrvAttList() != null ? InstallationStore.getServiceById(74).getSrvAttList().getSrvAtt().get(0).getContent() : "";

			rhombusSDView.setNsrText(nsrDesc);
			rhombusSDView.setNsrValue(nsrValue);
			rhombusSDView.setOnNsrTriangleClickListener(new RhombusSDView.onNsrTriangleClickListener() {
				@Override
				public void onTriangleClick() {
					if (onRhombusClickBeingManaged) {
						return;
					}
					onRhombusClickBeingManaged = true;
					// The license screen is shown until the NSR license is accepted. After that,
					// the tap goes straight to the NSR screen, and both routes keep the dashboard
					// on the back stack.
					if (!InstallationStore.isNsrLicenseAccepted()) {
						Navigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.NSR_READ_LICENSE, null);
					} else {
						Navigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.NSR, null);
					}
					activateRhombusClick();
				}
			});
		} else {
			rhombusSDView.setIsNsrEnabled(false);
		}
	}

	/**
	 * Enables the OLS triangle only for an active service 76, labelled with its description or the
	 * OLS string.
	 */
	private void loadOlsTriangle() {
		if (InstallationStore.getCurrentInstallation().getServiceByIdService(76) != null && InstallationStore.getCurrentInstallation().getServiceByIdService(76).isActive()) {
			rhombusSDView.setIsOLSEnabled(true);
			String olsDesc = InstallationStore.getServiceById(76).getDescription() != null ? InstallationStore.getServiceById(76).getDescription()
					: getString(R.string.OLS);
			rhombusSDView.setOLSValue(olsDesc);
			rhombusSDView.setOnOLSTriangleClickListener(new RhombusSDView.onOLSTriangleClickListener() {
				@Override
				public void onTriangleClick() {
					if (onRhombusClickBeingManaged) {
						return;
					}
					onRhombusClickBeingManaged = true;

					// The tap starts a RedirectUrlTask for the host activity. The guard flag is
					// released right after execute returns, not when the task finishes.
					RedirectUrlTask task = new RedirectUrlTask(getActivity());
					task.execute();
					activateRhombusClick();
				}
			});
		} else {
			rhombusSDView.setIsOLSEnabled(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the first, so a fresh service list is requested even
		// right after loadComponents.
		updateGetService();
	}

	@Override
	public void onDestroyView() {
		//Clear the arguments bundle before the view is destroyed
		if (getArguments() != null) {
			try {
				// Clearing the arguments removes LOCKSMITH_CANCEL_MESSAGE, so the message read by
				// loadRhombus's timer is not shown again for this fragment instance.
				getArguments().clear();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		super.onDestroyView();
	}

	/**
	 * Shared tap guard. Handlers set it to true on entry, and activateRhombusClick sets it back to
	 * false. Any tap that arrives while it is true does nothing.
	 */
	private boolean onRhombusClickBeingManaged;

	/**
	 * Order matters: the host activity and triangles are set up first, then the slots are rebuilt,
	 * then click listeners are attached, then the animation or reset runs. The timer after the try
	 * block runs even if any of these steps throws.
	 */
	protected void loadRhombus() {
		try {
			// If the host activity is not a MainActivity, this cast throws. The outer catch then
			// skips the whole rhombus setup, but the timer still runs.
			rhombusSDView.setActivity((MainActivity) getActivity());
			loadAdvicesTriangle();

			loadNsrOrOlsTriangle();

			// The saved layout is read first but is replaced right away when
			// initializeCustomActions succeeds. It stays in use only if that method fails inside
			// its own catch.
			customActions = DashboardManager.getInstance().getCustomActions(InstallationStore.getCurrentInstallation().getNumber());
			initializeCustomActions(InstallationStore.getCurrentInstallation().getNumber());

			// With no slots, a single logout slot at position 0 is used, so the loop below draws
			// just one icon.
			if (customActions == null || customActions.size() == 0) {
				setDefaultRhombus();
			}
			for (int i = 0; i < customActions.size(); i++) {
				// Slots with a label are enabled. Fallback slots built with an empty label keep
				// their icon but are disabled. For example, with no EST and no active service 53
				// or 70, slot 1 has label "" and cannot be tapped.
				if (customActions.get(i) != null && customActions.get(i).getLabel().length() > 0) {
					rhombusSDView.addIcon(i, customActions.get(i).getIconResId());
					rhombusSDView.setEnabledAt(i, true);
					rhombusSDView.addLabel(i, customActions.get(i).getLabel());

				} else {
					rhombusSDView.addIcon(i, customActions.get(i).getIconResId());
					rhombusSDView.setEnabledAt(i, false);
					rhombusSDView.addLabel(i, customActions.get(i).getLabel());
				}
			}
			rhombusSDView.setOnRhombusClickListener(new RhombusSDView.onRhombusClickListener() {
				@Override
				public void onRhombusClick(int position) {
					if (onRhombusClickBeingManaged) {
						return;
					}
					onRhombusClickBeingManaged = true;
					// A negative position or a lost installation skips every action, but the guard
					// is still released at the end.
					if (position >= 0 && InstallationStore.getCurrentInstallation() != null) {
						switch (position) {
							case 2:
								Navigator.navigateWithBackStack(getActivity(), customActions.get(position).getViewId(), null);
								break;

							// With an arm service, several disarm services open the disarm panel
							// (with animation when enabled), and a single one goes through the
							// keyword check and disarm confirmation. Without an arm service, slot
							// 0 holds the logout item from initializeCustomActions.
							case 0://DISARM rhombus
								if (InstallationStore.getCurrentInstallation().hasArmService()) {//Tests, check if has ARM
									if (InstallationStore.getCurrentInstallation().hasMoreDarmService()) {
										showDArmPanel();
									} else {
										KpiTracker.logKpi(Severity.INFO, MONITORING_TAG, UiAction.CLICK, KpiCategory.DISARM, "Click on the generic rhombus to disconnect some alarm, it has only one (main)", true);
										checkSecretWordDARM();
									}
								} else { // Showing DISARM target always
									Navigator.navigateWithBackStack(getActivity(), customActions.get(position).getViewId(), null);
								}
								break;
							case 4:
								Navigator.navigateWithBackStack(getActivity(), customActions.get(position).getViewId(), null);
								break;
							// Mirrors slot 0: several arm services open the arm panel, one goes
							// straight to the arm confirmation, and without an arm service the
							// slot navigates to its own view.
							case 5://ARM rhombus
								if (InstallationStore.getCurrentInstallation().hasArmService()) {//Tests, check if has ARM
									if (InstallationStore.getCurrentInstallation().hasMoreARMService()) {
										showArmPanel();
									} else {
										KpiTracker.logKpi(Severity.INFO, MONITORING_TAG, UiAction.CLICK, KpiCategory.ARM, "Click on the generic rhombus to connect some alarm, it has only one possibility", true);
										showARMConfirm();
									}
								} else { // Showing ARM target always
									Navigator.navigateWithBackStack(getActivity(), customActions.get(position).getViewId(), null);
								}
								break;
							// Installations with cameras go through the permission check and the
							// chat login. A slot pointing to ON_ROAD_APP opens the external app
							// instead of a screen inside this one.
							case 6://CAMERAS
								if (InstallationStore.getCurrentInstallation().hasCameras()){
									checkPermisions();
								} else if (customActions.get(position).getViewId() == ViewFactory.ViewId.ON_ROAD_APP){
									navigateToOnRoadApp();
								} else {
									Navigator.navigateWithBackStack(getActivity(), customActions.get(position).getViewId(), null);
								}
								break;
							// With EST, the tap logs a KPI and opens the status check dialog.
							// Without it, slot 1 holds one of the fallback items and navigates to
							// its view.
							case 1://EST rhombus
								if (InstallationStore.getCurrentInstallation().hasEST()) {//Tests, check if has EST
									KpiTracker.logKpi(Severity.INFO, MONITORING_TAG, UiAction.CLICK, KpiCategory.STATUS, "Click on the generic rhombus to consult state of the alarm", true);
									showEstConfirm();
								} else {// Showing EST target always
									Navigator.navigateWithBackStack(getActivity(), customActions.get(position).getViewId(), null);
								}
								break;

							default:
								Navigator.navigateWithBackStack(getActivity(), customActions.get(position).getViewId(), null);
								break;
						}
					}
					activateRhombusClick();
				}
			});
			// Long presses are accepted but do nothing.
			rhombusSDView.setOnRhombusLongClickListener(new RhombusSDView.onRhombusLongClickListener() {
				@Override
				public void onRhombusLongClick(int position) {

				}
			});
			// Test mode selects a different animation sequence. The test flag is cleared right
			// after, so only the first animated draw after it was set uses that sequence.
			if (DashboardManager.getInstance().isShowAnimations()) {
				ArrayList<Integer> animIds = new ArrayList<>();
				if (InstallationStore.isTestMode()) {
					animIds.add(8);
					animIds.add(9);
					animIds.add(10);
					animIds.add(3);
					animIds.add(20);
				} else {
					animIds.add(1);
					animIds.add(2);
					animIds.add(3);
					animIds.add(20);
				}
				InstallationStore.setTestMode(false);

				rhombusSDView.startAnimation(animIds);
			} else {
				// Without animations, the rhombus is reset to its resting state instead.
				rhombusSDView.reset();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A one-shot task with zero delay runs on the Timer's own thread. It shows
		// LOCKSMITH_CANCEL_MESSAGE from the arguments if there is one, then cancels the timer so
		// the thread ends. A new Timer is created on each loadRhombus call.
		final Timer timer = new Timer();
		final TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				if(getArguments() !=null && getArguments().getString("LOCKSMITH_CANCEL_MESSAGE")!=null){
					notifyMessage(getArguments().getString("LOCKSMITH_CANCEL_MESSAGE"));
				}
				timer.cancel();
			}};

		timer.schedule(timerTask, 0);
	}

	/**
	 * The flag is cleared in a Runnable posted with zero delay to the main looper, so it stays set
	 * until the work already queued on the main thread has run. Taps already waiting in the queue
	 * are therefore dropped.
	 */
	private void activateRhombusClick() {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			public void run() {
				onRhombusClickBeingManaged = false;
			}
		}, 0);
	}

	/**
	 * Builds a one-item list with the logout item at position 0, with the same label, drawable,
	 * view and id 1002 as the logout fallback in initializeCustomActions.
	 */
	private void setDefaultRhombus() {
		MainMenuItem logout = new MainMenuItem(getString(R.string.logout), R.drawable.logout_main_select, ViewFactory.ViewId.LOGOUT, 1002);
		customActions = new ArrayList<>();
		customActions.add(0, logout);
	}


	/**
	 * Shows an error-titled result dialog with the given message. Voice playback follows the
	 * stored voice notification setting.
	 */
	public void showRemoteBlockedMsg(String message) {
		DialogHelper.showResultDialog(getActivity(), getString(R.string.error_receiving_alarm_status_title),
				message, getString(R.string.o_k), InstallationStore.isVoiceNotifActive());
	}

	/**
	 * The dialog reports back through an Intent. A status containing "OK" shows RESULT_MSG under
	 * the OK title, and any other status shows RESULT_ERROR under the error title. A null status
	 * throws inside the try, so the catch below ends the call without a dialog.
	 */
	private void showEstConfirm() {
		CheckStatusDialog dialog = new CheckStatusDialog(getActivity(), new DialogResultListener() {
			@Override
			public void onResult(Intent data) {
				if (getActivity() == null) {
					return;
				}
				String error = data.getStringExtra(YesNoDialog.RESULT_ERROR);
				String okString = data.getStringExtra(YesNoDialog.RESULT_MSG);

				String responseStatus = data.getStringExtra(YesNoDialog.RESULT);
				try {
					if (responseStatus.contains("OK")) {
						KpiTracker.logKpi(Severity.INFO, DialogHelper.TAG, UiAction.RENDER_OK, KpiCategory.STATUS, "Perform consult alarm state successfully: " + okString, false);
						DialogHelper.showResultDialog(getActivity(), getString(R.string.status_ok_title), okString, getString(R.string.o_k), InstallationStore.isVoiceNotifActive());
					} else {
						KpiTracker.logKpi(Severity.ERROR, DialogHelper.TAG, UiAction.RENDER_KO, KpiCategory.STATUS, "Perform consult alarm state erroneously: " + error, false);
						DialogHelper.showResultDialog(getActivity(), getString(R.string.error_receiving_alarm_status_title),
								error, getString(R.string.o_k), InstallationStore.isVoiceNotifActive());
					}
				} catch (RuntimeException e) {
					// The exception is caught only to end the callback quietly. Its message is
					// read and dropped.
					e.getMessage();
				}
			}

			@Override
			public void onCancel() {
			}
		});
		dialog.show();
	}

	/**
	 * Does nothing if the fragment is no longer attached. The result callback checks attachment
	 * again, because the dialog may finish after the fragment has left its activity.
	 */
	private void showGdprConfirmationDialog() {
		if (getActivity() == null) {
			return;
		}
		GdprDialog dialog = new GdprDialog(getActivity(), new DialogResultListener() {
			@Override
			public void onResult(Intent data) {
				if (getActivity() == null) {
					return;
				}
				String error = data.getStringExtra("GDPR_DIALOG_RESULT_ERROR");
				String responseStatus = data.getStringExtra("GDPR_DIALOG_RESULT");
				if (responseStatus != null) {
					// On an "OK" status, service 75 is reloaded through a ServiceLoadTask whose
					// loaded callback is empty. Any other non-null status shows the error text
					// with voice turned off, and a null status does nothing.
					if (responseStatus.contains("OK")) {
						ServiceLoadTask task = new ServiceLoadTask(getActivity(), 75) {
							@Override
							public void onServiceLoaded(Service service) {
							}
						};
						task.execute();
					} else {
						DialogHelper.showResultDialog(getActivity(), getString(R.string.error_receiving_alarm_status_title),
								error, getString(R.string.o_k), false);
					}
				}
			}

			@Override
			public void onCancel() {
				// Empty
			}
		});
		dialog.show();
	}

	/**
	 * Fills slots 0 to 6 in a fixed order, each one taken from the first matching case in its
	 * chain. Indexes are added in ascending order, so list position equals slot index. The list is
	 * saved under the installation number, copied into customActions, and its ids are passed to
	 * MainActivity.
	 */
	private void initializeCustomActions(String numberInstallation) {
		try {
			ArrayList<MainMenuItem> customActionsNew = new ArrayList<>();
			//DARM
			if (InstallationStore.getCurrentInstallation().hasArmService()) {
				// Slot 0 is the disarm panel when the installation has an arm service, and logout
				// otherwise. The click listener relies on this pairing.
				customActionsNew.add(0, new MainMenuItem(getString(R.string.disconnect_alarm), R.drawable.darmpanel, ViewFactory.ViewId.DARMPANEL, 32));
			} else {
				customActionsNew.add(0, new MainMenuItem(getString(R.string.logout), R.drawable.logout_main_select, ViewFactory.ViewId.LOGOUT, 1002));
			}
			//EST
			if (InstallationStore.getCurrentInstallation().hasEST()) {
				// Slot 1 chain: EST, then an active service 53, then an active service 70, and
				// otherwise an empty-label lobby item that loadRhombus shows disabled.
				customActionsNew.add(1, new MainMenuItem(getString(R.string.consult_status), R.drawable.est, ViewFactory.ViewId.EST, 11));
			} else if (InstallationStore.getCurrentInstallation().getServiceByIdService(53) != null && InstallationStore.getCurrentInstallation().getServiceByIdService(53).isActive()) {
				customActionsNew.add(1, new MainMenuItem(getString(R.string.servicios_menu_title), R.drawable.icon_services, ViewFactory.ViewId.SERVICE_CONFIG, 53));
			} else if (InstallationStore.getCurrentInstallation().getServiceByIdService(70) != null && InstallationStore.getCurrentInstallation().getServiceByIdService(70).isActive()) {
				customActionsNew.add(1, new MainMenuItem(getString(R.string.on_road_title), R.drawable.icon_on_road_vehicule, ViewFactory.ViewId.ON_ROAD_VEHICLE, 70));
			} else {
				customActionsNew.add(1, new MainMenuItem("", R.drawable.icon_services, ViewFactory.ViewId.LOBBY));
			}
			// Imagenes
			if (InstallationStore.getCurrentInstallation().hasPhoto()) {
				// Slot 2 chain: photo requests, then an active service 45, and otherwise settings
				// with id 1001.
				customActionsNew.add(2, new MainMenuItem(getString(R.string.image_request), R.drawable.images, ViewFactory.ViewId.IMAGE_REQUEST, 1));
			} else if (InstallationStore.getCurrentInstallation().getServiceByIdService(45) != null && InstallationStore.getCurrentInstallation().getServiceByIdService(45).isActive()) {
				customActionsNew.add(2, new MainMenuItem(getString(R.string.actions_plan), R.drawable.icon_action_plan, ViewFactory.ViewId.ACTION_PLAN, 45));
			} else {
				customActionsNew.add(2, new MainMenuItem(getString(R.string.settings_settings), R.drawable.folder, ViewFactory.ViewId.SETTINGS, 1001));
			}
			// Botón de pánico, Confort, Scheduler, Protect me, Crial, Bills
			if (InstallationStore.getCountryCode().equalsIgnoreCase("AR") && InstallationStore.getCurrentInstallation().getServiceByIdService(69) != null && InstallationStore.getCurrentInstallation().getServiceByIdService(69).isActive()) {
				String panicButtonName = InstallationStore.getCurrentInstallation().getServiceByIdService(69).getDescription() != null ?
						InstallationStore.getCurrentInstallation().getServiceByIdService(69).getDescription() : getString(R.string.panic_button_title);
				customActionsNew.add(3, new MainMenuItem(panicButtonName, R.drawable.icon_panic_button, ViewFactory.ViewId.RED_BUTTON, 69));
			} else if (InstallationStore.getCurrentInstallation().getServiceByIdService(68) != null && InstallationStore.getCurrentInstallation().getServiceByIdService(68).isActive()) {
				String confortName = InstallationStore.getCurrentInstallation().getServiceByIdService(68).getDescription()!=null?
						InstallationStore.getCurrentInstallation().getServiceByIdService(68).getDescription() : getString(R.string.confort_title);
				customActionsNew.add(3, new MainMenuItem(confortName, R.drawable.icon_comfort, ViewFactory.ViewId.CONFORT, 68));
			} else if (InstallationStore.getCurrentInstallation().getServiceByIdService(60) != null && InstallationStore.getCurrentInstallation().getServiceByIdService(60).isActive()) {
				customActionsNew.add(3, new MainMenuItem(getString(R.string.scheduler_title), R.drawable.sices_calendar, ViewFactory.ViewId.SCHEDULER, 60));
			} else if (InstallationStore.getCurrentInstallation().getServiceByIdService(62) != null && InstallationStore.getCurrentInstallation().getServiceByIdService(62).isActive()) {
				customActionsNew.add(3, new MainMenuItem(getString(R.string.protect_me_title), R.drawable.icon_protect_me, ViewFactory.ViewId.PROTECT_ME, 62));
			} else if (InstallationStore.getCurrentInstallation().getServiceByIdService(63) != null && InstallationStore.getCurrentInstallation().getServiceByIdService(63).isActive()) {
				customActionsNew.add(3, new MainMenuItem(getString(R.string.crial_title_ts), R.drawable.icon_crial, ViewFactory.ViewId.CRIAL, 63));
			} else if (InstallationStore.getCurrentInstallation().getServiceByIdService(51) != null && InstallationStore.getCurrentInstallation().getServiceByIdService(51).isActive()) {
				customActionsNew.add(3, new MainMenuItem(getString(R.string.customerBills_title), R.drawable.icon_bills, ViewFactory.ViewId.BILLS, 51));
			} else if (InstallationStore.getCurrentInstallation().getServiceByIdService(71) != null && InstallationStore.getCurrentInstallation().getServiceByIdService(71).isActive()) {
				customActionsNew.add(3, new MainMenuItem(getString(R.string.on_road_keys_title), R.drawable.icon_keys, ViewFactory.ViewId.ON_ROAD_KEYS, 71));
			} else {
				customActionsNew.add(3, new MainMenuItem("", R.drawable.logout_main_select, ViewFactory.ViewId.LOGOUT));
			}
			// Slot 4 is always the support item, whatever services the installation has.
			customActionsNew.add(4, new MainMenuItem(getString(R.string.reminder_support_button), R.drawable.icon_support, ViewFactory.ViewId.SUPPORT, 401));
			// ARM
			if (InstallationStore.getCurrentInstallation().hasArmService()) {
				// Slot 5 chain: the arm panel when there is an arm service, then an active service
				// 404, and otherwise an empty-label settings slot.
				customActionsNew.add(5, new MainMenuItem(getString(R.string.keyword_arm_package), R.drawable.icon_armpanel, ViewFactory.ViewId.ARMPANEL, 31));
			} else if (InstallationStore.getCurrentInstallation().getServiceByIdService(404) != null && InstallationStore.getCurrentInstallation().getServiceByIdService(404).isActive()) {
				customActionsNew.add(5, new MainMenuItem(getString(R.string.installation_keywords), R.drawable.icon_keywords, ViewFactory.ViewId.INSTALLATION_KEYWORDS, 404));
			} else {
				customActionsNew.add(5, new MainMenuItem("", R.drawable.folder, ViewFactory.ViewId.SETTINGS));
			}
			// Cameras
			if (InstallationStore.getCurrentInstallation().hasCameras()) {
				// Slot 6 chain: cameras, then either active service 24 or 21 (both give the panel
				// call item with id 24), then 40, then 73. The last case is an empty-label
				// dashboard customizing slot.
				customActionsNew.add(6, new MainMenuItem(getString(R.string.cameras), R.drawable.camara_main_select, ViewFactory.ViewId.CAMERA_LIST));
			} else if ((InstallationStore.getCurrentInstallation().getServiceByIdService(24) != null && InstallationStore.getCurrentInstallation().getServiceByIdService(24).isActive())
					|| (InstallationStore.getCurrentInstallation().getServiceByIdService(21) != null && InstallationStore.getCurrentInstallation().getServiceByIdService(21).isActive())){
				customActionsNew.add(6, new MainMenuItem(getString(R.string.panel_call_title_sp), R.drawable.panel_call, ViewFactory.ViewId.PANEL_CALL, 24));
			} else if (InstallationStore.getCurrentInstallation().getServiceByIdService(40) != null && InstallationStore.getCurrentInstallation().getServiceByIdService(40).isActive()) {
				customActionsNew.add(6, new MainMenuItem(getString(R.string.keys_title), R.drawable.menu13, ViewFactory.ViewId.KEYS, 40));
			} else if(InstallationStore.getCurrentInstallation().getServiceByIdService(73) != null && InstallationStore.getCurrentInstallation().getServiceByIdService(73).isActive()) {
				customActionsNew.add(6, new MainMenuItem(getString(R.string.on_road_rhombus), R.drawable.icon_on_road, ViewFactory.ViewId.ON_ROAD_APP, 73));
			} else {
				customActionsNew.add(6, new MainMenuItem("", R.drawable.icon_home, ViewFactory.ViewId.CUSTOMIZE_DASHBOARD));
			}

			DashboardManager.getInstance().saveCustomActions(customActionsNew,numberInstallation);

			// The copy keeps customActions independent of the list just handed to
			// saveCustomActions.
			customActions = new ArrayList<>(customActionsNew);

			itemsForMainMenu.clear();
			for (int i = 0; i < customActionsNew.size(); i++) {
				itemsForMainMenu.add(customActionsNew.get(i).getId());
			}

			// Menu hiding is set up only when the host activity is a MainActivity. The provider
			// returns the live itemsForMainMenu list, not a snapshot.
			if (getActivity() instanceof MainActivity) {
				((MainActivity) getActivity()).hideMenuItems(itemsForMainMenu);
				((MainActivity) getActivity()).hiddenIdsProvider = new MainActivity.HiddenIdsProvider() {
					@Override
					public ArrayList<Integer> getHiddenIds() {
						return itemsForMainMenu;
					}
				};
			}
		}catch (Exception e) {
			// If any step throws, nothing is saved, and customActions keeps the value it had
			// before the call.
			e.printStackTrace();
		}
	}

	/**
	 * With animations on, slot 5 is recoloured and an animation plays, and the arm panel opens
	 * when it finishes. Without animations, the panel opens at once. API 23 and up use
	 * Context.getColor, and older versions use Resources.getColor.
	 */
	private void showArmPanel() {
		if (DashboardManager.getInstance().isShowAnimations()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				rhombusSDView.defaultColors[5] = getContext().getColor(R.color.colorVerdigris);
			} else {
				rhombusSDView.defaultColors[5] = getContext().getResources().getColor(R.color.colorVerdigris);
			}
			ArrayList<Integer> animIds = new ArrayList<>();
			animIds.add(4);
			animIds.add(6);
			animIds.add(7);

			// Each call installs a new finish listener, replacing the one set by any earlier arm
			// or disarm animation.
			rhombusSDView.setListenerAnimation(new RhombusSDView.onRhombusAnimation() {
				@Override
				public void onRhombusFinished() {
					Navigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.ARMPANEL, null);
				}
			});
			rhombusSDView.startAnimation(animIds);
		} else {
			Navigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.ARMPANEL, null);
		}
	}

	/**
	 * Same as showArmPanel, but for slot 0, with its own animation sequence and the disarm panel
	 * as destination.
	 */
	private void showDArmPanel() {
		if (DashboardManager.getInstance().isShowAnimations()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				rhombusSDView.defaultColors[0] = getContext().getColor(R.color.colorVerdigris);
			} else {
				rhombusSDView.defaultColors[0] = getContext().getResources().getColor(R.color.colorVerdigris);
			}
			ArrayList<Integer> animIds = new ArrayList<>();
			animIds.add(4);
			animIds.add(5);
			animIds.add(1);

			rhombusSDView.setListenerAnimation(new RhombusSDView.onRhombusAnimation() {
				@Override
				public void onRhombusFinished() {
					Navigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.DARMPANEL, null);
				}
			});
			rhombusSDView.startAnimation(animIds);
		} else {
			Navigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.DARMPANEL, null);
		}
	}

	/**
	 * Used when the installation has no services yet. On success, the IBS, panel and services from
	 * the response are merged into the current installation, which is saved and drawn. A null
	 * response or a detached fragment ends the call without drawing.
	 */
	private void requestGetService() {
		App.getDataSource().requestServiceList(getActivity(), new ApiCallbacks.ResponseListener() {
			@Override
			public void onResponse(Object o) {
				ServiceListResponse response = (ServiceListResponse) o;
				if (getActivity() == null || response == null || response.getInstallation() == null) return;
				Installation currentInstallation = InstallationStore.getCurrentInstallation();
				currentInstallation.setInstIBS(response.getInstallation().getInsIBS());
				currentInstallation.setPanel(response.getInstallation().getPanel());
				currentInstallation.setServices(response.getInstallation().getServices());
				InstallationStore.saveInstallation(currentInstallation);
				loadRhombus();
			}
		}, new ApiCallbacks.ErrorListener() {
			@Override
			public void onErrorResponse(ErrorResponse error) {
				if (error != null) error.printStackTrace();
				// On error, the rhombus is still drawn from the existing installation data, so the
				// screen is not left empty.
				if (getActivity() != null) loadRhombus();
			}
		});
	}

	/**
	 * Refresh path used on resume. It updates the stored installation, the triangles and the
	 * rhombus reset, but does not rebuild the slot list or the click listeners.
	 */
	private void updateGetService() {
		if(App.getDataSource() !=null) {
			App.getDataSource().requestServiceList(getActivity(), new ApiCallbacks.ResponseListener() {
				@Override
				public void onResponse(Object o) {
					ServiceListResponse response = (ServiceListResponse) o;
					if (getActivity() == null || response == null || response.getInstallation() == null) {
						return;
					}
					Installation currentInstallation = InstallationStore.getCurrentInstallation();
					if (currentInstallation != null) {
						currentInstallation.setInstIBS(response.getInstallation().getInsIBS());
						currentInstallation.setPanel(response.getInstallation().getPanel());
						currentInstallation.setServices(response.getInstallation().getServices());
						InstallationStore.saveInstallation(currentInstallation);
						loadAdvicesTriangle();
						loadNsrOrOlsTriangle();

						rhombusSDView.reset();
					}
				}
			}, new ApiCallbacks.ErrorListener() {
				@Override
				public void onErrorResponse(ErrorResponse error) {
					if (error != null) error.printStackTrace();
				}
			});
		} else {
			// Without a data source, the stored login and session are cleared and HallActivity is
			// launched.
			InstallationStore.setStoredLoggedIn(false);
			InstallationStore.clearInstallationSession();
			Navigator.launchActivity(getActivity(), HallActivity.class, true, null);
		}
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.fragment_dashboard;
	}

	/**
	 * Called by XmppLoginHandler once the connection from xmppConnect is up. It removes the
	 * progress indicator and opens the camera list.
	 */
	@Override
	public void onOpenFireConnected() {
		hideProgress();
		Navigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_LIST, null);
	}

	/**
	 * Reconnects when the login handler exists and is either logged out or logged in as a
	 * different user than the installation's chat user. Otherwise, including when there is no
	 * handler at all, the stored credentials are saved and the camera list opens directly.
	 */
	private void xmppConnect() {

		if (((MainActivity) getActivity()).xmppLogin != null
				&& (!((MainActivity) getActivity()).xmppLogin.isLoggedIn()
				|| !InstallationStore.getCurrentInstallation().getXmppUser().getUser().equals(((MainActivity) getActivity()).xmppLogin.userId))) {


			showProgress(getString(R.string.please_wait));
			((MainActivity) getActivity()).xmppLogin.disconnect();
			// The old session is disconnected before connecting. Success arrives later through
			// onOpenFireConnected, and a failure hides the progress indicator and shows the
			// exception message.
			XmppLoginHandler.connect(getContext(), InstallationStore.getCurrentInstallation().getXmppUser(), this, new ExceptionTask.ResultCallback() {
				@Override
				public void onResult(Exception e) {
					hideProgress();
					notifyMessage(e.getMessage());
				}
			});
		} else {
			hideProgress();
			UserPreferences.saveUserInfo(getActivity(),false,InstallationStore.getCurrentInstallation().getXmppUser().getUser(), InstallationStore.getCurrentInstallation().getXmppUser().getPassword());
			Navigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_LIST, null);
		}
	}

	/**
	 * Returns true below API 23, or when the context or the permission array is null. Otherwise it
	 * returns false at the first permission not granted. For example, an empty argument list
	 * returns true.
	 */
	public static boolean hasPermissions(Context context, String... permissions) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
			for (String permission : permissions) {
				if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
	 */
	private static final int MULTIPLE_PERMISSION_REQUEST = 43;

	private void checkPermisions() {
		// In app mode, the permission check and the chat login are both skipped, and the camera
		// list opens directly.
		if (InstallationStore.isAppMode()) {
			Navigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_LIST, null);
		} else {
			String[] permissionsRequired = {
					Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.RECORD_AUDIO,
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.ACCESS_COARSE_LOCATION,
					Manifest.permission.READ_CONTACTS
			};

			// If any of the six permissions is missing, all of them are requested together, and
			// the login continues in onRequestPermissionsResult.
			if (!hasPermissions(getContext(), permissionsRequired)) {
				ActivityCompat.requestPermissions(getActivity(), permissionsRequired, MULTIPLE_PERMISSION_REQUEST);
			} else {
				xmppConnect();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Only the first grant result is checked. For example, [GRANTED, DENIED, ...] still
		// connects, while a denial of the first permission does nothing.
		if (requestCode == MULTIPLE_PERMISSION_REQUEST
				&& (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
			xmppConnect();
		}
	}

	/**
	 * The mode picks the dialog variant. A status containing "OK" shows the success dialog
	 * directly, while the error dialog is posted through runOnUiThread.
	 */
	private void showDARMConfirm(int mode) {
		DisarmConfirmDialog dialog = new DisarmConfirmDialog(getActivity(), mode, new DialogResultListener() {
			@Override
			public void onResult(Intent data) {
				if (getActivity() == null) {
					return;
				}
				String error = data.getStringExtra(YesNoDialog.RESULT_ERROR);
				String okString = data.getStringExtra(YesNoDialog.RESULT_MSG);
				String responseStatus = data.getStringExtra(YesNoDialog.RESULT);
				if (responseStatus.contains("OK")) {
					KpiTracker.logKpi(Severity.INFO, DialogHelper.TAG, UiAction.RENDER_OK, KpiCategory.DISARM, "Perform disconnect alarm successfully", false);
					DialogHelper.showResultDialog(getActivity(), getString(R.string.disarm_ok_title), okString, getString(R.string.o_k), InstallationStore.isVoiceNotifActive());
				} else {
					if (getActivity() != null) {
						KpiTracker.logKpi(Severity.ERROR, DialogHelper.TAG, UiAction.RENDER_KO, KpiCategory.DISARM, "Perform disconnect alarm erroneously: " + error, false);
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								DialogHelper.showResultDialog(getActivity(), getString(R.string.error_receiving_alarm_status_title), error, getString(R.string.o_k), InstallationStore.isVoiceNotifActive());
							}
						});
					}
				}
			}

			@Override
			public void onCancel() {
			}
		});
		dialog.show();
	}

	/*
	NO para multiple keywords solo valida si necesita una
	 */
	public void checkSecretWordDARM() {
		// Uses the single disarm service. Mode 4 is chosen for service id 44 and mode 3 for any
		// other. The keyword dialog appears only when the service needs a secret word and the
		// installation has none set yet. With no service, nothing is shown.
		final Service lastService = InstallationStore.getCurrentInstallation().getUniqueServiceDARM();
		int variant = 3;
		if (lastService != null && lastService.getIdService() == 44) {
			variant = 4;
		}
		// The final copy is needed because variant is reassigned above, and the anonymous listener
		// below can only capture an effectively final local.
		final int savedVariant = variant;
		//checks if there already a keyword introduced
		new StringBuilder().append("id SERV seleccionada").append(lastService != null ? lastService.getId() : "");
		if (lastService != null && lastService.isHasSecretWord() && !InstallationStore.getCurrentInstallation().isHasKeywordSetted()) {
			DialogHelper.showKeywordDialog(getActivity(), new DialogResultListener() {
				@Override
				public void onResult(Intent data) {
					if (getActivity() == null) {
						return;
					}
					// A saved keyword is recorded on the installation and persisted before the
					// disarm confirmation opens, so the next disarm skips the keyword dialog.
					if (data.getBooleanExtra(EditSecurityKeywordDialog.EXTRA_KEYWORD_SAVED, false)) {
						Installation installation = InstallationStore.getCurrentInstallation();
						installation.setHasKeywordSetted(true);
						InstallationStore.saveInstallation(installation);
						showDARMConfirm(savedVariant);
					} else {
						DialogHelper.showKeywordCancelDialog(getActivity(), new DialogResultListener() {
							@Override
							public void onResult(Intent data) {
								// nothing
							}

							@Override
							public void onCancel() {
							}
						});
					}
				}

				@Override
				public void onCancel() {
				}
			});
		} else if (lastService != null) {
			showDARMConfirm(savedVariant);
		}
	}

	private void showARMConfirm() {
		// Maps the single arm service's id to a dialog mode: 43 gives 2, 42 gives 1, 41 gives 3,
		// 31 gives 0 and 33 gives 4. Any other id passes -1, and with no service nothing is shown.
		Service lastService = InstallationStore.getCurrentInstallation().getUniqueServiceARM();
		if (lastService != null) {
			int mode = -1;
			if (lastService.getIdService() == 43) {
				mode = 2;
			} else if (lastService.getIdService() == 42) {
				mode = 1;
			} else if (lastService.getIdService() == 41) {
				mode = 3;
			} else if (lastService.getIdService() == 31) {
				mode = 0;
			} else if (lastService.getIdService() == 33){
				mode = 4;
			}
			ArmConfirmDialog dialog = new ArmConfirmDialog(getActivity(), mode, new DialogResultListener() {
				@Override
				public void onResult(Intent data) {
					if (getActivity() == null) {
						return;
					}
					String error = data.getStringExtra(YesNoDialog.RESULT_ERROR);
					String okString = data.getStringExtra(YesNoDialog.RESULT_MSG);
					String responseStatus = data.getStringExtra(YesNoDialog.RESULT);
					// A null status makes contains throw here, because this callback has no try
					// around it.
					if (responseStatus.contains("OK")) {
						KpiTracker.logKpi(Severity.INFO, DialogHelper.TAG, UiAction.RENDER_OK, KpiCategory.ARM, "Perform connect alarm successfully", false);
						DialogHelper.showResultDialog(getActivity(), getString(R.string.arm_ok_title), okString, getString(R.string.o_k), InstallationStore.isVoiceNotifActive());
					} else {
						KpiTracker.logKpi(Severity.ERROR, DialogHelper.TAG, UiAction.RENDER_KO, KpiCategory.ARM,"Perform connect alarm erroneously: " + error, false);
						DialogHelper.showResultDialog(getActivity(), getString(R.string.error_receiving_alarm_status_title), error, getString(R.string.o_k), InstallationStore.isVoiceNotifActive());
					}
				}

				@Override
				public void onCancel() {
				}
			});
			dialog.show();
		}
	}

	/**
	 * Opens the installed app if the package manager has a launch intent for it. Otherwise it
	 * opens the store listing through the market scheme, and falls back to the web store page when
	 * no activity handles that scheme.
	 */
	private void navigateToOnRoadApp(){
		if (getContext() == null) {
			return;
		}
		PackageManager packageManager = getContext().getPackageManager();
		Intent intent = packageManager.getLaunchIntentForPackage(ON_ROAD_PACKAGE_NAME);
		if (intent != null) {
			startActivity(intent);
			return;
		}
		try {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ON_ROAD_PACKAGE_NAME));
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + ON_ROAD_PACKAGE_NAME));
			startActivity(intent);
		}
	}

}
