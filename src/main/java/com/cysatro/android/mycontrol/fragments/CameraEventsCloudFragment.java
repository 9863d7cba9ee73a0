/*
 * Shows a camera's cloud event list. Outside app mode it reads the camera id from the fragment
 * arguments, builds an EventAdapter from that camera's roster serial over mProfileList, and
 * attaches it to the bound ListView. In app mode it only sets the subheader.
 */
package com.cysatro.android.mycontrol.fragments;

import android.os.Bundle;
import android.widget.ListView;

import butterknife.BindView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;

import java.util.ArrayList;

import unnamed.Appointment;
import unnamed.EventAdapter;
import unnamed.Session;

public class CameraEventsCloudFragment extends CameraBaseFragment{

    private static final String TAG = CameraEventCloudFragment.class.getSimpleName();

    @BindView(R.id.cloud_events_list_view)
    protected ListView mListView;
    private EventAdapter mAdapter;
    private ArrayList<Appointment> mProfileList = new ArrayList<>();
    private String mJid = null;
    public static final int EVENTS_IN_PAGE = 50;
    private boolean mLockListView;

    @Override
    public void loadComponents() {
        // initData must run before initUI, because the adapter is built from the roster entry
        // looked up with mJid.
        if (Session.isAppMode()) {
            setSubheaderLabel(getString(R.string.camera_cloud_events_title));
        } else {
            initData();
            initUI();
        }
    }

    private void initData() {
        final Bundle args = getArguments();
        // Without arguments mJid stays null, and that null is still passed to the roster lookup in
        // initUI.
        if (args != null) {
            mJid = args.getString("JID");
        }
    }

    private void initUI() {
        mListView.setEmptyView(null);

        mAdapter = new EventAdapter(mRosterManager.getRosterInfo(mJid).getSerial());
        mAdapter.init(getActivity(), mProfileList);
        mListView.setAdapter(mAdapter);

        getActivity().closeOptionsMenu();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_camera_events_cloud;
    }
}
