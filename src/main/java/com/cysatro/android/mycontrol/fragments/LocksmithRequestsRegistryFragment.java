/*
 * Sets up the list, shows progress, then asks the data source for the locksmith details. A success
 * fills the list from the nested request list, and a failure shows a message. Either way the
 * progress indicator is hidden first.
 */
package com.cysatro.android.mycontrol.fragments;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;

import unnamed.LocksmithRequestAdapter;

/**
 * Lists the customer's past locksmith requests (id and date), fetched from the server.
 */
public class LocksmithRequestsRegistryFragment extends BaseFragment {

    @Override
    protected void loadComponents() {
        setSubheaderLabel(getString(R.string.locksmith_requests_registry_title));
        final RecyclerView list = rootView.findViewById(R.id.locksmithRequestsList);
        // The layout manager is set before any adapter so that the RecyclerView can lay out rows
        // once they arrive.
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        showProgress();
        App.getDataSource().getLocksmithDetails(getActivity(), response -> {
            hideProgress();
            // If any level of the response is missing, the list stays empty and no message is
            // shown.
            if (response != null && response.getRequests() != null && response.getRequests().getRequestList() != null) {
                list.setAdapter(new LocksmithRequestAdapter(getContext(), response.getRequests().getRequestList()));
            }
        }, error -> {
            hideProgress();
            // Falls back to the generic message when the error carries no text of its own.
            notifyMessage(error.getErrorMessage() != null ? error.getErrorMessage() : getString(R.string.common_error_generic_message));
        });
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_locksmith_requests_registry;
    }
}
