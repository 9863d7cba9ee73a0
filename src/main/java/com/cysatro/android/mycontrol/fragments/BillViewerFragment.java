/*
 * Shows a bill as a PDF in a MuPDF reader view. Outside app mode, loadComponents builds a download
 * URL from a stored base URL and the Bill in the arguments. downloadTemporal then fetches the file
 * into the app files directory on a background thread and posts the File to handler, which opens
 * it and builds the reader through createUI. In app mode, a demo PDF copied from assets is shown
 * directly and the save bar is hidden. The save icon starts a DownloadTask reported back through
 * taskCompletionResult, and taps on the document toggle the save bar.
 */
package com.cysatro.android.mycontrol.fragments;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.artifex.mupdf.MuPDFCore;
import com.artifex.mupdf.MuPDFPageAdapter;
import com.artifex.mupdf.view.DocumentReaderView;
import com.artifex.mupdf.view.ReaderView;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseActivity;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.model.Bill;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

import unnamed.AppNavigator;
import unnamed.DownloadTask;
import unnamed.PermissionHelper;
import unnamed.Session;
import unnamed.SessionManager;

public class BillViewerFragment extends BaseFragment implements DownloadTask.TaskCompletionListener {

    /**
     * Largest movement on either axis, in event coordinates, between down and up for a touch still
     * to count as a tap.
     */
    private static final int CLICK_ACTION_THRESHHOLD = 200;
    private static final String TAG = BillViewerFragment.class.getSimpleName();
    @BindView(R.id.llPDFView)
    LinearLayout pdfView;
    @BindView(R.id.imgSave)
    ImageView imageView;
    @BindView(R.id.lySave)
    LinearLayout mLinearSave;
    /**
     * A no-argument Handler uses the looper of the thread that constructs the fragment. Every
     * message hides the progress indicator. Only what 0 carries a File to open into a one-element
     * cores array and display; any other code, or a failure while opening, shows the unknown-error
     * message. The IllegalStateException from getString after detach is swallowed.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            hideProgress();

            if (msg.what == 0) {
                pdfView.setVisibility(View.VISIBLE);

                try {
                    File data = (File) msg.obj;
                    cores = new MuPDFCore[1];
                    cores[0] = openFile(Uri.parse(data.getAbsolutePath()).toString());
                    createUI(params);
                } catch (Exception e) {
                    try {
                        showMessage(getString(R.string.unknown_error));
                    } catch (IllegalStateException ig) {
                        ig.getMessage();
                    }
                }
            } else {
                try {
                    showMessage(getString(R.string.unknown_error));
                } catch (IllegalStateException ig) {
                    ig.getMessage();
                }
            }
        }
    };
    /**
     * Set only outside app mode, and reused by onSave to download the same bill a second time.
     */
    private String billURL;
    private Bill mBill;
    private Bundle params;
    private MuPDFCore core;
    private MuPDFCore[] cores;
    private MuPDFPageAdapter mDocViewAdapter;
    private float startX;
    private float startY;
    private ReaderView docView;

    /**
     * Saves the bill under the bill label plus "_" plus its description with slashes turned into
     * underscores, so "A/1" gives "<label>_A_1.pdf". The save bar is hidden in app mode, where
     * mBill stays unset.
     */
    @OnClick(R.id.imgSave)
    public void onSave() {
        DownloadTask downloadTask = new DownloadTask(getActivity(), this);
        downloadTask.startDownload(billURL, getString(R.string.nav_subheader_bill) + "_" + mBill.getBillDesc().replace("/", "_") + ".pdf", getString(R.string.nav_subheader_bill));
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_bill_viewer;
    }

    @Override
    public void loadComponents() {
        params = getArguments();
        mLinearSave.setVisibility(View.VISIBLE);

        // Uses the description of service 51 as the subheader when that service exists, and a
        // fixed string otherwise.
        if (Session.getServiceById(51) != null) {
            setSubheaderLabel(Session.getServiceById(51).getDescription());
        } else {
            setSubheaderLabel(R.string.nav_subheader_bill);
        }
        // The query parameters are appended with "&", joining onto the bill URL after its spaces
        // are encoded as %20; the base comes from preferences with a built-in default.
        if (!Session.isAppMode()) {
            if (params == null) return;
            mBill = (Bill) params.getSerializable("com.cysatro.android.mycontrolbill");
            if (mBill != null) {
                billURL = SessionManager.getInstance().prefs.getString("com.cysatro.android.mycontrol.bill_url", "https://mobile.service.example:12010") + mBill.getBillUrl().replace(" ", "%20") + "&user=" + Session.getCurrentUserHash() + "&callby=AND_61&ID=" + Session.buildRequestId();
                showProgress();
                // The temporary name adds the time of day, so a bill number of "A 1/2" opened at
                // 14:05:09 gives "<label>A_1_214_05_09.pdf". Opening it again within the same
                // second reuses the existing file, because downloadTemporal skips files that
                // already exist.
                SimpleDateFormat formatterDate = new SimpleDateFormat("HH_mm_ss");
                Date newdate = new Date();
                downloadTemporal(billURL, getString(R.string.nav_subheader_bill) + mBill.getBillNum().replace(" ", "_").replace("/", "_") + formatterDate.format(newdate) + ".pdf");
            } else {
                // Without a Bill in the arguments, the user is notified and sent back through
                // AppNavigator.
                notifyMessage(getString(R.string.ko_error_view_pdf));
                AppNavigator.openSecuritasApp(getActivity());
            }
        } else {
            // In app mode, the save bar stays hidden and the bundled demo document is shown.
            mLinearSave.setVisibility(View.GONE);
            pdfView.setVisibility(View.VISIBLE);
            File outFile = new File(getFilesDirectory(getContext().getApplicationContext()), getString(R.string.file_name_demo));
            // The copy happens only when the demo file is missing; a failed copy deletes the
            // partial file, so the next load tries again.
            if (!outFile.exists()) {
                copyTestDocToSdCard(outFile);
            }
            cores = new MuPDFCore[1];
            cores[0] = openFile(Uri.parse(outFile.getAbsolutePath()).toString());
            createUI(params);
        }
        // Storage permission is requested in both modes, after display has been started.
        PermissionHelper.requestStoragePermission(getActivity());

    }

    /**
     * Codes 0 and 1 report success and -2 shows no text. Every other code, such as -1, reports
     * failure and asks for storage permission again.
     */
    @Override
    public void taskCompletionResult(File file, int resultCode) {
        String strMsg = null;
        switch (resultCode) {
            case 0:
            case 1:
                strMsg = getString(R.string.pdf_save);
                break;

            case -2:
                break;
            default:
                strMsg = getString(R.string.pdf_not_save);
                PermissionHelper.requestStoragePermission(getActivity());

        }
        showMessage(strMsg);
    }


    /**
     * Wraps cores in a page adapter inside a DocumentReaderView, whose overrides only delegate or
     * do nothing, and adds it to the white container. Touch up/down events are then used to detect
     * taps that toggle the save bar.
     */
    private void createUI(Bundle savedInstanceState) {

        docView = new DocumentReaderView(getContext()) {
            @Override
            public void onMoveToChild(View view, int i) {
                super.onMoveToChild(view, i);

            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return super.onDown(e);

            }

            @Override
            public void onBuy(String opinion) {

            }

            @Override
            public void onContextMenuClick() {

            }
        };
        mDocViewAdapter = new MuPDFPageAdapter(getContext(), cores);
        docView.setAdapter(mDocViewAdapter);
        pdfView.addView(docView);
        pdfView.setBackgroundColor(Color.WHITE);
        docView.setOnUpDownListener(new ReaderView.OnUpDownListener() {
            @Override
            public void onMotionEvent(MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // capture start position
                        startX = event.getX();
                        startY = event.getY();

                        break;
                    case MotionEvent.ACTION_UP:
                        float ex = event.getX();
                        float ey = event.getY();

                        // Example: down at (100,100) and up at (250,180) moves 150 and 80, both
                        // within 200, so it counts as a tap.
                        boolean isAClick = isAClick(startX, ex, startY, ey);
                        if (isAClick) {

                            if (mLinearSave.getVisibility() == View.VISIBLE) {
                                mLinearSave.setVisibility(View.GONE);
                            } else if (!Session.isAppMode()) {
                                mLinearSave.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * Stores the opened document in core and returns it; any failure returns null and leaves core
     * unchanged.
     */
    private MuPDFCore openFile(String path) {
        try {
            core = new MuPDFCore(path);
        } catch (Exception e) {
            return null;
        }
        return core;
    }

    /**
     * Streams the demo asset into pdf in 8 KB chunks, always closing both streams. An IOException
     * deletes the partial file so that the exists check in loadComponents does not accept it
     * later.
     */
    private void copyTestDocToSdCard(final File pdf) {
        Thread t = new Thread() {
            public void run() {
                try {
                    InputStream is = getContext().getAssets().open(getString(R.string.file_name_demo));
                    FileOutputStream os = new FileOutputStream(pdf);
                    byte[] buffer = new byte[8192];
                    try {
                        int count;
                        while ((count = is.read(buffer)) != -1) {
                            os.write(buffer, 0, count);
                        }
                    } finally {
                        os.flush();
                        os.close();
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    pdf.delete();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        // run() executes the copy on the calling thread, so the file is complete before openFile
        // reads it.
        t.run();
    }

    /**
     * Prefers the external app directory when storage is mounted and that directory can be
     * prepared, and falls back to the internal files directory otherwise.
     */
    public static File getFilesDirectory(Context context) {
        File appFilesDir = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            appFilesDir = getExternalFilesDir(context);
        }
        if (appFilesDir == null) {
            appFilesDir = context.getFilesDir();
        }
        return appFilesDir;
    }

    /**
     * Builds <external storage>/Android/data/<package>/files. A new directory also gets a .nomedia
     * file, and null is returned if either step fails; an existing directory is returned as it is.
     */
    private static File getExternalFilesDir(Context context) {
        File dataDir = new File(new File(
                Environment.getExternalStorageDirectory(), "Android"), "data");
        File appFilesDir = new File(new File(dataDir, context.getPackageName()),
                "files");
        if (!appFilesDir.exists()) {
            if (!appFilesDir.mkdirs()) {
                return null;
            }
            try {
                new File(appFilesDir, ".nomedia").createNewFile();
            } catch (IOException e) {
                return null;
            }
        }
        return appFilesDir;
    }

    /**
     * The comparison is inclusive, so a movement of exactly 200 on an axis still counts as a tap.
     */
    private boolean isAClick(float startX, float endX, float startY, float endY) {
        float differenceX = Math.abs(startX - endX);
        float differenceY = Math.abs(startY - endY);
        if (differenceX > CLICK_ACTION_THRESHHOLD
                || differenceY > CLICK_ACTION_THRESHHOLD) {
            return false;
        }
        return true;
    }

    /**
     * Downloads on a new thread and reports through handler. An existing file with the same name
     * is reused without downloading, and a new file is written in 1 KB chunks. Success posts what
     * 0 with the File; any exception, including a non-HTTPS URL failing the cast, posts what -1.
     */
    public void downloadTemporal(final String fileLocation, final String fileName) {

        Thread thread = new Thread(new Runnable() {

            int result = 0;
            File file;

            public void run() {
                try {

                    URL url = new URL(fileLocation);

                    HttpsURLConnection connection = null;

                    connection = (HttpsURLConnection) url.openConnection();

                    //testing for folder
                    boolean isExist = true;
                    File folder = getFilesDirectory(getContext().getApplicationContext());
                    try {
                        if (!folder.exists())
                            isExist = folder.mkdirs();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        isExist = false;
                    }
                    if (isExist) {
                        String path = folder.getAbsolutePath();
                        file = new File(path, fileName);
                        if (!file.exists()) {
                            FileOutputStream outStream = new FileOutputStream(file);
                            InputStream inputStream = null;
                            boolean done = false;
                            try {
                                inputStream = connection.getInputStream();

                                connection.getContentLength();

                                byte[] buffer = new byte[1024];
                                int bufferLength = 0;


                                while ((bufferLength = inputStream.read(buffer)) > 0) {
                                    outStream.write(buffer, 0, bufferLength);
                                }
                                outStream.flush();
                                done = true;
                            } finally {
                                outStream.close();
                                if (inputStream != null) inputStream.close();
                                // A download that stopped partway deletes its file, so a truncated
                                // copy is not later taken as already present.
                                if (!done) file.delete();
                            }
                        }
                        Message msg = new Message();
                        msg.what = result;
                        msg.obj = file;
                        new StringBuilder(" Test msg:").append(file.getAbsolutePath());
                        handler.sendMessage(msg);
                    } else {
                        result = -2;
                    }
                } catch (Exception e) {
                    e.getMessage();
                    result = -1;
                    Message msg = new Message();
                    msg.what = result;
                    msg.obj = file;
                    handler.sendMessage(msg);
                }
            }
        });

        thread.start();
    }

    /**
     * Routes text to the host BaseActivity; a detached fragment or a host of another type ends in
     * an exception that is swallowed, so nothing is shown.
     */
    public void showMessage(String msg) {
        try {
            ((BaseActivity) getActivity()).notifyMessage(msg);
        } catch (Exception ig) {
        }
    }

}
