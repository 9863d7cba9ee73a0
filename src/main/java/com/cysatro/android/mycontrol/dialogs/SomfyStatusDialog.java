/*
 * Shows a closable list of status fields taken from the given fields object, filled through a
 * FieldListAdapter in setupViews.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.model.TahomaFields;

import unnamed.BaseDialog;
import unnamed.FieldListAdapter;

public class SomfyStatusDialog extends BaseDialog {

	@BindView(R.id.camera_field_gridView)
	protected ListView statusList;

	/**
	 * setupViews reads only its field list.
	 */
	private TahomaFields tahomaFields;


	@OnClick(R.id.iv_close_mDialog)
	protected void onClose() {
		this.cancel();
	}

	public SomfyStatusDialog(FragmentActivity activity, TahomaFields tahomaFields) {
		super(activity);
		this.tahomaFields = tahomaFields;
	}
	
	@Override
	public final void setupViews() {
		FieldListAdapter mAdapter = new FieldListAdapter();
		statusList.setAdapter(mAdapter);
		// The adapter is attached to the list before init gives it the context and the field list.
		mAdapter.init(getContext(), tahomaFields.getFieldList());
	}


	@Override
	public final int getLayoutId() {
		return R.layout.dialog_somfy_status;
	}

}
