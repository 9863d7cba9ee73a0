package com.cysatro.android.mycontrol.fragments;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import unnamed.AppNavigator;
import unnamed.BackgroundTask;
import unnamed.TaskCallback;
import unnamed.Constants;
import unnamed.NamedFlag;
import unnamed.CallViewCallback;
import unnamed.MediaPlayer;
import unnamed.VoiceRecorder;
import unnamed.RelayUiListener;
import unnamed.NetworkUtils;
import unnamed.XmppResponse;
import unnamed.XmppResponseCallback;
import unnamed.XmppControlService;

public class CameraMediaLiveFragment extends CameraBaseFragment implements View.OnClickListener, CallViewCallback, RelayUiListener {

    private static final String TAG = CameraMediaLiveFragment.class.getSimpleName();
    private static final String[] MUSIC_FILE_NAME = {"pcm_s16_8k_mono_brahms.wav", "pcm_s16_8k_mono_brahms_orgel.wav",
            "pcm_s16_8k_mono_over_the_rainbow.wav"};

    private PopupWindow mPopupFlip = null;
    private LinearLayout mPopupFlipLayout = null;
    protected SeekBar mBrightnessSeekBar = null;
    protected TextView mBrightnessSizeTextView = null;

    private VoiceListAdapter mVoiceAdapter = null;
    private MediaPlayer mMediaPlayer = null;
    private VoiceRecorder mVoicePlayManager = null;


    private XmppControlService mXmppControlService = null;

    private String mSelectedModel = null;
    private String mPrivateKey = null;
    private String mJid = null;

    /**
     * -1 means no voice slot is selected. Tapping the same row again returns it to -1.
     */
    private int mSelectedVoiceIndex = -1;
    /**
     * Stays false until checkSupportTurnLibrary runs. While it is false, every voice stop or play
     * request in the list is replaced by the generic error message.
     */
    private boolean isSupportTurn = false;

    @BindView(R.id.tv_viewVideoCodec)
    protected TextView mVideoCodecTextView = null;
    @BindView(R.id.tv_viewAudioCodec)
    protected TextView mAudioCodecTextView = null;
    @BindView(R.id.tv_viewResolution)
    protected TextView mResolutionTextView = null;
    @BindView(R.id.tv_viewFramerate)
    protected TextView mFramerateTextView = null;
    @BindView(R.id.listViewVoice)
    protected ListView mVoicePlayPopupListView;


    private HashMap<BottomMenuItem, ImageView> mBottomMenuMap = null;
    private HashMap<FlipMode, ImageView> mFlipPopupMenuMap = null;
    private ViewGroup mPopupInfoLayout;
    private PopupWindow mPopupInfo;
    private LinearLayout mPopupMusicLayout;
    private PopupWindow mPopupMusic;
    private LinearLayout mPopupBrightnessLayout;
    private PopupWindow mPopupBrightness;

    enum AccessMode {
        SET,
        GET,
        NONE
    }

    enum FlipMode {
        FLIP_NORMAL(R.id.flip_normal),
        FLIP_WIDTH(R.id.flip_width),
        FLIP_HEIGHT(R.id.flip_height),
        FLIP_WIDTH_HEIGHT(R.id.flip_width_height);

        FlipMode(int id) {
            this.resId = id;
        }

        private int resId;
    }

    public enum BottomMenuItem {
        PHONE_RECORD(R.id.menu_phone_record),
        RECORD(R.id.menu_record),
        CLOUD(R.id.menu_cloud),
        CAPTURE(R.id.menu_capture),
        IR_LED(R.id.menu_ir_led),
        TWO_WAY(R.id.menu_talkover),
        HQ(R.id.menu_hq),
        MUSIC(R.id.menu_music),
        BRIGHTNESS(R.id.menu_brightness),
        FLIP(R.id.menu_flip),
        ROI(R.id.menu_roi),
        VOICE_PLAY(R.id.menu_voice_play),
        INFO(R.id.menu_info),
        NEXT(R.id.menu_main_next),
        PREV(R.id.menu_main_prev);
        public int resId;
        BottomMenuItem(final int id) {
            this.resId = id;
        }
    }
    final class IrLedTimer extends BackgroundTask {
        IrLedTimer(TaskCallback<String> taskCallback) {
            super(taskCallback);
        }
        // Polls every 15 seconds until cancelled (202) or timed out (203)
        @Override
        public final int doInBackground() {
            try {
                do {
                    String str = CameraMediaLiveFragment.TAG;
                    // Cancel and timeout are checked only after each full 15 s sleep, so a cancel
                    // can take up to 15 s to take effect.
                    Thread.sleep(15000L);
                    if (isCancel())
                        return 202;
                } while (!isTimeout());
                return 203;
            } catch (InterruptedException ex) {
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An interrupt or any other exception ends the task with the same 202 code as a normal
            // cancel.
            return 202;
        }
        @Override
        public final void onCancelled() {
        }
        @Override
        public final void onTimeout() {
        }
        @Override
        public final Object onPostExcute(int result) {
            return null;
        }
        @Override
        public final void onPreExcute() {
        }
    }

    private void checkSupportTurnLibrary(String cameraFirmwareVersion) {
        int compareValue = 0;
        if (!NetworkUtils.isBlank(mSelectedModel)) {
            // String.compareTo compares character by character, not numerically, so model "1.10"
            // against firmware "1.9" gives a negative value. When the selected model is blank the
            // value stays 0.
            compareValue = Constants.getModelVersion(mSelectedModel).compareTo(cameraFirmwareVersion);
        }
        StringBuilder stringBuilder = new StringBuilder("mcameraFirmwareVersion : ").append(cameraFirmwareVersion);
        stringBuilder.append(", compareValue = ").append(compareValue);
        // Only a firmware string strictly greater than the model's version string sets this flag.
        // Equal strings or a blank model leave it false.
        isSupportTurn = compareValue < 0;
        StringBuilder stringBuilder2 = new StringBuilder("isSupportTurn : ").append(isSupportTurn);
    }

    private void initPopup() {
        // All popups share one try block, so an exception in one init skips every init after it.
        // initPopupVoicePlay also catches its own errors.
        try {
            initPopupInfo();
            initPopupFlip();
            initPopupBrightness();
            initPopupMusic();
            initPopupVoicePlay();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPopupFlip() {
        mPopupFlipLayout = (LinearLayout) View.inflate(getActivity(), R.layout.popup_menu_flip_camera, null);
        // -2 is WRAP_CONTENT for both sizes. The true argument makes the popup focusable.
        mPopupFlip = new PopupWindow(mPopupFlipLayout, -2, -2, true);
        // A background drawable is set because PopupWindow ignores outside touches without one on
        // older Android versions, so the popup would not close when the user taps outside it.
        mPopupFlip.setBackgroundDrawable(new BitmapDrawable());
        mPopupFlip.setOutsideTouchable(true);
        mFlipPopupMenuMap = new HashMap<>();
        ImageView imageView;
        // Only modes whose view exists in this layout are added to the map. The listener setup
        // below skips any mode that is missing.
        for (FlipMode flipMode : FlipMode.values()) {
            View view = mPopupFlipLayout.findViewById(flipMode.resId);
            if (view != null) {
                mFlipPopupMenuMap.put(flipMode, (ImageView) view);
            }
        }
        // Dismissing always re-enables the option menu and clears the FLIP highlight. The map is
        // null-checked because it may not be built yet.
        mPopupFlip.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public final void onDismiss() {
                showPopupProgress(false);
                setTotalOptionMenuEnable(true);
                if (mBottomMenuMap != null) {
                    ImageView flipImageView = mBottomMenuMap.get(BottomMenuItem.FLIP);
                    if (flipImageView != null)
                        flipImageView.setSelected(false);
                }
            }
        });
        imageView = mFlipPopupMenuMap.get(FlipMode.FLIP_NORMAL);
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    try {
                        // The layout is disabled while the mode change is in progress. All images
                        // are cleared before the tapped one is selected, so exactly one stays
                        // selected.
                        mPopupFlipLayout.setEnabled(false);
                        resetPopupFlipImage();
                        view.setSelected(true);
                        changeFlipMode(FlipMode.FLIP_NORMAL);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        imageView = mFlipPopupMenuMap.get(FlipMode.FLIP_WIDTH);
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    try {
                        mPopupFlipLayout.setEnabled(false);
                        resetPopupFlipImage();
                        view.setSelected(true);
                        changeFlipMode(FlipMode.FLIP_WIDTH);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        imageView = mFlipPopupMenuMap.get(FlipMode.FLIP_WIDTH_HEIGHT);
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    try {
                        mPopupFlipLayout.setEnabled(false);
                        resetPopupFlipImage();
                        view.setSelected(true);
                        changeFlipMode(FlipMode.FLIP_WIDTH_HEIGHT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        imageView = mFlipPopupMenuMap.get(FlipMode.FLIP_HEIGHT);
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    try {
                        mPopupFlipLayout.setEnabled(false);
                        resetPopupFlipImage();
                        view.setSelected(true);
                        changeFlipMode(FlipMode.FLIP_HEIGHT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void initPopupVoicePlay() {
        try {
            // If mVoicePlayManager is null, the exception is caught below and the list gets no
            // adapter or click handling.
            Hashtable<Integer, String> voiceMap = mVoicePlayManager.voiceMap;
            final ArrayList<NamedFlag> arrayList = new ArrayList<>();
            // Builds exactly ten slots, for keys 0 to 9. A key that is missing or blank becomes an
            // empty slot.
            for (int i = 0; i < 10; i++) {
                NamedFlag voiceItem = new NamedFlag();
                String value = voiceMap.get(i);
                if (NetworkUtils.isBlank(value)) {
                    voiceItem.name = getString(2131690400);
                    // Here "enabled" marks an empty slot. moveToVoiceEdit passes it on as
                    // "voiceEmpty".
                    voiceItem.enabled = true;
                } else {
                    voiceItem.name = value;
                    voiceItem.enabled = false;
                }
                arrayList.add(voiceItem);
            }
            mVoiceAdapter = new VoiceListAdapter(getActivity(), arrayList);
            mVoicePlayPopupListView.setAdapter(mVoiceAdapter);
            mVoicePlayPopupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                    // Tapping the row that is already selected stops playback and clears the
                    // selection. Without a player or TURN support it shows the error message
                    // instead.
                    if (mSelectedVoiceIndex == i) {
                        if (mMediaPlayer != null && isSupportTurn) {
                            mMediaPlayer.stopPlayback();
                        } else {
                            notifyMessage(getString(2131689490));
                        }
                        mSelectedVoiceIndex = -1;
                        mVoiceAdapter.notifyDataSetChanged();
                    } else {
                        mSelectedVoiceIndex = i;
                        final NamedFlag namedFlag = arrayList.get(i);
                        // An empty slot stops any playback that is running, then offers to record.
                        // The first listener clears the selection, and the second closes the list
                        // and opens the editor for this index.
                        if (namedFlag.enabled) {
                            if (mMediaPlayer != null && isSupportTurn) {
                                mMediaPlayer.stopPlayback();
                            }
                            showDefaultDialog(getString(2131690398),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialogInterface, int which) {
                                            mSelectedVoiceIndex = -1;
                                            if (mVoiceAdapter != null)
                                                mVoiceAdapter.notifyDataSetChanged();
                                        }
                                    },
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialogInterface, int which) {
                                            closeVoicePlayList(true, false);
                                            moveToVoiceEdit(i, namedFlag);
                                        }
                                    });
                        } else if (mMediaPlayer != null && isSupportTurn) {
                            mMediaPlayer.playVoice(i);
                        } else {
                            notifyMessage(getString(2131689490));
                            mSelectedVoiceIndex = -1;
                        }
                    }
                    mVoiceAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isShowVoicePopup() {
        return mVoicePlayPopupListView != null && mVoicePlayPopupListView.getVisibility() == View.VISIBLE;
    }
    private void showVoicePopup(boolean flag) {
        try {
            // The list is refreshed and scrolled back to the top only when it is being shown.
            // Hiding it keeps the current state.
            if (mVoiceAdapter != null && flag)
                mVoiceAdapter.notifyDataSetChanged();
            if (mVoicePlayPopupListView != null) {
                if (flag)
                    mVoicePlayPopupListView.setSelection(0);
                mVoicePlayPopupListView.setVisibility(flag ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void moveToVoiceEdit(int index, NamedFlag namedFlag) {
        Bundle bundle = new Bundle();
        bundle.putInt("voiceIndex", index);
        bundle.putString("voiceName", namedFlag.name);
        bundle.putBoolean("voiceEmpty", namedFlag.enabled);
        bundle.putString("from", getClass().getSimpleName());
        // The live fragment's own arguments are nested in the bundle, so they travel with the
        // navigation to the record screen.
        bundle.putBundle("bundleMediaLive", getArguments());
        AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_VOICE_RECORD, bundle);
    }

    private void initPopupBrightness() {

        mPopupBrightnessLayout = (LinearLayout) View.inflate(getActivity(), R.layout.popup_menu_set_brightness, null);
        mPopupBrightness = new PopupWindow(mPopupBrightnessLayout, -2, -2, true);
        mPopupBrightness.setBackgroundDrawable(new BitmapDrawable());
        mPopupBrightness.setOutsideTouchable(true);
        mPopupBrightness.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public final void onDismiss() {
                showPopupProgress(false);
                setTotalOptionMenuEnable(true);
                if (mBottomMenuMap != null) {
                    ImageView brightnessMenu = mBottomMenuMap.get(BottomMenuItem.BRIGHTNESS);
                    if (brightnessMenu != null)
                        brightnessMenu.setSelected(false);
                }
            }
        });
        mBrightnessSeekBar = (SeekBar) mPopupBrightnessLayout.findViewById(R.id.seekBarValue);
        mBrightnessSizeTextView = (TextView) mPopupBrightnessLayout.findViewById(R.id.tv_viewMode);
        // With the bounce from 0 to 1 below, usable brightness values run from 1 to 10.
        mBrightnessSeekBar.setMax(10);
        mBrightnessSeekBar.incrementProgressBy(1);
        mBrightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean progressChanged) {
                // Brightness never goes below 1
                if (progress == 0)
                    seekBar.setProgress(1);
            }
            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
                // The value is sent only when the finger is released, not on every step while
                // dragging.
                try {
                    int progress = seekBar.getProgress();
                    changeBrightnessMode(progress);
                    mBrightnessSizeTextView.setText(Integer.toString(seekBar.getProgress()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initPopupInfo() {
        mPopupInfoLayout = (ViewGroup) View.inflate(getActivity(), R.layout.info_module_view, null);
        mPopupInfo = new PopupWindow(mPopupInfoLayout, -2, -2, true);
        mPopupInfo.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public final void onDismiss() {
                if (mBottomMenuMap != null) {
                    ImageView infoMenu = mBottomMenuMap.get(BottomMenuItem.INFO);
                    if (infoMenu != null)
                        infoMenu.setSelected(false);
                }
            }
        });
        mPopupInfo.setBackgroundDrawable(new BitmapDrawable());
        mPopupInfo.setOutsideTouchable(true);
        // A tap anywhere on the info content closes the popup.
        mPopupInfoLayout.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                mPopupInfo.dismiss();
            }
        });
        // These reassign the bound fields to the views inside the info popup. From here on, codec
        // and resolution updates go to the popup rather than to the views bound to the fragment.
        mVideoCodecTextView = (TextView) mPopupInfoLayout.findViewById(R.id.tv_viewVideoCodec);
        mAudioCodecTextView = (TextView) mPopupInfoLayout.findViewById(R.id.tv_viewAudioCodec);
        mResolutionTextView = (TextView) mPopupInfoLayout.findViewById(R.id.tv_viewResolution);
        mFramerateTextView = (TextView) mPopupInfoLayout.findViewById(R.id.tv_viewFramerate);
    }


    private void initPopupMusic() {
        try {
            final int fileCount = MUSIC_FILE_NAME.length;
            mPopupMusicLayout = (LinearLayout) View.inflate(getActivity(), R.layout.popup_menu_music, null);
            mPopupMusic = new PopupWindow(mPopupMusicLayout, -2, -2, true);
            mPopupMusic.setOutsideTouchable(true);
            // Both arrays have three entries, matching the three files in MUSIC_FILE_NAME. They
            // are indexed by the same position.
            final TextView[] tipViews = {(TextView) mPopupMusicLayout.findViewById(R.id.tvListTip0) , (TextView) mPopupMusicLayout.findViewById(R.id.tvListTip1), (TextView) mPopupMusicLayout.findViewById(R.id.tvListTip2)};
            final ImageView[] typeImageViews = {(ImageView) mPopupMusicLayout.findViewById(R.id.ivLaySettingType0), (ImageView) mPopupMusicLayout.findViewById(R.id.ivLaySettingType1), (ImageView) mPopupMusicLayout.findViewById(R.id.ivLaySettingType2)};
            mPopupMusic.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public final void onDismiss() {
                    setTotalOptionMenuEnable(true);
                    if (mBottomMenuMap != null) {
                        ImageView _menuMusic = mBottomMenuMap.get(BottomMenuItem.MUSIC);
                        if (_menuMusic != null)
                            _menuMusic.setSelected(false);
                    }
                }
            });
            final PrimaryButton playButton = (PrimaryButton) mPopupMusicLayout.findViewById(R.id.bt_configPlay);
            ((SecondaryButton) mPopupMusicLayout.findViewById(R.id.bt_configBack)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    mPopupMusic.dismiss();
                }
            });
            playButton.setText(getString(2131689829));
            // Tag 4 is at or above fileCount, so pressing play before choosing a track switches
            // the button to active but sends no play request.
            playButton.setTag(Integer.valueOf(4));
            final LinearLayout musicListLayout = (LinearLayout) mPopupMusicLayout.findViewById(R.id.llMusic);
            if (musicListLayout != null) {
                int childCount = musicListLayout.getChildCount();
                int i = 0;
                // Child i of llMusic selects track i. The guard in the listener makes any child at
                // index 3 or above do nothing.
                while (i < childCount) {
                    if (musicListLayout.getChildAt(i) != null) {
                        final View view = musicListLayout.getChildAt(i);
                        int index = i;
                        View.OnClickListener listener;
                        view.setOnClickListener(listener = new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                if (tipViews != null && tipViews.length > index && index < fileCount) {
                                    playButton.setTag(Integer.valueOf(index));
                                    for (int j = 0; j < typeImageViews.length; ++j) {
                                        ImageView imageView = typeImageViews[j];
                                        if (index == j) {
                                            // Highlights only the chosen row's image and stores
                                            // that row as the track to play.
                                            imageView.setBackgroundResource(2131231110);
                                            playButton.setTag(Integer.valueOf(j));
                                        } else {
                                            imageView.setBackgroundResource(2131231109);
                                        }
                                    }
                                }
                            }
                        });
                    }
                    i += 1;
                }
            }
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The button toggles. When active, a press sends a stop with an empty path and
                    // restores the play label.
                    if (playButton.isActivated()) {
                        String str = TAG;
                        playButton.setText(getString(2131689829));
                        requestMusicPlay(false, "");
                        playButton.setActivated(false);
                        return;
                    }
                    int mode = (Integer) playButton.getTag();
                    playButton.setActivated(true);
                    // Indexes MUSIC_FILE_NAME only when the tag is below 3. The button text
                    // changes either way.
                    if (mode < fileCount)
                        requestMusicPlay(true, MUSIC_FILE_NAME[mode]);
                    playButton.setText(getString(2131689850));
                }
            });
            RelativeLayout relayout = (RelativeLayout) mPopupMusicLayout.findViewById(R.id.popMusic);
            if (relayout != null)
                relayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        String str = TAG;
                        requestMusicPlay(false, "");
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestMusicPlay(boolean isPlay, String filePath) {
        XmppControlService.ControlAction controlAction = isPlay ? XmppControlService.ControlAction.ON : XmppControlService.ControlAction.OFF;
        // The progress dialog is closed first in every response branch, before the code is
        // checked.
        showProgressDialog();
        mXmppControlService.sendControlAction(controlAction, filePath, mJid, mPrivateKey, new XmppResponseCallback() {
            @Override
            public final void onResponse(XmppResponse xmppResponse) {
                closeProgressDialog();
                switch (xmppResponse.code) {
                    case XmppControlErrorNone:
                        return;
                    // A permission-denied response opens the change-password dialog. Every code
                    // other than success falls through to the generic error message.
                    case XmppControlErrorPermissionDenied:
                        showChangePasswordDialog();
                        return;
                    default:
                        notifyMessage(getString(2131689490));
                        return;
                }
            }
        });
    }

    private void resetPopupFlipImage() {
        // Does nothing if initPopupFlip has not run yet. Modes without a view in the map are
        // skipped.
        if (mFlipPopupMenuMap != null) {
            for (FlipMode flipMode : FlipMode.values()) {
                ImageView imageView = (ImageView) mFlipPopupMenuMap.get(flipMode);
                if (imageView != null) {
                    imageView.setSelected(false);
                }
            }
        }
    }
}
