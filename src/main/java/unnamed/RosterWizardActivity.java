/*
 * Lists the roster entries from xmppManager and routes taps on them to the live view, device
 * access, registration or Wi-Fi setup screens. A presence listener set in initViews and removed in
 * onPause calls refreshRosterList, so list updates only arrive while the activity is resumed. Taps
 * pass a JID to loginFlowManager with certificateCallback attached, and its callbacks choose the
 * next screen. onUserStop reason 8 comes back through onActivityResult under request code 10001.
 * For newer firmware of one model, onSuccess first sends an IPC request, and youtubeListener opens
 * the live view from pendingBundle on reply. onCreate and onNewIntent both run initialize, while
 * onResume runs initViews first.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;
import com.priveria.shc.data.RosterInfo;
import com.priveria.shc.main.live.MediaLive;

import java.util.ArrayList;
import java.util.Iterator;

public class RosterWizardActivity extends BaseDeviceActivity {
    static final String TAG = RosterWizardActivity.class.getSimpleName();
    private ListView listView = null;
    /**
     * refreshRosterList replaces this list wholesale with xmppManager's list. Item clicks index it
     * by position, while rows are drawn from the adapter's copy, which holds the same entries in
     * the same order as of each refresh.
     */
    private ArrayList<RosterInfo> rosterList = null;
    private LinearLayout wizardButton = null;
    public RosterWizardActivity self;
    private RosterAdapter adapter = null;
    /**
     * Created once in initViews, guarded by null, with rosterListener for results and
     * youtubeListener for replies. Its jid field is set in onSuccess before the first start, and
     * the follow-up start in youtubeListener reuses that jid.
     */
    private IpcRequestManager rosterManager = null;
    /**
     * Passed with the second request; youtubeListener stores the received settings in its
     * youtubeData after disabling them.
     */
    private DataManager rosterState = null;
    /**
     * initialize maps the field default 0 to TYPE_WIZARD_NONE. onResume opens the start wizard
     * only when this equals TYPE_WIZARD_AUTO, and both paths that move to a wizard screen reset it
     * to TYPE_WIZARD_NONE.
     */
    int wizardType;
    /**
     * Holds a dialog only from creation until it has been shown; both dialog builders null it
     * right after show, and onDestroy clears it as well.
     */
    AlertDialog dialog = null;
    /**
     * First visible row reported by the scroll listener; the long-press handler restores it with
     * setSelection.
     */
    private int scrollPosition = 0;
    private Bundle pendingBundle = null;
    /**
     * Assigned to loginFlowManager.callback right before each check call, because the item click
     * and the status icon share that one callback field.
     */
    private CertificateCallback certificateCallback;

    {
        // Instance initializer: it runs during construction, before onCreate, so the callback
        // exists by the time any click can use it.
        this.certificateCallback = new CertificateCallback() {
            @Override
            public final void onSuccess(final int nextActivity, final String privateKey, final String jid, final byte[] data) {
                try {
                    final Bundle bundle = new Bundle();
                    bundle.putString("privateKey", privateKey);
                    bundle.putString("JID", jid);
                    bundle.putByteArray("systemData", data);
                    if (nextActivity == 0) {
                        final String modelName = RosterWizardActivity.this.xmppManager.getModelName(jid);
                        // Decodes data as an ExtendedBlock and reads codeField, the value the log
                        // labels as firmware version and that isFirmwareVersionNewer compares for
                        // this model.
                        final String fieldValue = new ExtendedBlock(data).readString(ExtendedBlock.codeField);
                        new StringBuilder("MediaLiveCertificateCallBack onSuccess    , modelName = ").append(modelName).append("    , firmwareVersion = ").append(fieldValue).append(", prikey:").append(privateKey);
                        LogManager.onLogStart();
                        // Only the model matched by isModel1011 on newer firmware takes the
                        // two-step path. Every other model, and that model on older firmware,
                        // opens MediaLive at once with the same bundle.
                        if (NetworkUtils.isModel1011(modelName)) {
                            if (NetworkUtils.isFirmwareVersionNewer(fieldValue, modelName)) {
                                // Newer firmware: request the camera setting first and open the live view once it arrives
                                RosterWizardActivity.this.startTimeOut(new TimeOutListener() {
                                    @Override
                                    public final void onTimeOut() {
                                        ToastUtil.showToast(RosterWizardActivity.this, RosterWizardActivity.this.getString(R.string.camconf_camera_unreachable), Toast.LENGTH_SHORT);
                                        ToastUtil.cancelToast();
                                    }
                                });
                                // The timeout started just above shows the unreachable toast
                                // unless cancelTimeOutAndProgress runs first. That happens on a
                                // filter 1 reply in youtubeListener or on result 1 in
                                // rosterListener. Pair (1, 156) is the first request, and the
                                // filter 1 reply then sends (0, 156).
                                final ArrayList<IntPair> list = new ArrayList<IntPair>();
                                list.add(new IntPair(1, 156));
                                final IpcRequestManager rosterManager = RosterWizardActivity.this.rosterManager;
                                rosterManager.jid = jid;
                                rosterManager.start(list, null);
                                // Kept so youtubeListener can open MediaLive with the same
                                // privateKey, JID and data once the filter 1 reply arrives.
                                RosterWizardActivity.this.pendingBundle = bundle;
                            } else {
                                RosterWizardActivity.this.moveTo(MediaLive.class, bundle);
                            }
                        } else {
                            RosterWizardActivity.this.moveTo(MediaLive.class, bundle);
                        }
                    } else if (nextActivity == 11) {
                        // The DeviceAccessActivity bundle here also carries systemData, unlike the
                        // one built in onActivityResult, which holds only JID and privateKey.
                        RosterWizardActivity.this.moveTo(DeviceAccessActivity.class, bundle);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public final void onUserStop(final int reason, final int nextActivity, final String jid, final byte[] data) {
                switch (reason) {
                    case 9: {
                        LogManager.onLogStart();
                        break;
                    }
                    case 8: {
                        LogManager.onLogStart();
                        final Bundle bundle = new Bundle();
                        bundle.putString("JID", jid);
                        // onActivityResult reads nextActivity back from the returned extras to
                        // pick the screen that follows registration.
                        bundle.putInt("nextActivity", nextActivity);
                        bundle.putBoolean("initializeCamera", true);
                        bundle.putByteArray("userDataIntentKey", data);
                        final Intent intent = new Intent();
                        intent.setClass(RosterWizardActivity.this.getApplicationContext(), AddCameraRegistrationActivity.class);
                        intent.putExtras(bundle);
                        // An existing registration screen is reused
                        // instead of stacked.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // Request code 10001 is the only one onActivityResult acts on.
                        RosterWizardActivity.this.startActivityForResult(intent, 10001);
                        break;
                    }
                    default:
                        break;
                }
            }

            @Override
            public final void onTimeOut(final int nextActivity, final String jid) {
                ToastUtil.showToast(RosterWizardActivity.this, RosterWizardActivity.this.getString(R.string.camconf_camera_unreachable), Toast.LENGTH_SHORT);
                ToastUtil.cancelToast();
            }
        };
    }

    /**
     * Posts the refresh through a Handler bound to the calling thread's looper instead of running
     * it inline, and catches any exception from creating or posting it. rosterList is updated even
     * when the adapter is null. When the adapter exists, it gets a separate copy, so later
     * replacement of rosterList leaves the bound rows unchanged.
     */
    private void refreshRosterList() {
        try {
            new Handler().post(new Runnable() {
                @Override
                public final void run() {
                    RosterWizardActivity.this.rosterList = RosterWizardActivity.this.xmppManager.getRosterInfoList();
                    if (RosterWizardActivity.this.adapter != null) {
                        final ArrayList<RosterInfo> rosterItems = new ArrayList<RosterInfo>();
                        final Iterator<RosterInfo> iterator = RosterWizardActivity.this.rosterList.iterator();
                        while (iterator.hasNext()) {
                            final RosterInfo rosterInfo = iterator.next();
                            rosterItems.add(rosterInfo);
                        }
                        RosterWizardActivity.this.adapter.rosterItems = rosterItems;
                        // Makes the ListView call getCount and getView again against the copy just
                        // assigned.
                        RosterWizardActivity.this.adapter.notifyDataSetChanged();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.cm_roster_wizard;
    }

    @Override
    public final void initViews() {
        new StringBuilder("mRosterManager = ").append(this.xmppManager);
        LogManager.onLogStart();
        if (this.rosterManager == null) {
            this.rosterState = new DataManager();
            final IpcListenerSet youtubeConfig = new IpcListenerSet();
            youtubeConfig.onReceiveCmdYoutubeListener = this.youtubeListener;
            // youtubeListener and rosterListener are field initializers, already set during
            // construction, so they are non-null here.
            this.rosterManager = new IpcRequestManager(this.rosterListener, youtubeConfig, this, null);
        }
        this.xmppManager.presenceListener = new RosterManager.PresenceListener() {
            @Override
            public final void OnAddBuddyState(final String jid, final String subscription) {
                new StringBuilder("OnAddBuddyState jid = ").append(jid).append(", subscription = ").append(subscription);
                LogManager.onLogStart();
            }

            @Override
            public final void OnPresenceStatus(final String jid, final String resources, final String nickName, final String subscription, final boolean available, final int priority, final boolean isDelete) {
                try {
                    new StringBuilder("OnPresenceStatus jid = ").append(jid).append(", resources = ").append(resources).append(", nickName = ").append(nickName).append(", subscriptionState : ").append(subscription).append(", available = ").append(available).append(", priority = ").append(priority).append(", status = ").append(isDelete);
                    LogManager.onLogStart();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Every presence change, and every buddy removal below, rebuilds the list from
                // xmppManager; added buddies and subscription requests trigger no refresh.
                RosterWizardActivity.this.refreshRosterList();
            }

            @Override
            public final void OnRecvSubscriptionRequest(final String jid) {
            }

            @Override
            public final void OnRemoveBuddyState(final String jid, final String subscription) {
                new StringBuilder("OnRemoveBuddyState jid = ").append(jid).append(", subscription = ").append(subscription);
                LogManager.onLogStart();
                RosterWizardActivity.this.refreshRosterList();
            }
        };
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        new StringBuilder("onActivityResult requestCode = ").append(requestCode).append("  ,resultCode = ").append(resultCode);
        LogManager.onLogStart();
        // Cancelled results and other request codes are ignored, and so is a
        // result with no extras.
        if (resultCode == RESULT_OK && requestCode == 10001) {
            final Bundle extras = intent.getExtras();
            if (extras != null) {
                // getInt returns 0 when the key is missing, so a result without nextActivity takes
                // the addCameraMoveTo(0, ...) branch.
                final int nextActivity = extras.getInt("nextActivity");
                final String privateKey = extras.getString("privateKey");
                final String jid = extras.getString("JID");
                this.cancelTimeOutAndProgress();
                this.startTimeOut(new TimeOutListener() {
                    @Override
                    public final void onTimeOut() {
                        ToastUtil.showToast(RosterWizardActivity.this, RosterWizardActivity.this.getString(R.string.camconf_camera_unreachable), Toast.LENGTH_SHORT);
                        ToastUtil.cancelToast();
                    }
                });
                new StringBuilder("successChangePrivateKey privateKey = ").append(privateKey).append(", mNextActivity = ").append(nextActivity);
                LogManager.onLogStart();
                switch (nextActivity) {
                    case 11: {
                        final Bundle bundle = new Bundle();
                        bundle.putString("JID", jid);
                        bundle.putString("privateKey", privateKey);
                        this.moveTo(DeviceAccessActivity.class, bundle);
                        break;
                    }
                    case 0: {
                        this.addCameraMoveTo(0, privateKey, jid, false);
                        break;
                    }
                    case 2: {
                        this.addCameraMoveTo(2, privateKey, jid, false);
                        break;
                    }
                    case 4: {
                        this.addCameraMoveTo(4, privateKey, jid, false);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        this.exitToStart();
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        try {
            // Exceptions from initialize are printed, and the activity stays open.
            this.initialize();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Item id 0 is the one onOptionsItemSelected checks; its label is the logout string.
        menu.add(0, 0, 0, this.getString(R.string.cm_menu_logout));
        return super.onCreateOptionsMenu(menu);
    }

    // Marks the current intent as handled and opens the add-camera wizard
    private void moveToStartWizard() {
        // Rewrites the current intent's wizardType extra to TYPE_WIZARD_NONE. A later initialize
        // maps that value to TYPE_WIZARD_AUTO_ADD_CAMERA, so it no longer sees the value this
        // launch came with.
        final Intent intent = this.getIntent();
        Bundle extras = intent.getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putInt("wizardType", CameraBaseFragment.TYPE_WIZARD_NONE);
        intent.putExtras(extras);
        this.setIntent(intent);
        final Bundle bundle = new Bundle();
        final int type = this.wizardType;
        // Example: with the field at TYPE_WIZARD_NONE the wizard gets TYPE_WIZARD_AUTO_ADD_CAMERA;
        // with TYPE_WIZARD_AUTO it gets TYPE_WIZARD_AUTO unchanged.
        bundle.putInt("wizardType", type == CameraBaseFragment.TYPE_WIZARD_NONE ? CameraBaseFragment.TYPE_WIZARD_AUTO_ADD_CAMERA : type);
        this.moveTo(WizardStartActivity.class, bundle);
        // Reset after the move so the next onResume takes the refresh branch unless
        // TYPE_WIZARD_AUTO is set again.
        this.wizardType = CameraBaseFragment.TYPE_WIZARD_NONE;
    }

    /**
     * Called from both onCreate and onNewIntent. Each call starts a fresh empty rosterList and
     * adapter and binds the adapter to the ListView, which is looked up only the first time.
     */
    private void initialize() {
        this.self = this;
        final Bundle extras = this.getIntent().getExtras();
        // A fresh instance has wizardType 0; this maps it to TYPE_WIZARD_NONE, which stands when
        // no extras follow.
        if (this.wizardType == 0) {
            this.wizardType = CameraBaseFragment.TYPE_WIZARD_NONE;
        }
        if (extras != null) {
            // Extras override the field: a missing key gives TYPE_WIZARD_AUTO_ADD_CAMERA, and a
            // stored TYPE_WIZARD_NONE is turned into the same value. So with any extras present,
            // the field does not end as TYPE_WIZARD_NONE.
            this.wizardType = extras.getInt("wizardType", CameraBaseFragment.TYPE_WIZARD_AUTO_ADD_CAMERA);
            new StringBuilder("initialize mWizardType = ").append(this.wizardType);
            LogManager.onLogStart();
            if (this.wizardType == CameraBaseFragment.TYPE_WIZARD_NONE) {
                this.wizardType = CameraBaseFragment.TYPE_WIZARD_AUTO_ADD_CAMERA;
            }
        }
        // Rows appear only after refreshRosterList, run from onResume or a presence event, fills
        // the new adapter.
        this.rosterList = new ArrayList<RosterInfo>();
        this.wizardButton = (LinearLayout)this.findViewById(R.id.cm_wizard_button);
        this.wizardButton.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
            public final void onClick(final View view) {
                RosterWizardActivity.this.moveToStartWizard();
            }
        });
        this.adapter = new RosterAdapter(this, this.rosterList);
        // findViewById runs only while listView is null, which is the first initialize after
        // creation.
        if (this.listView == null) {
            this.listView = (ListView)this.findViewById(R.id.cm_roster_list);
        }
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener((AdapterView.OnItemClickListener)new AdapterView.OnItemClickListener() {
            public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                LogManager.onLogStart();
                new StringBuilder("selectedItem = ").append(position);
                LogManager.onLogStart();
                // A null list, as onDestroy leaves it, shows the unreachable toast instead of
                // being indexed.
                if (RosterWizardActivity.this.rosterList == null) {
                    ToastUtil.showToast(RosterWizardActivity.this, RosterWizardActivity.this.getString(R.string.camconf_camera_unreachable), Toast.LENGTH_SHORT);
                    ToastUtil.cancelToast();
                    return;
                }
                final RosterInfo rosterInfo = RosterWizardActivity.this.rosterList.get(position);
                // Availability is read from the entry as of the last refresh, unlike the status
                // icon, which asks xmppManager at click time.
                if (rosterInfo.isAvailable()) {
                    if (RosterWizardActivity.this.loginFlowManager != null) {
                        RosterWizardActivity.this.loginFlowManager.callback = RosterWizardActivity.this.certificateCallback;
                        // Nothing happens when loginFlowManager is null; otherwise the outcome
                        // comes back through certificateCallback.
                        RosterWizardActivity.this.loginFlowManager.checkNextActivity(0, rosterInfo.getJid());
                    }
                } else {
                    // Camera is offline: offer to run the setup wizard again
                    TaskMonitor.getInstance().enabled = false;
                    final AlertDialog.Builder builder = new AlertDialog.Builder(RosterWizardActivity.this);
                    builder.setMessage((CharSequence)(RosterWizardActivity.this.getString(R.string.cm_roster_empty) + "\n\n" + RosterWizardActivity.this.getString(R.string.cm_roster_add_hint)));
                    RosterWizardActivity.this.dialog = builder.setPositiveButton((CharSequence)RosterWizardActivity.this.getString(R.string.maintenance_button), (DialogInterface.OnClickListener)new DialogInterface.OnClickListener() {
                        public final void onClick(final DialogInterface dialogInterface, final int n) {
                        }
                    }).setNegativeButton((CharSequence)RosterWizardActivity.this.getString(R.string.cm_later), (DialogInterface.OnClickListener)new DialogInterface.OnClickListener() {
                        public final void onClick(final DialogInterface dialogInterface, final int n) {
                            final Intent intent = RosterWizardActivity.this.getIntent();
                            Bundle extras = intent.getExtras();
                            if (extras == null) {
                                extras = new Bundle();
                            }
                            // Same intent rewrite as in moveToStartWizard, so re-running
                            // initialize does not restore the launch-time wizard type.
                            extras.putInt("wizardType", CameraBaseFragment.TYPE_WIZARD_NONE);
                            intent.putExtras(extras);
                            RosterWizardActivity.this.setIntent(intent);
                            final Bundle bundle = new Bundle();
                            bundle.putInt("wizardType", CameraBaseFragment.TYPE_CAMERA_LIST_OFF_CAMERA_CLICK);
                            // The next screen depends on Wi-Fi: when connected the user goes to
                            // WifiSetupActivity2, otherwise to WifiScanActivity, both with
                            // wizardType TYPE_CAMERA_LIST_OFF_CAMERA_CLICK.
                            if (NetworkUtils.isWifiConnected(RosterWizardActivity.this.getApplicationContext())) {
                                RosterWizardActivity.this.moveTo(WifiSetupActivity2.class, bundle);
                            } else {
                                RosterWizardActivity.this.moveTo(WifiScanActivity.class, bundle);
                            }
                            RosterWizardActivity.this.wizardType = CameraBaseFragment.TYPE_WIZARD_NONE;
                        }
                    }).create();
                    RosterWizardActivity.this.dialog.setOnDismissListener((DialogInterface.OnDismissListener)new DialogInterface.OnDismissListener() {
                        public final void onDismiss(final DialogInterface dialogInterface) {
                            TaskMonitor.getInstance().enabled = true;
                        }
                    });
                    // show comes first because the message TextView is looked up on the shown
                    // dialog and then centred.
                    RosterWizardActivity.this.dialog.show();
                    ((TextView)RosterWizardActivity.this.dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
                    // Clearing the field does not close the dialog; it stays on screen until a
                    // button or back dismisses it.
                    RosterWizardActivity.this.dialog = null;
                }
            }
        });
        // When the application class name contains "MyCamApplication", the wizard button is hidden
        // and long-press is never registered.
        if (this.getApplicationContext().getClass().getName().contains("MyCamApplication")) {
            this.wizardButton.setVisibility(View.GONE);
        } else {
            // A long press shows a confirmation dialog with the same TaskMonitor disable and
            // re-enable pattern. Returning true consumes the press, so onItemClick does not also
            // fire for it.
            this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                public final boolean onItemLongClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                    try {
                        final RosterInfo rosterInfo = RosterWizardActivity.this.rosterList.get(position);
                        final RosterWizardActivity activity = RosterWizardActivity.this;
                        TaskMonitor.getInstance().enabled = false;
                        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage((CharSequence)activity.getString(R.string.cm_confirm_delete_camera));
                        activity.dialog = builder.setPositiveButton((CharSequence)activity.getString(R.string.camconf_cancel), (DialogInterface.OnClickListener)new DialogInterface.OnClickListener() {
                            public final void onClick(final DialogInterface dialogInterface, final int n) {
                            }
                        }).setNegativeButton((CharSequence)activity.getString(R.string.cm_no), (DialogInterface.OnClickListener)new DialogInterface.OnClickListener() {
                            public final void onClick(final DialogInterface dialogInterface, final int n) {
                            }
                        }).create();
                        activity.dialog.setOnDismissListener((DialogInterface.OnDismissListener)new DialogInterface.OnDismissListener() {
                            public final void onDismiss(final DialogInterface dialogInterface) {
                                TaskMonitor.getInstance().enabled = true;
                            }
                        });
                        activity.dialog.show();
                        ((TextView)activity.dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
                        activity.dialog = null;
                        // Jumps the list back to the first visible row recorded by the scroll
                        // listener.
                        RosterWizardActivity.this.listView.setSelection(RosterWizardActivity.this.scrollPosition);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return true;
                }
            });
        }
        this.listView.setOnScrollListener((AbsListView.OnScrollListener)new AbsListView.OnScrollListener() {
            @Override
            public final void onScroll(final AbsListView absListView, final int scrollPosition, final int n, final int n2) {
                // Keeps only the first visible row index; the visible count and total count
                // arguments are ignored.
                RosterWizardActivity.this.scrollPosition = scrollPosition;
            }

            @Override
            public final void onScrollStateChanged(final AbsListView absListView, final int n) {
            }
        });
        LogManager.onLogStart();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // Item 0, added in onCreateOptionsMenu, starts a 2000 ms timeout whose expiry only logs,
        // then asks xmppManager to refresh rosters. The super result is returned for every item.
        if (menuItem.getItemId() == 0) {
            try {
                this.startTimeOutWithDuration(2000, new TimeOutListener() {
                    @Override
                    public final void onTimeOut() {
                        LogManager.onLogStart();
                    }
                });
                this.xmppManager.refreshRosters();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onDestroy() {
        // Drops the references to the dialog, session manager, roster list and list view.
        super.onDestroy();
        this.dialog = null;
        this.sessionManager = null;
        this.rosterList = null;
        this.listView = null;
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so initialize reads the new intent's extras, not the ones from
        // creation.
        this.setIntent(intent);
        try {
            this.initialize();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with initViews in onResume, which installs a new listener; while paused, presence
        // events no longer trigger refreshRosterList.
        this.xmppManager.presenceListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // initViews runs before the wizard check, so the presence listener and IPC manager exist
        // in either branch.
        this.initViews();
        new StringBuilder("onResume mWizardType = ").append(this.wizardType);
        LogManager.onLogStart();
        // In the TYPE_WIZARD_AUTO case the list is not refreshed; runOnUiThread called from the UI
        // thread runs moveToStartWizard at once.
        if (this.wizardType == CameraBaseFragment.TYPE_WIZARD_AUTO) {
            try {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        RosterWizardActivity.this.moveToStartWizard();
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            this.refreshRosterList();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Row count and rows come from rosterItems, a field that refreshRosterList swaps out, and not
     * from the list given to the ArrayAdapter constructor.
     */
    final class RosterAdapter extends ArrayAdapter<RosterInfo> {
        private Context context;
        private final LayoutInflater inflater;
        private final int layoutResId;
        ArrayList<RosterInfo> rosterItems;

        public RosterAdapter(final Context context, final ArrayList<RosterInfo> list) {
            super(context, R.layout.cm_roster_row, list);
            this.context = context;
            // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
            this.inflater = (LayoutInflater)context.getSystemService("layout_inflater");
            this.layoutResId = R.layout.cm_roster_row;
            this.rosterItems = list;
        }

        @Override
        public final int getCount() {
            // A null rosterItems throws inside size(), and the catch turns that into a count of 0.
            try {
                return this.rosterItems.size();
            } catch (Exception ex) {
                ex.printStackTrace();
                return 0;
            }
        }

        @Override
        public final View getView(final int position, View convertView, final ViewGroup parent) {
            // Recycled rows are reused as they are and refilled below; only a missing convertView
            // is inflated.
            if (convertView == null) {
                convertView = this.inflater.inflate(this.layoutResId, parent, false);
            }
            if (this.rosterItems != null && !this.rosterItems.isEmpty()) {
                final RosterInfo rosterInfo = this.rosterItems.get(position);
                final ImageView iconView = (ImageView)convertView.findViewById(R.id.cm_roster_row_icon);
                ((TextView)convertView.findViewById(R.id.cm_roster_row_name)).setText((CharSequence)rosterInfo.getNickName());
                final ImageView statusView = (ImageView)convertView.findViewById(R.id.cm_roster_row_status);
                final boolean available = rosterInfo.isAvailable();
                // Availability drives both images: the icon is enabled and the status image
                // selected only when the entry is available.
                iconView.setEnabled(available);
                statusView.setSelected(available);
                // The listener captures the JID, not the RosterInfo, so a click re-reads the
                // entry's current state from xmppManager.
                final String jid = rosterInfo.getJid();
                statusView.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                    public final void onClick(final View view) {
                        final RosterInfo rosterInfo = RosterWizardActivity.this.xmppManager.getRosterInfo(jid);
                        // An available entry goes through loginFlowManager with code 11 and opens
                        // nothing if loginFlowManager is null. An unknown or offline JID opens
                        // DeviceListActivity with that JID.
                        if (rosterInfo != null && rosterInfo.isAvailable()) {
                            if (RosterWizardActivity.this.loginFlowManager != null) {
                                RosterWizardActivity.this.loginFlowManager.callback = RosterWizardActivity.this.certificateCallback;
                                RosterWizardActivity.this.loginFlowManager.checkNextActivityWithFlags(11, jid, null, false);
                                return;
                            }
                        } else {
                            final Bundle bundle = new Bundle();
                            bundle.putString("JID", jid);
                            RosterWizardActivity.this.moveTo(DeviceListActivity.class, bundle);
                        }
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Handles replies to the filter 1 request sent from onSuccess. Filter 0 only logs, and filters
     * other than 0 and 1 are ignored.
     */
    private IpcListenerSet.YoutubeConfigListener youtubeListener = new IpcListenerSet.YoutubeConfigListener() {
        @Override
        public final void onReceiveCmdYoutube(final int filter, final NameSettings settings) {
            new StringBuilder("OnReceiveCmdYoutubeListener onReceiveCmdYoutube() filter = ").append(filter);
            LogManager.onLogStart();
            if (filter != 0) {
                if (filter == 1) {
                    // Cancels the running request and the timeout from onSuccess before the next
                    // request, so the unreachable toast cannot fire after a reply.
                    RosterWizardActivity.this.rosterManager.cancel();
                    RosterWizardActivity.this.cancelTimeOutAndProgress();
                    // The received settings are switched off and handed to rosterState. The (0,
                    // 156) request below receives rosterState instead of the null passed with the
                    // first request.
                    settings.setEnabled(false);
                    RosterWizardActivity.this.rosterState.youtubeData = settings;
                    final ArrayList<IntPair> list = new ArrayList<IntPair>();
                    list.add(new IntPair(0, 156));
                    RosterWizardActivity.this.rosterManager.start(list, RosterWizardActivity.this.rosterState);
                    // MediaLive opens with the bundle saved in onSuccess right after the second
                    // request starts; the activity does not wait for that request's result.
                    if (RosterWizardActivity.this.pendingBundle != null) {
                        RosterWizardActivity.this.moveTo(MediaLive.class, RosterWizardActivity.this.pendingBundle);
                        LogManager.onLogStart();
                    }
                }
            } else {
                LogManager.onLogStart();
            }
        }
    };
    /**
     * Result 1 logs and clears the timeout and progress, result 0 only logs, and other codes do
     * nothing; exceptions are printed.
     */
    private IpcCallback rosterListener = new IpcCallback() {
        @Override
        public final void onResult(final int result) {
            try {
                if (result != 0) {
                    if (result == 1) {
                        LogManager.onLogStart();
                        RosterWizardActivity.this.cancelTimeOutAndProgress();
                    }
                } else {
                    LogManager.onLogStart();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
}
