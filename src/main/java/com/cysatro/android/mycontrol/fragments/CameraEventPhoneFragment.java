/*
 * Lists the video recordings kept on the phone for one camera serial. From this list the user can
 * open a recording for playback, delete one or several, or export one by muxing it into a single
 * file that is moved to shared storage. loadComponents creates a wake lock, then initData reads
 * the arguments, initUIData loads the list from PhoneRecordController and wires up the ListView,
 * and initEvent wires up the bottom buttons. Export runs inside the controller, and its callback
 * posts progress and the result to mProgressHandler, which drives a progress dialog and releases
 * the wake lock. Each dialog here turns TaskMonitor off while it is shown and back on when it is
 * dismissed.
 */
package com.cysatro.android.mycontrol.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.components.VeriTextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import unnamed.Analytics;
import unnamed.AppNavigator;
import unnamed.CameraEventPhoneLogTag;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.MediaItem;
import unnamed.NetworkUtils;
import unnamed.PhoneRecordController;
import unnamed.Session;
import unnamed.TaskMonitor;
import unnamed.CertificateCallback;

public class CameraEventPhoneFragment extends CameraBaseFragment {

    private static final String TAG = CameraEventPhoneLogTag.class.getSimpleName();

    public static final String EXTRAS_FROM_TYPE = "fromType";

    public static final int FROM_TYPE_CAMERA_HOME = 0;

    public static final int FROM_TYPE_USER_SETUP = 1;

    private static final int OPTION_MENU_REMOVE = 0;

    private static final int OPTION_MENU_ALL_REMOVE = 1;

    private static final int MAX_PROGRESS = 100;
    private static final int PROGRESS_UPDATE = 0;
    private static final int PROGRESS_FINISH = 1;


    @BindView(R.id.imagelist)
    protected ListView mListView;
    @BindView(R.id.emptyText)
    protected TextView mEmptyText;
    @BindView(R.id.buttonLayout)
    protected LinearLayout mButtonLayout;
    @BindView(R.id.btn_delete)
    protected PrimaryButton mDeleteButton;
    @BindView(R.id.btn_cancel)
    protected SecondaryButton mCancelButton;

    /**
     * Created once by initPhoneRecordDataList. Later reloads swap its list instead of replacing
     * the adapter, so the ListView keeps the same adapter object.
     */
    private PhoneRecordAdapter mPhoneRecordAdapter = null;

    /**
     * Stays FROM_TYPE_USER_SETUP unless the fragment has arguments. Both item click listeners
     * branch on it.
     */
    private int mFromType = FROM_TYPE_USER_SETUP;
    private String mJid = null;
    private String mPrivateKey = null;
    private String mSerial = null;
    /**
     * True while the checkbox selection UI is shown. getView and the click listeners read it, and
     * only changeDeleteMode writes it.
     */
    private boolean mDeleteMode = false;
    private PhoneRecordController mPhoneRecordingFileManager = null;
    /**
     * This is the same list object the adapter holds, so removing from it in showDeleteDialog and
     * then calling notifyDataSetChanged updates the rows.
     */
    private ArrayList<MediaItem> mRecordDataList = null;
    private ProgressDialog mMuxingProgressDialog;
    /**
     * Latest export progress as a whole percent. The muxing callback writes it, and
     * mProgressHandler reads it on PROGRESS_UPDATE.
     */
    private int mProgress;
    private SimpleDateFormat mDayFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Session.getLocale());
    private DisplayImageOptions mOptions;
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * Acquired when an export starts and released only when mProgressHandler handles
     * PROGRESS_FINISH.
     */
    private PowerManager.WakeLock mWakeLock = null;

    @Override
    public void loadComponents() {
        PowerManager pm = (PowerManager) getActivity().
                getApplicationContext().getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness. The lock is only created
        // here and is not acquired until an export starts.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "SafeHomeApp");

        // Order matters: initUIData needs the controller and mSerial that initData sets, and
        // initEvent needs the bound buttons.
        initData();
        initUIData();
        initEvent();
    }

    private void initData() {
        // init receives the application context rather than the Activity.
        mPhoneRecordingFileManager = PhoneRecordController.getInstance();
        PhoneRecordController.init(getActivity().getApplicationContext());
        Bundle data = getArguments();
        // Any arguments bundle means the fragment was opened from camera home. The JID, private
        // key and serial are then read from it, and each can still be null if its key is absent.
        if (data != null) {
            mFromType = FROM_TYPE_CAMERA_HOME;

            mJid = data.getString("JID");
            mPrivateKey = data.getString("privateKey");
            mSerial = data.getString("serial");
        }
        // Thumbnails loaded through ImageLoader stay in its memory cache, so scrolling back does
        // not decode them again.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        mOptions = builder.build();
    }

    private void initUIData() {

        mDeleteButton.setText(R.string.BUTTON_SUPPRIMER);
        // The delete/cancel bar stays hidden until delete mode is entered.
        mButtonLayout.setVisibility(View.GONE);

        // Must run before setAdapter below, because on this first call it is what creates the
        // adapter.
        initPhoneRecordDataList();
        mListView.setEmptyView(mEmptyText);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setOnItemLongClickListener(mOnItemLongClickListener);
        // Multiple choice makes the ListView itself track which rows are checked. Delete mode
        // reads getCheckedItemPositions instead of keeping its own set.
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setAdapter(mPhoneRecordAdapter);

        // In app mode a fixed heading is shown. Otherwise the heading is the roster nickname for
        // mJid, and a list-opened event is tracked with that roster entry's serial.
        if (Session.isAppMode()) {
            setSubheaderLabel(getString(R.string.CAM_PLAYBACK_HEADER_REC_ON_PHONE));
        } else {
            setSubheaderLabel(mRosterManager.getRosterInfo(mJid).getNickName());
            Analytics.getInstance().trackDefaultEvent("playback", "Phone_ListVideo_OK", mRosterManager.getRosterInfo(mJid).getSerial(), 1L);
        }
    }

    private void initEvent() {
        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDeleteDialog();
            }
        });
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeDeleteMode(false);
            }
        });
    }

    /**
     * Adapter over recordList that uses list positions as item ids. initPhoneRecordDataList swaps
     * in a new list and notifies it on each reload.
     */
    final class PhoneRecordAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        ArrayList<MediaItem> recordList = null;

        PhoneRecordAdapter(Context context, ArrayList<MediaItem> datas) {
            super();
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            recordList = datas;
        }

        @Override
        public int getCount() {
            return recordList.size();
        }

        @Override
        public Object getItem(int position) {
            return getRecord(position);
        }

        public MediaItem getRecord(int position) {
            return recordList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated and its child views cached in a ViewHolder only when there is no
            // view to recycle. A recycled row reuses the holder stored in its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.camera_event_phone_list_item, parent, false);
                holder = new ViewHolder();
                holder.thumbnail = convertView.findViewById(R.id.thumbnail);
                holder.titleText = convertView.findViewById(R.id.titleText);
                holder.dateText = convertView.findViewById(R.id.dateText);
                holder.timeText = convertView.findViewById(R.id.timeText);
                holder.actionButton = convertView.findViewById(R.id.sendButton);
                holder.checkBox = convertView.findViewById(R.id.checkbox);

                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            MediaItem record = getRecord(position);
            // Decodes the file at record.path synchronously, giving null if the file is missing.
            // ImageLoader is also asked to load the same file URI into the same view.
            Bitmap cursor = getPhoneRecordThumbnailBitmap(record.path);

            String imageUri = "file://" + record.path;
            mImageLoader.displayImage(imageUri, holder.thumbnail, mOptions);
            holder.thumbnail.setImageBitmap(cursor);
            holder.titleText.setText(record.title);
            holder.dateText.setText(getDateString(record.timestamp));
            holder.timeText.setText(getTimeString(record.timestamp));

            // In delete mode the send button is replaced by a checkbox that mirrors the ListView's
            // checked state. The checkbox is neither focusable nor clickable, so taps reach the
            // row and the list toggles the check.
            if (mDeleteMode) {
                holder.actionButton.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(((ListView) parent).isItemChecked(position));
                holder.checkBox.setFocusable(false);
                holder.checkBox.setClickable(false);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }

            // A new listener is attached on every bind, so a recycled row exports the record at
            // its current position.
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new StringBuilder("sendGalleryButton click!! ").append(position);
                    onClickSendGallery(v, position);
                }
            });
            return convertView;
        }

        final class ViewHolder {
            ImageView thumbnail;

            VeriTextView titleText;
            VeriTextView dateText;
            VeriTextView timeText;
            Button actionButton;
            CheckBox checkBox;
        }
    }

    /**
     * Starts exporting one record. It does nothing while a progress dialog is showing, while the
     * fragment is being removed, or while the controller is already muxing, so only one export
     * runs at a time.
     */
    private void onClickSendGallery(View view, int position) {
        if (isShowingProgressDialog() || isRemoving() || mPhoneRecordingFileManager.muxing) {
            new StringBuilder("isShowingProgressDialog : ").append(isShowingProgressDialog()).append(", isFinishing : ").append(isRemoving()).append(", isMuxing : ").append(mPhoneRecordingFileManager.muxing);
            return;
        }
        // muxing needs 150 MB of free storage
        boolean hasEnoughSpace = NetworkUtils.hasEnoughSpace(157286400L);
        if (hasEnoughSpace) {
            // The dialog is shown before muxing starts, so progress callbacks find it already
            // created. The record and the callback are handed to the controller before
            // startMuxing.
            showMuxingDialog();
            MediaItem selectedRecord = mPhoneRecordAdapter.getRecord(position);
            mPhoneRecordingFileManager.initMuxer(selectedRecord, mOnMuxingListener);
            mPhoneRecordingFileManager.startMuxing();
            if (mWakeLock != null)
                mWakeLock.acquire();
        } else {
            // When space is short, the user only sees a storage-full message and no export starts.
            notifyMessage(getString(R.string.FILE_ERROR_MEMORY_FULL));
        }
    }

    /**
     * Enables the delete button if any entry is true. The array can hold false entries for rows
     * that were checked and then unchecked, so each value is tested rather than the size. For
     * example, {2:false, 5:true} enables the button and {2:false} disables it.
     */
    private void enableDeleteButton(SparseBooleanArray arrBooleans) {

        for (int index = 0; index < arrBooleans.size(); index++) {
            int key = arrBooleans.keyAt(index);

            if (arrBooleans.get(key)) {
                mDeleteButton.setEnabled(true);
                return;
            }
        }

        mDeleteButton.setEnabled(false);
    }

    private void showMuxingDialog() {
        // TaskMonitor stays off while the dialog is up and is turned back on by the dismiss
        // listener below.
        TaskMonitor.getInstance().enabled = false;
        // The dialog is built once and reused across exports. It is not cancelable, so only
        // PROGRESS_FINISH dismisses it.
        if (mMuxingProgressDialog == null) {
            mMuxingProgressDialog = new ProgressDialog(getActivity());
            mMuxingProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mMuxingProgressDialog.setMax(MAX_PROGRESS);
            mMuxingProgressDialog.setCancelable(false);
        }

        mMuxingProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                TaskMonitor.getInstance().enabled = true;
            }
        });
        // Keeps the reused dialog from being shown twice.
        if (mMuxingProgressDialog.isShowing())
            return;
        mMuxingProgressDialog.show();
    }

    /**
     * Confirms deleting one record. Its files are removed through deleteRecordDir, keyed by the
     * timestamp as a decimal string. The row is then removed from the shared list by position,
     * without reloading from storage.
     */
    private void showDeleteDialog(final MediaItem record, final int position) {
        TaskMonitor.getInstance().enabled = false;
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        adb.setMessage(getString(R.string.VideoDeleteMsg));
        // The positive slot carries the cancel label and does nothing. The negative slot carries
        // the OK label and performs the delete.
        adb.setPositiveButton(getString(R.string.BUTTON_CANCEL), null).setNegativeButton(getString(R.string.BUTTON_OK),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String timestamp = String.valueOf(record.timestamp);
                        mPhoneRecordingFileManager.deleteRecordDir(timestamp);
                        if (mRecordDataList != null && mRecordDataList.size() > 0) {
                            mRecordDataList.remove(position);
                            mPhoneRecordAdapter.notifyDataSetChanged();
                        }
                    }
                });

        AlertDialog dialog = adb.create();
        // The message view exists only after show(), so centring its text has to come after it.
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                TaskMonitor.getInstance().enabled = true;
            }
        });
        TextView messageText = dialog.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
    }

    /**
     * Deletes every checked row. Each true entry in the checked positions maps to a record whose
     * directory is removed by timestamp, and then leaving delete mode reloads the list from the
     * controller.
     */
    private void showSelectDeleteDialog() {
        TaskMonitor.getInstance().enabled = false;
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        adb.setMessage(getString(R.string.MultiVideoDeleteMsg));
        adb.setPositiveButton(getString(R.string.BUTTON_CANCEL), null).setNegativeButton(getString(R.string.BUTTON_OK),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SparseBooleanArray sbArray = mListView.getCheckedItemPositions();
                        for (int i = 0; i < sbArray.size(); i++) {
                            int key = sbArray.keyAt(i);
                            if (sbArray.get(key)) {
                                MediaItem data = (MediaItem) mListView.getItemAtPosition(key);

                                String timestamp = String.valueOf(data.timestamp);
                                mPhoneRecordingFileManager.deleteRecordDir(timestamp);
                            }
                        }
                        changeDeleteMode(false);
                    }
                });

        AlertDialog dialog = adb.create();
        dialog.show();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                TaskMonitor.getInstance().enabled = true;
            }
        });
        TextView messageText = dialog.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
    }

    @Override
    public void onStop() {
        // An export that is still running when the fragment stops is cancelled before the
        // superclass handles onStop.
        if (mPhoneRecordingFileManager.muxing) {
            mPhoneRecordingFileManager.cancelMuxing();
        }
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back releases the controller's resources through cleanUp. No superclass implementation
        // is called here.
        mPhoneRecordingFileManager.cleanUp();
    }

    /**
     * Entering delete mode shows the button bar with delete disabled and clears any earlier
     * checks. Leaving it hides the bar and reloads the records, which rebinds the rows without
     * checkboxes.
     */
    private void changeDeleteMode(boolean mode) {
        if (mode) {
            mDeleteButton.setEnabled(false);
            mButtonLayout.setVisibility(View.VISIBLE);
            mDeleteMode = true;

            mListView.getCheckedItemPositions().clear();
            mPhoneRecordAdapter.notifyDataSetChanged();
        } else {
            mButtonLayout.setVisibility(View.GONE);
            mDeleteMode = false;

            initPhoneRecordDataList();
        }
    }

    /**
     * Reads the recordings for mSerial from the controller. The first call creates the adapter,
     * and later calls hand it the new list and refresh it, so the ListView never needs a new
     * adapter.
     */
    private void initPhoneRecordDataList() {
        mRecordDataList = mPhoneRecordingFileManager.getRecordings(mSerial);
        if (mPhoneRecordAdapter == null)
            mPhoneRecordAdapter = new PhoneRecordAdapter(getActivity(), mRecordDataList);
        else {
            mPhoneRecordAdapter.recordList = mRecordDataList;
            mPhoneRecordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The no-argument Handler uses the looper of the thread that constructs the fragment. The
     * muxing callbacks only post to it, so every dialog update happens on that thread.
     */
    private Handler mProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PROGRESS_UPDATE:
                    mMuxingProgressDialog.setProgress(mProgress);
                    break;
                case PROGRESS_FINISH:
                    // Dismissing the dialog also turns TaskMonitor back on, through the listener
                    // set in showMuxingDialog.
                    mMuxingProgressDialog.dismiss();
                    // Success is judged from the final percent that onFinished passes in arg1.
                    if (msg.arg1 == 100) {
                        notifyMessage(getString(R.string.MSG_SAVE_VIDEO_OK));
                        Analytics.getInstance().trackDefaultEvent("playback", "Phone_SaveVideo_OK", mRosterManager.getRosterInfo(mJid).getSerial(), 1L);
                    } else {
                        notifyMessage(getString(R.string.FILE_ERROR));
                        Analytics.getInstance().trackDefaultEvent("playback", "Phone_SaveVideo_KO", mRosterManager.getRosterInfo(mJid).getSerial(), 1L);
                    }
                    // release throws if the lock is not held, so isHeld is checked first.
                    if (mWakeLock != null && mWakeLock.isHeld())
                        mWakeLock.release();
                    break;
            }
        }
    };

    private PhoneRecordController.MuxingCallback mOnMuxingListener = new PhoneRecordController.MuxingCallback() {
        @Override
        public void onProgress(double progress) {
            // Turns a 0–1 fraction into a truncated percent; for example, 0.437 becomes 43.
            mProgress = (int) (progress * 100);
            mProgressHandler.sendEmptyMessage(PROGRESS_UPDATE);
        }

        @Override
        public void onFinished(String path, double progress) {
            // Because of truncation, only a result of exactly 100 counts as success. For example,
            // 0.999 gives 99 and takes the failure branch.
            int progressPercent = (int) (progress * 100);
            if (progressPercent == 100) {
                // On success the muxed file keeps its name and is moved into a subfolder of
                // external storage, which is created if missing. The file is then scanned so that
                // media apps can see it.
                File muxedFile = new File(path);
                String outputDirName = NetworkUtils.getExternalStorageDirPath() + File.separator + "SafeHomeApp";
                File outputDir = new File(outputDirName);
                if (!outputDir.exists()) {
                    outputDir.mkdir();
                }

                String movedPath = outputDirName + File.separator + muxedFile.getName();
                NetworkUtils.moveFile(path, movedPath);
                NetworkUtils.scanMediaFile(getActivity().getApplicationContext(), movedPath);
            } else {
                // For any other percent, the partial output at path is deleted.
                NetworkUtils.deleteFiles(path, true);
            }

            // The percent travels in arg1, so the handler can choose the user message and the
            // analytics event.
            mProgressHandler.obtainMessage(PROGRESS_FINISH, progressPercent, 0).sendToTarget();
        }
    };

    /**
     * From user setup in delete mode, a tap only updates the checks and the delete button. From
     * camera home, a tap opens playback for the tapped record.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mFromType == FROM_TYPE_USER_SETUP && mDeleteMode) {
                ListView listView = (ListView) parent;
                SparseBooleanArray sbArray = listView.getCheckedItemPositions();
                // The ListView has already toggled this position in multiple-choice mode. The
                // value is written back as it stands, and then the button state is recomputed.
                listView.setItemChecked(position, sbArray.get(position));
                enableDeleteButton(sbArray);
            } else if (mFromType == FROM_TYPE_CAMERA_HOME) {
                MediaItem record = (MediaItem) parent.getItemAtPosition(position);

                // getArguments is non-null here, because FROM_TYPE_CAMERA_HOME is only set when
                // arguments exist. moveToPlayback writes the same keys again on success, using the
                // key and JID from the certificate response.
                Bundle args = getArguments();
                args.putString("privateKey", mPrivateKey);
                args.putString("JID", mJid);
                args.putLong("extrasPlayBackData", record.timestamp);
                args.putSerializable("videoNfo", record);
                args.putBoolean("modePlayback", true);
                args.putString("titleName", record.title);
                moveToPlayback(record);
            }
        }
    };

    private AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // A long press opens the single-delete dialog from camera home, or from user setup
            // only outside delete mode. Otherwise it returns false and the event passes on.
            if (mFromType != FROM_TYPE_CAMERA_HOME && (mFromType != FROM_TYPE_USER_SETUP || mDeleteMode)) {
                return false;
            }

            final MediaItem record = (MediaItem) parent.getItemAtPosition(position);
            showDeleteDialog(record, position);
            return true;
        }
    };

    /**
     * Playback is reached only through a certificate check. A callback is installed on
     * mLiveCertificateMgr and the check starts with the stored JID and key; if the manager is
     * null, nothing happens. Success navigates onto the back stack, a user stop shows the
     * change-password dialog, and a timeout shows a general error.
     */
    private void moveToPlayback(MediaItem record) {
        if (mLiveCertificateMgr != null) {
            mLiveCertificateMgr.callback = new CertificateCallback() {

                @Override
                public void onUserStop(int reason, int nextActivity, String jid, byte[] data) {
                    showChangePasswordDialog();
                }

                @Override
                public void onTimeOut(int nextActivity, String jid) {
                    notifyMessage(getString(R.string.Error_General));
                }

                @Override
                public void onSuccess(int nextActivity, String privateKey, String jid, byte[] data) {
                    try {
                        Bundle extras = getArguments();
                        // Playback gets the key and JID returned by the certificate response, plus
                        // its data.
                        extras.putString("privateKey", privateKey);
                        extras.putString("JID", jid);
                        extras.putLong("extrasPlayBackData", record.timestamp);
                        extras.putSerializable("videoNfo", record);
                        extras.putBoolean("modePlayback", true);
                        extras.putByteArray("systemData", data);
                        extras.putString("titleName", record.title);
                        AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_EVENT_PHONE_PLAY, extras);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            mLiveCertificateMgr.checkNextActivityWithKey(0, mJid, mPrivateKey);
        }
    }

    /**
     * Formats the date as a two-digit day, the full month name and a four-digit year joined by
     * hyphens. A new default-locale formatter is created on each call.
     */
    private String getDateString(long timestamp) {
        Date date = new Date(timestamp);
        SimpleDateFormat sdfNow = new SimpleDateFormat("dd'-'MMMM'-'yyyy");
        return sdfNow.format(date);
    }

    /**
     * 24-hour clock time including seconds, using a new default-locale formatter on each call.
     */
    private String getTimeString(long timestamp) {
        Date date = new Date(timestamp);
        SimpleDateFormat sdfNow = new SimpleDateFormat("HH:mm:ss");
        return sdfNow.format(date);
    }

    /**
     * Returns null when the file is missing or when BitmapFactory cannot decode it.
     */
    private Bitmap getPhoneRecordThumbnailBitmap(String path) {

        File thumbnailFile = new File(path);
        if (thumbnailFile.exists()) {
            return BitmapFactory.decodeFile(thumbnailFile.getAbsolutePath());
        } else {
            return null;
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_camera_event_phone;
    }

}
