/*
 * Connects the Wi-Fi Direct registration screen's device list and its next, refresh and help
 * buttons to the fragment's fields. The constructor resolves each view by id from the source
 * layout as a required view of the expected type, so a missing id or wrong widget type fails at
 * bind time rather than later. unbind reverses this once: it drops its own reference first, nulls
 * each field, then lets the base binding release its own bindings.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.SecondaryButton;

public class CameraWifiDirectRegistrationFragment_ViewBinding extends BaseFragment_ViewBinding {
	private CameraWifiDirectRegistrationFragment target;

	public CameraWifiDirectRegistrationFragment_ViewBinding(CameraWifiDirectRegistrationFragment target, View source) {
		super(target, source);

		this.target = target;

		target.mListView = Utils.findRequiredViewAsType(source, R.id.list_devices_listview, "field 'mListView'", ListView.class);
		target.mNextButton = Utils.findRequiredViewAsType(source, R.id.one_button_button, "field 'mNextButton'", SecondaryButton.class);
		target.mRefreshButton = Utils.findRequiredViewAsType(source, R.id.one_button_refresh_button, "field 'mRefreshButton'", SecondaryButton.class);
		target.mHelpGuideButton = Utils.findRequiredViewAsType(source, R.id.one_button_help_text, "field 'mHelpGuideButton'", SecondaryButton.class);
	}

	@Override
	public void unbind() {
		CameraWifiDirectRegistrationFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mListView = null;
		target.mNextButton = null;
		target.mRefreshButton = null;
		target.mHelpGuideButton = null;

		super.unbind();
	}
}
