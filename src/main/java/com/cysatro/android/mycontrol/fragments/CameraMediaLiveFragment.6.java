package com.cysatro.android.mycontrol.fragments;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.cysatro.android.mycontrol.MainActivity;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.components.VeriCheckBox;
import com.priveria.shc.main.live.RendererView;
import java.util.HashMap;

import unnamed.BackgroundTask;
import unnamed.CallViewCallback;
import unnamed.Constants;
import unnamed.DataManager;
import unnamed.DeviceSettings;
import unnamed.DeviceTypeHelper;
import unnamed.DisplaySettings;
import unnamed.FlagSettings;
import unnamed.NetworkUtils;
import unnamed.RelayUiListener;
import unnamed.RoiSelector;
import unnamed.Session;
import unnamed.SettingsPacket;
import unnamed.StreamBufferItem;
import unnamed.StreamProfile;
import unnamed.TaskCallback;
import unnamed.TimeOutListener;
import unnamed.VoiceRecorder;

public class CameraMediaLiveFragment extends CameraBaseFragment implements View.OnClickListener, CallViewCallback, RelayUiListener {
    private static final String TAG = CameraMediaLiveFragment.class.getSimpleName();

    @BindView(R.id.option_layout)
    protected LinearLayout mOptionLayout;
    // Popup Brigtness Mode
    private PopupWindow mPopupBrightness = null;
    // Popup Info
    private PopupWindow mPopupInfo = null;
    // Popup Media Music
    private PopupWindow mPopupMusic = null;
    @BindView(R.id.renderer)
    protected RendererView mRendererView;
    // Popup Flip Mode
    private PopupWindow mPopupFlip = null;
    // Flip Layout
    private LinearLayout mPopupFlipLayout = null;
    // Brightness SeekBar
    protected SeekBar mBrightnessSeekBar = null;
    // Brightness Current Size TextView
    protected TextView mBrightnessSizeTextView = null;
    // Profile
    private StreamProfile mProfileInfo = null;
    // RegionOfInterest
    private RoiSelector mRegionOfInterest = null;
    // Stream Buffer
    private StreamBufferItem mStreamBufferItem = null;
    // Voice player
    private VoiceRecorder mVoicePlayManager = null;
    // Data Manager
    private DataManager mDataManager = null;
    // IR LED Timer
    private IrLedTimer mIrLedTimer = null;
    // Model
    private String mSelectedModel = null;
    // Private key
    private String mPrivateKey = null;
    // Jid
    private String mJid = null;
    // Voice Index
    private int mSelectedVoiceIndex = -1;
    private HashMap<BottomMenuItem, ImageView> mBottomMenuMap = null;

    private HashMap<FlipMenuItem, ImageView> mFlipPopupMenuMap = null;

    /**
     * @Description Ir Led Timer Thread, checks every 15s
     */
    final class IrLedTimer extends BackgroundTask {

        /**
         * Background timer that wakes every 15 seconds to check whether it was cancelled or timed
         * out. It does no other work on each pass.
         */
        IrLedTimer(TaskCallback<String> taskCallback) {
            super(taskCallback);
        }


        @Override
        public final int doInBackground() {

            // Returns 202 when cancelled and 203 when timed out. Both are only checked after a
            // full 15 s sleep, so a cancel can take up to 15 s to end the loop. An interrupt or
            // any other exception also ends with 202.
            try {
                while (true) {

                    String s = TAG;
                    // sleep 15s
                    Thread.sleep(15 * 1000);

                    if (isCancel()) {
                        return 202;
                    }
                    if (isTimeout()) {
                        return 203;
                    }
                }
            } catch (InterruptedException e) {
            } catch (Exception e) {
                e.printStackTrace();
            }

            return 202;
        }


        @Override
        public final void onPreExcute() {
        }


        @Override
        public final void onTimeout() {
        }


        @Override
        public final void onCancelled() {

        }


        @Override
        public final Object onPostExcute(int result) {
            return null;
        }
    }

    enum RequestAction {
        SET, GET, NONE
    }

    /**
     * @Description Popup Flip
     */
    enum FlipMenuItem {
        /**
         * Declaration order matters. The ordinals 0 to 3 (normal, width, height, both) are
         * compared directly with the camera's flip level in changeCmosMode, so reordering changes
         * which item gets highlighted.
         */
        FLIP_NORMAL(R.id.camera_flip_normal_Layout), FLIP_WIDTH(R.id.camera_flip_vertical_Layout), FLIP_HEIGHT(R.id.camera_flip_horizon_Layout), FLIP_WIDTH_HEIGHT(R.id.camera_flip_vh_Layout);

        private int resId;

        FlipMenuItem(int resId) {
            this.resId = resId;
        }
    }

    /**
     * @Description Bottom Option Item
     */
    public enum BottomMenuItem {
        /**
         * Each resId is the layout id of a bottom bar button. mBottomMenuMap maps these items to
         * their ImageViews.
         */
        PHONE_RECORD(R.id.live_phone_record_btn), RECORD(R.id.record_btn), CLOUD(R.id.live_cloduvideo_btn), CAPTURE(R.id.live_capture_btn),

        IR_LED(R.id.led_btn), TWO_WAY(R.id.live_two_way_btn), HQ(R.id.live_hq_btn), MUSIC(R.id.live_music_btn), BRIGHTNESS(R.id.live_brightness_btn), FLIP(R.id.live_flip_btn), ROI(R.id.live_roi_btn),

        VOICE_PLAY(R.id.live_voiceplay_btn), INFO(R.id.live_info_btn), NEXT(R.id.live_next_btn), PREV(R.id.live_prev_btn)

        ;

        public int resId;

        BottomMenuItem(int resId) {
            this.resId = resId;
        }
    }

    /**
     * @method name : clearIrLedThread
     * @Description : IR LED Thread Cancel
     */
    private void clearIrLedThread() {

        try {

            // The timer is cancelled and dropped only while its thread is alive. A timer that has
            // already finished stays in the field.
            if (mIrLedTimer != null && mIrLedTimer.isAlive()) {
                mIrLedTimer.cancel();
                mIrLedTimer = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @method name : showPopupVoicePlay
     * @Description : VoicePlayRecoder
     */
    private void showPopupVoicePlay() {


        // Progress Show
        showProgressDialog();

        // The progress dialog and the highlight are shown in every case. Event notifications are
        // switched off only when a private key is set.
        String ipcId = mPrivateKey;

        // Set Highlight
        setVoicePlayButtonHighlight(true);

        // Only when a private key is set
        if (!NetworkUtils.isBlank(ipcId)) {
            requestEventNotiOff(false);
        }
    }

    /**
     * @param flag
     * @method name : setVoicePlayButtonHighlight
     * @Description : VoicePlay Button Highlight Set
     */
    private void setVoicePlayButtonHighlight(boolean flag) {

        if (mBottomMenuMap != null) {
            ImageView imageView = mBottomMenuMap.get(BottomMenuItem.VOICE_PLAY);
            if (imageView != null) imageView.setSelected(flag);
        }


    }

    /**
     * @method name : closeVoicePlayList
     * @Description : List
     */
    private void closeVoicePlayList(boolean stopMessage, boolean showProgress) {

        try {

            // VoicePlay Stop
            if (isShowVoicePopup()) {

                // Hide voice popup
                showVoicePopup(false);

                // reset index
                mSelectedVoiceIndex = -1;

                // Voice File Stop
                if (mVoicePlayManager != null) {
                    mVoicePlayManager.stopSending();
                }

                // Set highlight
                setVoicePlayButtonHighlight(false);

                // eventNoti On
                if (stopMessage) {
                    // Notifications are turned back on only when stopMessage is set. The dialog
                    // appears only if showProgress is also set.
                    if (showProgress) showProgressDialog();
                    requestEventNotiOn(true, showProgress);
                }
            }


            setTotalOptionMenuEnable(true);

            if (mBottomMenuMap != null) {

                ImageView imageView = mBottomMenuMap.get(BottomMenuItem.FLIP);
                if (imageView != null) imageView.setSelected(false);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * @method name : showPopupFlip
     * @Description : Popup
     */
    private void showPopupFlip() {

        try {

            if (mPopupFlip != null) {
                // Anchored to the bottom centre of the option layout and raised 55 dp, so it sits
                // above the bottom bar.
                mPopupFlip.showAtLocation(mOptionLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int) NetworkUtils.dpToPxActivity(55, getActivity()));

                if (mBottomMenuMap != null) {
                    ImageView imageView = mBottomMenuMap.get(BottomMenuItem.FLIP);
                    if (imageView != null) {
                        imageView.setEnabled(true);
                        imageView.setSelected(true);
                    }
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clickBrightness() {
        try {
            // Show Popup
            showPopupBrightness();
            // Progress
            showPopupProgress(true);
            // Request
            if (NetworkUtils.isBnModel(mSelectedModel)) {
                mXmppIPC.requestSetting(80, 0, mJid);
            } else {
                mXmppIPC.requestSetting(154, 0, mJid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void showPopupBrightness() {
        try {
            // Show
            if (mPopupBrightness != null) {
                mPopupBrightness.showAtLocation(mOptionLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int) NetworkUtils.dpToPxActivity(55, getActivity()));
                // Highlight
                if (mBottomMenuMap != null) {
                    ImageView imageView = mBottomMenuMap.get(BottomMenuItem.BRIGHTNESS);
                    if (imageView != null) {
                        imageView.setEnabled(true);
                        imageView.setSelected(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * @method name : changeCmosMode
     * @Description : CMOS Mode(SettingsPacket -> ImageView) ResId Change
     */
    private void changeCmosMode() {

        SettingsPacket snp = mDataManager.settingsPacket;

        // Nothing is updated until a settings packet has been received.
        if (snp == null) return;

        try {
            if (mSelectedModel.contains(Constants.CameraModel.MODEL_SNH_1010N.modelName) && snp.isFlag() == false) {
                setOptionMenuKeepEnable(BottomMenuItem.IR_LED, false);
            }

            FlipMenuItem flipMode = null;
            // BN models keep the normal level here. Their flip state comes from flag settings in
            // setFlip6xxx.
            int level = FlipMenuItem.FLIP_NORMAL.ordinal();

            if (NetworkUtils.isBnModel(mSelectedModel) == false) level = snp.setLevel(SettingsPacket.SNP_FLIP_LEVEL);

            // An unknown level leaves flipMode null. HashMap.get(null) then returns null, so after
            // the reset no flip item is highlighted.
            if (level == FlipMenuItem.FLIP_NORMAL.ordinal()) flipMode = FlipMenuItem.FLIP_NORMAL;
            else if (level == FlipMenuItem.FLIP_WIDTH.ordinal()) flipMode = FlipMenuItem.FLIP_WIDTH;
            else if (level == FlipMenuItem.FLIP_HEIGHT.ordinal()) flipMode = FlipMenuItem.FLIP_HEIGHT;
            else if (level == FlipMenuItem.FLIP_WIDTH_HEIGHT.ordinal()){
                flipMode = FlipMenuItem.FLIP_WIDTH_HEIGHT;
            }

            resetPopupFlipImage();

            ImageView imageView = mFlipPopupMenuMap.get(flipMode);
            if (imageView != null) imageView.setSelected(true);

            // BrightnessMode
            int brightnessMode = snp.setLevel(SettingsPacket.SNP_BRIGHTNESS_MODE);
            mBrightnessSeekBar.setProgress(brightnessMode);
            // An int multiplied by 10 and divided by 10 gives back the same value (for example 7
            // gives 7), so the text shows the raw brightness level.
            mBrightnessSizeTextView.setText(Integer.toString(brightnessMode * 10 / 10));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Progress
        startTimeOutCheck(1000, new TimeOutListener() {
            @Override
            public void onTimeOut() {
                showPopupProgress(false);
            }
        }, false);
    }

    /**
     * @method name : setROIFlipStatus
     * @Description : setROIFlipStatus
     */
    private void setROIFlipStatus() {

        try {

            RoiSelector.FlipMode flipMode = null;
            // Flag one is read as flip and flag two as mirror. Mirror only maps to FLIP_WIDTH,
            // flip only maps to FLIP_HEIGHT, and both map to FLIP_WIDTH_HEIGHT.
            if (NetworkUtils.isBnModel(mSelectedModel)) {

                FlagSettings flg = mDataManager.flagSettings;
                if (flg != null) {
                    boolean isFlipmode = flg.isFlagOne();
                    boolean isMirrormode = flg.isFlagTwo();
                    new StringBuilder("flipmode = ").append(isFlipmode).append(" mirrormode = ").append(isMirrormode);

                    if (!isFlipmode && !isMirrormode) {
                        flipMode = RoiSelector.FlipMode.FLIP_NORMAL;

                    } else if (!isFlipmode && isMirrormode) {
                        flipMode = RoiSelector.FlipMode.FLIP_WIDTH;

                    } else if (isFlipmode && !isMirrormode) {
                        flipMode = RoiSelector.FlipMode.FLIP_HEIGHT;

                    } else if (isFlipmode && isMirrormode) {
                        flipMode = RoiSelector.FlipMode.FLIP_WIDTH_HEIGHT;
                    }
                }

            } else {

                SettingsPacket settingsPacket = mDataManager.settingsPacket;
                if (settingsPacket != null) {
                    int level = RoiSelector.FlipMode.FLIP_NORMAL.ordinal();
                    if (NetworkUtils.isBnModel(mSelectedModel) == false) level = settingsPacket.setLevel(SettingsPacket.SNP_FLIP_LEVEL);

                    if (level == RoiSelector.FlipMode.FLIP_NORMAL.ordinal()) flipMode = RoiSelector.FlipMode.FLIP_NORMAL;
                    else if (level == RoiSelector.FlipMode.FLIP_WIDTH.ordinal()) flipMode = RoiSelector.FlipMode.FLIP_WIDTH;
                    else if (level == RoiSelector.FlipMode.FLIP_HEIGHT.ordinal()) flipMode = RoiSelector.FlipMode.FLIP_HEIGHT;
                    else if (level == RoiSelector.FlipMode.FLIP_WIDTH_HEIGHT.ordinal())
                        flipMode = RoiSelector.FlipMode.FLIP_WIDTH_HEIGHT;
                }
            }

            // If the settings are missing or the level is unknown, flipMode stays null and the ROI
            // selector keeps its previous mode.
            if (mRegionOfInterest != null && flipMode != null) {
                mRegionOfInterest.flipMode = flipMode;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @method name : setFlip6xxx
     * @Description : DataManager
     */
    private void setFlip6xxx() {

        // For BN models, flagSettings and mFlipPopupMenuMap must already be set. There is no try
        // here, so an exception reaches the caller.
        if (NetworkUtils.isBnModel(mSelectedModel)) {

            FlagSettings flg = mDataManager.flagSettings;

            boolean isFlipmode = flg.isFlagOne();
            boolean isMirrormode = flg.isFlagTwo();

            new StringBuilder("isFlipmode = ").append(isFlipmode).append(" isMirrormode = ").append(isMirrormode);

            FlipMenuItem flipMode = null;
            if (isFlipmode == false && isMirrormode == false) {
                flipMode = FlipMenuItem.FLIP_NORMAL;

            } else if (isFlipmode == false && isMirrormode == true) {
                flipMode = FlipMenuItem.FLIP_WIDTH;

            } else if (isFlipmode == true && isMirrormode == false) {
                flipMode = FlipMenuItem.FLIP_HEIGHT;

            } else if (isFlipmode == true && isMirrormode == true) {
                flipMode = FlipMenuItem.FLIP_WIDTH_HEIGHT;
            }

            resetPopupFlipImage();

            ImageView imageView = mFlipPopupMenuMap.get(flipMode);
            if (imageView != null) imageView.setSelected(true);

        } 

        // Progress
        startTimeOutCheck(1000, new TimeOutListener() {
            @Override
            public void onTimeOut() {
                showPopupProgress(false);
            }
        }, false);
    }

    /**
     * @param progress
     * @method name : changeBrightnessMode
     * @Description : Mode Set
     */
    private void changeBrightnessMode(int progress) {

        try {

            // Progress
            showPopupProgress(true);

            // BN brightness is sent scaled by 10, so seek bar position 3 is sent as 30. Other
            // models send the raw position as the mode.
            if (NetworkUtils.isBnModel(mSelectedModel)) {
                DisplaySettings settings = mDataManager.displaySettings;
                settings.setNewBrightness(progress * 10);
                mXmppIPC.sendDisplaySettings(settings, mJid);
            } else {
                SettingsPacket settingsPacket = mDataManager.settingsPacket;
                settingsPacket.setMode(progress);

                mXmppIPC.sendSettingsPacket(settingsPacket, mJid);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    
    private void setBrightness6xxx() {

        if (NetworkUtils.isBnModel(mSelectedModel)) {
            DisplaySettings displaysettings = mDataManager.displaySettings;
            displaysettings.getNewBrightness2();
            displaysettings.getNewIrMode2();
            displaysettings.isWdrMode2();
            displaysettings.isDateOn2();
            // This is the reverse of the scaling in changeBrightnessMode, rounded up. For example,
            // 25 gives ceil(2.5) = 3 and 30 gives 3.
            int tmp = (int) Math.ceil(displaysettings.getNewBrightness2() / 10.0f);
            mBrightnessSeekBar.setProgress(tmp);

            mBrightnessSizeTextView.setText(String.valueOf(tmp));
        } 

        // Progress
        startTimeOutCheck(1000, new TimeOutListener() {
            @Override
            public void onTimeOut() {
                showPopupProgress(false);
            }
        }, false);
    }

    /**
     * @method name : clickMusic
     * @Description : Popup
     */
    private void clickMusic() {
        try {

            showPopupMusic();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Descriptio Popup Progress
     */
    private void showPopupProgress(boolean flag) {
        // Touch on the popups is disabled while progress is shown. If nothing clears it within 15
        // s, the timeout re-enables touch and shows a retry toast. Passing false stops that
        // timeout.
        boolean enabled = !flag;

        try {

            setEnabledTouch(enabled);

            if (flag) {
                // Cancel
                startTimeOutCheck(15000, new TimeOutListener() {
                    @Override
                    public void onTimeOut() {

                        showPopupProgress(false);

                        try {
                            notifyMessage(getString(R.string.common_toast_error_timeout_retry));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, true);
            } else {
                stopTimeOut();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @param isEnabled
     * @method name : setEnabledTouch
     * @Description : Popup Touch
     */
    private void setEnabledTouch(boolean isEnabled) {

        // Only the flip map is null-checked. mPopupFlipLayout and mBrightnessSeekBar are assumed
        // to be created together with it.
        if (mFlipPopupMenuMap != null) {
            mPopupFlipLayout.setEnabled(isEnabled);
            // FlipMode
            for (FlipMenuItem flipMode : FlipMenuItem.values()) {
                ImageView imageView = mFlipPopupMenuMap.get(flipMode);
                if (imageView != null) imageView.setEnabled(isEnabled);
            }
            // SeekBar
            mBrightnessSeekBar.setEnabled(isEnabled);


        }
    }


    /**
     * @method name : setConfiguration
     * @Description : Orientation Set
     */
    private void setConfiguration(Configuration newConfig) {

        try {
            if (mRendererView != null) {
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

                    setScreenVisibility(true);
                } else {
                    setScreenVisibility(false);
                }

                // Resize
                int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                int screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();

                new StringBuilder("setConfiguration() Tools.getStatusBarHeight(this) = ").append(NetworkUtils.getStatusBarHeight(getActivity()));
                new StringBuilder("setConfiguration() Tools.getNavigationBarHeight(this) = ").append(NetworkUtils.getNavigationBarHeight(getActivity()));

                int tmpSbh = NetworkUtils.getStatusBarHeight(getActivity());
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { // Portrait
                    screenHeight = screenHeight - (tmpSbh + ((MainActivity) getActivity()).getNavigationBarHeight());
                }

                int w = screenWidth;
                int h = screenHeight;
                mRendererView.setDisplaySize2(w, h);

            }

            // This is outside the renderer check. If mStreamBufferItem is null, the outer catch
            // skips re-showing the popups below.
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                mStreamBufferItem.portraitMode = true;

            } else { // Landscape
                mStreamBufferItem.portraitMode = false;

            }


            // Open popups are dismissed and shown again so that they re-anchor to the resized
            // layout after the orientation change.
            try {

                // Info
                if (mPopupInfo != null && mPopupInfo.isShowing() == true) {
                    mPopupInfo.dismiss();
                    showPopupInfo();
                }

                // Music

                if (mPopupMusic != null && mPopupMusic.isShowing() == true) {
                    mPopupMusic.dismiss();
                    showPopupMusic();
                }

                // Flip
                if (mPopupFlip != null && mPopupFlip.isShowing() == true) {
                    mPopupFlip.dismiss();
                    showPopupFlip();
                }

                // Brightness
                if (mPopupBrightness != null && mPopupBrightness.isShowing() == true) {
                    mPopupBrightness.dismiss();
                    showPopupBrightness();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setRoiMode(boolean flag) {
        setRoiMode(flag, true);
    }

    /**
     * @param flag
     * @method name : setRoiMode
     * @Description : ROI Mode
     */
    private void setRoiMode(boolean flag, boolean isDefault) {



        // ROI mode forces landscape. Leaving it hands orientation back to the user.
        int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

        try {

            if (isDefault) {
                // With the default behaviour, the bottom menu is hidden while ROI is on and shown
                // again when it is off.
                showTotalOptionMenu(flag == false);
            }

            showPopupROI(flag);
            if (!flag) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER;
            }

            // Tablet
            if (flag == true && DeviceTypeHelper.isTablet()) {
                setConfiguration(Resources.getSystem().getConfiguration());
            }

            getActivity().setRequestedOrientation(requestedOrientation);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @method name : sendRoiData
     * @Description : ROI Data Send
     */
    private void sendRoiData() {

        new StringBuilder("sendRoiData mRegionOfInterest = ").append(mRegionOfInterest);

        if (mRegionOfInterest != null) {

            mRegionOfInterest.sendRoiData(mJid, new RoiSelector.RoiResultListener() {
                @Override
                public void onRoiResult(DeviceSettings response, int errorCode) {

                    // Progress
                    String s = TAG;
                    // The timeout is stopped for every result. Codes other than 1000 and 1001
                    // change nothing else.
                    stopTimeOut();

                    // Code 1000 clears the selection and leaves ROI mode. Code 1001 shows the
                    // timeout toast.
                    if (errorCode == 1000) {
                        // reset
                        mRegionOfInterest.reset();

                        mRegionOfInterest.enabled = false;
                        // setRoiMode(false) shows the menu again, and the next call hides it. Keep
                        // this order if the menu must end up hidden.
                        setRoiMode(false);

                        showTotalOptionMenu(false);

                        // Pofile Reset
                        if (mProfileInfo != null) changeProfile(false);

                    } else if (errorCode == 1001) {
                        notifyMessage(getString(R.string.common_toast_error_timeout_retry));
                    }
                }
            });

        }
    }

    private void getRoiRememberDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.difalogTranslucent);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_simple_roi_remember, null);
        dialog.setContentView(dialogView);

        final VeriCheckBox rememberCheckBox = (VeriCheckBox) dialogView.findViewById(R.id.fr_dr_cb_remember);

        SecondaryButton confirm = (SecondaryButton) dialogView.findViewById(R.id.confirm_button);
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The checkbox's selected state, not a checked state, is stored before the ROI
                // action runs.
                Session.setRememberRoi(rememberCheckBox.isSelected());
                clickRoiAction();
                dialog.dismiss();

            }
        });
        dialog.show();
    }
}
