/*
 * Edits the alias of one road key passed in through the arguments. initComponents sets the labels
 * and calls retrieveKey, which either leaves through the navigator or stores the key and fills the
 * alias field. The save button validates the field and sends the new alias to the road API,
 * showing progress until the reply or the error arrives.
 */
package com.cysatro.android.mycontrol.fragments;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.VeriEditText;
import com.cysatro.android.mycontrol.model.OnRoadKey;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.AppNavigator;
import unnamed.Listeners;
import unnamed.Session;

public class OnRoadEditKeyFragment extends BaseFragment {

	@BindView(R.id.onroad_key_alias_et)
	protected VeriEditText alias;

	@BindView(R.id.ok_bt)
	protected TextView saveButton;

	private OnRoadKey key;

	@Override
	public int getLayoutResourceId() {
		return R.layout.fragment_onroad_edit;
	}

	@Override
	public void initComponents() {
		super.initComponents();
		setSubheaderLabel(R.string.txt_subheader_onroad_manage_keys);
		saveButton.setText(R.string.txt_onroad_save_changes);
		retrieveKey();
	}

	private void retrieveKey() {
		Bundle args = getArguments();
		// The key must be present and non-null; otherwise the user sees a generic error and is
		// sent away through the navigator without anything being loaded.
		if (args == null || !args.containsKey("com.cysatro.android.mycontrolKeyBundleKey") || args.getSerializable("com.cysatro.android.mycontrolKeyBundleKey") == null) {
			notifyMessage(getString(R.string.generic_error_message));
			AppNavigator.openSecuritasApp(getActivity());
			return;
		}
		key = (OnRoadKey) args.getSerializable("com.cysatro.android.mycontrolKeyBundleKey");
		// Called only after key is set, because loadComponents dereferences it.
		loadComponents();
	}

	@Override
	public void loadComponents() {
		alias.setInputText(key.getAlias());
	}

	@OnClick(R.id.cancel_bt)
	protected void manageCancelClick() {
		AppNavigator.openSecuritasApp(getActivity());
	}

	@OnClick(R.id.ok_bt)
	protected void manageAliasSubmit() {
		// validate is the field's own check; an invalid alias shows a message and sends no
		// request.
		if (alias.validate()) {
			requestUpdateOnRoadKey(alias.getInputText());
		} else {
			notifyMessage(getString(R.string.txt_invalid_aliaskey));
		}
	}

	private void requestUpdateOnRoadKey(String alias) {
		// Sends no request when no key was loaded.
		if (key == null) {
			return;
		}
		showProgress();
		App.getDataSource().onRoadApi.updateKeyAlias(getActivity(), Session.getTracker(), key.getId(), alias, new Listeners.ResponseListener() {
			@Override
			public void onResponse(Object response) {
				hideProgress();
				// Success only reports a message; the screen stays open with the edited alias.
				notifyMessage(getString(R.string.txt_success_onroad_save_changes));
			}
		}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ErrorResponse error) {
				hideProgress();
				notifyMessage(error.getErrorMessage());
			}
		});
	}

}
