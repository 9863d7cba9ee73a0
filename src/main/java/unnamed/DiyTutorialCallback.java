/*
 * Downloads a Diy's tutorial PDF through the system DownloadManager when the tutorial dialog
 * opened by DiyAdapter returns a result; cancelling does nothing.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.model.Diy;

final class DiyTutorialCallback implements DialogResultListener {
    final DiyAdapter adapter;
    final Diy diy;

    DiyTutorialCallback(DiyAdapter diyAdapter, Diy diy) {
        adapter = diyAdapter;
        this.diy = diy;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onResult(Intent data) {
        String title;

        // The file name joins the active-status string, an underscore and the Diy name with each
        // slash turned into an underscore, so the name stays a single file under Downloads: a name
        // "A/B" gives "<active>_A_B.pdf".
        title = adapter.context.getString(R.string.diy_status_active) + "_" + diy.getName().replace("/", "_") + ".pdf";
        Uri uri = Uri.parse(diy.getTutorial());
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDescription(adapter.context.getString(R.string.diy_download_details));
        request.setTitle(title);
        request.allowScanningByMediaScanner();
        // The notification shows while the download runs and stays after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, adapter.context.getString(R.string.diy_status_active) + "_" + diy.getName().replace("/", "_") + ".pdf");
        DownloadManager manager = (DownloadManager) adapter.context.getSystemService(Context.DOWNLOAD_SERVICE);
        // A SecurityException from enqueue is turned into a long toast instead of propagating.
        try {
            manager.enqueue(request);
        } catch (SecurityException e) {
            ToastUtil.showToast(adapter.context, R.string.diy_error_downloading_file, Toast.LENGTH_LONG);
        }
    }
}
