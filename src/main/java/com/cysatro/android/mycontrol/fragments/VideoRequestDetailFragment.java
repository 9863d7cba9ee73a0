/*
 * Plays back one requested video file and lets the user share it. loadComponents reads the
 * notification and the File from the fragment arguments, fills the type and date labels, and
 * starts playback with a MediaControllerView whose share action pauses the video and calls
 * shareFile. Touching the playing video toggles the controls and the info overlay together through
 * showInfoScreen. On orientation changes the video is resized to the window and full-screen mode
 * is switched, and onStop, onDestroy and onBackPressed restore the normal window and action bar.
 */
package com.cysatro.android.mycontrol.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.MainActivity;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.components.VeriVideoView;
import com.cysatro.android.mycontrol.model.RegNot;

import java.io.File;
import java.io.IOException;

import unnamed.DeviceTypeHelper;
import unnamed.MediaControllerView;
import unnamed.MediaUtils;
import unnamed.NetworkUtils;
import unnamed.ScreenAwakeHelper;

public class VideoRequestDetailFragment extends BaseFragment {
    private static final String TAG = CameraCloudEventPlaybackFragment.class.getSimpleName();
    /**
     * Video file passed under the "url_web_view" argument key; it is both what plays and what
     * shareFile attaches.
     */
    protected File videoEvent;

    @BindView(R.id.mVideoView)
    protected VeriVideoView mVideoView;

    @BindView(R.id.simpleSearchLy)
    protected LinearLayout mFakeLayout;

    private MediaControllerView mMediaController;

    @BindView(R.id.layout_info)
    protected RelativeLayout mInfoLy;

    @BindView(R.id.event_type)
    protected VeriTextView eventTypeTv;

    @BindView(R.id.date_time)
    protected VeriTextView dateTv;

    /**
     * Supplies the alias and date shown on screen, and the device name and date used in the saved
     * copy's file name.
     */
    protected RegNot notification;


    /**
     * Pauses before sharing so the video does not keep playing behind the chooser.
     */
    View.OnClickListener shareVideoListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mVideoView.pause();
            shareFile(videoEvent);
        }
    };

    @BindView(R.id.subheader)
    protected RelativeLayout mSubheader;

    @BindView(R.id.buffering_indicator)
    protected RelativeLayout mBufferingIndicator;

    private String mVideoPath;

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_nvr_video_playback;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the release in onDestroy, so the hold lasts for the fragment's whole life.
        ScreenAwakeHelper.acquire(getActivity(), 10);
    }


    @Override
    public void loadComponents() {
        setSubheaderLabel(getString(R.string.CONSTANT__NVR_VIDEO_PLAYBACK_REQUESTED));
        Bundle arguments = getArguments();
        // With no arguments nothing is loaded, and no playback or touch handling is set up.
        if (arguments != null) {
            notification = (RegNot) arguments.getSerializable("com.cysatro.android.mycontrolCloudVideoInfo");
            videoEvent = (File) arguments.getSerializable("url_web_view");
            mVideoPath = videoEvent.getAbsolutePath();
            eventTypeTv.setText(notification.getAlias());
            dateTv.setText(notification.getDateTimeString());

            // After asking the activity to go back, execution continues into the player setup
            // below, because there is no return here.
            if (TextUtils.isEmpty(mVideoPath)) {
                notifyMessage(getString(R.string.NONVR_VIDEOS));
                getActivity().onBackPressed();
            }

            mMediaController = new MediaControllerView(getActivity(), shareVideoListener);
            mVideoView.setMediaController(mMediaController);
            mVideoView.setMediaBufferingIndicator(mBufferingIndicator);
            mVideoView.setVideoPath(mVideoPath);
            mVideoView.requestFocus();
            mVideoView.start();
            mMediaController.showController(0);
            mVideoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touches before playback is ready are ignored. Returning false leaves the
                    // event unconsumed, so the video view's own touch handling still runs.
                    if (mVideoView.isInPlaybackState() && mMediaController != null) {
                        mVideoView.toggleControls();
                        showInfoScreen();
                    }
                    return false;
                }
            });
        }
    }


    /**
     * Shows or hides the info bar, subheader, search layout and controller as one group, keyed on
     * the info bar's current state; for example, if mInfoLy is VISIBLE, all four are hidden.
     */
    public void showInfoScreen() {
        if (mInfoLy.getVisibility() == View.VISIBLE) {
            mInfoLy.setVisibility(View.GONE);
            mSubheader.setVisibility(View.GONE);
            mFakeLayout.setVisibility(View.GONE);
            mMediaController.hideController();
        } else {
            mInfoLy.setVisibility(View.VISIBLE);
            mSubheader.setVisibility(View.VISIBLE);
            mFakeLayout.setVisibility(View.VISIBLE);
            mMediaController.showController(0);
        }
    }

    /**
     * Needs WRITE_EXTERNAL_STORAGE. With it, a copy is saved under HomeGuard/video_petition in
     * external storage and the given file is offered through a share chooser via the app's
     * FileProvider. Without it, the first fragment in the activity shows a message whose button
     * opens this app's settings page.
     */
    public void shareFile(File video) {

        boolean success = false;

        if (App.getApplication().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            try {
                File video_petition = new File(Environment.getExternalStorageDirectory() + "/HomeGuard/video_petition");

                try {
                    if (!video_petition.exists()) {
                        // success stays false if mkdirs fails or throws, and then no copy is made,
                        // but sharing still goes ahead.
                        success = video_petition.mkdirs();
                    } else {
                        success = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (success) {
                    // Spaces are removed from the device name, e.g. "Cam 1" becomes "Cam1". An
                    // existing file of that name is never overwritten.
                    File filename = new File(video_petition.getAbsolutePath(), notification.getDevice().replaceAll(" ", "") + "_" + notification.getDateAll() + ".mp4");
                    if (!filename.exists()) {
                        filename.createNewFile();
                        try {
                            MediaUtils.copyFile(video, filename);
                        } catch (Exception e) {
                            // A failed copy deletes the partly written file, so a later call can
                            // retry under the same name; the error is rethrown to the outer catch,
                            // which only logs it.
                            filename.delete();
                            throw e;
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The chooser receives the source file rather than the saved copy, so sharing works
            // even when saving failed.
            String filePath = video.getAbsolutePath();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/mp4");
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(App.getApplication(), "com.cysatro.android.mycontrol.provider", video));
            shareIntent.putExtra(Intent.EXTRA_TEXT, notification.getDateAll());

            // The chooser is started from the application context, which is why
            // FLAG_ACTIVITY_NEW_TASK is added.
            App.getApplication().startActivity(Intent.createChooser(shareIntent, "share").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }

        // The message is shown by the fragment at index 0 of the activity's fragment manager,
        // which need not be this fragment.
        BaseFragment fragment = (BaseFragment) getActivity().getSupportFragmentManager().getFragments().get(0);
        fragment.notifyMessage(getString(R.string.VIDEOS_REQUIRE_PERMISSION), getString(R.string.BUTTON__PERMISSION_SETTING), new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", App.getApplication().getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Fits the video to the current window size, then turns full screen off in portrait and on in
     * any other orientation; any exception is logged and swallowed.
     */
    private void setConfiguration(Configuration config) {
        try {
            if (mVideoView != null) {
                int w = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                int h = getActivity().getWindowManager().getDefaultDisplay().getHeight();
                new StringBuilder("setConfiguration() Tools.getStatusBarHeight(this) = ").append(NetworkUtils.getStatusBarHeight(getActivity()));
                new StringBuilder("setConfiguration() Tools.getNavigationBarHeight(this) = ").append(NetworkUtils.getNavigationBarHeight(getActivity()));

                int statusBar = NetworkUtils.getStatusBarHeight(getActivity());
                int navBar = NetworkUtils.getNavigationBarHeight(getActivity());

                int heightMinus;
                // The status bar height is subtracted only on HONEYCOMB through HONEYCOMB_MR2 when
                // a status bar exists and no navigation bar does; for example, h 800 with a status
                // bar of 25 gives 775. Every other case uses the full height.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2 && statusBar > 0 && navBar == 0) {
                    heightMinus = h - NetworkUtils.getStatusBarHeight(getActivity());
                } else {
                    heightMinus = h;
                }

                mVideoView.resize(w, heightMinus);

            }
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                setScreenVisibility(true);
            } else {
                setScreenVisibility(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * false enters full screen and hides the action bar, and true does the reverse. Each branch
     * adds one flag and clears its opposite, so the two are never set together. The host activity
     * must be a MainActivity.
     */
    public void setScreenVisibility(Boolean flag) {
        if (!flag) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            ((MainActivity) getActivity()).hideActionBar();
        } else {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((MainActivity) getActivity()).showActionBar();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        Configuration config = newConfig;
        // On tablets, the system-wide configuration replaces the one passed in, though super still
        // receives newConfig.
        if (DeviceTypeHelper.isTablet()) {
            config = Resources.getSystem().getConfiguration();
        }
        setConfiguration(config);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the fragment restores the window and action bar, so the next screen is not left
        // in full screen.
        setScreenVisibility(true);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        ScreenAwakeHelper.release(getActivity());
        setScreenVisibility(true);
    }

    @Override
    public void onBackPressed() {

        setScreenVisibility(true);
    }

}
