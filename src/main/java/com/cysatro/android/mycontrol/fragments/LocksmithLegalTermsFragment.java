package com.cysatro.android.mycontrol.fragments;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;

import unnamed.AppNavigator;

/**
 * Shown before the locksmith screen while the legal terms are not accepted. Accepting opens the
 * locksmith screen with the same arguments (the LOCKSMITH_DETAILS, when MainActivity had them).
 */
public class LocksmithLegalTermsFragment extends BaseFragment {

    @Override
    protected void loadComponents() {
        setSubheaderLabel(getString(R.string.title_locksmith));
        rootView.findViewById(R.id.acceptLegalTermsButton).setOnClickListener(v ->
                AppNavigator.navigateWithArgs(getActivity(), ViewFactory.ViewId.LOCKSMITH, getArguments()));
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_locksmith_legal_terms;
    }
}
