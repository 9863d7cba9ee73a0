/*
 * Assigns the rhombus view and the background image of DArmPanelFragment by id. unbind nulls both
 * fields and throws if called a second time. No listeners are bound here, because the fragment
 * attaches its rhombus listeners in code.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.RhombusSDView;

public class DArmPanelFragment_ViewBinding extends BaseFragment_ViewBinding {
    private DArmPanelFragment fragment;

    public DArmPanelFragment_ViewBinding(DArmPanelFragment fragment, View source) {
        super(fragment, source);
        this.fragment = fragment;
        fragment.rhombusSDView = Utils.findRequiredViewAsType(source, R.id.rhombusSD, "field 'rhombusSDView'", RhombusSDView.class);
        fragment.ivBackgroundDashboard = Utils.findRequiredViewAsType(source, R.id.img_background, "field 'ivBackgroundDashboard'", ImageView.class);
    }

    @Override
    public void unbind() {
        DArmPanelFragment bind = this.fragment;
        // A null fragment means unbind already ran.
        if (bind == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.fragment = null;
        bind.rhombusSDView = null;
        bind.ivBackgroundDashboard = null;
        super.unbind();
    }
}
