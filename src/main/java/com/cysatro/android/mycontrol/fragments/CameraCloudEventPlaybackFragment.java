/*
 * Plays back one cloud-recorded camera event and lets the user share it. The fragment's arguments
 * supply a camera JID and a serialized Appointment. loadComponents fills the event labels,
 * attaches a MediaControllerView and starts the VeriVideoView; after that, touches toggle the
 * controls together with the info overlay. The controller's share button pauses playback and,
 * outside app mode, starts a DownloadTask whose completion callback sends the file through a share
 * chooser and records the outcome in Analytics. Configuration changes resize the video and switch
 * the window between fullscreen and normal, and stopping, destroying or pressing back restores the
 * normal window and action bar.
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
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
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
import com.cysatro.android.mycontrol.base.CameraBaseFragment;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.components.VeriVideoView;

import java.io.File;

import unnamed.Analytics;
import unnamed.Appointment;
import unnamed.DeviceTypeHelper;
import unnamed.DownloadTask;
import unnamed.MediaControllerView;
import unnamed.NetworkUtils;
import unnamed.ScreenAwakeHelper;
import unnamed.Session;

/**
 * Each DownloadTask created here is given this fragment as its listener, so download results
 * arrive in taskCompletionResult.
 */
public class CameraCloudEventPlaybackFragment extends CameraBaseFragment implements DownloadTask.TaskCompletionListener {

    private static final String TAG = CameraCloudEventPlaybackFragment.class.getSimpleName();

    @BindView(R.id.videoView)
    protected VeriVideoView mVideoView;
    @BindView(R.id.subheader_container)
    protected RelativeLayout mSubheader;

    @BindView(R.id.buffering_layout)
    protected RelativeLayout mBufferingIndicator;

    @BindView(R.id.fake_layout)
    protected LinearLayout mFakeLayout;

    @BindView(R.id.info_ly)
    protected RelativeLayout mInfoLy;

    @BindView(R.id.eventTypeTv)
    protected VeriTextView eventTypeTv;

    @BindView(R.id.dateTv)
    protected VeriTextView dateTv;

    /**
     * Created in loadComponents only when the event has a non-empty video URL; before that, and
     * when the fragment backs out early, it stays null.
     */
    private MediaControllerView mMediaController;

    private String mVideoPath;

    /**
     * Replaced from the "JID" argument, which Bundle.getString yields as null if the key is
     * absent; used for roster lookups and for the serials sent to Analytics.
     */
    private String mJid = "";
    /**
     * Filled in loadComponents and reused as the subheader label, the prefix of the download file
     * name and the suffix of the shared text.
     */
    private String cameraName = "";

    /**
     * Supplies the URL, event type, date, time and file size used for playback, labels and
     * download.
     */
    protected Appointment videoEvent;


    @Override
    public int getLayoutResourceId() {
        return R.layout.camera_cloud_video_events;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with ScreenAwakeHelper.release in onDestroy.
        ScreenAwakeHelper.keepScreenOn(getActivity(), 10);
    }

    @Override
    public void loadComponents() {
        Bundle b = getArguments();
        // Without arguments nothing is loaded and playback never starts.
        if (b != null) {
            mJid = b.getString("JID");
            Log.d(TAG, getClass().getSimpleName() + " ," + mJid + " ");
            // The arguments must carry an Appointment under this key, since its videoUrl is read
            // on the very next line.
            videoEvent = (Appointment) b.getSerializable("com.cysatro.android.mycontrolCloudVideoInfo");
            mVideoPath = videoEvent.videoUrl;

            int typeMessage = videoEvent.eventType;
            String type = Appointment.getEventTypeText(typeMessage);
            eventTypeTv.setText(type);
            dateTv.setText(videoEvent.getFormattedDate());
            // In app mode the title is a fixed string resource and no roster lookup or Analytics
            // event happens; otherwise the roster nickname is shown and two playback events are
            // tracked.
            if (Session.isAppMode()) {
                cameraName = getString(R.string.text_demo_camera_playback_title);
            } else {
                cameraName = mRosterManager.getRosterInfo(mJid).getNickName();
                Analytics.getInstance().trackDefaultEvent("playback", "Cloud_Show_OK", mRosterManager.getRosterInfo(mJid).getSerial(), 0);
                Analytics.getInstance().trackDefaultEvent("Cameras_" + Session.getCountryCode(), "CloudPlay_" + mRosterManager.getRosterInfo(mJid).getModelName(), Session.getCurrentInstallation().getNumber(), 0);
            }
            // Set before the URL check, so the camera name is shown even when playback is
            // abandoned.
            setSubheaderLabel(cameraName);
            // A null or empty URL shows an error, pops back and returns before the controller and
            // touch listener exist, which is why mMediaController can be null.
            if (TextUtils.isEmpty(mVideoPath)) {
                notifyMessage(getString(R.string.cloud_unable_to_playback));
                getActivity().onBackPressed();
                return;
            }

            // create and associate the controller and video views
            mMediaController = new MediaControllerView(getActivity(), shareVideoListener);

            // The controller and buffering indicator are attached before the path is set and
            // playback starts.
            mVideoView.setMediaController(mMediaController);

            mVideoView.setMediaBufferingIndicator(mBufferingIndicator);

            mVideoView.setVideoPath(mVideoPath);

            mVideoView.requestFocus();
            // start the playback
            mVideoView.start();
            mMediaController.showController(0);

            mVideoView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // Touches before playback is under way are ignored. Returning false leaves the
                    // event unconsumed, so the view's own touch handling still runs.
                    if (mVideoView.isInPlaybackState() && mMediaController != null) {

                        // Every accepted touch flips both the video controls and the overlay.
                        mVideoView.toggleControls();
                        showInfoScreen();
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Always pauses; in app mode the tap does nothing more, so no download or share happens.
     */
    View.OnClickListener shareVideoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mVideoView.pause();
            if (!Session.isAppMode()) {
                downloadFile();
            }
        }
    };

    /**
     * The subheader, mFakeLayout and the controller follow mInfoLy: if the info panel is visible
     * all four are hidden, otherwise all four are shown.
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
     * Builds the local file name from the camera name and event time: cameraName "Front Door" with
     * eventTime "10:15" gives "Front_Door_10_15.mp4". A null cameraName is passed on as a null
     * name.
     */
    private void downloadFile() {
        DownloadTask mTask = new DownloadTask(getActivity(), this);

        String pathFile = cameraName;
        if (null != cameraName) {
            pathFile = (cameraName.replace(" ", "_") + "_" + videoEvent.eventTime.replace(":", "_") + ".mp4");
        }

        // The event's stated fileSize goes to the task along with the remote URL.
        mTask.startDownload(mVideoPath, pathFile, videoEvent.fileSize);
    }

    public void shareFile(File file) {
        // Sharing goes ahead only when the app holds WRITE_EXTERNAL_STORAGE; otherwise the user is
        // pointed to the app's page in system settings.
        if (App.getApplication().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            String path = file.getAbsolutePath();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("video/mp4");
            // The file is exposed as a content URI under this FileProvider authority, which must
            // match a provider declared for the app.
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(App.getApplication(), "com.cysatro.android.mycontrol.provider", file));

            share.putExtra(Intent.EXTRA_TEXT, Appointment.getEventTypeText(videoEvent.eventType) + "_" + cameraName);
            // Started from the application context, which is not an Activity, so
            // FLAG_ACTIVITY_NEW_TASK is required.
            App.getApplication().startActivity(Intent.createChooser(share, "Share").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            // The message is shown through the first fragment in the activity's fragment manager,
            // which must be a BaseFragment for this cast.
            BaseFragment rootFragment = (BaseFragment) getActivity().getSupportFragmentManager().getFragments().get(0);

            rootFragment.notifyMessage(getString(R.string.permission_camera_manual), getString(R.string.settings_permission_manual_button), new Runnable() {
                @Override
                public void run() {
                    // Opens this app's details screen in system settings, where the permission can
                    // be granted by hand.
                    Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", App.getApplication().getPackageName(), null));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(i);
                }
            });
        }
    }

    @Override
    public void taskCompletionResult(java.io.File file, int resultCode) {
        String error_type = "KO";
        if (resultCode >= 0 && file != null) {
            shareFile(file);
            error_type = "OK";
        }
        Analytics.getInstance().trackDefaultEvent("playback", "Cloud_Download_" + error_type, mRosterManager.getRosterInfo(mJid).getSerial(), 1);

    }


    /**
     * Resizes the video to the display size and then sets the window mode for the new orientation.
     * Example: on API 12 with an 800x1280 display, a 48 pixel status bar and no navigation bar,
     * the video gets 800x1232. Any exception is caught and printed, so onConfigurationChanged
     * still reaches its super call.
     */
    private void setConfiguration(Configuration newConfig) {
        try {
            if (mVideoView != null) {
                int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();

                int screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();

                Log.d("TAG", "setConfiguration() Tools.getStatusBarHeight(this) = " + NetworkUtils.getStatusBarHeight(getActivity()));
                Log.d("TAG", "setConfiguration() Tools.getNavigationBarHeight(this) = " + NetworkUtils.getNavigationBarHeight(getActivity()));

                int deltaHeightOnSurfaceView = 0;

                int statusBarHeight = NetworkUtils.getStatusBarHeight(getActivity());
                int navigarionBarHeight = NetworkUtils.getNavigationBarHeight(getActivity());

                // Only API 11 to 13 with a status bar and no navigation bar subtract the status
                // bar height; in every other case the delta stays 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2 && statusBarHeight > 0 && navigarionBarHeight == 0) {
                    // on API 11-13 without navigation bar the status bar height is subtracted from the video height
                    deltaHeightOnSurfaceView += NetworkUtils.getStatusBarHeight(getActivity());

                }

                mVideoView.resize(screenWidth, screenHeight - deltaHeightOnSurfaceView);
            }

            // Called once here and once after the window mode switch; the two flips leave the
            // overlay with the visibility it had before the rotation.
            showInfoScreen();

            // Portrait shows the normal window and action bar; landscape goes fullscreen and hides
            // the action bar.
            if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
                setScreenVisibility(true);
            } else // landscape
            {
                setScreenVisibility(false);

            }
            showInfoScreen();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true gives a normal window with the action bar, false gives fullscreen without it. Each
     * branch sets one fullscreen flag and clears the opposing one, so this method never leaves
     * both set. The host activity must be a MainActivity for the cast.
     */
    public void setScreenVisibility(Boolean show) {
        if (!show) {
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
        // On tablets the orientation comes from the system-wide Resources configuration instead of
        // newConfig.
        if (DeviceTypeHelper.isTablet()) {
            // use the system configuration instead of the one passed in
            Configuration config = Resources.getSystem().getConfiguration();
            setConfiguration(config);
        } else {
            setConfiguration(newConfig);
        }
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen restores the normal window so fullscreen does not carry over.
        setScreenVisibility(true);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the keep-screen-on hold taken in onCreate.
        ScreenAwakeHelper.release(getActivity());

        setScreenVisibility(true);
    }

    @Override
    public void onBackPressed() {
        // Pressing back also restores the normal window before leaving.
        setScreenVisibility(true);
    }
}
