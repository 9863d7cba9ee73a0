/*
 * Binds the five views of CameraEventPhoneFragment's layout to its fields after the superclass
 * binding has run, and clears them again on unbind.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;

public class CameraEventPhoneFragment_ViewBinding extends BaseFragment_ViewBinding {
    private CameraEventPhoneFragment fragment;

    /**
     * Each lookup throws if source has no view with that id or the view is not of the given type,
     * so the layout must contain all five views.
     */
    public CameraEventPhoneFragment_ViewBinding(CameraEventPhoneFragment fragment, View source) {
        super(fragment, source);

        this.fragment = fragment;
        fragment.mListView = Utils.findRequiredViewAsType(source, R.id.imagelist, "field 'mListView'", ListView.class);
        fragment.mEmptyText = Utils.findRequiredViewAsType(source, R.id.emptyText, "field 'mEmptyText'", TextView.class);
        fragment.mButtonLayout = Utils.findRequiredViewAsType(source, R.id.buttonLayout, "field 'mButtonLayout'", LinearLayout.class);
        fragment.mDeleteButton = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'mDeleteButton'", PrimaryButton.class);
        fragment.mCancelButton = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'mCancelButton'", SecondaryButton.class);
    }

    @Override
    public void unbind() {
        CameraEventPhoneFragment fragment = this.fragment;
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the back-reference first means a second unbind reaches the exception above.
        // This class's fields are nulled before the superclass unbinds.
        this.fragment = null;

        fragment.mListView = null;
        fragment.mEmptyText = null;
        fragment.mButtonLayout = null;
        fragment.mDeleteButton = null;
        fragment.mCancelButton = null;

        super.unbind();
    }
}
