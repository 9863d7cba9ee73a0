/*
 * Lists the tracker's road keys. loadComponents requests them from the road API. On success the
 * reply fills the shared adapter, which is then set on the list view; on error the progress
 * indicator is hidden and the message shown.
 */
package com.cysatro.android.mycontrol.fragments;

import android.widget.ListView;

import butterknife.BindView;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.model.OnRoadKey;
import com.cysatro.android.mycontrol.model.OnRoadKeyListResponse;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import java.util.List;

import unnamed.Listeners;
import unnamed.OnRoadKeyAdapter;
import unnamed.Session;

public class OnRoadKeysFragment extends BaseFragment {

	@BindView(R.id.keyListView)
	protected ListView keyListView;

	/**
	 * Created once with the fragment and re-initialized with each fetched list.
	 */
	private OnRoadKeyAdapter keyListAdapter = new OnRoadKeyAdapter();

	@Override
	public int getLayoutResourceId() {
		return R.layout.fragment_onroad_keys;
	}

	@Override
	public void initComponents() {
		super.initComponents();
		setSubheaderLabel(R.string.txt_subheader_onroad_manage_keys);
	}

	@Override
	public void loadComponents() {
		requestOnRoadKeyList();
	}

	private void requestOnRoadKeyList() {
		showProgress();
		App.getDataSource().onRoadApi.getKeyList(getActivity(), Session.getTracker(), new Listeners.ResponseListener() {
			@Override
			public void onResponse(Object response) {
				// The listener hands back an untyped Object, so the reply is cast to the key-list
				// type here.
				OnRoadKeyListResponse keyList = (OnRoadKeyListResponse) response;
				hideProgress();
				initKeyListAdapter(keyList.getKeyList());
			}
		}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ErrorResponse error) {
				hideProgress();
				notifyMessage(error.getMessage());
			}
		});
	}

	private void initKeyListAdapter(List<OnRoadKey> list) {
		// The adapter gets its list before it is attached to the view.
		keyListAdapter.init(getActivity(), list);
		keyListView.setAdapter(keyListAdapter);
	}

}
