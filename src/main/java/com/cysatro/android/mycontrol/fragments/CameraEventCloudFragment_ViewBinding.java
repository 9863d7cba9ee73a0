/*
 * Binds CameraEventCloudFragment's list view by resource id after the base binding runs. unbind
 * clears that field and then the base bindings; a second unbind throws because the held fragment
 * is nulled first.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;

public class CameraEventCloudFragment_ViewBinding extends BaseFragment_ViewBinding {
    private CameraEventCloudFragment fragment;

    public CameraEventCloudFragment_ViewBinding(CameraEventCloudFragment target, View source) {
        super(target, source);

        fragment = target;

        // Required lookup, so a layout without eventlist fails here rather than later in the
        // fragment.
        target.mListView = Utils.findRequiredViewAsType(source, R.id.eventlist, "field 'mListView'", ListView.class);

    }

    @Override
    public void unbind() {
        CameraEventCloudFragment target = fragment;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        fragment = null;

        target.mListView = null;

        super.unbind();
    }

}
