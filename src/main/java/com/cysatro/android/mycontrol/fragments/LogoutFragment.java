/*
 * Shows the logo from Session and, once the components load, immediately starts the logout through
 * InstallationStore; the single bound image view comes from the layout.
 */
package com.cysatro.android.mycontrol.fragments;

import android.widget.ImageView;

import butterknife.BindView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;

import unnamed.InstallationStore;
import unnamed.Session;

public class LogoutFragment extends BaseFragment {

	@BindView(R.id.logout_logo)
	protected ImageView logo;

	public LogoutFragment() {
        //Default constructor
	}

	@Override
	public void loadComponents() {
		logo.setImageResource(Session.getLogoResource());

        InstallationStore.requestLogout(getActivity());
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.fragment_logout;
	}
}
