/*
 * Lists the image and video notifications of the detector passed in the arguments, optionally
 * scrolled to one given signal. loadComponents reads the device and the optional signal id, then
 * requests up to 300 notifications of activity types 13, 14, 16 and 17. updateNotifications puts
 * that type filter back onto any options, including date ranges from the filter dialog. Each
 * matching notification flagged with an image starts its own detail request, whose callback turns
 * the base64 content into bitmaps, or into a temporary file plus thumbnail for video, and updates
 * that entry in the adapter. Temporary files are tracked in videoTmpFiles and deleted in
 * onDestroy.
 */
package com.cysatro.android.mycontrol.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseActivity;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.dialogs.FilterDateDialog;
import com.cysatro.android.mycontrol.model.Device;
import com.cysatro.android.mycontrol.model.FilterOptions;
import com.cysatro.android.mycontrol.model.INFResponse;
import com.cysatro.android.mycontrol.model.Imagen;
import com.cysatro.android.mycontrol.model.ImgNot;
import com.cysatro.android.mycontrol.model.NotListResponse;
import com.cysatro.android.mycontrol.model.RegNot;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.AppNavigator;
import unnamed.DialogResultListener;
import unnamed.ImageNotificationAdapter;
import unnamed.Listeners;
import unnamed.TextCompare;

public class ImageRequestDetailFragment extends BaseFragment {

    /**
     * Signal types checked in insertImages: type 17 is always treated as video, and type 13 only
     * when a single item comes back.
     */
    private static final String TYPE_VID_AND_ALARM = "13";
    private static final String TYPE_VID = "17";
    @BindView(R.id.act_det_tv_detector_name)
    VeriTextView detectorName;
    @BindView(R.id.act_det_lst_notifications)
    ListView list_imgs;
    private ImageNotificationAdapter adapter;
    private Device device;
    private String TAG = ImageRequestDetailFragment.class.getSimpleName() + "-";
    /**
     * Activity filter kept so updateNotifications can put it back onto any options; it stays null
     * when the arguments are missing.
     */
    private Integer[] act;
    /**
     * True only when a signal id was passed. It is cleared after the first list load so later
     * reloads don't jump.
     */
    private boolean centerInImage;
    private String idSignal;
    /**
     * Every temporary video file created by convertBytesToFile, so onDestroy can delete them all.
     */
    private final List<File> videoTmpFiles = new ArrayList<File>();

    @Override
    public void loadComponents() {
        setSubheaderLabel(R.string.act_det_panel_images);
        // An empty adapter exists before the first response; updateNotifications replaces it on
        // each load.
        adapter = new ImageNotificationAdapter((BaseActivity)getActivity(), (BaseFragment)getParentFragment());
        adapter.init(getActivity(), new ArrayList<ImgNot>());

        Bundle args = getArguments();
        if (args == null) {
            return ;
        }

        device = (Device) args.getSerializable("com.cysatro.android.mycontrolDetector");
        // The "" default means there is no signal to scroll to.
        idSignal = args.getString("com.cysatro.android.mycontrolidSignal","");

        centerInImage = (idSignal.length()>0);


        if (device != null) {
            detectorName.setText(String.format("%s", device.getContent()));
        } else {
            notifyMessage(getString(R.string.dash_system_selection));
            // Without a detector the screen closes at once, since filterResponse compares against
            // the device name.
            AppNavigator.navigateBack(getActivity());
            return;
        }

        //All images types mandatory
        FilterOptions options = FilterOptions.getDefaultFilterOptions();
        act = new Integer[4];
        act[0] = Integer.valueOf(13);
        act[1] = Integer.valueOf(14);
        act[2] = Integer.valueOf(16);
        act[3] = Integer.valueOf(17);
        options.setNumrows(300);
        options.setActivityFilterArray(new ArrayList<Integer>(Arrays.asList(act)));

        updateNotifications(options);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_act_request_detail;
    }

    @Override
    public void updateNotifications(FilterOptions options) {
        // The type filter always wins; only when act is null are the caller's options used
        // unchanged.
        if (act != null) {
            options.setActivityFilterArray(new ArrayList<Integer>(Arrays.asList(act)));
        }
        showProgress();
        App.getDataSource().getNotifications(getActivity(), options, new Listeners.ResponseListener<NotListResponse>() {
            @Override
            public void onResponse(NotListResponse notListResponse) {
                hideProgress();
                // A response after the fragment has detached is ignored, but the progress
                // indicator is still hidden first.
                if (getActivity() == null) {
                    return;
                }

                if (notListResponse.getNotList() != null && notListResponse.getNotList().getRegList() != null) {
                    Log.d(TAG, "size " + notListResponse.getNotList().getRegList().size());
                    // A new adapter on each load makes the filtered list replace the previous one
                    // entirely.
                    adapter = new ImageNotificationAdapter((BaseActivity)getActivity(), (BaseFragment)getParentFragment());
                    List<ImgNot> listOfImage = filterResponse(notListResponse.getNotList().getRegList());
                    adapter.init(getActivity(), listOfImage);
                    list_imgs.setAdapter(adapter);
                    if (centerInImage){
                        // Scrolls to the entry with the requested signal, or to the top when none
                        // matches.
                        list_imgs.setSelection(getPositionByIdSignal(listOfImage));
                        centerInImage = false;
                    }
                    adapter.notifyDataSetInvalidated();
                    if (listOfImage.size() <= 0) {
                        notifyMessage(getContext().getString(R.string.noImages));
                    }
                } else {
                    // Shown when the response carries no notification list at all, unlike the
                    // empty-after-filtering case above.
                    notifyMessage(getContext().getString(R.string.tv_label_no_alarms));
                }
            }
        }, new Listeners.ErrorListener() {
            @Override
            public void onErrorResponse(ErrorResponse error) {
                hideProgress();
                if (error != null) {
                    // Errors are only logged; the user sees no message.
                    Log.d(TAG, "ERROR not " + error.getMessage());
                }
            }
        });
    }

    /**
     * Returns the index of the first case-insensitive match, so "ab12" matches "AB12". It returns
     * 0 when nothing matches.
     */
    private int getPositionByIdSignal(List<ImgNot> listOfImage) {
        int positionIdSignal = 0;
        for(int i= 0; i<listOfImage.size(); i++){
            if (listOfImage.get(i).getIdsignal().equalsIgnoreCase(idSignal)){
                positionIdSignal = i;
                break;
            }
        }
        return positionIdSignal;
    }

    /**
     * Returns a list with images from notification list which are from this detector.
     *
     * @param list notification list
     * @return filtered list
     */
    private List<ImgNot> filterResponse(List<RegNot> list) {
        List<ImgNot> listOfImg = new ArrayList<ImgNot>();
        String name;
        // An exception skips only the notification that caused it.
        for (int i = 0; i < list.size(); i++) {
            try {
                final ImgNot reg = new ImgNot(list.get(i));

                // Only entries flagged "1" whose device name equals this detector's name, ignoring
                // punctuation, are kept.
                if (reg.getImg().equalsIgnoreCase("1")) {  //has image or video
                    name = "" + reg.getDevice();
                    Log.d(TAG,"device name "+name+"-"+device.getContent());
                    if (TextCompare.isSameIgnoringPunctuation(name, device.getContent())) {
                        // The detail request is asynchronous, and its callback looks the entry up
                        // by signal id in adapter.getList(). It can only update entries once
                        // adapter.init has received this list.
                        obtainImagesFromNot(reg);
                        listOfImg.add(reg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return listOfImg;
    }

    /**
     * Requests the notification details to obtain its images
     * @param reg notification
     */
    private void obtainImagesFromNot(final ImgNot reg) {
        App.getDataSource().getInfDetail(getActivity(), reg.getIdsignal(), new Listeners.ResponseListener<INFResponse>() {
            @Override
            public void onResponse(INFResponse response) {
                // Only the first device's media is used; an empty device list leaves the entry
                // without images.
                if (response.getDevices().getDeviceList().isEmpty()) {
                    return;
                }
                ArrayList<Imagen> imgOrVideo = response.getDevices().getDeviceList().get(0).getImg();
                insertImages(reg.getSignalType(), reg.getIdsignal(), imgOrVideo);
                // Redraws the list so the new bitmaps appear.
                adapter.notifyDataSetChanged();
            }
        }, new Listeners.ErrorListener() {
            @Override
            public void onErrorResponse(ErrorResponse error) {

            }
        });

    }

    /**
     * Converts images and video from base64 to bitmap and inserts the converted images into the ImgNot object
     * @param type type of the signal
     * @param id ID of the ImgNot object
     * @param imgOrVideo list of images or video and its corresponding id
     */
    private void insertImages(final String type, final String id, final ArrayList<Imagen> imgOrVideo) {
        try {
            Log.d(TAG,"insertImages "+type+" "+id);
            List<ImgNot> list = adapter.getList();
            for (int i = 0; i < list.size(); i++) {
                ImgNot element = list.get(i);
                //find the notification by ID
                if (element.getIdsignal().equalsIgnoreCase(id)) {
                    ImgNot curr = list.get(i);
                    ArrayList<String> imgBytes = new ArrayList<String>();
                    ArrayList<Bitmap> imagePhotosBitmap = new ArrayList<Bitmap>();
                    //fill image list
                    for (int k = 0; k < imgOrVideo.size(); k++) {
                        // A failure on one item skips that item only; the other items are still
                        // processed.
                        try {
                        //adding video
                        if (type.equals(TYPE_VID) || (type.equals(TYPE_VID_AND_ALARM) && imgOrVideo.size() == 1)) {
                            imgBytes.add(imgOrVideo.get(k).getContent());
                            // convert the video bytes to a temporal video file
                            File videoTmpFile = convertBytesToFile(Base64.decode(imgOrVideo.get(k).getContent().getBytes(), Base64.DEFAULT));
                            // When the file can't be written the item gets no bitmap, although its
                            // base64 string has already been added to imgBytes.
                            if (videoTmpFile == null) {
                                continue;
                            }
                            // With several videos the path of the last one written is kept.
                            curr.setPath(videoTmpFile);
                            imagePhotosBitmap.add(convertVideoToThumbnailBitmap(videoTmpFile.getAbsolutePath()));
                        }
                        else {
                            //adding images
                            imgBytes.add(imgOrVideo.get(k).getContent());
                            byte[] decodedString = Base64.decode(imgOrVideo.get(k).getContent().getBytes(), Base64.DEFAULT);
                            // decodeByteArray returns null for data it cannot decode, and that
                            // null is still added to the list.
                            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                            imagePhotosBitmap.add(decodedByte);
                        }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    curr.setImagenesBase64(imgBytes);
                    curr.setImagenesBitmap(imagePhotosBitmap); // modify the notification to put the Bitmap images
                    // Writes the updated object back at the same index it was found at.
                    adapter.getList().set(i, curr);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.act_det_bt_filter)
    protected void clickOnFilter(View view) {
        FilterDateDialog filterD = new FilterDateDialog(getActivity(), new DialogResultListener() {
            @Override
            public void onResult(Intent data) {
                Date today = Calendar.getInstance().getTime();
                // Missing extras fall back to the current time.
                long start = data.getLongExtra(FilterDateDialog.START_DATE_EXTRA, today.getTime());
                long end = data.getLongExtra(FilterDateDialog.END_DATE_EXTRA, today.getTime());
                FilterOptions options = FilterOptions.get1MonthFilterOptions();
                // Converts milliseconds to the whole seconds the options expect; for example,
                // 5,000 ms becomes 5.
                options.setDateUntil((int) (end / 1000));
                options.setDateFrom((int) (start / 1000));
                // The activity type filter is added again inside updateNotifications.
                updateNotifications(options);
            }

            @Override
            public void onCancel() {
            }
        });

        filterD.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Deletes every file still listed here and then empties the list, so no file is deleted
        // twice.
        for (File f : videoTmpFiles) {
            f.delete();
        }
        videoTmpFiles.clear();
    }

    public Bitmap convertVideoToThumbnailBitmap(final String videoPath) {
        // Builds a small MICRO_KIND thumbnail from the file; the platform returns null when it
        // can't read the video.
        return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MICRO_KIND);
    }

    private File convertBytesToFile(final byte[] videoBytes){
        File videoTmpFile = null;
        try {
            // Created in the activity's cache directory and added to the list before writing, so
            // onDestroy also removes files from failed writes.
            videoTmpFile = File.createTempFile("file", "mp4", getActivity().getCacheDir());
            videoTmpFile.deleteOnExit();
            videoTmpFiles.add(videoTmpFile);
            FileOutputStream fileOutpuStream = new FileOutputStream(videoTmpFile);
            try {
                fileOutpuStream.write(videoBytes);
            } finally {
                // Closed in finally so the stream is released even when the write throws.
                fileOutpuStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (videoTmpFile != null) {
                videoTmpFile.delete();
                // A failed file is removed from disk and from the list, and the caller gets null.
                videoTmpFiles.remove(videoTmpFile);
            }
            videoTmpFile = null;
        }finally {
            // Returns null if the file could not be created or written.
            return videoTmpFile;
        }
    }
}
