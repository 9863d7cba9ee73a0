/*
 * Turns a screen identifier into a newly built fragment and picks the first screen to show from
 * stored session state. ViewId lists the screens; getStartViewId reads Session to choose LOBBY,
 * INSTALLATIONS or DASHBOARD; createFragment switches on a ViewId, constructs a fresh BaseFragment
 * and stamps it with the string from toViewName so it can be recognised later. RED_BUTTON and
 * RED_BUTTON_LEGAL_NOTE choose between two fragment classes by the session country code, so the
 * same ViewId can yield different classes depending on session state at call time. Nothing is
 * cached: every successful call returns a new instance.
 */
package com.cysatro.android.mycontrol.fragments;

import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.fragments.redbutton.CreateRedButtonLicenseFragment;
import com.cysatro.android.mycontrol.fragments.redbutton.CreateRedButtonLicenseOtpCodeValidateFragment;
import com.cysatro.android.mycontrol.fragments.redbutton.GuardianFragment;
import com.cysatro.android.mycontrol.fragments.redbutton.GuardianLegalNoteFragment;
import com.cysatro.android.mycontrol.fragments.redbutton.RedButtonFragment;
import com.cysatro.android.mycontrol.fragments.redbutton.RedButtonKnowMoreFragment;
import com.cysatro.android.mycontrol.fragments.redbutton.RedButtonLegalNoteFragment;
import com.cysatro.android.mycontrol.fragments.scheduler.CreateScheduleFragment;
import com.cysatro.android.mycontrol.fragments.scheduler.SchedulerFragment;
import com.cysatro.android.mycontrol.fragments.scheduler.SchedulerKnowMoreFragment;
import com.cysatro.android.mycontrol.fragments.scheduler.SchedulerLegalNoteFragment;
import com.cysatro.android.mycontrol.fragments.scheduler.UpdateScheduleFragment;

import unnamed.Session;

/**
 * Holds only static members and is final, so it is used without creating instances and cannot be
 * subclassed to change the mapping.
 */
public final class ViewFactory
{
	/**
	 * Each constant's name is part of the view name built by toViewName, so renaming a constant
	 * changes the name set on its fragment even if the switch is updated. The switch matches
	 * constants by name, so reordering or inserting constants does not alter which fragment is
	 * built. EST, ON_ROAD_APP and ONLINE_STORE have no case in createFragment and therefore
	 * produce null there; a new constant also yields null until a case is added.
	 */
	public static enum ViewId
	{
		COUNTRY_SELECTOR,
		LOBBY,
		LOGIN,
		CHANGE_PASSWORD,
		FORGOT_PASSWORD,
		FORGOT_USERNAME,
		RECOVER_INSTALLATION_NUMBER,
		CREATE_ACCOUNT,
		DEMO,
		TERMS_USE,
		DASHBOARD,
		CUSTOMIZE_DASHBOARD,
		ARMPANEL,
		DARMPANEL,
		EST,
		ACTION_PLAN,
		ACTION_PLAN_EDIT,
		ADD_INSTALLATION,
		ALARM_RECORD,
		BILLS,
		BILL_VIEWER,
		CHAT,
		CHAT_NEW,
		CRIAL,
		DOMOTICS,
		DOORS,
		IMAGE_REQUEST,
		IMAGE_REQUEST_DETAIL,
		IMAGE_REQUEST_DETAIL_SLIDER,
		INIT_LANDING,
		INSTALLATIONS,
		INSTALLATION_KEYWORDS,
		KEYS,
		KEY_EDIT,
		KEY_RECORD,
		LOGOUT,
		MY_MAINTENANCES,
		MY_MAINTENANCES_SCHEDULE,
		NEW_USER,
		PANEL_CALL,
		PANEL_CONFIG,
		SERVICE_CONFIG,
		SETTINGS,
		SUPPORT,
		SUPPORT_MESSAGE,
		USER_MANAGEMENT,
		VIDEO_REQUEST,
		CAMERA_LIST,
		CAMERA_CONFIGURATION,
		CAMERA_CONFIGURATION_GENERAL,
		CAMERA_CONFIGURATION_NETWORK,
		CAMERA_NETWORK_SETUP_COMPLETE,
		CAMERA_TIME_SETUP,
		CAMERA_EVENT_SETUP,
		CAMERA_SDCARD_SETUP,
		CAMERA_EVENT_CLOUD,
		CAMERA_EVENT_CLOUD_PLAY,
		CAMERA_EVENT_PHONE,
		CAMERA_EVENT_PHONE_PLAY,
		CAMERA_EVENT_SD,
		CAMERA_EVENT_SD_LIST,
		CAMERA_EVENT_SD_PLAY,
		CAMERA_MEDIA_LIVE,
		CAMERA_WIFI_DIRECT_G,
		CAMERA_WIFI_DIRECT_R,
		CAMERA_WIFI_DIRECT_N,
		CAMERA_WIFI_DIRECT_W,
		CAMERA_WIFI_DIRECT_F,
		CAMERA_VOICE_SETUP,
		CAMERA_VOICE_RECORD,
		CAMERA_WIFI_ON,
		CAMERA_MEDIA_LIVE_DEMO,
		CAMERA_SELECT_WIFI_BLUETOOTH,
		CAMERA_CONNECT_BLUETOOTH,
		CAMERA_LIST_BLUETOOTH_SELECT,
		CAMERA_CONNECT_AP_BLUETOOTH,
		CAMERA_BLUETOOTH_READY,
		DIY,
		DIY_TUTORIAL_STEPS,
		DIY_TUTORIAL_START,
		DIY_TUTORIAL_FINISH,
		DIY_MAINTENANCE,
		CALENDAR,
		PROTECT_ME,
		PROTECT_ME_WEB_VIEW,
		CREATE_EDIT_ALERT,

		KEYWORDS_PHONE_SELECT,
		NEW_USER_PHONE_SELECT,
		SERVICE_CONFIG_PHONE_SELECT,
		CHANGE_PASSWORD_PHONE_SELECT,
		FORGOT_PASSWORD_PHONE_SELECT,
		CREATE_ACCOUNT_PHONE_SELECT,

		KEYWORDS_OTP_CODE_VALIDATE,
		NEW_USER_OTP_CODE_VALIDATE,
		SERVICE_CONFIG_OTP_CODE_VALIDATE,
		CHANGE_PASSWORD_CODE_VALIDATE,
		FORGOT_PASSWORD_CODE_VALIDATE,
		CREATE_ACCOUNT_CODE_VALIDATE,

		ADD_CONTACT_PLAN_PHONE_SELECT,
		UPD_CONTACT_PLAN_PHONE_SELECT,
		DEL_CONTACT_PLAN_PHONE_SELECT,
		UPD_ACTION_PLAN_PHONE_SELECT,

		ADD_CONTACT_PLAN_CODE_VALIDATE,
		UPD_CONTACT_PLAN_CODE_VALIDATE,
		DEL_CONTACT_PLAN_CODE_VALIDATE,
		UPD_ACTION_PLAN_CODE_VALIDATE,

		CONFORT,
		CONFORT_KNOW_MORE,
		AIR_QUALITY_DETAIL,
		HUMIDITY_DETAIL,
		TEMPERATURE_DETAIL,
		FORECAST_SETTINGS,

		WHATS_NEW,

		SCHEDULER,
		CREATE_SCHEDULE,
		UPDATE_SCHEDULE,
		SCHEDULER_LEGAL_NOTE,
		SCHEDULER_KNOW_MORE,
		
		RED_BUTTON,
		RED_BUTTON_LEGAL_NOTE,
		RED_BUTTON_KNOW_MORE,
		CREATE_RED_BUTTON_LICENSE,
		CREATE_RED_BUTTON_LICENSE_OTP_CODE_VALIDATE,

		ON_ROAD_VEHICLE,
		ON_ROAD_KEYS,
		ON_ROAD_EDIT_KEY,
		ON_ROAD_APP,

		NSR,
		NSR_ACTIVE_COMPONENTS_INFO,
		NSR_READ_LICENSE,
		
		GDPR,
		GDPR_CONFIRM,
		ONLINE_STORE,
		LOCKSMITH,
		LOCKSMITH_LEGAL_TERMS,
		LOCKSMITH_SEND_FORM,
		LOCKSMITH_OPEN_REQUEST,
		LOCKSMITH_REQUESTS_REGISTRY,
		LOCKSMITH_KNOW_MORE,

		PAYMENT_GATEWAY,
		PAYMENT_CONDITIONS,
		INGENICO_PAYMENT,

		PERSONAL_ASSISTANT_ONBOARDING,
		PERSONAL_ASSISTANT,
		PERSONAL_ASSISTANT_CALL_ME_BACK,
		PERSONAL_ASSISTANT_CALL_ME_BACK_OTHER,
	}

	/**
	 * Chooses the entry screen from two Session queries, starting from LOBBY and upgrading it.
	 * Logged in with an installation gives DASHBOARD; logged in without one gives INSTALLATIONS;
	 * not logged in gives LOBBY whatever hasInstallation would report.
	 */
	public static ViewId getStartViewId()
	{
		ViewId viewId = ViewId.LOBBY;
		// The && short-circuits, so hasInstallation is consulted only when a stored login exists;
		// isStoredLoggedIn may be called a second time by the else branch.
		if (Session.isStoredLoggedIn() && Session.hasInstallation())
		{
			viewId = ViewId.DASHBOARD;
		}
		else if (Session.isStoredLoggedIn())
		{
			// Reached only when a login is stored but hasInstallation returned false.
			viewId = ViewId.INSTALLATIONS;
		}
		return viewId;
	}

	/**
	 * Builds the name by string concatenation with the enum's default text, which is the constant
	 * name since ViewId does not override toString. For example LOBBY gives "ViewIdLOBBY" and
	 * CAMERA_WIFI_ON gives "ViewIdCAMERA_WIFI_ON". A null argument does not throw; concatenation
	 * yields "ViewIdnull".
	 */
	public static String toViewName(final ViewId viewId)
	{
		return "ViewId" + viewId;
	}
	
	/**
	 * Returns a new fragment for the given screen with its view name already set, or null when
	 * viewId is null or has no case below. Callers must therefore handle a null result. For the
	 * two red-button entries the result also depends on Session.getCountryCode at the moment of
	 * the call.
	 */
	public static BaseFragment createFragment(final ViewId viewId)
	{
		// Switching on a null enum reference throws NullPointerException in Java, so this early
		// return turns a null request into a null result instead.
		if (viewId == null)
		{
			return null;
		}
		
		// Starting at null means that any constant not matched below, including those reaching the
		// default branch, leaves the method returning null.
		BaseFragment fragment = null;
		// Each case builds exactly one fragment and breaks. A missing break would let execution
		// fall into the next case and overwrite the fragment with another screen's class.
		switch (viewId)
		{
			case LOBBY:
				fragment = new LobbyFragment();
				break;

			case COUNTRY_SELECTOR:
				fragment = new CountrySelectorFragment();
				break;

			case LOGIN:
				fragment = new LoginFragment();
				break;

			case CHANGE_PASSWORD:
				fragment = new ChangePasswordFragment();
				break;

			case FORGOT_PASSWORD:
				fragment = new ForgotPasswordFragment();
				break;

			case FORGOT_USERNAME:
				fragment = new ForgotUsernameFragment();
			    break;

			case RECOVER_INSTALLATION_NUMBER:
				fragment = new RecoverInstallationNumberFragment();
			    break;
			    
			case CREATE_ACCOUNT:
				fragment = new CreateAccountFragment();
				break;

			case DEMO:
				fragment = new DemoFragment();
				break;
	
			case DASHBOARD:
				fragment = new DashboardFragment();
				break;
	
			case CUSTOMIZE_DASHBOARD:
				fragment = new CustomizeDashboardFragment();
				break;
	
			case SETTINGS:
				fragment = new SettingsFragment();
				break;
	
			case SUPPORT:
				fragment = new SupportFragment();
				break;
	
			case SUPPORT_MESSAGE:
				fragment = new SupportMessageFragment();
				break;
				
			case LOGOUT:
				fragment = new LogoutFragment();
				break;
				
			case INSTALLATIONS:
				fragment = new InstallationsFragment();
				break;
				
			case INSTALLATION_KEYWORDS:
				fragment = new InstallationKeywordsFragment();
				break;
				
			case ACTION_PLAN:
				fragment = new ActionPlanFragment();
				break;
				
			case ACTION_PLAN_EDIT:
				fragment = new ActionPlanEditFragment();
				break;
				
			case AIR_QUALITY_DETAIL:
				fragment = new AirQualityDetailFragment();
				break;
				
			case ALARM_RECORD:
				fragment = new AlarmRecordFragment();
				break;
				
			case BILLS:
				fragment = new BillsFragment();
				break;
				
			case BILL_VIEWER:
				fragment = new BillViewerFragment();
				break;
				
			case CONFORT:
				fragment = new ConfortFragment();
				break;
				
			case CONFORT_KNOW_MORE:
				fragment = new ConfortKnowMoreFragment();
				break;
				
			case DOMOTICS:
				fragment = new DomoticsFragment();
				break;
				
			case DOORS:
				fragment = new DoorsFragment();
				break;
				
			case FORECAST_SETTINGS:
				fragment = new ForecastSettingsFragment();
				break;
				
			case HUMIDITY_DETAIL:
				fragment = new HumidityDetailFragment();
				break;
				
			case IMAGE_REQUEST:
				fragment = new ImageRequestFragment();
				break;
				
			case IMAGE_REQUEST_DETAIL:
				fragment = new ImageRequestDetailFragment();
				break;
				
			case IMAGE_REQUEST_DETAIL_SLIDER:
				fragment = new ImageRequestDetailSliderFragment();
				break;
				
			case KEYS:
				fragment = new KeysFragment();
				break;
				
			case KEY_EDIT:
				fragment = new KeyEditFragment();
				break;
				
			case KEY_RECORD:
				fragment = new KeyRecordFragment();
				break;
				
			case MY_MAINTENANCES:
				fragment = new MyMaintenancesFragment();
				break;
				
			case MY_MAINTENANCES_SCHEDULE:
				fragment = new MyMaintenancesScheduleFragment();
				break;

			case NSR:
				fragment = new NsrFragment();
				break;

			case NSR_ACTIVE_COMPONENTS_INFO:
				fragment = new NsrActiveComponentsInfoFragment();
				break;

			case NSR_READ_LICENSE:
				fragment = new NsrReadLicenseFragment();
				break;
				
			case PANEL_CALL:
				fragment = new PanelCallFragment();
				break;
				
			case PANEL_CONFIG:
				fragment = new PanelConfigFragment();
				break;

			case USER_MANAGEMENT:
				fragment = new UsersManagementFragment();
				break;

			case NEW_USER:
				fragment = new NewUserFragment();
				break;

			case SERVICE_CONFIG:
				fragment = new ServiceConfigFragment();
				break;
				
			case TEMPERATURE_DETAIL:
				fragment = new TemperatureDetailFragment();
				break;
				
			case CHAT:
				fragment = new ChatFragment();
				break;
			
			case CHAT_NEW:
				fragment = new NewChatFragment();
				break;
				
			case ARMPANEL:
				fragment = new ArmPanelFragment();
				break;
				
			case DARMPANEL:
				fragment = new DArmPanelFragment();
				break;
				
			case CALENDAR:
				fragment = new CalendarFragment();
				break;
				
			case CAMERA_LIST:
				fragment = new CameraListFragment();
				break;

			case CAMERA_CONFIGURATION:
				fragment = new CameraConfigurationFragment();
				break;

			case CAMERA_CONFIGURATION_GENERAL:
				fragment = new CameraConfigGeneralFragment();
				break;

			case CAMERA_CONFIGURATION_NETWORK:
				fragment = new CameraConfigNetworkFragment();
				break;

			case CAMERA_NETWORK_SETUP_COMPLETE:
				fragment = new CameraNetworkSetupCompleteFragment();
				break;

			case CAMERA_TIME_SETUP:
				fragment = new CameraConfigTimeSetupFragment();
				break;

			case CAMERA_EVENT_SETUP:
				fragment = new CameraConfigEventSetupFragment();
				break;

			case CAMERA_SDCARD_SETUP:
				fragment = new CameraConfigSdCardSetupFragment();
				break;

			case CAMERA_EVENT_CLOUD:
				fragment = new CameraEventCloudFragment();
				break;

			case CAMERA_EVENT_CLOUD_PLAY:
				fragment = new CameraCloudEventPlaybackFragment();
				break;

			case CAMERA_EVENT_PHONE:
				fragment = new CameraEventPhoneFragment();
				break;

			case CAMERA_EVENT_PHONE_PLAY:
				fragment = new CameraPhoneEventPlaybackFragment();
				break;

			case CAMERA_EVENT_SD:
				fragment = new CameraEventSdFragment();
				break;

			case CAMERA_EVENT_SD_LIST:
				fragment = new CameraEventSdListFragment();
				break;

			case CAMERA_EVENT_SD_PLAY:
				fragment = new CameraEventCamPlaybackFragment();
				break;

			case CAMERA_MEDIA_LIVE:
				fragment = new CameraMediaLiveFragment();
				break;

			// The five single-letter variants each map to a different camera Wi-Fi fragment class,
			// so the letter alone decides which one is built.
			case CAMERA_WIFI_DIRECT_G:
				fragment = new CameraWifiDirectGuideFragment();
				break;

			case CAMERA_WIFI_DIRECT_R:
				fragment = new CameraWifiDirectRegistrationFragment();
				break;

			case CAMERA_WIFI_DIRECT_N:
				fragment = new CameraWifiDirectNetworkListFragment();
				break;

			case CAMERA_WIFI_DIRECT_W:
				fragment = new CameraWifiDirectReadyFragment();
				break;

			case CAMERA_WIFI_DIRECT_F:
				fragment = new CameraWifiDirectRegistrationFailFragment();
				break;

			case CAMERA_VOICE_SETUP:
				fragment = new CameraSetupVoiceFragment();
				break;

			case CAMERA_VOICE_RECORD:
				fragment = new CameraVoidRecordFragment();
				break;

			case CAMERA_WIFI_ON:
				fragment = new CameraWifiOnFragment();
				break;

			case PROTECT_ME:
				fragment = new ProtectmeFragment();
				break;
			
			case PROTECT_ME_WEB_VIEW:
				fragment = new ProtectMeWebViewFragment();
				break;

			case CREATE_EDIT_ALERT:
				fragment = new CreateEditAlertFragment();
				break;

			case CRIAL:
				fragment = new CriAlFragment();
				break;

			case TERMS_USE:
				fragment = new TermsUseFragment();
				break;

			case INIT_LANDING:
				fragment = new InitLandingFragment();
				break;

			case VIDEO_REQUEST:
				fragment = new VideoRequestDetailFragment();
				break;

			case ADD_INSTALLATION:
				fragment = new AddInstallationFragment();
				break;
				
			case CAMERA_MEDIA_LIVE_DEMO:
				fragment = new CameraDemoMediaLiveFragment();
				break;
				
			case DIY:
				fragment = new DiyFragment();
				break;
			case DIY_TUTORIAL_STEPS:
				fragment = new DiyTutorialStepsFragment();
				break;
			case DIY_TUTORIAL_START:
				fragment = new DiyStartTutorialFragment();
				break;
			case DIY_TUTORIAL_FINISH:
				fragment = new DiyFinishTutorialFragment();
				break;
			case DIY_MAINTENANCE:
				fragment = new DiyScheduleMaintenanceFragment();
				break;

			// The phone-select and code-validate constants come in parallel sets keyed by the same
			// flow prefix, and each constant maps to its own fragment class; adding a flow means
			// adding a constant and a case for both steps.
			case CHANGE_PASSWORD_PHONE_SELECT:
				fragment = new ChangePasswordPhoneSelectFragment();
				break;
			case CREATE_ACCOUNT_PHONE_SELECT:
				fragment = new CreateAccountPhoneSelectFragment();
				break;
			case FORGOT_PASSWORD_PHONE_SELECT:
				fragment = new ForgotPasswordPhoneSelectFragment();
				break;
			case KEYWORDS_PHONE_SELECT:
				fragment = new KeywordsPhoneSelectFragment();
				break;
			case NEW_USER_PHONE_SELECT:
				fragment = new NewUserPhoneSelectFragment();
				break;
			case SERVICE_CONFIG_PHONE_SELECT:
				fragment = new ServiceConfigPhoneSelectFragment();
				break;

			case CHANGE_PASSWORD_CODE_VALIDATE:
				fragment = new ChangePasswordOtpCodeValidateFragment();
				break;
			case CREATE_ACCOUNT_CODE_VALIDATE:
				fragment = new CreateAccountOtpCodeValidateFragment();
				break;
			case FORGOT_PASSWORD_CODE_VALIDATE:
				fragment = new ForgotPasswordOtpCodeValidateFragment();
				break;
			case KEYWORDS_OTP_CODE_VALIDATE:
				fragment = new KeywordsOtpCodeValidateFragment();
				break;
			case NEW_USER_OTP_CODE_VALIDATE:
				fragment = new NewUserOtpCodeValidateFragment();
				break;
			case SERVICE_CONFIG_OTP_CODE_VALIDATE:
				fragment = new ServiceConfigOtpCodeValidateFragment();
				break;


			// Contact-plan and action-plan flows follow the same pairing: a phone-select fragment
			// and an OTP code-validate fragment per operation.
			case ADD_CONTACT_PLAN_PHONE_SELECT:
				fragment = new AddContactPlanPhoneSelectFragment();
				break;
			case UPD_CONTACT_PLAN_PHONE_SELECT:
				fragment = new UpdContactPlanPhoneSelectFragment();
				break;
			case DEL_CONTACT_PLAN_PHONE_SELECT:
				fragment = new DelContactPlanPhoneSelectFragment();
				break;
			case UPD_ACTION_PLAN_PHONE_SELECT:
				fragment = new UpdActionPlanPhoneSelectFragment();
				break;
			case ADD_CONTACT_PLAN_CODE_VALIDATE:
				fragment = new AddContactPlanOtpCodeValidateFragment();
				break;
			case UPD_CONTACT_PLAN_CODE_VALIDATE:
				fragment = new UpdContactPlanOtpCodeValidateFragment();
				break;
			case DEL_CONTACT_PLAN_CODE_VALIDATE:
				fragment = new DelContactPlanOtpCodeValidateFragment();
				break;
			case UPD_ACTION_PLAN_CODE_VALIDATE:
				fragment = new UpdActionPlanOtpCodeValidateFragment();
				break;

			case SCHEDULER:
				fragment = new SchedulerFragment();
				break;
			case CREATE_SCHEDULE:
				fragment = new CreateScheduleFragment();
				break;
			case UPDATE_SCHEDULE:
				fragment = new UpdateScheduleFragment();
				break;
			case SCHEDULER_LEGAL_NOTE:
				fragment = new SchedulerLegalNoteFragment();
				break;
			case SCHEDULER_KNOW_MORE:
				fragment = new SchedulerKnowMoreFragment();
				break;

			case WHATS_NEW:
				fragment = new WhatsNewFragment();
				break;
			// Country-dependent choice: a session country code equal to ES or AR, ignoring case so
			// "es" also matches, gives GuardianFragment; any other code gives RedButtonFragment.
			// getCountryCode is called on its result directly, so it must return a non-null string
			// here or the call throws NullPointerException.
			case RED_BUTTON:
				if (Session.getCountryCode().equalsIgnoreCase("ES") || Session.getCountryCode().equalsIgnoreCase("AR"))
				{
					fragment = new GuardianFragment();
				}
				else
				{
					fragment = new RedButtonFragment();
				}
				break;
			case RED_BUTTON_LEGAL_NOTE:
				// Uses the same ES/AR test as RED_BUTTON so the legal note shown matches the main
				// red-button screen for that country; changing one condition without the other
				// would pair a Guardian screen with the red-button note or vice versa.
				if (Session.getCountryCode().equalsIgnoreCase("ES") || Session.getCountryCode().equalsIgnoreCase("AR"))
				{
					fragment = new GuardianLegalNoteFragment();
				}
				else
				{
					fragment = new RedButtonLegalNoteFragment();
				}
				break;
			// Unlike the two entries above, the know-more screen is the same class for every
			// country code and never reads Session.
			case RED_BUTTON_KNOW_MORE:
				fragment = new RedButtonKnowMoreFragment();
				break;
			case CREATE_RED_BUTTON_LICENSE:
				fragment = new CreateRedButtonLicenseFragment();
				break;
			case CREATE_RED_BUTTON_LICENSE_OTP_CODE_VALIDATE:
				fragment = new CreateRedButtonLicenseOtpCodeValidateFragment();
				break;
			case ON_ROAD_VEHICLE:
				fragment = new OnRoadVehicleFragment();
				break;
			case ON_ROAD_KEYS:
				fragment = new OnRoadKeysFragment();
				break;
			case ON_ROAD_EDIT_KEY:
				fragment = new OnRoadEditKeyFragment();
				break;
			case GDPR:
				fragment = new GdprFragment();
				break;
			// GDPR_CONFIRM is mapped to GdprRefuseFragment, so the constant name and the built
			// class differ; change them together only deliberately.
			case GDPR_CONFIRM:
				fragment = new GdprRefuseFragment();
				break;
			case LOCKSMITH:
				fragment = new LocksmithFragment();
				break;
			case LOCKSMITH_LEGAL_TERMS:
				fragment = new LocksmithLegalTermsFragment();
				break;
			case LOCKSMITH_SEND_FORM:
				fragment = new LocksmithSendFormFragment();
				break;
			case LOCKSMITH_OPEN_REQUEST:
				fragment = new LocksmithOpenRequestFragment();
				break;
			case LOCKSMITH_REQUESTS_REGISTRY:
				fragment = new LocksmithRequestsRegistryFragment();
				break;
			case LOCKSMITH_KNOW_MORE:
				fragment = new LocksmithKnowMoreFragment();
				break;
			case CAMERA_SELECT_WIFI_BLUETOOTH:
				fragment = new CameraSelectWifiBluetoothFragment();
				break;
			case CAMERA_CONNECT_BLUETOOTH:
				fragment = new CameraConnectBluetoothFragment();
				break;
			case CAMERA_LIST_BLUETOOTH_SELECT:
				fragment = new CameraListBluetoothFragment();
				break;
			case CAMERA_CONNECT_AP_BLUETOOTH:
				fragment = new CameraConnectAPBluetoothFragment();
				break;
			case CAMERA_BLUETOOTH_READY:
				fragment = new CameraBluetoothReadyFragment();
				break;
			case PAYMENT_GATEWAY:
				fragment = new PaymentGatewayFragment();
				break;
			case PAYMENT_CONDITIONS:
				fragment = new PaymentConditionsFragment();
				break;
			case INGENICO_PAYMENT:
				fragment = new IngenicoPaymentFragment();
				break;
			case PERSONAL_ASSISTANT_ONBOARDING:
				fragment = new PersonalAssistantOnboardingFragment();
				break;
			case PERSONAL_ASSISTANT:
				fragment = new PersonalAssistantFragment();
				break;
			case PERSONAL_ASSISTANT_CALL_ME_BACK:
				fragment = new PersonalAssistantCallMeBackFragment();
				break;
			case PERSONAL_ASSISTANT_CALL_ME_BACK_OTHER:
				fragment = new PersonalAssistantCallMeBackOtherFragment();
				break;
			// Constants without a case arrive here and leave fragment null, so the view name is
			// not set and null is returned.
			default:
				break;
		}
		
		// Skips naming when no fragment was built, since calling setViewName on null would throw.
		if (fragment != null)
		{
			// The name is set after construction rather than inside each case, so every mapped
			// screen receives the same "ViewId"-prefixed naming from one place; a case returning
			// early would skip it.
			fragment.setViewName(toViewName(viewId));
		}
		// Either a new fragment with its view name applied, or null for a null or unmapped viewId.
		return fragment;
	}
}
