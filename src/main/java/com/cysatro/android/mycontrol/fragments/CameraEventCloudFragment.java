/*
 * Shows a paged list of a camera's cloud-stored events and opens a selected event for playback. In
 * demo mode loadComponents fills the list with three canned entries; otherwise it reads the camera
 * id from the arguments, wires the adapter and listeners, and loads the first page. Later pages
 * are requested when the list is scrolled to its bottom. Every page passes through parseDataCloud,
 * which turns videos into Appointment rows, appends those not already listed and unlocks the list.
 * The initial load, the scroll listener and the refresh menu share pageNum, isSearching,
 * isSearchEnd and mLockListView, and these decide whether another page may be fetched.
 */
package com.cysatro.android.mycontrol.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;
import com.cysatro.android.mycontrol.model.CameraCloudEventsListResponse;
import com.cysatro.android.mycontrol.model.CameraCloudVidUrlResponse;
import com.cysatro.android.mycontrol.model.CameraVideo;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.Appointment;
import unnamed.AppNavigator;
import unnamed.Analytics;
import unnamed.ErrorMessages;
import unnamed.EventAdapter;
import unnamed.Listeners;
import unnamed.MediaUtils;
import unnamed.Session;

/**
 * fragment to query events and see the detail.
 */
public class CameraEventCloudFragment extends CameraBaseFragment {

    /**
     * A response with fewer videos than this is treated as the last page: for example, 37 videos
     * set isSearchEnd, while exactly 50 leave paging open.
     */
    public static final int EVENTS_IN_PAGE = 50;
    /**
     * Page number sent in the next request; the initial load and refresh send it as is, while the
     * scroll listener sends it and then advances it.
     */
    public int pageNum = 1;
    private static final int REQ_SEARCH = 0;

    private static final int OPTION_MENU_REMOVE_ALL = 0;
    private static final int OPTION_MENU_REFRESH = 1;

    private static final String TAG = CameraEventCloudFragment.class.getSimpleName();

    @BindView(R.id.eventlist)
    protected ListView mListView;

    private EventAdapter mAdapter;
    private ArrayList<Appointment> mProfileList;
    /**
     * Camera id taken from the "JID" argument; every roster lookup that yields the serial sent to
     * the server uses it.
     */
    private String mJid = null;
    private int mSelectedPostion = -1;
    private String mSelectedEventId = "";
    /**
     * True while a scroll-triggered page request is in flight, so further scroll callbacks do not
     * fire a second request.
     */
    private boolean isSearching = false;
    /**
     * Set once a page comes back short or empty; it stops the scroll listener from asking for more
     * until refresh clears it.
     */
    private boolean isSearchEnd = false;
    private boolean isFromPopup = false;
    /**
     * True while a full load is pending, so scrolling cannot start paging before the first page
     * arrives; parseDataCloud clears it.
     */
    private boolean mLockListView;

    @Override
    public void loadComponents() {

        // Demo mode returns early, so none of the network setup below runs and the list holds only
        // canned entries.
        if (Session.isAppMode()) {
            initDemoMode();
            setSubheaderLabel(getString(R.string.no_cloud_events));
            return;
        }

        // Order matters: initData supplies mJid and the list that initUI hands to the adapter, and
        // both must exist before the listeners and the first request use them.
        initData();
        initUI();
        initUIData();
        initEvent();
        pageNum = 1;
        initAction();

    }

    private void initData() {

        mSelectedPostion = -1;
        mSelectedEventId = "";
        isSearchEnd = false;
        // Locked until the first page has been parsed, which keeps the scroll listener idle
        // meanwhile.
        lockListView(true);

        mProfileList = new ArrayList<>();

        Bundle bundle = getArguments();
        if (bundle != null) {
            mJid = bundle.getString("JID");
            isFromPopup = bundle.getBoolean("fromPopup", false);

        }

    }

    private void initUI() {

        // No empty view yet, so the empty-list message is not shown before the first response;
        // parseDataCloud sets it if the list stays empty.
        mListView.setEmptyView(null);
        // The adapter shares mProfileList, so later additions only need notifyDataSetChanged to
        // appear.
        mAdapter = new EventAdapter(mRosterManager.getRosterInfo(mJid).getSerial());
        mAdapter.init(getActivity(), mProfileList);
        mListView.setAdapter(mAdapter);
        getActivity().closeOptionsMenu();
    }

    private void initUIData() {
        this.setSubheaderLabel(mRosterManager.getRosterInfo(mJid).getNickName());

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Fires when the last item is visible, and only if no request is pending, more
                // pages may exist, the list is not empty and it is not locked. For example, with
                // 50 items and 8 visible it triggers once firstVisibleItem reaches 42.
                if (!isSearchEnd && !isSearching && firstVisibleItem >= totalItemCount - visibleItemCount
                        && totalItemCount != 0 && !mLockListView) {
                    isSearching = true;

                    // pageNum++ sends the current page and advances the counter before the
                    // response arrives.
                    App.getApiClient().requestCloudEvents(getActivity(),
                            mRosterManager.getRosterInfo(mJid).getSerial(),
                            pageNum++,
                            "DESC",
                            new Listeners.ResponseListener() {
                                @Override
                                public void onResponse(Object response) {
                                    CameraCloudEventsListResponse cameraEventListResponse = (CameraCloudEventsListResponse) response;
                                    isSearching = false;
                                    if (cameraEventListResponse != null && cameraEventListResponse.getCameraVideosList() != null
                                            && cameraEventListResponse.getCameraVideosList().getCameraVideoList() != null
                                            && cameraEventListResponse.getCameraVideosList().getCameraVideoList().size() > 0) {

                                        parseDataCloud(cameraEventListResponse.getCameraVideosList().getCameraVideoList());
                                    } else {
                                        // An empty or missing list means no more pages; the rows
                                        // already shown stay as they are.
                                        isSearchEnd = true;
                                    }
                                }

                            },
                            new Listeners.ErrorListener() {
                                @Override
                                public void onErrorResponse(ErrorResponse error) {
                                    isSearching = false;
                                    hideProgress();
                                    // Steps the counter back so the next scroll retries the page
                                    // that failed.
                                    pageNum--;
                                    notifyMessage(ErrorMessages.getMessage(error));
                                }
                            });
                }
            }
        });

    }

    private void initEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The event's stored video key is exchanged for a playable URL before navigating;
                // the progress shown here is hidden on every outcome below.
                final Appointment appointment = mAdapter.getItem(position);

                showProgress();   //mostrar progressBar antes de llamar al servicio rest
                //1ªllamada al WS para obtener la url del video
                App.getApiClient().requestVideoUrl(getActivity(), mRosterManager.getRosterInfo(mJid).getSerial(), appointment.video.getKey(),
                        new Listeners.ResponseListener() {
                            @Override
                            public void onResponse(Object response) {
                                CameraCloudVidUrlResponse cameraCloudVidUrlResponse = (CameraCloudVidUrlResponse) response;

                                if (cameraCloudVidUrlResponse != null && cameraCloudVidUrlResponse.getVideoUrl() != null) {

                                    // The URL is stored on the Appointment itself, which is passed
                                    // whole to the playback screen.
                                    appointment.videoUrl = cameraCloudVidUrlResponse.getVideoUrl();

                                    //launch fragment
                                    prepareVideo(appointment);

                                    hideProgress();

                                    //log tag
                                    try {
                                        Analytics.getInstance().trackDefaultEvent("playback", "Cloud_ListVideo_OK", mRosterManager.getRosterInfo(mJid).getSerial(), 0L);
                                    } catch (NullPointerException ne) {
                                        // analytics failures are ignored
                                    }


                                } else {
                                    hideProgress();
                                    notifyMessage(getString(R.string.error_obtaining_cloud_video));
                                    //log tag
                                    try {
                                        Analytics.getInstance().trackDefaultEvent("playback", "Cloud_ListVideo_KO", mRosterManager.getRosterInfo(mJid).getSerial(), 0L);
                                    } catch (IllegalStateException ne) {
                                        // analytics failures are ignored
                                    }
                                }

                            }

                        },

                        new Listeners.ErrorListener() {

                            @Override
                            public void onErrorResponse(ErrorResponse error) {
                                //log tag
                                Analytics.getInstance().trackDefaultEvent("playback", "Cloud_ListVideo_KO", mRosterManager.getRosterInfo(mJid).getSerial(), 0L);
                                hideProgress();
                                notifyMessage(ErrorMessages.getMessage(error));
                            }

                        });
            }
        });

    }

    private void initAction() {
        sendDataSD();
    }

    /**
     * Loads page pageNum without advancing it. Every successful response reaches parseDataCloud,
     * which unlocks the list. The progress indicator is hidden.
     */
    public void sendDataSD() {

        lockListView(true);
        showProgress();

        App.getApiClient().requestCloudEvents(getActivity(),
                mRosterManager.getRosterInfo(mJid).getSerial(),
                pageNum,
                "DESC",
                new Listeners.ResponseListener() {
                    @Override
                    public void onResponse(Object response) {
                        CameraCloudEventsListResponse cameraEventListResponse = (CameraCloudEventsListResponse) response;
                        if (cameraEventListResponse != null && cameraEventListResponse.getCameraVideosList() != null
                                && cameraEventListResponse.getCameraVideosList().getCameraVideoList() != null
                                && cameraEventListResponse.getCameraVideosList().getCameraVideoList().size() > 0) {

                            parseDataCloud(cameraEventListResponse.getCameraVideosList().getCameraVideoList());
                        } else {
                            hideProgress();
                            // An empty list still goes through parseDataCloud, so the list is
                            // unlocked, isSearchEnd is set and, if no rows exist, the empty-list
                            // message is shown.
                            parseDataCloud(new ArrayList<CameraVideo>());
                        }
                    }

                },
                new Listeners.ErrorListener() {
                    @Override
                    public void onErrorResponse(ErrorResponse error) {
                        hideProgress();
                        notifyMessage(ErrorMessages.getMessage(error));
                    }
                });

    }

    public void parseDataCloud(List<CameraVideo> cameraVideoListResponse) {

        Iterator<CameraVideo> cameraVideoListResponseIterator;

        cameraVideoListResponseIterator = cameraVideoListResponse.iterator();

        // Checked before the loop, so a short page ends paging even if all its items turn out to
        // be duplicates.
        if (cameraVideoListResponse.size() < EVENTS_IN_PAGE) {
            isSearchEnd = true;
        }

        while (cameraVideoListResponseIterator.hasNext()) {

            int typeElem;
            CameraVideo cloudinfo;
            String teType;
            String teKey;//TENGO EL KEY DE LA URL AQUI
            String teDateTajmstmp;
            String teDate;
            String teTime;

            cloudinfo = cameraVideoListResponseIterator.next();

            teType = cloudinfo.getType();
            teKey = cloudinfo.getKey();  //TENGO EL KEY DE LA URL AQUI
            // A new formatter is built per item; the space between date and time lets the split
            // below take, for example, "2016-03-30 22:43:22" apart into "2016-03-30" and
            // "22:43:22".
            teDateTajmstmp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cloudinfo.getDateTime());

            teDate = teDateTajmstmp.split(" ")[0];
            teTime = teDateTajmstmp.split(" ")[1];

            // event type codes: 0 motion, 1 audio, 2 on demand
            switch (teType) {
                case "motion":
                    typeElem = 0;
                    break;

                case "audio":
                    typeElem = 1;
                    break;

                case "customer":
                    typeElem = 2;
                    break;

                // Any other type string falls back to the motion code.
                default:
                    typeElem = 0;

            }

            // Inserting at the current size appends, so rows keep the order the server returned
            // them in.
            int index = mProfileList.size();

            Appointment appo = new Appointment(typeElem, teDate, teTime, "", "", "", teKey);
            appo.video = cloudinfo;


            // Rows whose id matches one already listed are skipped, so a page fetched again adds
            // nothing twice.
            if (!isDuplicateItem(mProfileList, appo)) {
                mProfileList.add(index, appo);
            }

            // Runs once per item and never for an empty page, which is why the empty branch in
            // sendDataSD hides the progress itself.
            hideProgress(); // aqui se salta el modo de spinnig wheel cuando vienen datos
        }

        // Unlocking here is what lets the scroll listener start fetching further pages.
        lockListView(false);

        if (mListView != null) {
            if (mProfileList == null
                    || mProfileList.size() == 0) {
                // The message view is attached only once a load has left the list empty.
                TextView view = getView().findViewById(R.id.empty_list_message_tv);
                mListView.setEmptyView(view);
            }
        }

        mAdapter.notifyDataSetChanged();
        mListView.requestLayout();
    }


    /**
     * Linear scan that compares the id field of each listed row with equals and returns on the
     * first match.
     */
    private boolean isDuplicateItem(ArrayList<Appointment> list, Appointment item) {
        for (Appointment i : list) {
            if (i.id.equals(item.id)) {
                return true;
            }
        }
        return false;
    }

    private void lockListView(boolean lock) {
        mLockListView = lock;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Menu ids are compared to 0 and 1. Remove-all does nothing. Refresh empties the shared
        // list and, outside demo mode, resets paging and reloads the first page.
        switch (item.getItemId()) {
            case OPTION_MENU_REMOVE_ALL:
                break;
            case OPTION_MENU_REFRESH:
                // Clearing the shared list and notifying right away empties the screen before the
                // reload arrives.
                mProfileList.clear();
                mAdapter.notifyDataSetChanged();
                lockListView(false);
                if (!Session.isAppMode()) {
                    pageNum = 1;
                    isSearchEnd = false;
                    sendDataSD();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * The playback screen receives the camera id under "JID" and the whole Appointment as a
     * Serializable under the long key, including the videoUrl set by the caller; both keys must
     * match what that screen reads.
     */
    private void prepareVideo(Appointment appointment) {

        Bundle bundle = new Bundle();
        bundle.putString("JID", mJid);
        bundle.putSerializable("com.cysatro.android.mycontrolCloudVideoInfo", appointment);

        AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_EVENT_CLOUD_PLAY, bundle);
    }


    // Demo mode

    private void initDemoMode() {

        // Demo mode repeats the setup of initData and initUI without any camera lookup. It then
        // adds three fixed rows of types 0, 1 and 2, whose last arguments run from "123456" to
        // "123458", and swaps the click handler for one that uses MediaUtils.randomVideoUri.
        mSelectedPostion = -1;
        mSelectedEventId = "";
        isSearchEnd = false;
        lockListView(true);

        mProfileList = new ArrayList<>();

        mListView.setEmptyView(null);
        mAdapter = new EventAdapter("");
        mAdapter.init(getActivity(), mProfileList);
        mListView.setAdapter(mAdapter);
        getActivity().closeOptionsMenu();

        // Rows are appended directly, without the duplicate check; each carries a CameraVideo
        // typed "audio" with a fixed video time.
        for (int i = 0; i < 3; i++) {
            int index = mProfileList.size();
            Appointment appo = new Appointment(i, "2016-03-30", "22:43:22", "", "", "", "" + (123456 + i));
            CameraVideo videoInfo = new CameraVideo();
            videoInfo.setVideoTime("20160721214343688");
            videoInfo.setType("audio");

            appo.video = videoInfo;
            mProfileList.add(index, appo);
        }

        lockListView(false);

        if (mListView != null) {
            if (mProfileList == null
                    || mProfileList.size() == 0) {
                TextView view = getView().findViewById(R.id.empty_list_message_tv);
                mListView.setEmptyView(view);
            }
        }

        mAdapter.notifyDataSetChanged();
        mListView.requestLayout();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Appointment appointment = mAdapter.getItem(position);

                // No URL request is made in demo mode; the URI's string form is stored as videoUrl
                // and the row is opened like a cloud event.
                String videoKey = MediaUtils.randomVideoUri(getContext()).toString();

                appointment.videoUrl = videoKey;

                prepareVideo(appointment);

            }
        });
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_camera_event_list;
    }

}
