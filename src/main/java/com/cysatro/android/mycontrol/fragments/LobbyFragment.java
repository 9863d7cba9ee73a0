package com.cysatro.android.mycontrol.fragments;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;

import unnamed.AppNavigator;

/**
 * The first screen of a logged-out start: it leads to the login, the demo and the country and
 * language choice.
 */
public class LobbyFragment extends BaseFragment {
    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_lobby;
    }

    @Override
    public void loadComponents() {
        rootView.findViewById(R.id.lobby_login).setOnClickListener(v -> AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.LOGIN));
        rootView.findViewById(R.id.lobby_demo).setOnClickListener(v -> AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.DEMO));
        rootView.findViewById(R.id.lobby_country).setOnClickListener(v -> AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.COUNTRY_SELECTOR));
    }
}
