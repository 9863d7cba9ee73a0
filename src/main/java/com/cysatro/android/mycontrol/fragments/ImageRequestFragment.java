/*
 * Fills a list with device photo entries. initComponents creates DevicePhotoAdapter and attaches
 * it to the list, and loadComponents then fills it with the devices of the current installation's
 * service 1 when that service is active. When the service is missing or inactive, or any exception
 * is thrown, the screen hands off to AppNavigator to open an external app.
 */
package com.cysatro.android.mycontrol.fragments;

import android.widget.ListView;

import butterknife.BindView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.model.Device;
import com.cysatro.android.mycontrol.model.Service;

import java.util.ArrayList;

import unnamed.AppNavigator;
import unnamed.DevicePhotoAdapter;
import unnamed.Session;

public class ImageRequestFragment extends BaseFragment {

    @BindView(R.id.listfotos)
    ListView listfotos;

    private DevicePhotoAdapter detectorListAdapter;
    private ArrayList<com.cysatro.android.mycontrol.model.Device> deviceList;


    @Override
    public void initComponents(){
        // The adapter must exist before loadComponents calls init on it.
        super.initComponents();

        detectorListAdapter = new DevicePhotoAdapter();
        listfotos.setAdapter(detectorListAdapter);
    }

    @Override
    public void loadComponents(){

        try {
            setSubheaderLabel(R.string.detectorImgs);

            Service instalationServicesOpt = Session.getCurrentInstallation().getServiceByIdService(1);
            if(instalationServicesOpt != null && instalationServicesOpt.isActive()){
                // The cast assumes getDeviceList returns an ArrayList; any other list type ends up
                // in the catch below.
                deviceList = (ArrayList<Device>) instalationServicesOpt.getDeviceList();
                detectorListAdapter.init(getActivity(), deviceList);
                detectorListAdapter.notifyDataSetChanged();
            }
            else{
                AppNavigator.openSecuritasApp(getActivity());
            }

        } catch (Exception e) {
            // In the exception path the activity may already be gone, so the handoff is skipped
            // then.
            if (getActivity() != null) {
                AppNavigator.openSecuritasApp(getActivity());
            }
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_imagerequest;
    }

}
