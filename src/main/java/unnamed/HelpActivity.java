/*
 * Shows a help screen with three tappable panels, a title, a version label and a Wi-Fi help text
 * joined from three string resources, plus a button that asks the system DownloadManager to fetch
 * a help file whose address comes from a string resource. When a download-complete broadcast
 * arrives, the receiver opens the system downloads list. The receiver is registered in onResume
 * and unregistered in onPause, so completions are handled only while the screen is in the
 * foreground. Back navigation moves to LauncherActivity with a bundle of extras instead of simply
 * finishing.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;

public class HelpActivity extends BaseDeviceActivity
        implements View.OnClickListener {
    /**
     * Static, so they are shared by every instance; filled in onCreate and joined into the Wi-Fi
     * text.
     */
    private static String titleFirst;
    private static String titleSecond;
    private static String titleThird;

    /**
     * Shown as-is in the help_info_version label.
     */
    private final String version = "v2.40";

    private final String koreanCode = "ko";
    private final String englishCode = "en";
    private final String frenchCode = "fr";
    private final String koreanAltCode = "ko";
    private final String germanCode = "de";
    private final String taiwanCode = "tw";
    private final String chineseCode = "zh";

    private final String[] languageCodes = {koreanCode, englishCode, frenchCode, koreanAltCode, germanCode, taiwanCode};

    private NetworkClient helper;
    /**
     * Cleared by the download receiver when a completion broadcast arrives.
     */
    private boolean downloading = false;
    LinearLayout helpButton = null;
    private Activity activity = null;

    /**
     * Set in onCreate from the system download service; the button handler enqueues on it and
     * keeps the returned id in downloadId.
     */
    DownloadManager downloadManager;
    DownloadManager.Request downloadRequest;
    long downloadId;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_help;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any failure while looking up views or services is printed, leaving the screen partly set
        // up rather than crashing.
        try {
            titleFirst = getString(R.string.help_wifi_text1);
            titleSecond = getString(R.string.help_wifi_text2);
            titleThird = getString(R.string.help_wifi_text3);

            activity = this;

            // Removes a notification posted under this id, if one is showing.
            NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(5222);

            LinearLayout firstPanel = (LinearLayout) findViewById(R.id.help_panel_first);
            LinearLayout secondPanel = (LinearLayout) findViewById(R.id.help_panel_second);
            LinearLayout thirdPanel = (LinearLayout) findViewById(R.id.help_panel_third);

            firstPanel.setOnClickListener(this);
            secondPanel.setOnClickListener(this);
            thirdPanel.setOnClickListener(this);

            // Each panel carries its own view id as a tag; onClick reads it back as an Integer to
            // tell the panels apart.
            firstPanel.setTag(R.id.help_panel_first);
            secondPanel.setTag(R.id.help_panel_second);
            thirdPanel.setTag(R.id.help_panel_third);

            firstPanel.setSoundEffectsEnabled(false);
            secondPanel.setSoundEffectsEnabled(false);
            thirdPanel.setSoundEffectsEnabled(false);

            downloadManager = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);
            helper = new NetworkClient();

            TextView helpTitle = (TextView) findViewById(R.id.help_info_title);
            TextView helpVersion = (TextView) findViewById(R.id.help_info_version);

            helpTitle.setText(getString(R.string.username_help));
            helpVersion.setText(version);

            TextView helpWifiTitle = (TextView) findViewById(R.id.help_wifi_title);
            TextView helpWifiCont = (TextView) findViewById(R.id.help_wifi_cont);

            helpWifiTitle.setText(getString(R.string.smart_cam_way_one_title));
            // With the three resources "A", "B" and "C" the text reads "A. B. C".
            helpWifiCont.setText(String.format("%s. %s. %s", titleFirst, titleSecond, titleThird));

            final Context context = this;
            helpButton = (LinearLayout) findViewById(R.id.help_button);
            helpButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Makes sure the public Downloads directory exists before the request is
                    // enqueued.
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();

                    String filePath = context.getString(R.string.help_file_path);

                    Uri downloadUri = Uri.parse(filePath);

                    // A new request is built on every tap, so repeated taps enqueue separate
                    // downloads and only the latest id stays in downloadId.
                    downloadRequest = new DownloadManager.Request(downloadUri);
                    downloadRequest.setTitle("SmartCam Help_Guide");
                    downloadId = downloadManager.enqueue(downloadRequest);

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        Bundle bundle = new Bundle();
        // Extras handed to moveTo for LauncherActivity: no wizard, notAutoLogin true and flag 100.
        bundle.putInt("wizardType", CameraBaseFragment.TYPE_WIZARD_NONE);
        bundle.putBoolean("notAutoLogin", true);
        bundle.putInt("flag", 100);
        moveTo(LauncherActivity.class, bundle);
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // The filter matches the completion action only, so any finished download triggers the
            // receiver, not just the one in downloadId.
            registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_left);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(downloadReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // Every view wired to this listener must carry an Integer tag, or the cast fails.
        int id = (Integer) v.getTag();

        switch (id) {
            case R.id.help_panel_first:
                break;
            case R.id.help_panel_second:
                break;
            case R.id.help_panel_third:
                break;
        }
    }

    // opens the system downloads list once a download completes
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Clears the flag, then opens the system downloads list through ACTION_VIEW_DOWNLOADS.
            downloading = false;

            Intent downloadIntent = new Intent();

            downloadIntent.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
            startActivity(downloadIntent);
        }
    };
}
