package com.cysatro.android.mycontrol.fragments;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.priveria.shc.main.live.RendererView;
import java.util.HashMap;
import unnamed.AudioStreamThread;
import unnamed.BackgroundTask;
import unnamed.CallViewCallback;
import unnamed.CloudRecordService;
import unnamed.Constants;
import unnamed.NetworkUtils;
import unnamed.PhoneRecordController;
import unnamed.RelayUiListener;
import unnamed.Session;
import unnamed.TaskCallback;
import unnamed.TimeOutListener;
import unnamed.XmppControlService;
import unnamed.XmppResponse;
import unnamed.XmppResponseCallback;

// Live view of a camera with its bottom-menu actions (phone record, record, cloud,
// capture, IR LED, two-way talk, voice) and the timers and callbacks they start.
public class CameraMediaLiveFragment extends CameraBaseFragment implements View.OnClickListener, CallViewCallback, RelayUiListener {

    private static final String TAG = CameraMediaLiveFragment.class.getSimpleName();

    private XmppControlService mXmppControlService = null;

    private String mJid = null;
    private String mCameraName = null;

    @BindView(R.id.surface_player) protected RendererView mRendererView;
    private HashMap<BottomMenuItem, ImageView> mBottomMenuMap = null;

    /**
     * Each constant carries the view id of its bottom-menu button. mBottomMenuMap may lack an
     * entry, so every lookup is null-checked.
     */
    public enum BottomMenuItem {
        PHONE_RECORD(R.id.bottom_menu_phone_record_btn),
        RECORD(R.id.bottom_menu_record_btn),
        CLOUD(R.id.bottom_menu_cloud_btn),
        CAPTURE(R.id.bottom_menu_capture_btn),
        IR_LED(R.id.bottom_menu_ir_btn),
        TWO_WAY(R.id.bottom_menu_two_way_btn),
        HQ(R.id.bottom_menu_hq_btn),
        MUSIC(R.id.bottom_menu_music_btn),
        BRIGHTNESS(R.id.bottom_menu_brightness_btn),
        FLIP(R.id.bottom_menu_flip_btn),
        ROI(R.id.bottom_menu_roi_btn),
        VOICE_PLAY(R.id.bottom_menu_voice_play_btn),
        INFO(R.id.bottom_menu_info_btn),
        NEXT(R.id.bottom_menu_next_sanpshot_btn),
        PREV(R.id.bottom_menu_prev_sanpshot_btn);

        public int resId;

        BottomMenuItem(int id){
            this.resId = id;
        }
    }

    @BindView(R.id.two_way_mic_image)
    protected ImageView mTwowayMicImageView;

    //voice
    private AudioStreamThread mAudioStreamThread = null;
    private AudioManager mAudioManager = null;

    private String mSelectedModel = null;
    private AudioRecord mAudioRecord = null;

    private String mPrivateKey = null;
    private boolean isStatusIr = false;
    private boolean isRunIr = false;
    private boolean isCaptureClick = false;

    private boolean isPhoneRecordStopable = false;
    public boolean isPhoneRecording = false;

    private PhoneRecordTimerTask mPhoneRecordTimerThread;
    private PhoneRecordController mPhoneRecordingFileManager = null;

    private IrLedTimer mIrLedTimer = null;

    /**
     * Keeps an IR run alive until it is cancelled (202) or times out (203).
     */
    final class IrLedTimer extends BackgroundTask
    {
        IrLedTimer(TaskCallback<String> callback) {
            super(callback);
        }

        @Override
        public void onPreExcute() {
        }

        @Override
        public int doInBackground() {
            try {
                while(true) {
                    // The loop wakes only every 15 s, so a cancel or timeout is noticed up to 15 s
                    // late. With the 120000 ms timeout set in changeIR, it ends after about 120 to
                    // 135 s.
                    Thread.sleep(15000);
                    if (isCancel()) {
                        return 202;
                    }
                    if (isTimeout()) {
                        return 203;
                    }
                }
            }
            catch (InterruptedException e) {
                return 202;
            }
            catch (Exception e) {
                e.printStackTrace();
                return 202;
            }
        }

        @Override
        public void onTimeout() {
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public Object onPostExcute(int result) {
            return null;
        }

    }

    /**
     * Polls every 500 ms and calls its listener on the timer thread until it is cancelled (202) or
     * times out (203).
     */
    final class PhoneRecordTimerTask extends BackgroundTask {
        PollListener callback = null;

        public PhoneRecordTimerTask() {
            super(null);
        }

        @Override
        public void onPreExcute() {
        }

        @Override
        public int doInBackground() throws InterruptedException {
            while(true) {
                Thread.sleep(500);

                if(null != callback)
                    callback.onTick();

                if(isCancel()) {
                    return 202;
                }

                if(isTimeout()) {
                    return 203;
                }
            }
        }

        @Override
        public void onTimeout() {
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public Object onPostExcute(int result) {
            return null;
        }
    }

    enum FlipMode {
        FLIP_NORMAL(2131297074),
        FLIP_WIDTH(2131297075),
        FLIP_HEIGHT(2131297076),
        FLIP_WIDTH_HEIGHT(2131297077);

        private int resId;

        FlipMode(int resId) {
            this.resId = resId;
        }
    }

    /**
     * The record button either stops an active phone recording or opens the recording-options
     * dialog.
     */
    private void clickGeneralRecord(){
        final Dialog dialog = new Dialog(getActivity(), R.style.BottomSheetDialogStyle);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_dialog_main_recording, null);
        dialog.setContentView(dialogView);
        final  ImageView cloudOption = dialogView.findViewById(R.id.recording_cloud_image);
        final  ImageView recordOption = dialogView.findViewById(R.id.recording_storage_image);
        final  ImageView irOption = dialogView.findViewById(R.id.ir_camera_image);
        final ImageView closeIcon = dialogView.findViewById(R.id.recording_option_close_image);
        final PrimaryButton confirmButton = dialogView.findViewById(R.id.recording_option_confirm_button);
        final SecondaryButton cancelButton = dialogView.findViewById(R.id.recording_option_cancel_button);
        final RelativeLayout optionsLayout = dialogView.findViewById(R.id.recording_second_grid_layout);
        ImageView phoneRecordItem = mBottomMenuMap.get(BottomMenuItem.PHONE_RECORD);

        // While phone recording is selected, the dialog is never shown and the tap acts as a stop
        // instead.
        if (phoneRecordItem != null && phoneRecordItem.isSelected()) {
            if (isPhoneRecordStopable && (isPhoneRecording || mPhoneRecordingFileManager.recording)) {
                clearPhoneRecording();
            } else {
                requestRecordOnOff(false, true);
            }
        } else {
            cloudOption.setActivated(false);
            recordOption.setActivated(false);
            irOption.setActivated(false);
            confirmButton.setText(getString(R.string.recording_local_text));
            // Tag 0 matches no case in the confirm handler, so confirm does nothing until an
            // option is picked.
            confirmButton.setTag(0);

            cloudOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cloudOption.setActivated(true);
                    recordOption.setActivated(false);
                    irOption.setActivated(false);
                    confirmButton.setTag(1);
                }
            });

            recordOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cloudOption.setActivated(false);
                    recordOption.setActivated(true);
                    irOption.setActivated(false);
                    confirmButton.setTag(2);
                }
            });

            Constants.CameraModel cameraModel = NetworkUtils.findModel(mSelectedModel);

            // A null or empty model hides the options row. The first group of models also hides
            // it. The second group additionally gets an IR option that sets tag 3. Any other model
            // shows the row, but its IR option has no listener.
            if(cameraModel != null && !cameraModel.toString().equals("")){
                switch(cameraModel){
                    case MODEL_SNH_1010N:
                    case MODEL_SNH_1011N:
                    case MODEL_SNH_1011NV:
                    case MODEL_SNH_E6110BN:
                    case MODEL_SNH_C6111BN:
                    case MODEL_SNH_C6112BN:
                    case MODEL_SNH_C6440BN:
                        optionsLayout.setVisibility(View.GONE);
                        break;
                    case MODEL_SNH_P6410BN:
                    case MODEL_SNH_E6411BN:
                    case MODEL_SNH_E6440BN:
                    case MODEL_SNH_C6430BN:
                    case MODEL_SNH_C6415BN:
                        irOption.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cloudOption.setActivated(false);
                                recordOption.setActivated(false);
                                irOption.setActivated(true);
                                confirmButton.setTag(3);
                            }
                        });
                        break;
                }
            }else{
                optionsLayout.setVisibility(View.GONE);
            }

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmButton != null && confirmButton.getTag() != null) {
                        // Tag 1 starts cloud recording, 2 starts phone recording (storage image)
                        // and 3 starts clickRecord (IR image).
                        switch ((int) confirmButton.getTag()) {
                            case 1:
                                clickCloud();
                                dialog.dismiss();
                                break;
                            case 2:
                                dialog.dismiss();
                                clickPhoneRecord();
                                break;
                            case 3:
                                dialog.dismiss();
                                clickRecord();
                                break;

                        }
                    }
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Toggles phone recording. A start needs free storage, and a stop is allowed only once
     * stoppable.
     */
    private void clickPhoneRecord() {
        if(mBottomMenuMap == null) {
            return;
        }

        final ImageView phoneRecordView = mBottomMenuMap.get(BottomMenuItem.PHONE_RECORD);

        // Starting branch, taken when the button is missing or not selected. The space threshold
        // is 120 × 1024 × 1024 = 125829120 bytes.
        if ((phoneRecordView == null) || (phoneRecordView.isSelected() == false)) {
            // needs 120 MB of free storage
            if(NetworkUtils.hasEnoughSpace(125829120L) == false){
                try {
                    notifyMessage(getString(R.string.common_cant_phone_recording));
                } catch (IllegalStateException e) {
                    e.getMessage();
                }
                return;
            }

            try {
                notifyMessage(getString(R.string.common_cant_recording));
            } catch (IllegalStateException e) {
                e.getMessage();
            }

            // The button is selected and disabled, and recording is not stoppable until the timer
            // sees more than 5 s recorded.
            isPhoneRecording = true;
            phoneRecordView.setSelected(true);
            phoneRecordView.setEnabled(false);
            isPhoneRecordStopable = false;

            String user = Session.getCurrentInstallation().getXmppUser().getUser();

            mPhoneRecordingFileManager.setPhoneRecord(true);
            mPhoneRecordingFileManager.initRecording(user, mCameraName);

            mPhoneRecordTimerThread = new PhoneRecordTimerTask();
            // onTick is the only shown place that sets isPhoneRecordStopable and re-enables the
            // button. If 50 s pass without the duration exceeding 5 s, the timer returns 203 and
            // both stay unchanged.
            mPhoneRecordTimerThread.setTimeout(50000);
            mPhoneRecordTimerThread.callback = new PollListener() {
                @Override
                public void onTick() {
                    // The duration is multiplied by 1000 before being compared in milliseconds.
                    // For example, 5.5 s becomes 5500.0, which passes the 5000.0 check.
                    double currentDuration = mPhoneRecordingFileManager.getCurrentDuration() * 1000;

                    // recording can be stopped once it is longer than 5 seconds
                    if (currentDuration > 5000.0) {
                        // The loop checks isCancel right after this tick returns, so the timer
                        // exits on the same pass with 202.
                        mPhoneRecordTimerThread.cancel();
                        isPhoneRecordStopable = true;
                        isPhoneRecording = false;

                        // onTick runs on the timer thread, so the view change is posted to the UI
                        // thread. The button stays disabled while the two-way popup is showing.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isShowingTwoWayPopup()) phoneRecordView.setEnabled(true);
                            }
                        });
                    }
                }
            };
            mPhoneRecordTimerThread.start();
        } else {
            // A selected button stops recording only once stoppable. Taps during the first 5 s do
            // nothing.
            if (isPhoneRecordStopable) {
                clearPhoneRecording();
            }
        }
    }

    private void clickRecord() {
        if(mBottomMenuMap!=null){
            ImageView phoneRecordingView = mBottomMenuMap.get(BottomMenuItem.PHONE_RECORD);

            if ((phoneRecordingView == null) || (phoneRecordingView.isSelected() == false)) {
                // When no reply arrives before the timeout check fires, the error is shown and the
                // option menu is re-enabled.
                mXmppIPC.send(46, 0, mJid);
                startTimeOutCheck(new TimeOutListener() {
                    @Override
                    public void onTimeOut() {
                        try {
                            notifyMessage(getString(R.string.common_general_error_text));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setTotalOptionMenuEnable(true);
                    }
                });
            }else if (phoneRecordingView.isSelected() == true) {
                requestRecordOnOff(false, true);
            }
        }
    }

    private void clickCloud(){
        if(mBottomMenuMap!=null){
            mBottomMenuMap.get(BottomMenuItem.PHONE_RECORD);
            CloudRecordService.startCloudRecord(mJid);
            notifyMessage(getString(R.string.cloud_record_start_text));
        }
    }

    private void setCapture() {
        try {
            if (mRendererView.drawThread.isDrawing()) {
                isCaptureClick = true;

                if (mBottomMenuMap != null) {
                    ImageView bottomMenuImageView = mBottomMenuMap.get(BottomMenuItem.CAPTURE);

                    if (bottomMenuImageView != null) {
                        bottomMenuImageView.setSelected(true);
                    }
                }

                notifyMessage(getString(R.string.common_cant_media_capture_action));
                startVibrator();
            } else {
                notifyMessage(getString(R.string.common_cant_img_capture));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This runs on every path, including not drawing and exceptions. The capture flag and
            // the selected state are always cleared 1000 ms later.
            startTimeOutCheck(1000, new TimeOutListener() {
                @Override
                public void onTimeOut() {
                    isCaptureClick = false;

                    if (mBottomMenuMap != null) {
                        ImageView bottomMenuImageView = mBottomMenuMap.get(BottomMenuItem.CAPTURE);

                        if (bottomMenuImageView != null) {
                            bottomMenuImageView.setSelected(false);
                        }
                    }
                }
            }, false);
        }

    }

    private void setIrLed() {
        try {
            if (isShowingTwoWayPopup() == true) {
                return;
            }

            // While an IR run is active, taps are ignored. isStatusIr only flips when no run is in
            // progress.
            if(isRunIr == false){
                isStatusIr = !isStatusIr;
                changeIR();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changeIR() {
        try {
            if (isStatusIr == true) {
                if (isRunIr == false) {
                    System.out.println(" Ir Mode Start !!");

                    mXmppControlService.sendIrLed(XmppControlService.ControlAction.ON, mJid, mPrivateKey, new XmppResponseCallback() {
                        @Override
                        public void onResponse(XmppResponse response) {
                            switch (response.errorCode) {
                                case XmppControlErrorPermissionDenied:
                                    showChangePasswordDialog();
                                    break;
                                case XmppControlErrorResourceBusy:
                                case XmppControlErrorTimeout:
                                default:
                                    // Do nothing
                                    break;
                            }
                        }
                    });
                    // isRunIr is set as soon as the ON command is sent, without waiting for the
                    // response. Errors other than permission denied leave the icon on until the
                    // timer ends.
                    isRunIr = true;
                    changeIrImageStatus(true);
                    // The timer only resets local state and the IR icon when it ends. The callback
                    // sends no command to the camera.
                    mIrLedTimer = new IrLedTimer(new TaskCallback() {
                        @Override
                        public void onComplete(int resultCode, Object result) {
                            switch (resultCode) {
                                case 200:
                                case 203:
                                case 202:
                                    isRunIr = false;
                                    isStatusIr = false;
                                    changeIrImageStatus(false);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    mIrLedTimer.setTimeout(120000);
                    mIrLedTimer.start();
                }
            }

            // This runs on every path, so the icon always matches isRunIr, even when nothing was
            // started.
            changeIrImageStatus(isRunIr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clickTwoWay(){
        try {
            // A showing popup means two-way is on. The menu is enabled and the highlight cleared
            // when closing, and the reverse when opening.
            boolean bTwoWayEnable = isShowingTwoWayPopup();

            setTotalOptionMenuEnable(bTwoWayEnable);
            setTwowayButtonHighlight(!bTwoWayEnable);

            // The progress dialog is closed by the event-notification response callbacks.
            showProgressDialog();

            if (bTwoWayEnable == true) {
                showPopupTwoWay(false);
                requestEventNotiOn(true, true);
            } else {
                requestEventNotiOff(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The button is always re-enabled, whichever highlight is set.
     */
    private void setTwowayButtonHighlight(boolean selected) {
        if (mBottomMenuMap != null) {
            ImageView bottomMenuItem = mBottomMenuMap.get(BottomMenuItem.TWO_WAY);

            if (bottomMenuItem != null) {
                bottomMenuItem.setSelected(selected);
                bottomMenuItem.setEnabled(true);
            }
        }
    }

    private void changeIrImageStatus(boolean status) {
        try {
            if (mBottomMenuMap != null) {
                ImageView ir_icon = mBottomMenuMap.get(BottomMenuItem.IR_LED);

                if (ir_icon != null) {
                    ir_icon.setSelected(status);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * bTurnTwoWayOff chooses between a handled request and a request without a callback.
     * showProgress controls whether the dialog is closed and the general error is shown.
     */
    private void requestEventNotiOn(boolean bTurnTwoWayOff, final boolean showProgress) {
        if (bTurnTwoWayOff) {
            mXmppControlService.sendEventNotification(XmppControlService.ControlAction.ON, mJid, mPrivateKey, new XmppResponseCallback() {
                @Override
                public void onResponse(XmppResponse response) {
                    if (showProgress) {
                        closeProgressDialog();
                    }
                    switch (response.errorCode) {
                        case XmppControlErrorNone:
                            break;
                        case XmppControlErrorPermissionDenied:
                            showChangePasswordDialog();
                            break;
                        case XmppControlErrorResourceBusy:
                            notifyMessage(getString(R.string.common_resource_busy_action));
                            break;
                        case XmppControlErrorTimeout:
                        default:
                            if (showProgress) {
                                notifyMessage(getString(R.string.common_general_error_text));
                            }
                            break;
                    }
                }
            });
        } else {
            // No callback is passed, so no dialog is closed and no error is shown. This is the
            // form used to restore notifications after a timeout.
            mXmppControlService.sendEventNotification(XmppControlService.ControlAction.ON, mJid, mPrivateKey, null);
        }
    }

    private void requestEventNotiOff(final boolean isTwoWay) {
        String privateKey = mPrivateKey;

        // With a blank key no request is sent, so no response callback runs.
        if (NetworkUtils.isBlank(privateKey)) {
            return;
        }

        mXmppControlService.sendEventNotification(XmppControlService.ControlAction.OFF, mJid, privateKey, new XmppResponseCallback() {
            @Override
            public void onResponse(XmppResponse response) {
                XmppResponse.XmppErrorCode errorCode = response.errorCode;

                // Any failure resets the UI that clickTwoWay set up. For two-way that means the
                // button is unhighlighted, the whole option menu is re-enabled and the mic is
                // switched off. Otherwise only the voice-play highlight is cleared.
                if(errorCode != XmppResponse.XmppErrorCode.XmppControlErrorNone){
                    if(isTwoWay == true){
                        setTwowayButtonHighlight(false);
                        setTotalOptionMenuEnable(true);
                        playMic(false);
                    }else{
                        setVoicePlayButtonHighlight(false);
                    }

                }

                switch (errorCode) {
                    case XmppControlErrorNone:
                        if(isTwoWay == true){
                            showPopupTwoWay(true);
                        }else{
                            showVoicePopup(true);
                        }
                        break;
                    case XmppControlErrorPermissionDenied:
                        showChangePasswordDialog();
                        break;
                    case XmppControlErrorResourceBusy:
                        notifyMessage(getString(R.string.common_resource_busy_action));
                        break;
                    case XmppControlErrorTimeout:
                        // on timeout, turn event notifications back on, then report the error
                        requestEventNotiOn(false, false);
                    // A timeout falls through from the case above, so after turning notifications
                    // back on it also shows the general error message.
                    default:
                        notifyMessage(getString(R.string.common_general_error_text));
                        break;
                }
                // The progress dialog is closed for every outcome, including success.
                closeProgressDialog();
            }
        });
    }

    private void playMic(boolean bAction) {

        try {
            if (bAction) {
                sendVoice(bAction);
                mTwowayMicImageView.setImageResource(R.drawable.icon_popup_microphone_enable);
            } else {
                sendVoice(bAction);
                mTwowayMicImageView.setImageResource(R.drawable.icon_popup_microphone);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startVibrator() {
        Vibrator vibrator = (Vibrator) getActivity().getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(1000);
    }

    /**
     * abandonAudioFocus matches by listener, so the same instance is kept in a field.
     */
    private AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    /**
     * The stream thread is signalled through its flags before the reference is dropped. Voice
     * sending is then turned off even when there was no thread.
     */
    private void stopAudio() {
        if (mAudioManager != null) {
            try {
                mAudioManager.abandonAudioFocus(afChangeListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            if (mAudioStreamThread != null) {
                mAudioStreamThread.sending = false;
                mAudioStreamThread.running = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mAudioStreamThread = null;
        }

        sendVoice(false);
    }

    private int getAudioRecordMinBufferSize() {
        int audioSourceType = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
        // C6415 models use 16 kHz and others 8 kHz. For 16-bit mono at 8 kHz that is 16000 bytes
        // of audio per second.
        int audioSampleRateInHz = NetworkUtils.isC6415Model(mSelectedModel) ? 16000 : 8000;
        int audioChannelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        // If the parameters are unsupported, getMinBufferSize returns a negative error code, and
        // the AudioRecord constructor then throws.
        int minBufferSize = AudioRecord.getMinBufferSize(audioSampleRateInHz, audioChannelConfig, audioFormat);

        // Besides returning the size, this replaces mAudioRecord with a new recorder on every
        // call.
        mAudioRecord = new AudioRecord(audioSourceType, audioSampleRateInHz, audioChannelConfig, audioFormat, minBufferSize);

        return minBufferSize;
    }

    /**
     * Called from the PhoneRecordTimerTask thread, not the UI thread.
     */
    interface PollListener {
        void onTick();
    }
}
