package com.cysatro.android.mycontrol.fragments;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.priveria.shc.data.RosterInfo;
import com.priveria.shc.main.live.RendererView;
import java.util.HashMap;
import unnamed.BackgroundTask;
import unnamed.CallViewCallback;
import unnamed.ExtendedBlock;
import unnamed.Constants;
import unnamed.DataManager;
import unnamed.IpcCallbacks;
import unnamed.MediaLiveController;
import unnamed.MediaPlayer;
import unnamed.NetworkUtils;
import unnamed.PhoneRecordController;
import unnamed.PhoneRecordListener;
import unnamed.RelayUiListener;
import unnamed.RoiSelector;
import unnamed.RosterManager;
import unnamed.RtspClient;
import unnamed.StreamBufferItem;
import unnamed.SwipeDetector;
import unnamed.TransportConfig;
import unnamed.UserPreferences;
import unnamed.VoiceRecorder;
import unnamed.XmppCallbacks;
import unnamed.XmppControlService;
import unnamed.ZoomControl;

/**
 * Fragment to view the Live camera.
 */
public class CameraMediaLiveFragment extends CameraBaseFragment implements View.OnClickListener, CallViewCallback, RelayUiListener {
    private static final String TAG = CameraMediaLiveFragment.class.getSimpleName();

    @BindView(R.id.camera_option_layout)
    protected LinearLayout mOptionLayout;
    @BindView(R.id.camera_titleLayout)
    protected LinearLayout mTitleLayout;
    @BindView(R.id.sub_header_label)
    protected TextView mRelayTextView;
    @BindView(R.id.camera_timer_label)
    protected TextView mTimerCounter;
    @BindView(R.id.top_mic_twoway_layout)
    protected LinearLayout mTwoWayLayout;
    @BindView(R.id.top_mic_twoway_close)
    protected SecondaryButton closeTwoWayBt;
    @BindView(R.id.camera_extra_options_layout)
    protected RelativeLayout mExtraOptionsLayout;
    @BindView(R.id.renderer_view)
    protected RendererView mRendererView;

    @BindView(R.id.camera_right_bright)
    protected ImageView brightButton;
    @BindView(R.id.camera_hq_sd)
    protected ImageView hqButton;
    @BindView(R.id.camera_tilt_button)
    protected ImageView tiltButton;
    @BindView(R.id.camera_extra_option_button)
    protected ImageView cameraExtraBt;

    @BindView(R.id.top_mic_twoway_mic_image)
    protected ImageView mTwowayMicImageView;

    //ROI
    @BindView(R.id.camera_roi_layout)
    protected LinearLayout mRoiLayout;
    @BindView(R.id.camera_roi_cancel)
    protected SecondaryButton mRoiCancelButton;
    @BindView(R.id.camera_roi_reset)
    protected SecondaryButton mRoiResetButton;
    @BindView(R.id.camera_roi_ok)
    protected PrimaryButton mRoiOkButton;

    private MediaPlayer mMediaPlayer = null;
    private MediaLiveController mXmppRelayPlayer = null;
    private RtspClient mTransportRtspPacket = null;

    private ZoomControl mZoomControl = null;
    private RoiSelector mRegionOfInterest = null;
    private StreamBufferItem mStreamBufferItem = null;
    private VoiceRecorder mVoicePlayManager = null;
    private SwipeDetector mSwipeManager = null;
    private PhoneRecordController mPhoneRecordingFileManager = null;
    private DataManager mDataManager = null;

    private ExtendedBlock mSystemData = null;
    private XmppControlService mXmppControlService = null;

    private String mSelectedModel = null;
    private String mPrivateKey = null;
    private String mJid = null;
    private String mCameraName = null;

    private float mStartX = 0.0f;
    private float mStartY = 0.0f;
    private float mEndX = 0.0f;
    private float mEndY = 0.0f;

    private boolean isFromPopup = false;
    private boolean isBackPressed = false;
    private boolean isMicTouchStatus = false;
    private boolean isCheckCmdUser = false;
    private boolean isChangeLocale = false;

    private HashMap<BottomMenuItem, ImageView> mBottomMenuMap = null;
    private HashMap<BottomMenuItem, Boolean> mBottomMenuEnableMap = null;

    private RoiRequestStatus mROIRequestStatusEnum = null;
    private int mWizardType;

    byte[] systemDataByte;


/*----------------------------------------------------------------------------------*
 * View UI interfaces
 *----------------------------------------------------------------------------------*/

    /**
     * Init UI
     */
    private void initUIMain() {
        // Needs mPhoneRecordingFileManager, mZoomControl and mSwipeManager to be set already, so
        // initData has to run before this method or these lines throw.
        mPhoneRecordingFileManager.setRendererView(mRendererView);
        mRelayTextView.setVisibility(View.GONE);
        mTimerCounter.setVisibility(View.GONE);

        // ROI
        mRoiLayout.setVisibility(View.GONE);
        mRoiCancelButton.setOnClickListener(onRoiClickListener);
        mRoiResetButton.setOnClickListener(onRoiClickListener);
        mRoiOkButton.setOnClickListener(onRoiClickListener);

        // The mic image is looked up again inside the two-way layout before initEventTwoway runs,
        // so the touch listener goes on this exact view; swapping the two calls leaves the
        // listener on the wrong view or on none.
        mTwowayMicImageView = (ImageView) mTwoWayLayout.findViewById(R.id.top_mic_twoway_mic_image);
        mTwoWayLayout.setVisibility(View.GONE);
        initEventTwoway();
        closeTwoWayBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickTwoWay();
            }
        });

        mTitleLayout.setVisibility(View.GONE);
        mExtraOptionsLayout.setVisibility(View.GONE);

        setStatusBarHeight();

        // Zoom and swipe handling move or hide the option bar through these references, so they
        // have to point at the same layout that showTotalOptionMenu toggles.
        mZoomControl.optionLayout = mOptionLayout;
        mSwipeManager.view = mOptionLayout;
    }

    /**
     * Init Option menu
     */
    private void initUIOption() {
        try {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            Constants.CameraModel modelEnum = NetworkUtils.findModel(mSelectedModel);
            View bottomMenuView = null;

            // A null model from findModel makes this switch throw, and the catch below then leaves
            // the bottom menu unbuilt. Unknown models fall back to the basic layout.
            switch (modelEnum) {
                case MODEL_SNH_1010N:
                    // Inflating with a null parent drops the root's layout_* attributes; the view
                    // only gets layout params when addView attaches it.
                    bottomMenuView = inflater.inflate(R.layout.camera_bottom_menu, null);
                    break;

                case MODEL_SNH_1011N:
                case MODEL_SNH_1011NV:
                    bottomMenuView = inflater.inflate(R.layout.camera_bottom_menu_snh_1011n, null);
                    break;

                case MODEL_SNH_E6110BN:
                case MODEL_SNH_C6111BN:
                case MODEL_SNH_C6112BN:
                case MODEL_SNH_C6440BN:
                    bottomMenuView = inflater.inflate(R.layout.camera_bottom_menu_standard_2, null);
                    break;

                case MODEL_SNH_P6410BN:
                case MODEL_SNH_E6411BN:
                case MODEL_SNH_E6440BN:
                case MODEL_SNH_C6430BN:
                    bottomMenuView = inflater.inflate(R.layout.camera_bottom_menu_standard_2, null);
                    break;

                case MODEL_SNH_C6415BN:
                    bottomMenuView = inflater.inflate(R.layout.camera_bottom_menu_standard, null);
                    break;
                default:
                    bottomMenuView = inflater.inflate(R.layout.camera_bottom_menu, null);
                    break;
            }


            //개별 option UI 제어를 위해 map에 추가한다.
            mBottomMenuMap = new HashMap<BottomMenuItem, ImageView>();
            mBottomMenuEnableMap = new HashMap<BottomMenuItem, Boolean>();

            // Only items whose resId is in the inflated layout get a listener and a map entry.
            // Items missing from the map are skipped by every later enable or disable pass.
            for (BottomMenuItem menuItem : BottomMenuItem.values()) {
                View optionBtView = bottomMenuView.findViewById(menuItem.resId);

                if (optionBtView != null) {
                    optionBtView.setOnClickListener(this);
                    mBottomMenuMap.put(menuItem, (ImageView) optionBtView);
                }
            }
            mOptionLayout.addView(bottomMenuView);

            cameraExtraBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Activated means the extra buttons are showing. Each tap flips the state,
                    // swaps the icon and shows or hides the HQ, brightness and flip buttons
                    // together.
                    if (cameraExtraBt.isActivated()) {
                        cameraExtraBt.setActivated(false);
                        cameraExtraBt.setImageResource(R.drawable.btn_transformer_on);
                        hqButton.setVisibility(View.INVISIBLE);
                        brightButton.setVisibility(View.INVISIBLE);
                        tiltButton.setVisibility(View.INVISIBLE);
                    } else {
                        cameraExtraBt.setActivated(true);
                        cameraExtraBt.setImageResource(R.drawable.btn_transformer_off);
                        hqButton.setVisibility(View.VISIBLE);
                        brightButton.setVisibility(View.VISIBLE);
                        tiltButton.setVisibility(View.VISIBLE);
                    }

                }
            });


            // These three buttons sit in the fragment layout, not in the inflated menu, so they
            // are added to the map by hand. If the loop above found the same id, these puts
            // replace its entry.
            brightButton.setOnClickListener(this);
            mBottomMenuMap.put(BottomMenuItem.BRIGHTNESS, brightButton);

            hqButton.setOnClickListener(this);
            mBottomMenuMap.put(BottomMenuItem.HQ, hqButton);

            tiltButton.setOnClickListener(this);
            mBottomMenuMap.put(BottomMenuItem.FLIP, tiltButton);

            cameraExtraBt.setEnabled(true);

            showBottomLayoutFirst(true);

            // The enable map was created empty just above, so this takes the non-keep path and
            // disables every mapped button until the camera reports its state.
            setTotalOptionMenuEnable(false);

            showTotalOptionMenu(true);
            mTitleLayout.setVisibility(View.VISIBLE);
            setSubheaderLabel(mCameraName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 터치 이벤트 관련 설정
     */
    private void initEventMain() {
        // 기본화면의 option이 touch시에 background에 부여되지않도록 한다.
        View.OnTouchListener optionTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        };

        if (mOptionLayout != null) {
            mOptionLayout.setOnTouchListener(optionTouchListener);
        }

        if (mExtraOptionsLayout != null) {
            mExtraOptionsLayout.setOnTouchListener(optionTouchListener);
        }

        mRendererView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event != null) {
                    if (mZoomControl == null) {
                        mZoomControl = ZoomControl.getInstance();
                    }

                    mZoomControl.optionLayout = mOptionLayout;

                    // While an ROI rectangle is being drawn, ROI gets every event alone; swipe,
                    // tap and zoom handling never see them.
                    if (mRegionOfInterest != null && mRegionOfInterest.enabled) {
                        if (mRendererView.isDrawing() == true) {
                            mRegionOfInterest.onTouchEvent(event);
                            return true;
                        }
                    }

                    if (mSwipeManager != null) {
                        mSwipeManager.onTouchEvent(event);
                        mSwipeManager.view = mOptionLayout;
                    }

                    // Only ACTION_UP is treated as a tap. The early returns in that case also skip
                    // mZoomControl.handleTouch for that event.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mStartX = event.getX();
                            mStartY = event.getY();

                            break;
                        case MotionEvent.ACTION_UP:
                            mEndX = event.getX();
                            mEndY = event.getY();

                            /* A tap closes the voice play list if it is showing */
                            if (isShowVoicePopup()) {
                                closeVoicePlayList(true, true);
                                return true;
                            }

                            try {
                                // Moves longer than the converted 15-unit minimum count as drags,
                                // not taps, and leave the menu as it is. If the distance check
                                // throws, the event is handled as a tap.
                                double distance = ZoomControl.getDistance(mStartX, mEndX, mStartY, mEndY);
                                double moveMinimum = NetworkUtils.dpToPx(15.0f, getActivity().getApplicationContext());
                                if (distance > moveMinimum) {
                                    return true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            boolean isShowingMenu = isShowingTotalOptionMenu();

                            // The menu state is read before this check, but nothing changes while
                            // the two-way popup is open.
                            if (isShowingTwoWayPopup()) {
                                return true;
                            }

                            showTotalOptionMenu(!isShowingMenu);

                            if (isShowingMenu == false) {
                                mTitleLayout.setVisibility(View.VISIBLE);
                                mRendererView.setOptionVisible(true);

                                if (mRelayTextView != null && mRelayTextView.getVisibility() == View.VISIBLE) {
                                    setRelayModeIcon();
                                }
                            } else {
                                if (mOptionLayout != null) {
                                    if (mRelayTextView != null && mRelayTextView.getVisibility() == View.VISIBLE) {
                                        setRelayModeIcon();
                                    }

                                    mTitleLayout.setVisibility(View.GONE);
                                    mRendererView.setOptionVisible(false);
                                    // Hiding the menu also clears the forced non-fullscreen flag,
                                    // so the video can use the full screen.
                                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

                                    // This break only leaves the switch, so the zoom handler below
                                    // still gets the event.
                                    break;
                                }
                            }
                    }
                    mZoomControl.handleTouch(event);
                    return true;
                }
                return true;
            }
        });
    }

    @Override
    public void initCallback() {
        if (mDataManager == null) {
            mDataManager = new DataManager();
        }

        IpcCallbacks ipcConfig = new IpcCallbacks();
        ipcConfig.userListener = mIpcUserListener;
        ipcConfig.imageListener = mIpcImageListener;
        ipcConfig.videoListener = mIpcVideoListener;
        ipcConfig.recordListener = mIpcRecordListener;
        ipcConfig.storageListener = mIpcStorageListener;
        ipcConfig.cmosListener = mIpcCmosListener;

        // The ROI listener is wired only if initData has already created the selector; calling
        // this earlier leaves ROI results with no listener.
        if (mRegionOfInterest != null) {
            ipcConfig.roiListener = mRegionOfInterest.resultListener;
        }

        mReceiveChatManager.registerIpcCallbacks(getActivity(), ipcConfig);

        // Relay and media callbacks are registered only when their player objects exist at the
        // time of this call.
        if (mXmppRelayPlayer != null) {
            TransportConfig relayConfig = new TransportConfig();
            relayConfig.connectionListener = mXmppRelayPlayer.connectionListener;
            mReceiveChatManager.registerTransportCallbacks(getActivity(), relayConfig);
        }

        if (mMediaPlayer != null) {
            XmppCallbacks mediaConfig = new XmppCallbacks();
            mediaConfig.mediaInfo = mMediaPlayer.getStreamInfo();
            mReceiveChatManager.registerMediaCallbacks(getActivity(), mediaConfig);
        }

        // presence 상태를 등록한다.
        mRosterManager.presenceListener = new RosterManager.PresenceListener() {
            @Override
            public void OnRemoveBuddyState(String jid, String subscriptionState) {
            }

            @Override
            public void OnAddBuddyState(String jid, String subscriptionState) {
            }

            @Override
            public void OnPresenceStatus(String jid, String presence, String nickName, String subscription, boolean isAvailable, int priority, boolean isDelete) {
                // Both sides are reduced to bare JIDs so that a presence from any resource of this
                // camera still updates its title.
                String fromJid = RosterManager.getBareJid(jid);
                String toJid = RosterManager.getBareJid(mJid);

                if (fromJid.equals(toJid)) {
                    mCameraName = nickName;
                    setSubheaderLabel(mCameraName);
                }
            }

            @Override
            public void OnRecvSubscriptionRequest(String jid) {
            }
        };
    }

    private void initEventTwoway() {
        if (mTwowayMicImageView != null) {
            mTwowayMicImageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        // DOWN starts talking, UP or CANCEL stops it. CANCEL has to be handled so
                        // the mic is released when a parent view takes over the gesture. Returning
                        // true keeps the later UP coming to this view.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            doneMicTouch();

                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            cancelMicTouch();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return true;
                }
            });
        }
    }

    private void setStatusBarHeight() {
        // The params are copied from the title layout now, but the status bar height is applied in
        // a post to the decor view, which runs after the window is laid out and its height can be
        // read.
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mTitleLayout.getLayoutParams());
        //layout 생성시에 statusbar height 구해야함.
        getActivity().getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                int statusBarHeight = UserPreferences.getStatusBarHeight(getActivity().getApplicationContext());
                layoutParams.setMargins(0, statusBarHeight, 0, 0);
                mTitleLayout.setLayoutParams(layoutParams);
            }
        });
    }

    private void setTotalOptionMenuEnable(boolean enable) {
        // Keep mode is used only when at least one item has a stored state; an empty or null map
        // means every button simply gets the new value.
        boolean isStatusKeep = false;
        try {
            if (mBottomMenuEnableMap != null && mBottomMenuEnableMap.size() > 0)
                isStatusKeep = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        setTotalOptionMenuEnable(enable, isStatusKeep);
    }

    /**
     * 각 bottom menu를 enable/disable
     *
     * @param enable       :  enable, disable 체크값
     * @param isStatusKeep : 현재 status유지 여부
     */
    private void setTotalOptionMenuEnable(boolean enable, boolean isStatusKeep) {
        try {
            if (mBottomMenuMap != null && mBottomMenuEnableMap != null) {
                for (BottomMenuItem menuItem : BottomMenuItem.values()) {
                    if (mBottomMenuMap.containsKey(menuItem)) {
                        // In keep mode an item with a stored state keeps it and ignores enable;
                        // items with no stored state take enable.
                        if (isStatusKeep) {
                            ImageView optionBtView = mBottomMenuMap.get(menuItem);
                            boolean isEnable = true;

                            if (mBottomMenuEnableMap.containsKey(menuItem)) {
                                isEnable = mBottomMenuEnableMap.get(menuItem);

                                if (optionBtView != null) {
                                    optionBtView.setEnabled(isEnable);
                                }
                            } else {
                                if (optionBtView != null) {
                                    optionBtView.setEnabled(enable);
                                }
                            }
                        } else {
                            // Outside keep mode all stored states are dropped, so a later
                            // keep-mode call falls back to the new value for every item.
                            mBottomMenuEnableMap.clear();
                            ImageView optionBtView = mBottomMenuMap.get(menuItem);

                            if (optionBtView != null) {
                                optionBtView.setEnabled(enable);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 토탈 메뉴 visible, gone 설정
     */
    private void showTotalOptionMenu(boolean isVisible) {
        if (mOptionLayout != null) {
            mOptionLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            // The extra options bar is shown or hidden only when mOptionLayout exists, so the two
            // bars always change together.
            mExtraOptionsLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    private boolean isShowingTotalOptionMenu() {
        return mOptionLayout != null && mOptionLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 멤버 초기화
     */
    private void initData() {
        mZoomControl = ZoomControl.getInstance();
        mRegionOfInterest = RoiSelector.getInstance();
        mRegionOfInterest.enabled = false;
        mRegionOfInterest.reset();
        mStreamBufferItem = StreamBufferItem.getInstance();
        mTransportRtspPacket = RtspClient.getInstance();
        mVoicePlayManager = VoiceRecorder.getInstance();
        mXmppControlService = XmppControlService.getInstance();
        mPhoneRecordingFileManager = PhoneRecordController.getInstance();
        // The shared recorder is fetched first and then initialized with the application context,
        // which keeps the fragment's activity from being held.
        PhoneRecordController.init(getActivity().getApplicationContext());

        // The level passed in is ignored; every progress report calls clearPhoneRecording.
        mPhoneRecordingFileManager.recordingListener = new PhoneRecordListener() {
            @Override
            public void onRecordProgress(double db) {
                // 파워값은 사용하지 않는다.
                clearPhoneRecording();
            }
        };

        mSwipeManager = new SwipeDetector();
        mSwipeManager.listener = onSwipeListener;

        isBackPressed = false;
        // 10000 is the wizard type both when there are no arguments and when the key is missing
        // from them.
        mWizardType = 10000;

        Bundle extras = getArguments();
        if (extras != null) {
            mPrivateKey = extras.getString("privateKey");
            mJid = extras.getString("JID");
            mWizardType = extras.getInt("wizardType", 10000);
            isFromPopup = extras.getBoolean("fromPopup", false);
            isCheckCmdUser = extras.getBoolean("checkCmdUser", false);
            isChangeLocale = extras.getBoolean("extrasChangeLanguage", false);
            systemDataByte = extras.getByteArray("systemData");
            mSystemData = new ExtendedBlock(systemDataByte);
        }
        // Without arguments there is no system data and the id key is the empty string.
        String idKey = mSystemData != null ? mSystemData.getValue(ExtendedBlock.codeField) : "";

        // The roster entry is preferred for model and name. When it has no model name, the serial
        // field of the system data is used as the model, and with no roster entry the name comes
        // from the user part of the JID.
        RosterInfo rosterInfo = mRosterManager.getRosterInfo(mJid);
        if (rosterInfo != null) {
            mSelectedModel = mRosterManager.getModelName(mJid);
            mCameraName = rosterInfo.getNickName();
            if (NetworkUtils.isBlank(mSelectedModel)) {
                mSelectedModel = mSystemData.getValue(ExtendedBlock.serialField);
            }
        } else {
            if (NetworkUtils.isBlank(mSelectedModel)) {
                mSelectedModel = mSystemData.getValue(ExtendedBlock.serialField);
            }
            if (NetworkUtils.isBlank(mCameraName)) {
                mCameraName = RosterManager.getUserName(mJid);
            }
        }
        mROIRequestStatusEnum = RoiRequestStatus.NONE;
        checkSupportTurnLibrary(idKey);
        isMicTouchStatus = true;

    }

    /**
     * Polls the callback every 500 ms until cancelled or timed out.
     */
    final class PhoneRecordTimerTask extends BackgroundTask {
        PollListener callback = null;

        public PhoneRecordTimerTask() {
            super(null);
        }

        @Override
        public int doInBackground() throws InterruptedException {
            // The first tick comes 500 ms after start. A cancel is seen only after the next sleep
            // and tick, so the callback can fire once more after cancelling.
            do {
                Thread.sleep(500L);

                if (callback != null) {
                    callback.onTick();
                }

                // 202 means cancelled and 203 means timed out. An interrupt during sleep skips
                // both and propagates as InterruptedException.
                if (isCancel()) {
                    return 202;
                }
            } while (!isTimeout());

            return 203;
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public Object onPostExcute(int result) {
            return null;
        }

        @Override
        public void onPreExcute() {
        }

        @Override
        public void onTimeout() {
        }

    }

    enum RoiRequestStatus {
        SET, GET, NONE
    }

    enum FlipMode {
        FLIP_NORMAL(R.id.range_flip),
        FLIP_WIDTH(R.id.range_h_flip),
        FLIP_HEIGHT(R.id.range_v_flip),
        FLIP_WIDTH_HEIGHT(R.id.range_hv_flip);

        /**
         * The id of the radio option that selects this flip mode.
         */
        private int resId;

        FlipMode(int resId) {
            this.resId = resId;
        }
    }

    public enum BottomMenuItem {
        PHONE_RECORD(R.id.camera_real_time_record),
        RECORD(R.id.camera_local_record),
        CLOUD(R.id.camera_cloud),
        CAPTURE(R.id.camera_capture),
        IR_LED(R.id.camera_right_ir),
        TWO_WAY(R.id.camera_twoway),

        HQ(R.id.camera_hq_sd),

        MUSIC(R.id.camera_right_sound),
        BRIGHTNESS(R.id.camera_right_bright),
        FLIP(R.id.camera_tilt_button),
        ROI(R.id.camera_roi),
        VOICE_PLAY(R.id.camera_right_voice),
        INFO(R.id.camera_info),
        NEXT(R.id.camera_next),
        PREV(R.id.camera_prev);

        /**
         * The view id that initUIOption looks up in the inflated bottom menu to bind this item.
         */
        public int resId;

        BottomMenuItem(int resId) {
            this.resId = resId;
        }

    }


}
