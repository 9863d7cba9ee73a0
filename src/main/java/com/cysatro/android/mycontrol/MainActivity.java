/*
 * Hosts the app's main screen for one installation. It builds a navigation drawer from that
 * installation's services and shows a header with the installation's alias, number and
 * unread-notification badge. While the activity is started it polls notifications every three
 * minutes. Launch extras (OTP result, follow-me, push data, suggestion) and new-intent extras are
 * sent to the matching screen, and back presses go to particular fragments. The services list, the
 * request-to-menu-entry map and the drawer adapter are shared by onCreate, the async service fetch
 * and every drawer rebuild. The map must be filled before the first setupDrawer call, or no
 * service entries can appear.
 */
package com.cysatro.android.mycontrol;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.base.OnNotificationUpdated;
import com.cysatro.android.mycontrol.dialogs.GenericTwoButtonsDialog;
import com.cysatro.android.mycontrol.fragments.AlarmRecordFragment;
import com.cysatro.android.mycontrol.fragments.DiyStartTutorialFragment;
import com.cysatro.android.mycontrol.fragments.DiyTutorialStepsFragment;
import com.cysatro.android.mycontrol.fragments.LocksmithOpenRequestFragment;
import com.cysatro.android.mycontrol.fragments.OtpCodeValidateFragment;
import com.cysatro.android.mycontrol.fragments.SettingsFragment;
import com.cysatro.android.mycontrol.fragments.SupportFragment;
import com.cysatro.android.mycontrol.fragments.ViewFactory;
import com.cysatro.android.mycontrol.fragments.scheduler.SetScheduleFragment;
import com.cysatro.android.mycontrol.model.Installation;
import com.cysatro.android.mycontrol.model.Locksmith;
import com.cysatro.android.mycontrol.model.LocksmithResponse;
import com.cysatro.android.mycontrol.model.MainMenuItem;
import com.cysatro.android.mycontrol.model.MainMenuServiceItem;
import com.cysatro.android.mycontrol.model.RedButtonAssistanceResponse;
import com.cysatro.android.mycontrol.model.Service;
import com.cysatro.android.mycontrol.model.ServiceListResponse;
import com.cysatro.android.mycontrol.model.Speecher;
import com.cysatro.android.mycontrol.model.SrvAtt;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;
import com.cysatro.android.mycontrol.notifications.TNotification;
import com.priveria.shc.xmpp.XmppBCReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import unnamed.Analytics;
import unnamed.AppNavigator;
import unnamed.BaseDeviceActivity;
import unnamed.ConfirmYesNoDialog;
import unnamed.CrialNotificationScreen;
import unnamed.DialogUtils;
import unnamed.ErrorMessages;
import unnamed.Listeners;
import unnamed.LoginManager;
import unnamed.LocksmithNotificationScreen;
import unnamed.MainMenuAdapter;
import unnamed.NotificationHandler;
import unnamed.PersonalAssistantNotificationScreen;
import unnamed.PushData;
import unnamed.PushRouter;
import unnamed.RedirectUrlTask;
import unnamed.RespondentListener;
import unnamed.DialogCallback;
import unnamed.InstallationStore;
import unnamed.Session;
import unnamed.StartupChecker;
import unnamed.StringHelper;
import unnamed.TextCompare;

public class MainActivity extends BaseDeviceActivity implements AdapterView.OnItemClickListener{

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Created in onCreate, synced in onPostCreate, and fed configuration and options events so the
     * home icon follows the drawer.
     */
    private ActionBarDrawerToggle drawerToggle;
    @BindView(R.id.drawer_layout)
    protected DrawerLayout drawerLayout;
    @BindView(R.id.drawerList)
    protected ListView drawerList;

    @BindView(R.id.hall_header_selector_ly)
    protected View headerSelector;
    @BindView(R.id.header_title)
    protected TextView headerTitle;
    @BindView(R.id.header_subtitle)
    protected TextView headerSubtitle;

    @BindView(R.id.navigation_bar_rl)
    protected LinearLayout navigationBarLy;
    /**
     * Set to the normal bell by updateHeader and to the red bell by setBellIconRed; whichever runs
     * last decides the icon.
     */
    @BindView(R.id.main_not_indicator)
    public ImageView notifIcon;

    /**
     * Unread badge text, capped at "99" by updateHeader.
     */
    @BindView(R.id.not_number)
    TextView numberNot;


    private MainMenuAdapter drawerAdapter;
    /**
     * Keys are Service request codes. The same entry objects are reused on every rebuild, so their
     * label and id are overwritten in place each time the menu is built.
     */
    private Map<String, MainMenuItem> serviceMenuItems;
    /**
     * Either the session installation's list or the result of the service fetch; it stays null
     * until that fetch succeeds.
     */
    List<Service> services;
    /**
     * When set, its ids are removed from the drawer, but only after the async service fetch
     * rebuilds the menu.
     */
    public HiddenIdsProvider hiddenIdsProvider;
    /**
     * Receives the "smRespondent" extra returned to onActivityResult for request code 1; ignored
     * when null.
     */
    public RespondentListener respondentListener;
    public LoginManager xmppLogin = LoginManager.getInstance();

    /**
     * Registered in onResume and unregistered in onPause, so it only listens while the activity is
     * in the foreground.
     */
    private XmppBCReceiver connectivityReceiver = new XmppBCReceiver();

    /**
     * Three minutes, that is 180000 ms, between notification polls.
     */
    private static final long REFRESH_INTERVAL_MS = TimeUnit.MINUTES.toMillis(3);
    /**
     * A null value means no polling is running. onStart creates the timer and onStop cancels and
     * clears it, so at most one timer exists at a time.
     */
    Timer refreshTimer;
    TimerTask refreshTask;
    /**
     * Bound to the thread that constructs the activity, so work posted from timer ticks runs there
     * and may touch views.
     */
    final Handler handler =  new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // With no installation or no cached services, the list is fetched. The first setupDrawer
        // below then runs with services null and shows only the fixed entries until the response
        // rebuilds the drawer.
        if (Session.getCurrentInstallation() == null || !Session.getCurrentInstallation().hasServices()) {
            App.getApiClient().getServices(
                    this,
                    new Listeners.ResponseListener() {
                        @Override
                        public void onResponse(Object response) {
                            ServiceListResponse serviceListResponse = (ServiceListResponse) response;
                            // If any level of the response is null nothing changes, and the drawer
                            // keeps only its fixed entries.
                            if (serviceListResponse != null && serviceListResponse.getInstallation() != null && serviceListResponse.getInstallation().getServices() != null) {
                                services = serviceListResponse.getInstallation().getServices().getServiceList();
                                // Relies on drawerAdapter and serviceMenuItems having been
                                // assigned further down in onCreate by the time the response
                                // arrives.
                                setupDrawer();
                                // Applied after the rebuild because setupDrawer replaces the
                                // adapter list and would undo any earlier filtering.
                                if(hiddenIdsProvider != null)
                                    hideMenuItems(hiddenIdsProvider.getHiddenIds());
                            }
                        }
                    },
                    new Listeners.ErrorListener() {
                            @Override
                            public void onErrorResponse(ErrorResponse error) {
                                // A failed fetch shows the error and then logs the user out, so
                                // the screen never stays up without services.
                                notifyMessage(ErrorMessages.getMessage(error));
                                InstallationStore.performLogout(MainActivity.this);
                            }
                        }
                    );
        } else
            services = Session.getCurrentInstallation().getServices().getServiceList();

        // Only services whose request code is a key here can appear. Some keys share a target:
        // CALL and CALLRING both open PANEL_CALL, and PANELCONF and CONFZONES both open
        // PANEL_CONFIG.
        drawerAdapter = new MainMenuAdapter();
        serviceMenuItems = new HashMap<>();
        serviceMenuItems.put("CALL", new MainMenuServiceItem(R.drawable.ic_menu_secom_events, ViewFactory.ViewId.PANEL_CALL));
        serviceMenuItems.put("CALLRING", new MainMenuServiceItem(R.drawable.ic_menu_secom_events, ViewFactory.ViewId.PANEL_CALL));
        serviceMenuItems.put("MYSD", new MainMenuServiceItem(R.drawable.ic_menu_mysd, ViewFactory.ViewId.SUPPORT));
        serviceMenuItems.put("SCHCD", new MainMenuServiceItem(R.drawable.ic_menu_protect_me, ViewFactory.ViewId.PROTECT_ME));
        serviceMenuItems.put("DOMO", new MainMenuServiceItem(R.drawable.ic_menu_domotics, ViewFactory.ViewId.DOMOTICS));
        serviceMenuItems.put("DOOR", new MainMenuServiceItem(R.drawable.ic_menu_doors, ViewFactory.ViewId.DOORS));
        serviceMenuItems.put("KEY", new MainMenuServiceItem(R.drawable.ic_menu_keys, ViewFactory.ViewId.KEYS));
        serviceMenuItems.put("PLAN", new MainMenuServiceItem(R.drawable.ic_menu_action_plan, ViewFactory.ViewId.ACTION_PLAN));
        serviceMenuItems.put("PANELCONF", new MainMenuServiceItem(R.drawable.ic_menu_panel_config, ViewFactory.ViewId.PANEL_CONFIG));
        serviceMenuItems.put("CONFZONES", new MainMenuServiceItem(R.drawable.ic_menu_panel_config, ViewFactory.ViewId.PANEL_CONFIG));
        serviceMenuItems.put("INSTWORDS", new MainMenuServiceItem(R.drawable.ic_menu_inst_keywords, ViewFactory.ViewId.INSTALLATION_KEYWORDS));
        serviceMenuItems.put("CONFSERV", new MainMenuServiceItem(R.drawable.ic_service_config, ViewFactory.ViewId.SERVICE_CONFIG));
        serviceMenuItems.put("BILLS", new MainMenuServiceItem(R.mipmap.ic_menu_bills, ViewFactory.ViewId.BILLS));
        serviceMenuItems.put("CRIAL", new MainMenuServiceItem(R.drawable.ic_menu_crial, ViewFactory.ViewId.CRIAL));
        serviceMenuItems.put("DIY", new MainMenuServiceItem(R.drawable.ic_menu_diy, ViewFactory.ViewId.DIY));
        serviceMenuItems.put("GC", new MainMenuServiceItem(R.drawable.earth, ViewFactory.ViewId.MY_MAINTENANCES));
        serviceMenuItems.put("SCH", new MainMenuServiceItem(R.drawable.ic_menu_rooms, ViewFactory.ViewId.SCHEDULER));
        serviceMenuItems.put("WHATNEW", new MainMenuServiceItem(R.drawable.ic_menu_whats_new, ViewFactory.ViewId.WHATS_NEW));
        // For country codes ES or AR, compared case-insensitively, ASI gets the guard icon; all
        // others get the red-button icon. The target view is RED_BUTTON either way.
        if (Session.getCountryCode().equalsIgnoreCase("ES") || Session.getCountryCode().equalsIgnoreCase("AR")) {
            serviceMenuItems.put("ASI", new MainMenuServiceItem(R.drawable.ic_menu_guard, ViewFactory.ViewId.RED_BUTTON));
        } else {
            serviceMenuItems.put("ASI", new MainMenuServiceItem(R.drawable.ic_menu_red_button, ViewFactory.ViewId.RED_BUTTON));
        }
        serviceMenuItems.put("OLS", new MainMenuServiceItem(R.drawable.ic_menu_uso, ViewFactory.ViewId.ONLINE_STORE));
        serviceMenuItems.put("NSR", new MainMenuServiceItem(R.drawable.ic_menu_vira, ViewFactory.ViewId.NSR));
        serviceMenuItems.put("LOCKSMITH", new MainMenuServiceItem(R.drawable.ic_locksmith, ViewFactory.ViewId.LOCKSMITH));


        // Runs after the map is filled; if services is still null, only dashboard, optional user
        // management, settings and logout are listed.
        setupDrawer();
        drawerList.setOnItemClickListener(this);

        drawerToggle = new ActionBarDrawerToggle(this,
                drawerLayout,
                R.string.app_name,
                R.string.app_name
        );

        // Lets the toggle follow drawer open and close events to animate the home icon.
        drawerLayout.setDrawerListener(drawerToggle);

        // The selector is shown only to users who may change installation, yet the navigation bar
        // below opens the hall for every user.
        if (Session.canChangeInstallation()) {
            headerSelector.setVisibility(View.VISIBLE);
            headerSelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openHall();
                }
            });
        }

        navigationBarLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHall();
            }
        });


        // The header is left as is when there is no current installation.
        updateHeader(Session.getCurrentInstallation());
        showWeatherSubtitle();

        StartupChecker checker = new StartupChecker();
        checker.check(this, 1);

        // OTP
        if(getIntent().getExtras() != null && getIntent().getExtras().getString(OtpCodeValidateFragment.RESULT_OTP) != null){
            // The OTP result string becomes the dialog title, and the single accept button only
            // dismisses it.
            AlertDialog alertDialog=new AlertDialog.Builder(MainActivity.this).create();
            alertDialog.setTitle(getIntent().getExtras().getString(OtpCodeValidateFragment.RESULT_OTP));

            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.s_accept),
                    (dialogInterface, i) -> dialogInterface.dismiss());
            alertDialog.show();
        }



        //---------------Start Follow-me-----------------------//
        if(getIntent().getExtras() != null && getIntent().getExtras().getBoolean("GUARDIAN_FOLLOW_ME_AUTOLOGIN")){
            // Only the first matching extra in this chain is handled. The follow-me flag routes
            // RED_BUTTON for the current installation.
            PushRouter.route(Session.getCurrentInstallation().getNumber(), "RED_BUTTON",MainActivity.this, getIntent().getExtras());
        }
        //---------------Start Oblazo-----------------------//
        else if(getIntent().getExtras() != null && getIntent().getExtras().getString("OBLAZO_PUSH_DATA") != null){
            String pushDataJson = getIntent().getExtras().getString("OBLAZO_PUSH_DATA");
            // Clearing the extra on the activity's own intent means a later read of getIntent
            // finds no push data to route a second time.
            getIntent().putExtra("OBLAZO_PUSH_DATA", (String) null);
            PushData pushData = new PushData(pushDataJson);

            // The push's installation number is preferred and the last used installation is the
            // fallback. When neither has a number, the push is not routed.
            if(!StringHelper.isEmpty(pushData.installationNumber)){ //Number of Installation
                PushRouter.route(pushData.installationNumber, pushData.service, this, getIntent().getExtras());
            } else if (Session.getLastInstallation() != null && !StringHelper.isEmpty(Session.getLastInstallation().getNumber())){
                PushRouter.route(Session.getLastInstallation().getNumber(), pushData.service, this, getIntent().getExtras());
            }

        }
        else if(getIntent().getExtras() != null && getIntent().getExtras().getString("suggest_owa") != null){
            DialogUtils.showInfoDialog(MainActivity.this, getIntent().getExtras().getString("suggest_owa"), getString(R.string.app_name));
        }
        Analytics.getInstance().onTimerAction(Analytics.TimedEvent.login, Analytics.TimerAction.SUCCESS, "AND_61");
    }


    /**
     * Writes nothing to the bundle and does not call super, so no state is kept for recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
    }

    @Override
    public void onStart() {
        super.onStart();

        // The guard keeps a second onStart without an onStop from starting a duplicate timer.
        if (refreshTimer == null) {
            refreshTimer = new Timer();

            refreshTask = new TimerTask() {

                public void run() {
                    // TimerTask.run executes on the Timer's background thread, so the request and
                    // header update are posted through handler.
                    handler.post(new Runnable() {
                        public void run() {
                            if (Session.getCurrentInstallation() != null) {
                                // The number is joined to an empty string to pass it as a String.
                                requestGetNotifications("" + Session.getCurrentInstallation().getNumber(), new OnNotificationUpdated() {
                                       public void onNotificationUpdated(String smCode, int notRead) {
                                            // Order matters here. The count is saved into the
                                            // session installation first, and refreshHeader then
                                            // reads that installation back, so the badge shows the
                                            // new count.
                                            saveNotReadCount(notRead);
                                            refreshHeader();
                                            showWeatherSubtitle();
                                       }
                                });
                            }
                        }
                    });
                }
            };
            // First poll after 100 ms, then one every REFRESH_INTERVAL_MS.
            refreshTimer.schedule(refreshTask, 100, REFRESH_INTERVAL_MS);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Speech output stops whenever the activity is no longer visible.
        Speecher.getInstance().stop();

        if (refreshTimer != null) {
            // A cancelled java.util.Timer cannot schedule new tasks, so the field is cleared and
            // onStart builds a fresh one.
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    @Override
    public void initFirstFragment() {
        // The first fragment comes from ViewFactory's start view id with no arguments.
        AppNavigator.setFirstFragment(this, ViewFactory.getStartViewId(), null);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.main_layout;
    }




    /**
     * The current installation is cleared before the hall opens, so no installation is selected
     * there.
     */
    final void openHall() {
        Session.clearCurrentInstallation();
        AppNavigator.openActivity(this, HallActivity.class, true, null);
    }

    /**
     * Reads the session installation again, so it picks up values stored by saveNotReadCount.
     */
    public final void refreshHeader() {
        Installation installation = Session.getCurrentInstallation();
        updateHeader(installation);
    }

    /**
     * A null installation leaves the header untouched. Otherwise it resets the bell to the normal
     * icon, undoing setBellIconRed. A count of 1 to 99 is shown as is, 100 or more shows "99" (150
     * becomes "99"), and 0 or less hides the badge with INVISIBLE, so its space stays reserved.
     */
    private void updateHeader(Installation installation) {
        if (installation != null) {
            setTitleAndSubtitle(installation.getAlias(), "" + installation.getNumber());
            notifIcon.setImageResource(R.drawable.ic_not);
            headerTitle.setText(installation.getAlias());
            headerSubtitle.setText("" + installation.getNumber());
            if (installation.getNotReaded() > 0){
                if (installation.getNotReaded()<100) {
                    numberNot.setText("" + installation.getNotReaded());
                    numberNot.setVisibility(View.VISIBLE);
                }else {
                    numberNot.setText("99");
                    numberNot.setVisibility(View.VISIBLE);
                }
            }else{
                numberNot.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The bell stays red until the next updateHeader call.
     */
    public final void setBellIconRed() {
        notifIcon.setImageResource(R.drawable.ic_not_red);
    }

    /**
     * Rebuilds the whole list, so ids removed earlier by hideMenuItems come back.
     */
    final void setupDrawer() {
        drawerAdapter.init(this, buildMenuItems());
        drawerList.setAdapter(drawerAdapter);
    }


    /**
     * Order: dashboard (id 1000), service entries in the services order, user management (1003)
     * when the user may manage users, then settings (1001) and logout (1002). hideMenuItems
     * compares against these ids and the service ids.
     */
    public final List<MainMenuItem> buildMenuItems() {
        List<MainMenuItem> result = new ArrayList<>();
        result.add(new MainMenuItem(getString(R.string.s_menu_dashboard), R.drawable.ic_menu_dash, ViewFactory.ViewId.DASHBOARD, 1000));
        result.addAll(buildServiceMenuItems());
        if (Session.canManageUsers()){
            result.add(new MainMenuItem(getString(R.string.s_menu_my_control), R.drawable.ic_my_control, ViewFactory.ViewId.USER_MANAGEMENT, 1003));

        }

        result.add(new MainMenuItem(getString(R.string.s_menu_settings), R.drawable.ic_menu_settings, ViewFactory.ViewId.SETTINGS, 1001));
        result.add(new MainMenuItem(getString(R.string.s_menu_logout), R.drawable.ic_menu_salir, ViewFactory.ViewId.LOGOUT, 1002));
        return result;
    }

    private List<MainMenuItem> buildServiceMenuItems() {
        List<MainMenuItem> result = new ArrayList<>();
        // Returns an empty list when the map or the services list is null or empty.
        if (serviceMenuItems != null && !serviceMenuItems.isEmpty() && services != null && !services.isEmpty()) {
            for (Service service : services) {
                // A service is listed only when it is active, visible and its request code has an
                // entry in the map.
                if (service.isActive() && service.isVisible() && serviceMenuItems.containsKey(service.getRequest())) {
                    // The map entry is changed in place. When two services share a request code
                    // they share one object, so it is added once but carries the label and id of
                    // the later service.
                    MainMenuItem mainMenuItem = serviceMenuItems.get(service.getRequest());
                    mainMenuItem.setLabel(service.getDescription());
                    mainMenuItem.setId(service.getIdService());
                    mainMenuItem.setHighlightLabel("");
                    if (result.indexOf(mainMenuItem) < 0) {
                        result.add(mainMenuItem);
                    }

                    // For service id 69 with no stored license, each menu build asks the server
                    // for assistance data. The result only updates the Session fields and does not
                    // change the menu being built now.
                    if(service.getIdService() == 69 && !Session.hasRedButtonLicense()){
                        App.getApiClient().getRedButtonAssistance(MainActivity.this,
                                new Listeners.ResponseListener() {
                            @Override
                            public void onResponse(Object response) {
                                RedButtonAssistanceResponse redButtonAssistanceResponse = (RedButtonAssistanceResponse) response;
                                if(redButtonAssistanceResponse.getAssistance() != null && redButtonAssistanceResponse.getAssistance().getLicense() != null){
                                    // Device id, name and phone are stored only when the response
                                    // carries a license. A missing license or a failed request
                                    // records false, so the next build asks again.
                                    Session.setRedButtonLicense(true);
                                    Session.setRedButtonDeviceId(redButtonAssistanceResponse.getAssistance().getLicense().getDeviceId());
                                    Session.setRedButtonName(redButtonAssistanceResponse.getAssistance().getLicense().getName());
                                    Session.setRedButtonPhone(redButtonAssistanceResponse.getAssistance().getLicense().getPhone());

                                }else{
                                    Session.setRedButtonLicense(false);
                                }
                            }
                        },
                                new Listeners.ErrorListener() {
                            @Override
                            public void onErrorResponse(ErrorResponse error) {
                                Session.setRedButtonLicense(false);
                            }
                        });
                    }
                }
            }
        }
        return result;
    }

    /**
     * Shows a progress dialog and hides it on both the success and the error path. Accepted terms
     * with an open request that has a status type lead to LOCKSMITH_OPEN_REQUEST, and accepted
     * terms without one lead to LOCKSMITH. Terms not accepted lead to LOCKSMITH_LEGAL_TERMS with
     * the details, and a null response leads there with no arguments.
     */
    private void openLocksmith() {

        DialogUtils.showProgress(this);
        App.getApiClient().getLocksmith(this, new Listeners.ResponseListener() {
            @Override
            public void onResponse(Object response) {
                LocksmithResponse locksmithResponse = (LocksmithResponse) response;
                DialogUtils.hideProgress();
                if (locksmithResponse != null && locksmithResponse.getLocksmith() != null) {
                    Locksmith locksmithDetails = locksmithResponse.getLocksmith();

                    Bundle args = new Bundle();
                    // Every navigation from a valid response carries the same details under
                    // "LOCKSMITH_DETAILS".
                    args.putSerializable("LOCKSMITH_DETAILS", locksmithDetails);

                    if(locksmithDetails.getHasAcceptedLegalTerms()) {
                        if(locksmithDetails.getOpenRequestStatus() != null && locksmithDetails.getOpenRequestStatus().getStatusType() != null){
                            AppNavigator.navigateWithArgs(MainActivity.this, ViewFactory.ViewId.LOCKSMITH_OPEN_REQUEST, args);
                        }else {
                            AppNavigator.navigateWithArgs(MainActivity.this, ViewFactory.ViewId.LOCKSMITH, args);
                        }
                    }else {
                        AppNavigator.navigateWithArgs(MainActivity.this, ViewFactory.ViewId.LOCKSMITH_LEGAL_TERMS, args);
                    }
                }else {
                    AppNavigator.navigateWithArgs(MainActivity.this, ViewFactory.ViewId.LOCKSMITH_LEGAL_TERMS, null);
                }
            }

        },
                new Listeners.ErrorListener() {
                    @Override
                    public void onErrorResponse(ErrorResponse error) {
                        DialogUtils.hideProgress();
                        // Code 60063 shows the server message, or a fixed locksmith message when
                        // that is empty. Codes 60067 and 60022 only hide the progress. Any other
                        // code opens the legal terms screen without arguments.
                        if (error.getCode() == 60063) {
                            if (!TextUtils.isEmpty(error.getMessage())) {

                                notifyMessage(error.getMessage());
                            } else {
                                notifyMessage(getString(R.string.s_locksmith_to_manually_dialog_message));
                            }
                        } else if (error.getCode() == 60067 || error.getCode() == 60022) {
                            // these errors are ignored here
                        }else {
                            AppNavigator.navigateWithArgs(MainActivity.this, ViewFactory.ViewId.LOCKSMITH_LEGAL_TERMS, null);
                        }
                    }
                });
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after state restore so the indicator matches whether the drawer is open.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toggle opens or closes the drawer for the home button; returning false lets normal
        // menu handling continue.
        drawerToggle.onOptionsItemSelected(menuItem);

        return false;
    }



    /**
     * Static, so the polling callback can call it. It updates the current installation's unread
     * count and persists it, and does nothing when no installation is selected.
     */
    public static void saveNotReadCount(int notReaded){
        Installation installation = Session.getCurrentInstallation();
        if(installation != null) {
            installation.setNotReaded(notReaded);
            Session.saveInstallation(installation);
        }
    }


    @OnClick(R.id.main_not_indicator)
    protected void onNotClick() {

        // The bell toggles: if the alarm record fragment is in the container it goes back,
        // otherwise it opens ALARM_RECORD.
        if(getSupportFragmentManager().findFragmentById(com.google.android.material.R.id.container) instanceof AlarmRecordFragment){
            AppNavigator.goBack(MainActivity.this);
        }else{
            AppNavigator.navigateWithArgs(MainActivity.this, ViewFactory.ViewId.ALARM_RECORD, null);
        }
    }

    @OnClick(R.id.custom_header_layout)
    protected void onHeaderClick() {
        openHall();
    }


    /**
     * The action bar and dash_main_ly are always hidden or shown together so the layout stays
     * consistent.
     */
    public final void hideActionBar() {
        getSupportActionBar().hide();
        ((LinearLayout) findViewById(R.id.dash_main_ly)).setVisibility(View.GONE);
    }

    /**
     * Reports the laid-out height, which is 0 before the first layout pass and after the view is
     * laid out as GONE.
     */
    public final int getNavigationBarHeight() {
        return ((LinearLayout) findViewById(R.id.dash_main_ly)).getHeight();
    }

    public final void showActionBar() {
        getSupportActionBar().show();
        ((LinearLayout) findViewById(R.id.dash_main_ly)).setVisibility(View.VISIBLE);
    }

    /**
     * Reads the attributes of service id 68 and keeps the content of those whose names match
     * "temperatura", "humedad" and "airq". The subtitle is set only when all three replaced the
     * s_void placeholder. If temperatura is "21" and humedad is "40" but airq is missing, the
     * subtitle stays as it was.
     */
    public final void showWeatherSubtitle(){
        if(Session.getCurrentInstallation() != null) {
            Service tempService = Session.getCurrentInstallation().getServiceByIdService(68);
            if (tempService != null && tempService.isActive() && tempService.getSrvAttList() != null && tempService.getSrvAttList().getSrvAtt() != null) {

                String temperatura = getString(R.string.s_void);
                String humedad = getString(R.string.s_void);

                String airQ = getString(R.string.s_void);
                for (SrvAtt att : tempService.getSrvAttList().getSrvAtt()) {
                    if (TextCompare.matches(att.getName(), "temperatura")) {
                        temperatura = att.getContent();
                    } else if (TextCompare.matches(att.getName(), "humedad")) {
                        humedad = att.getContent();
                    } else if (TextCompare.matches(att.getName(), "airq")) {
                        airQ = att.getContent();
                    }
                }

                if (!temperatura.equals(getString(R.string.s_void)) &&
                        !humedad.equals(getString(R.string.s_void)) &&
                        !airQ.equals(getString(R.string.s_void))) {

                    setSubtitle(String.format(getResources().getString(R.string.s_weather_header), temperatura, humedad, airQ));
                }
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the first set flag is handled, checked in this order: CRIAL, locksmith, then
        // personal assistant chat.
        if (intent.getExtras()!= null && intent.getExtras().getBoolean(CrialNotificationScreen.navigationKey)) {
            AppNavigator.navigateWithArgs(MainActivity.this, ViewFactory.ViewId.CRIAL, null);
        }else if(intent.getExtras() != null && intent.getExtras().getBoolean(LocksmithNotificationScreen.navigationKey)){
            openLocksmith();
        }else if(intent.getExtras()!= null && intent.getExtras().getBoolean(PersonalAssistantNotificationScreen.navigationKey)){

            // Bundle.getString returns null for an absent key, so if the extra below is missing,
            // name ends up null rather than the session user name.
            String name = Session.getCurrentInstallation().getUserName();
            String pic = "";
            String assistantName = "";
            String strEmployeeId = "";

            // If reading fails, values assigned before the failure are kept and the rest keep
            // their defaults.
            try {
                assistantName = intent.getExtras().getString("ASSISTANT_NAME");
                pic = intent.getExtras().getString("ASSISTANT_PHOTO");
                strEmployeeId = intent.getExtras().getString("com.cysatro.android.mycontrolSTREmployeeId");
                name = intent.getExtras().getString("com.cysatro.android.mycontrolStrName");
            }catch (Exception e){
                e.getMessage();
            }

            // Builds the arguments for CHAT_NEW with a fixed queue key and an empty motive. "BOT"
            // and "ASYNC" are passed as the strings "false" and "true".
            Bundle bundle = new Bundle();
            bundle.putString("com.cysatro.android.mycontrolStrMotive", "");
            bundle.putString("com.cysatro.android.mycontrolStrName", name);
            bundle.putString("com.cysatro.android.mycontrolStrQueKey", "EP_CH_ATC");
            bundle.putString("com.cysatro.android.mycontrolSTREmployeeId", strEmployeeId);
            bundle.putString("ASSISTANT_NAME", assistantName);
            bundle.putString("ASSISTANT_PHOTO", pic);
            bundle.putString("BOT", "false");
            bundle.putString("ASYNC", "true");

            AppNavigator.navigateWithArgs(MainActivity.this, ViewFactory.ViewId.CHAT_NEW, bundle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pending notifications are replayed on every resume. DIY ones are only cancelled, using
        // the timestamp cast to int as the notification id, which keeps just the low 32 bits of
        // the long. All others are handled.
        NotificationHandler notificationHandler = new NotificationHandler();
        List<TNotification> notificationList = Session.getPendingNotifications();
        if (notificationList != null){
            for (int i = 0; i < notificationList.size(); i++) {
                if (NotificationHandler.NotificationType.DIY.toString().equals(notificationList.get(i).request)) {
                    NotificationHandler.cancelNotification(this, (int) notificationList.get(i).timestamp);
                } else {
                    notificationHandler.handleNotification(this, notificationList.get(i));
                }
            }
        }
        try {
            // Registered on every resume and paired with the unregistration in onPause. A failed
            // registration is swallowed and does not stop the resume.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(connectivityReceiver, intentFilter);
        }catch (Exception e){
            e.getMessage();
        }
    }

    @Override
    public void onPause() {
        try {
            // Unregistration happens before super.onPause. Unregistering a receiver that is not
            // registered throws IllegalArgumentException, which is swallowed here.
            unregisterReceiver(connectivityReceiver);
        }catch (Exception e){
            e.getMessage();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        try {
            // DIY tutorial screens ask for confirmation first. Confirming stops the steps counter
            // when that fragment is still current and resets navigation to the dashboard as root.
            if (getCurrentFragment() instanceof DiyTutorialStepsFragment || getCurrentFragment() instanceof DiyStartTutorialFragment) {
                new GenericTwoButtonsDialog(MainActivity.this,
                        new DialogCallback() {
                            @Override
                            public void onResult(Intent data) {
                                // The current fragment is checked again when the dialog returns,
                                // since it may have changed while the dialog was open.
                                if (getCurrentFragment() instanceof DiyTutorialStepsFragment) {
                                    ((DiyTutorialStepsFragment) getCurrentFragment()).stopCounter();
                                }
                                AppNavigator.navigateAsRoot(MainActivity.this, ViewFactory.ViewId.DASHBOARD, null);
                            }

                            @Override
                            public void onCancel() {
                            }
                        },
                        getString(R.string.s_exit_diy_title_message),
                        getString(R.string.s_exit), "").show();
            } else if(getCurrentFragment() instanceof SettingsFragment){
                // Settings with unsaved changes ask before going back; without changes the default
                // back runs.
                if(((SettingsFragment) getCurrentFragment()).existChanges()){
                    new ConfirmYesNoDialog(MainActivity.this, new DialogCallback() {
                        @Override
                        public void onResult(Intent data) {
                            AppNavigator.goBack(MainActivity.this);
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                }else{
                    // Support, schedule and locksmith open-request fragments below take over back
                    // handling entirely; the activity does nothing more for them.
                    super.onBackPressed();
                }
            } else if(getCurrentFragment() instanceof SupportFragment){
                ((SupportFragment) getCurrentFragment()).onBackPressed();
            }else if(getCurrentFragment() instanceof SetScheduleFragment){
                ((SetScheduleFragment) getCurrentFragment()).onBackPressed();
            }else if(getCurrentFragment() instanceof LocksmithOpenRequestFragment){
                ((LocksmithOpenRequestFragment) getCurrentFragment()).onBackPressed();
            } else{
                super.onBackPressed();
            }
        }catch (Exception e){
            new StringBuilder().append("MainActivity onBackPressed ").append(e.getMessage());
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 1 that carry "smRespondent" are forwarded.
        if(data != null && data.hasExtra("smRespondent") && requestCode == 1) {
            String respondent = data.getStringExtra("smRespondent");
            if(respondentListener != null)
            respondentListener.onRespondent(respondent);
        }
    }

    /**
     * Filters the adapter's current list, so repeated calls only narrow it further until
     * setupDrawer restores the full menu. Example: ids [1000, 5, 1001, 1002] with hidden [5]
     * become [1000, 1001, 1002].
     */
    public final void hideMenuItems(ArrayList<Integer> hiddenIds){
        List<MainMenuItem> listItems = drawerAdapter.getList();
        List<MainMenuItem> visibleItems = new ArrayList<>();
        for(int i = 0; i < listItems.size(); i++){
            boolean isHidden = false;
            for(int j = 0; j < hiddenIds.size(); j++){
                if(listItems.get(i).getId() == hiddenIds.get(j)){
                    isHidden = true;
                    break;
                }
            }

            if(!isHidden){
                visibleItems.add(listItems.get(i));
            }
        }

        // notifyDataSetChanged is needed so the ListView redraws with the shorter list.
        drawerAdapter.setList(visibleItems);
        drawerAdapter.notifyDataSetChanged();
    }

    @Override
    public void navigateToFragment(ViewFactory.ViewId viewId) {
        AppNavigator.navigateWithArgs(this, viewId, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ONLINE_STORE runs RedirectUrlTask instead of navigating. LOCKSMITH goes through
        // openLocksmith, which chooses the screen from the server reply. Every other entry
        // navigates straight to its view.
        if(drawerAdapter.getItem(position).getViewId() == ViewFactory.ViewId.ONLINE_STORE) {
            new RedirectUrlTask(MainActivity.this).execute();
        }else if(drawerAdapter.getItem(position).getViewId() == ViewFactory.ViewId.LOCKSMITH){
            openLocksmith();
        }else {
            navigateToFragment(drawerAdapter.getItem(position).getViewId());
        }
        // In every case the row is marked checked and the drawer closes.
        drawerList.setItemChecked(position, true);
        drawerLayout.closeDrawers();
    }

    /**
     * Supplies ids to remove from the drawer; they are compared with menu item ids, meaning
     * service ids or the fixed ids 1000 to 1003.
     */
    public interface HiddenIdsProvider {
        ArrayList<Integer> getHiddenIds();
    }

}
