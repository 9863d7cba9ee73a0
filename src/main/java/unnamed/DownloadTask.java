/*
 * Downloads a URL into a folder on external storage while a CamerasDownloadingDialog shows
 * progress, then reports the file and a result code to a TaskCompletionListener. startDownload
 * only shows the dialog and wires its buttons: the accept button starts the task with url, file
 * name and folder, and the cancel button reports -2. The background step streams the response to
 * disk and publishes percentages, which onProgressUpdate passes to the dialog. onPostExecute
 * closes the dialog and passes downloadedFile and resultCode on. resultCode stays 0 on success and
 * becomes 1 if the file already existed, -1 on any exception, and -2 if the folder could not be
 * made.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.dialogs.CamerasDownloadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Async task to download a file into external storage
 */
public class DownloadTask extends AsyncTask<String, String, String> {

    private static final String TAG = DownloadTask.class.getSimpleName();

    private CamerasDownloadingDialog progressDialog;

    private TaskCompletionListener listener;

    private FragmentActivity activity;

    /**
     * Set once the target path is known, so the listener gets it both for a finished download and
     * for a file that already existed; it stays null if the folder step fails.
     */
    private File downloadedFile = null;

    /**
     * 0 means success; downloadFile sets 1, -1 or -2, while the cancel button reports -2 directly
     * without touching this field.
     */
    private int resultCode = 0;

    public interface TaskCompletionListener {
        void taskCompletionResult(File file, int resultCode);
    }

    public DownloadTask(FragmentActivity activity, TaskCompletionListener listener) {
        super();
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Builds and shows a dialog, so it belongs on the main thread. Nothing downloads until the
     * dialog's accept listener calls execute with url, file name and folder, the order
     * downloadFile reads them in.
     */
    public void startDownload(final String url, final String fileName, final String folder) {
        View.OnClickListener retry = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                progressDialog.showProgress();
                execute(url, fileName, folder);
            }
        };
        View.OnClickListener cancel = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                progressDialog.dismiss();
                // cancelled by the user
                listener.taskCompletionResult(downloadedFile, -2);
            }
        };
        // Not cancelable by the back key or an outside touch, so the only ways out are the accept
        // and cancel listeners.
        progressDialog = new CamerasDownloadingDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.setAcceptListener(retry);
        progressDialog.setCancelListener(cancel);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected String doInBackground(String... params) {
        return downloadFile(params);
    }

    /**
     * Downloading file in background thread
     * params: url, file name and folder name
     */
    private String downloadFile(String... params) {
        // params[0] is the URL, params[1] the file name and params[2] the folder under ExampleApp;
        // the connection is disconnected in the outer finally whatever the outcome.
        HttpURLConnection con1 = null;
        try {
            con1 = (HttpURLConnection) new URL(params[0]).openConnection();
            File dir = new File(Environment.getExternalStorageDirectory() + "/ExampleApp/" + params[2]);
            // A false result or an exception from mkdirs leaves this false, which skips the
            // download and sets resultCode to -2.
            boolean isFolderCreated = false;
            try {
                if (!dir.exists()) {
                    isFolderCreated = dir.mkdirs();
                } else
                    isFolderCreated = true;
            }
            catch (Exception e){
                e.printStackTrace();
            }
                if (isFolderCreated) {
                    String path = dir.getAbsolutePath();
                    downloadedFile = new File(path, params[1]);

                    // An existing file is not overwritten; the task reports code 1 and still hands
                    // that file to the listener.
                    if (!downloadedFile.exists()) {
                        FileOutputStream fos = null;
                        InputStream is = null;
                        boolean completed = false;
                        try {
                            fos = new FileOutputStream(downloadedFile);
                            is = con1.getInputStream();

                            byte[] buffer = new byte[1024];
                            int len1 = 0;
                            // getContentLength returns -1 when the server sends no length, and
                            // then no progress is published.
                            int length = con1.getContentLength();
                            int total = 0;
                            while ((len1 = is.read(buffer)) > 0) {
                                fos.write(buffer, 0, len1);
                                total += len1;
                                //publishing the progress....
                                if (length > 0) {
                                    // Multiplying by 100L makes the product a long, so large
                                    // downloads do not overflow int; e.g. 512 of 2048 bytes gives
                                    // "25".
                                    String percentage = String.valueOf(total * 100L / length);

                                    publishProgress(percentage);
                                }
                            }
                            fos.flush();
                            fos.close();
                            // Set only after the whole stream was written and the output closed,
                            // so an exception before this point leaves completed false and the
                            // partial file is deleted below.
                            completed = true;
                            is.close();
                        } finally {
                            // A second close after a normal close does no harm; this block mainly
                            // releases the streams when the copy threw.
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException ignored) {
                                }
                            }
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException ignored) {
                                }
                            }
                            if (!completed) {
                                downloadedFile.delete();
                            }
                        }
                    } else {
                        // file already exists
                        resultCode = 1;
                    }
                } else {
                    // folder could not be created
                    resultCode = -2;
                }
        } catch (Exception e) {
            e.getMessage();
            // download failed
            resultCode = -1;
        } finally {
            // Runs for every outcome, including the file-exists and folder-failure paths, where
            // the opened connection is never read.
            if (con1 != null) {
                con1.disconnect();
            }
        }

        // The task result is not used; outcomes reach the listener through downloadedFile and
        // resultCode.
        return null;
    }

    /**
     * Updating progress bar
     */
    protected void onProgressUpdate(String... progress) {
        // setting progress percentage
        progressDialog.setProgress(Integer.parseInt(progress[0]));
    }

    @Override
    protected void onPostExecute(String file_url) {
        progressDialog.setProgress(0);// Make sure to reset the progress for next values.
        progressDialog.dismiss();

        // Runs on the main thread after doInBackground, so the listener sees the final resultCode;
        // 0 with a non-null file means the copy completed.
        listener.taskCompletionResult(downloadedFile, resultCode);
    }
}
