/*
 * Shows the camera configuration menu, with rows for general, time, network, event and SD card
 * settings, and opens the matching settings screen when a row is tapped. loadComponents reads the
 * camera's JID and private key from the arguments and looks up its model name through the roster
 * manager. It then sets the subheader and decides whether the SD card row shows. In app mode
 * onClick navigates at once. Otherwise it first asks the live certificate manager to check the key
 * and navigates only from the success callback, passing on the JID, the key and the firmware
 * version.
 */
package com.cysatro.android.mycontrol.fragments;

import unnamed.DeviceModels;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;

import unnamed.AppNavigator;
import unnamed.CertificateCallback;
import unnamed.Constants;
import unnamed.ExtendedBlock;
import unnamed.NetworkUtils;
import unnamed.Session;
import unnamed.ToastUtil;

public class CameraConfigurationFragment extends CameraBaseFragment implements View.OnClickListener {

    private final static String TAG = CameraConfigurationFragment.class.getSimpleName();
    /**
     * Each of these rows gets this fragment as its click listener in loadComponents.
     */
    @BindView(R.id.general_linear_layout)
    LinearLayout generalLinearLayout;
    @BindView(R.id.time_linear_layout)
    LinearLayout timeLinearLayout;
    @BindView(R.id.network_linear_layout)
    LinearLayout networkLinearLayout;
    @BindView(R.id.event_setting_linear_layout)
    LinearLayout mEventLinearLayout;
    @BindView(R.id.sd_card_linear_layout)
    LinearLayout mSdCardLinearLayout;
    /**
     * The key and JID come from the arguments and are passed on unchanged to the next screen. Both
     * stay null when no arguments were given.
     */
    private String mPrivateKey = null;
    private String mJid = null;
    /**
     * Resolved from the roster by JID and used only to find the device model.
     */
    private String mModelName = null;

    public CameraConfigurationFragment() {
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_camera_configuration;
    }

    @Override
    public void loadComponents() {
        Bundle bundle = getArguments();

        if (bundle != null) {
            mPrivateKey = bundle.getString("privateKey");
            mJid = bundle.getString("JID");
            mModelName = mRosterManager.getModelName(mJid);
        }
        generalLinearLayout.setOnClickListener(this);
        timeLinearLayout.setOnClickListener(this);
        networkLinearLayout.setOnClickListener(this);
        mEventLinearLayout.setOnClickListener(this);
        mSdCardLinearLayout.setOnClickListener(this);

        // The model looked up from the roster name is replaced below when the app is in app mode.
        DeviceModels.Model model = NetworkUtils.findModel(mModelName);

        // In app mode the model is fixed to MODEL_SNH_P6410BN, which is in the supported list
        // below, so the SD card row keeps its visibility. Otherwise the row is hidden here and
        // shown again only by the switch.
        if (Session.isAppMode()) {
            model = DeviceModels.Model.MODEL_SNH_P6410BN;
            setSubheaderLabel(getString(R.string.ui_main_video_cameraname));
        } else {
            setSubheaderLabel(mRosterManager.getRosterInfo(mJid).getNickName());
            mSdCardLinearLayout.setVisibility(View.GONE);
        }

        // Only these models support SD card configuration
        switch (model) {
            case MODEL_SNH_P6410BN:
            case MODEL_SNH_E6411BN:
            case MODEL_SNH_E6440BN:
            case MODEL_SNH_C6430BN:
            case MODEL_SNH_C6415BN:
                // For example, a camera whose name resolves to MODEL_SNH_E6440BN gets the row
                // shown. Any other model falls to default and, outside app mode, stays hidden.
                mSdCardLinearLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(final View view) {
        try {
            new StringBuilder("Click on option: ").append(view.getId());

            // App mode navigates straight away, with no arguments bundle.
            if (Session.isAppMode()) {
                int id = view.getId();

                if (id == R.id.general_linear_layout) {
                    AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_CONFIGURATION_GENERAL, null);
                } else if (id == R.id.event_setting_linear_layout) {
                    AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_EVENT_SETUP, null);
                } else if (id == R.id.network_linear_layout) {
                    AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_CONFIGURATION_NETWORK, null);
                } else if (id == R.id.time_linear_layout) {
                    AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_TIME_SETUP, null);
                } else if (id == R.id.sd_card_linear_layout) {
                    AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_SDCARD_SETUP, null);
                }
            } else if (mLiveCertificateMgr != null && mLoginManager.isLoggedIn() && !NetworkUtils.isBlank(mPrivateKey)) {
                // The callback is assigned before the check starts so that the result of this tap
                // reaches it. It replaces any callback set by an earlier tap on the shared
                // manager.
                mLiveCertificateMgr.callback = new CertificateCallback() {
                    @Override
                    public final void onUserStop(int reason, int nextActivity, String jid, byte[] data) {
                        showChangePasswordDialog();
                    }

                    @Override
                    public final void onTimeOut(int nextActivity, String jid) {
                        ToastUtil.show(getActivity().getApplicationContext(), getString(R.string.ui_showdata_disconnectcert), Toast.LENGTH_SHORT);
                        ToastUtil.cancel();
                    }

                    @Override
                    public final void onSuccess(int nextActivity, String privateKey, String jid, byte[] data) {
                        // The firmware version is read from the data returned with the success and
                        // handed to the next screen under extrasFirmwareVersion.
                        String fwVersion = new ExtendedBlock(data).readString(ExtendedBlock.codeField);
                        Bundle bundle = new Bundle();
                        bundle.putString("JID", mJid);
                        bundle.putString("privateKey", mPrivateKey);
                        bundle.putString("extrasFirmwareVersion", fwVersion);

                        // The tapped view is captured by the callback, so the target is chosen
                        // when the check succeeds, using the same ID-to-screen mapping as app
                        // mode.
                        int id = view.getId();

                        if (id == R.id.general_linear_layout) {
                            AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_CONFIGURATION_GENERAL, bundle);
                        } else if (id == R.id.event_setting_linear_layout) {
                            AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_EVENT_SETUP, bundle);
                        } else if (id == R.id.network_linear_layout) {
                            AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_CONFIGURATION_NETWORK, bundle);
                        } else if (id == R.id.time_linear_layout) {
                            AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_TIME_SETUP, bundle);
                        } else if (id == R.id.sd_card_linear_layout) {
                            AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_SDCARD_SETUP, bundle);
                        }
                    }
                };

                // The outcome of this check arrives only through the callback assigned above.
                mLiveCertificateMgr.checkNextActivityWithKey(2, mJid, mPrivateKey);
            } else {
                showChangePasswordDialog();
            }
        } catch (Exception e) {
            // Any exception while handling the tap is printed and swallowed, which leaves the user
            // on this menu.
            e.printStackTrace();
        }
    }
}
