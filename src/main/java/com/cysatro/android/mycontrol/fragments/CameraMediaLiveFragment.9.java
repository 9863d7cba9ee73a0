package com.cysatro.android.mycontrol.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.cysatro.android.mycontrol.MainActivity;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import unnamed.AudioStreamThread;
import unnamed.BackgroundTask;
import unnamed.DialogCallback;
import unnamed.ManualRecordCallback;
import unnamed.MediaLiveController;
import unnamed.MediaPlayer;
import unnamed.NamedFlag;
import unnamed.PlayerListener;
import unnamed.RelayUiListener;
import unnamed.RoiSelector;
import unnamed.StreamBufferItem;
import unnamed.TaskCallback;
import unnamed.TimeOutListener;
import unnamed.Utils;
import unnamed.XmppControlService;

public class CameraMediaLiveFragment extends CameraBaseFragment implements View.OnClickListener, PlayerListener, RelayUiListener {

    private static final String TAG = CameraMediaLiveFragment.class.getSimpleName();

    public enum BottomMenuItem {
        PHONE_RECORD(2131296505),
        RECORD(2131296507),
        CLOUD(2131296508),
        CAPTURE(2131296487),
        IR_LED(2131296499),
        TWO_WAY(2131296517),
        HQ(2131296573),
        MUSIC(2131296500),
        BRIGHTNESS(2131296572),
        FLIP(2131296575),
        ROI(2131296511),
        VOICE_PLAY(2131296518),
        INFO(2131296497),
        NEXT(2131296503),
        PREV(2131296504);

        public int resId;

        BottomMenuItem(int resId) {
            this.resId = resId;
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

    private MediaPlayer mMediaPlayer = null;
    private MediaLiveController mXmppRelayPlayer = null;
    private AudioStreamThread mAudioStreamThread = null;
    private AudioManager mAudioManager = null;
    private RoiSelector mRegionOfInterest = null;

    private StreamBufferItem mStreamBufferItem = null;

    private ManualRecordThread mManualRecordThread = null;
    private CounterThread mXmppCounterThread = null;
    private XmppControlService mXmppControlService = null;


    private String mPrivateKey = null;
    private String mJid = null;

    @BindView(2131296335)
    protected TextView mTimerCounter;

    private int mSelectedVoiceIndex = -1;

    private boolean isRelayMode = false;
    private boolean isSupportTurn = false;
    private boolean isBackPressed = false;
    private boolean isAlreadyShowPopup = false;
    private boolean isForceStop = false;

    private HashMap<BottomMenuItem, ImageView> mBottomMenuMap = null;



    final class ManualRecordThread extends BackgroundTask {
        private ManualRecordCallback callback = null;
        String recordNumber = "";
        boolean isCallbackSuccess = false;
        private long startTime = 0;

        ManualRecordThread(final ManualRecordCallback callback) {
            super(null);
            this.callback = callback;
            this.isCallbackSuccess = false;
            this.startTime = System.currentTimeMillis();
        }

        @Override
        public int doInBackground() {
            try {
                while (true) {
                    // The first check comes after 1.5 s. Cancel is tested before timeout, so a
                    // cancelled task returns 202 even if it has also timed out.
                    Thread.sleep(1500);

                    if (isCancel())
                        return 202;


                    if (isTimeout()) {
                        return 203;
                    }

                    // retry every 15 seconds after a successful record callback
                    if (isCallbackSuccess && callback != null) {
                        // Ticks are 1.5 s apart, so the whole-second test lands on multiples of 15
                        // only now and then. For example, tick 10 is at about 15.0 s, giving 15 %
                        // 15 == 0. Clearing isCallbackSuccess first means one success triggers at
                        // most one retry.
                        long second = (System.currentTimeMillis() - startTime) / 1000;
                        if ((int) second % 15 == 0) {
                            isCallbackSuccess = false;
                            callback.onRetry();
                        }
                    }
                }
            } catch (InterruptedException e) {
                // OK!
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An interrupt or an unexpected error ends the task with the same 202 code used for
            // cancel.
            return 202;
        }

        @Override
        public void onTimeout() {
            if (callback != null) {
                callback.onTimeout();
            }
        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onPreExcute() {
        }

        @Override
        public Object onPostExcute(int result) {
            return null;
        }
    }


    @Override
    public void showDisconnectDialog(final int messageResId) {
        // Only one disconnect dialog is shown at a time, and none after back was pressed. The flag
        // is reset when the user clicks or dismisses the dialog, not on cancel.
        if (!isAlreadyShowPopup && !isBackPressed) {
            isRelayMode = false;
            isAlreadyShowPopup = true;
            try {
                clearAllPopupWindow();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDefaultDialog(getString(messageResId), new DialogCallback() {
                            @Override
                            public void onClick() {
                                if (getActivity() != null) {
                                    getActivity().onBackPressed();
                                }
                                isAlreadyShowPopup = false;
                            }

                            @Override
                            public void onDismiss() {
                                isAlreadyShowPopup = false;
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This is posted even if showing the dialog threw, so teardown still happens.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    clear();
                }
            });
        }
    }


    private void runAudioThread() {
        // After back was pressed, no audio is started, and anything left over is cleared.
        if (isBackPressed) {
            clearAudio();
            return;
        }
        try {
            if (mAudioStreamThread != null) {
                // A Thread object can be started only once. The isAlive check keeps a running
                // audio thread from being started again.
                if (!mAudioStreamThread.isAlive()) {
                    mAudioStreamThread.start();
                }
            } else {
                mAudioStreamThread = new AudioStreamThread();
                mAudioStreamThread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void clearAudio() {
        if (mStreamBufferItem != null) {
            // Clearing isRunning before stopAudio() lets the stream loop see it should stop.
            mStreamBufferItem.isRunning = false;
        }
        stopAudio();
    }


    public void clear() {
        clear(true);
    }

    private void clear(boolean isRelease) {
        clearAudio();
        clearRelayMode();
        // clearManualRecord() must run before stopSession() below, because it may still send
        // stopManualRecord through mXmppControlService.
        clearManualRecord();
        clearAllOptionMenuKeepEnable();
        clearCheckLoadingThread();
        clearXmppCounterThread();
        clearPhoneRecording();
        clearIrLedThread();
        // The session is stopped before the players, and the relay player is dropped so a later
        // start creates a new one.
        mXmppControlService.stopSession();

        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
        if (mXmppRelayPlayer != null) {
            mXmppRelayPlayer.stop();
            mXmppRelayPlayer = null;
        }
    }


    /**
     * Turn Relay Delegate.
     */
    @Override
    public void receiveIceRelayPacket() {
        try {
            // No counter thread means this is the first ICE relay packet. It stops the pending
            // timeout and switches the relay UI once. After that, every packet only resets the
            // quiet-second count.
            if (mXmppCounterThread == null) {
                stopTimeOut();
                setRelayUI(420, true);
            }

            if (mXmppCounterThread != null) {
                mXmppCounterThread.disConnCount = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void receiveXmppRelayPacket() {
        try {
            if (mXmppCounterThread != null) {
                mXmppCounterThread.disConnCount = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopTurnRelay() {
        clearRelayMode();
    }


    @Override
    public void sendCmdUser() {
        // The timeout check is armed before the command is sent, so a reply that never arrives
        // leads to the disconnect dialog. The listener is also set before sending, so an early
        // reply is not lost.
        startTimeOutCheck(new TimeOutListener() {
            @Override
            public void onTimeOut() {
                showDisconnectDialog(2131689490);
            }
        }, false);
        mReceiveChatManager.chatHandler.ipcUserListener = mIpcUserListener;
        String command = mXmppIPC.buildIpcMessage(25, 1, mJid);
        try {
            mLoginManager.sendMessage(mJid, "ipc://".concat(String.valueOf(command)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showPrivacyAlertDialog() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dlg_about = new AlertDialog.Builder(getActivity());
                dlg_about.setIcon(2131231534);
                dlg_about.setTitle(getString(2131689597));
                dlg_about.setMessage(getString(2131689596));
                dlg_about.setCancelable(false);
                dlg_about.setPositiveButton(getString(2131689584), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                dlg_about.create();
                dlg_about.show();
            }
        });
    }

    private void showXmppCounter(int count) {
        if (mTimerCounter != null) {
            mTimerCounter.setVisibility(View.VISIBLE);
            if (count >= 0) {
                mTimerCounter.setText(String.valueOf(count));
            }
        }
    }


    private void XmppStreamExtensionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        builder.setMessage(getString(2131689645)).setNegativeButton(2131689584, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    if (mXmppCounterThread != null) {
                        CounterThread counterThread = mXmppCounterThread;
                        // Accepting the extension uses up one of the three retries. It also
                        // restarts the 20 s no-packet window.
                        counterThread.retryCount++;
                        counterThread.disConnCount = 0;
                    }
                    if (mXmppRelayPlayer != null) {
                        mXmppRelayPlayer.extendSession();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).setPositiveButton(2131689492, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        ((TextView) dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
    }


    private void startManualRecordThread() {
        try {
            if (mManualRecordThread != null) {
                return;
            }
            mManualRecordThread = new ManualRecordThread(new ManualRecordCallback() {
                @Override
                public void onTimeout() {
                    clearManualRecord();
                }

                @Override
                public void onRetry() {
                    setResetRecordTimeOut();
                    requestRecordOnOff(true, false);
                }
            });
            // The 16 s timeout is just longer than the 15 s retry slot, so a retry can fire before
            // the timeout. onRetry then resets the timer to the same 16000 and asks for recording
            // again.
            mManualRecordThread.setTimeout(16000);
            mManualRecordThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearManualRecord() {
        clearManualRecordButton();
        // The stop command is sent only while the record thread is still alive. That is why it
        // must come before stopManualRecordThread(), which cancels the thread and nulls it.
        if (mManualRecordThread != null && mManualRecordThread.isAlive()) {
            mXmppControlService.stopManualRecord(mJid, mPrivateKey, null);
        }
        stopManualRecordThread();
    }

    private void clearManualRecordButton() {
        if (mBottomMenuMap != null) {
            ImageView view = mBottomMenuMap.get(BottomMenuItem.PHONE_RECORD);
            if (view != null) {
                view.setSelected(false);
                clearOptionMenuKeepEnable(BottomMenuItem.PHONE_RECORD);
            }
        }
    }

    private void clearAllOptionMenuKeepEnable() {
        // Every enum value is walked, so items added later are cleared too.
        for (BottomMenuItem item : BottomMenuItem.values()) {
            clearOptionMenuKeepEnable(item);
        }
    }

    private void stopManualRecordThread() {
        try {
            if (mManualRecordThread != null) {
                mManualRecordThread.cancel();
                mManualRecordThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setResultRecordCallBack(boolean isSuccess) {
        try {
            if (mManualRecordThread != null) {
                mManualRecordThread.isCallbackSuccess = isSuccess;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setResetRecordTimeOut() {
        try {
            if (mManualRecordThread != null) {
                mManualRecordThread.reset(16000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setRecordNumber(String number) {
        try {
            if (mManualRecordThread != null && !Utils.isBlank(number)) {
                mManualRecordThread.recordNumber = number;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getRecordNumber() {
        if (mManualRecordThread != null) {
            return mManualRecordThread.recordNumber;
        }
        // With no record thread, "100" is returned. While a thread exists, its recordNumber is
        // returned, and setRecordNumber never stores a blank value in it.
        return "100";
    }

    private void getRequestCmos() {
        startTimeOutCheck(new TimeOutListener() {
            @Override
            public void onTimeOut() {
                notifyMessage(getString(2131689490));
            }
        }, false);
        mXmppIPC.buildIpcMessage(154, 0, mJid);
    }

    /**
     * Xmpp Stream Counter
     */
    final class CounterThread extends Thread {
        int xmppCount = 0;
        int disConnCount = 0;
        int retryCount = 0;
        private int waitSeconds = 0;
        boolean isSuspended = false;
        private boolean isStopped = false;

        private CounterThread() {
        }

        @Override
        public void run() {

            while (isStopped == false) {
                try {
                    // Each tick of about 1 s raises disConnCount and lowers xmppCount. Incoming
                    // relay packets and the extension dialog set disConnCount back to 0, so it
                    // counts seconds since the last packet.
                    disConnCount++;
                    xmppCount--;
                    if (isSuspended == false) {
                        if (!(mRegionOfInterest != null && mRegionOfInterest.isActive)) {
                            // 60초 이하일때 타이머 시작
                            if (xmppCount <= 60) {
                                try {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The Runnable reads the xmppCount field when the UI
                                            // thread runs it, so it may show a value one tick
                                            // later than the one that was tested.
                                            showXmppCounter(xmppCount);
                                        }
                                    });
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                            }

                            // These branches test for exactly 15 seconds left, so each runs on a
                            // single tick. retryCount is raised by each accepted extension, which
                            // caps the dialog at three offers.
                            if (xmppCount == 15 && retryCount < 3 && waitSeconds == 180) {
                                try {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            XmppStreamExtensionDialog();
                                        }
                                    });
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                            } else if (xmppCount == 15 && retryCount == 3 && waitSeconds == 180) {
                                try {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            notifyMessage(getString(2131689495));
                                        }
                                    });
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                            } else if (xmppCount == 15) {
                                try {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            notifyMessage(getString(2131689495));
                                        }
                                    });
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    //20초 동안 Xmpp 패킷 도착하지 않았을 경우
                    if (xmppCount > 20 && disConnCount == 20) {
                        if (mRegionOfInterest != null && mRegionOfInterest.isActive)
                            mMediaPlayer.stop();
                        else
                            showDisconnectDialog();
                    }
                    if (mLoginManager != null) {
                        boolean isConnected = mLoginManager.isConnected();
                        if (isConnected == false) {
                            showDisconnectDialog();
                        }
                    }

                    Thread.sleep(1000);
                    // When the count reaches 0, the loop ends after posting the final action. With
                    // ROI active only the player stops; otherwise the disconnect dialog is shown.
                    if (xmppCount == 0) {
                        try {
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    disConnCount = 0;

                                    if (mRegionOfInterest != null && mRegionOfInterest.isActive) {
                                        mMediaPlayer.stop();
                                    } else {
                                        showDisconnectDialog(2131689643);
                                    }
                                }
                            });
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                } catch (InterruptedException e) {
                    break;
                }
            }
        }

        /**
         * This only sets a flag that run() checks before each tick, so the thread can keep going
         * for up to about one more second. It does not interrupt the sleep.
         */
        public void requestStop() {
            try {
                this.isStopped = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    final class VoiceListAdapter extends ArrayAdapter<NamedFlag> {

        private final int selectedColor = 0xFF009EFF;
        private final int normalColor = 0xFFFFFFFF;
        private final int disabledColor = 0xFF999999;

        private final LayoutInflater inflater;
        private final int itemLayoutId;
        private ArrayList<NamedFlag> items;

        VoiceListAdapter(Context context, ArrayList<NamedFlag> items) {
            super(context, 2131493246, items);

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemLayoutId = 2131493246;
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list shows as empty instead of failing.
            if (items == null)
                return 0;

            return items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View itemView = convertView;
            if (itemView == null) {
                itemView = inflater.inflate(itemLayoutId, parent, false);
            }

            final NamedFlag item = items.get(position);
            TextView selectedtv = (TextView) itemView.findViewById(2131297016);
            TextView tv = (TextView) itemView.findViewById(2131296669);

            int color = item.enabled ? disabledColor : normalColor;
            // The selected row always uses the highlight color, whatever the item's flag.
            if (mSelectedVoiceIndex == position) {
                color = selectedColor;
            }

            String text = String.valueOf(position + 1);
            if (!Utils.isBlank(text)) {
                // The one-based position is zero-padded to two digits. For example, position 0
                // gives "01." and position 11 gives "12.".
                text = text.length() == 1 ? "0" + text : text;
                selectedtv.setText(text + ".");
                selectedtv.setTextColor(color);
            }

            text = item.name;
            if (!Utils.isBlank(text)) {
                tv.setText(text);
                tv.setTextColor(color);
            }

            return itemView;
        }
    }


    final class PhoneCallListener extends PhoneStateListener {

        private PhoneCallListener() {
        }

        /**
         * Phone Call Event Process
         */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                //전화가 끊김
                return;
            }
            // An incoming call forces a stop, mutes the music stream and shows the disconnect
            // dialog. Once the call is answered, the OFFHOOK branch unmutes it again.
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                //전화가 옴
                isForceStop = true;
                try {
                    if (mAudioManager != null) {
                        mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                    }
                    showDisconnectDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                // 통화 중
                try {
                    if (mAudioManager != null) {
                        mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    final class PhoneRecordTimerTask extends BackgroundTask {

        PollListener callback = null;

        public PhoneRecordTimerTask() {
            super(null);
        }

        @Override
        public int doInBackground() throws InterruptedException {

            do {
                // A tick is delivered before the cancel check, so one onTick can still run after
                // cancel(). The task returns 202 when cancelled and 203 on timeout, like the other
                // tasks here.
                Thread.sleep(500);
                if (callback != null) {
                    callback.onTick();
                }
                if (isCancel())
                    return 202;

            } while (isTimeout() == false);

            return 203;
        }

        @Override
        public void onTimeout() {
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onPreExcute() {
        }

        @Override
        public Object onPostExcute(int result) {
            return null;
        }
    }


    final class IrLedTimer extends BackgroundTask {

        IrLedTimer(final TaskCallback<String> callback) {
            super(callback);
        }

        @Override
        public int doInBackground() {
            try {
                do {
                    // Cancel and timeout are checked only every 15 s, so either can take up to 15
                    // s to take effect.
                    Thread.sleep(15 * 1000);

                    if (isCancel())
                        return 202;

                } while (isTimeout() == false);

                return 203;
            } catch (InterruptedException e) {
                // OK!
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 202;
        }

        @Override
        public void onTimeout() {
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onPreExcute() {
        }

        @Override
        public Object onPostExcute(int result) {
            return null;
        }
    }


    interface PollListener {
        void onTick();
    }

    enum RoiRequestStatus {
        SET, GET, NONE
    }


    @Override
    public void onSessionDeinit() {
        showDisconnectDialog();
    }

    public void setScreenVisibility(Boolean value) {
        // The new flag is added before the opposite one is cleared. This needs a MainActivity host
        // because of the casts.
        if(!value) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            ((MainActivity)getActivity()).hideActionBar();
        } else {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((MainActivity)getActivity()).showActionBar();
        }
    }

    @Override
    public int getLayoutResourceId() {
        return 2131492938;
    }
}
