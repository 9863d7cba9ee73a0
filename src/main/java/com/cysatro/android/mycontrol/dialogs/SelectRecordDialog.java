/*
 * Asks where a recording should come from. A tap on the cloud, phone or camera icon sets
 * selectedSource and highlights that icon alone, and submit sends the choice to the listener.
 * Whether the camera option is offered depends on the model found for the roster entry. Some
 * models get a camera click handler and keep the option only while the device is available; others
 * hide it. Submitting with nothing chosen does nothing, so the dialog stays open until a source is
 * tapped or it is closed.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.fragments.CameraListFragment;
import com.priveria.shc.data.RosterInfo;

import unnamed.Constants;
import unnamed.DeviceModels;
import unnamed.NetworkUtils;
import unnamed.DialogResultListener;

public class SelectRecordDialog extends InteractiveDialog {

	/**
	 * setupViews reads its model name and availability, so it has to be set before the views are
	 * set up.
	 */
	private RosterInfo rosterInfo = null;

	// 0 = nothing selected, 1 = cloud, 2 = phone, 3 = camera
	private int selectedSource = 0;

	@BindView(R.id.iv_cloud_icon_view)
	protected ImageView mFromCloud;

	@BindView(R.id.iv_phone_icon_view)
	protected ImageView mFromPhone;

	@BindView(R.id.iv_camera_icon_view)
	protected ImageView mFromCamera;

	@BindView(R.id.lyt_camera_option)
	protected RelativeLayout cameraOptLy;

	public SelectRecordDialog(FragmentActivity activity, RosterInfo rosterInfo, DialogResultListener listener) {
		super(activity, listener);
		this.rosterInfo = rosterInfo;

	}

	/**
	 * The close icon is bound to this override, which only delegates to the base onClose.
	 */
	@Override
	@OnClick(R.id.iv_close_mDialog)
	protected void onClose() {
		super.onClose();
	}

	@Override
	protected void onSubmit() {
		// Zero means nothing was picked. For example, a cloud tap sets 1, and submit then sends 1
		// under CameraListFragment.DIALOG_RESULT and closes.
		if (selectedSource != 0) {
			Intent data = new Intent();
			data.putExtra(CameraListFragment.DIALOG_RESULT, selectedSource);
			if (resultListener != null) {
				resultListener.onResult(data);
			}
			cancel();
		}
	}

	@Override
	public final void setupViews() {
		mOKButton.setText(getContext().getString(R.string.camera_text_current_installation));

		mFromCloud.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mFromCloud.setActivated(true);
				mFromPhone.setActivated(false);
				mFromCamera.setActivated(false);
				selectedSource = 1;
			}
		});

		mFromPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mFromCloud.setActivated(false);
				mFromPhone.setActivated(true);
				mFromCamera.setActivated(false);
				selectedSource = 2;
			}
		});

		// If no model matches the roster entry's model name, the camera option is hidden.
		DeviceModels.Model cameraModel = NetworkUtils.findModel(rosterInfo.getModelName());
		if (cameraModel == null || cameraModel.toString().equals("")) {
			cameraOptLy.setVisibility(View.GONE);
		} else {
			switch (cameraModel) {
				case MODEL_SNH_P6410BN:
				case MODEL_SNH_E6411BN:
				case MODEL_SNH_E6440BN:
				case MODEL_SNH_C6430BN:
				case MODEL_SNH_C6415BN:
					// Models in this group keep the option only while the device is available. The
					// handler below is attached either way, but a hidden option cannot be tapped.
					if (!rosterInfo.isAvailable()) {
						cameraOptLy.setVisibility(View.GONE);
					}
					mFromCamera.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							mFromCloud.setActivated(false);
							mFromPhone.setActivated(false);
							mFromCamera.setActivated(true);
							selectedSource = 3;
						}
					});
					break;
				case MODEL_SNH_1010N:
				case MODEL_SNH_1011N:
				case MODEL_SNH_1011NV:
				case MODEL_SNH_E6110BN:
				case MODEL_SNH_C6111BN:
				case MODEL_SNH_C6112BN:
				case MODEL_SNH_C6440BN:
					// Models in this group never offer the camera as a source.
					cameraOptLy.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}

		// All three icons start unhighlighted, which matches selectedSource 0 until a tap.
		mFromCloud.setActivated(false);
		mFromPhone.setActivated(false);
		mFromCamera.setActivated(false);
	}

	@Override
	public final int getLayoutId() {
		return R.layout.dialog_select_camera;
	}

}
