/*
 * Assigns four views of CustomizeDashboardFragment by id and wires the confirm and cancel buttons
 * to confirmDashboard and cancelDashBoard. The two button views are kept in fields so that unbind
 * can detach their listeners after nulling the fragment's view fields. Calling unbind a second
 * time throws.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.RhombusSDView;

public class CustomizeDashboardFragment_ViewBinding extends BaseFragment_ViewBinding {
    private CustomizeDashboardFragment fragment;
    /**
     * These are kept only so unbind can remove the click listeners.
     */
    private View cancelView;
    private View confirmView;

    public CustomizeDashboardFragment_ViewBinding(final CustomizeDashboardFragment fragment, View source) {
        super(fragment, source);
        this.fragment = fragment;
        fragment.rhombusSDView = Utils.findRequiredViewAsType(source, R.id.rhombusSD, "field 'rhombusSDView'", RhombusSDView.class);
        fragment.selectedList = Utils.findRequiredViewAsType(source, R.id.lst_selected, "field 'selectedList'", ListView.class);
        fragment.layoutSelect = Utils.findRequiredViewAsType(source, R.id.layout_select, "field 'layoutSelect'", LinearLayout.class);
        fragment.linearBackground = Utils.findRequiredViewAsType(source, R.id.linear_background, "field 'linearBackground'", RelativeLayout.class);
        // Throws if the button is missing. The message names the method this view triggers.
        View view = Utils.findRequiredView(source, R.id.manage_dashbaord_text_button, "method 'confirmDashboard'");
        this.confirmView = view;
        // Butter Knife's debouncing listener ignores a click that arrives before it re-enables
        // itself, so a quick double tap runs confirmDashboard only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                fragment.confirmDashboard();
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.fragment_manage_installation_cancel_gold, "method 'cancelDashBoard'");
        this.cancelView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                fragment.cancelDashBoard();
            }
        });
    }

    @Override
    public void unbind() {
        CustomizeDashboardFragment bind = this.fragment;
        // A null fragment means the bindings were already cleared.
        if (bind == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.fragment = null;
        bind.rhombusSDView = null;
        bind.selectedList = null;
        bind.layoutSelect = null;
        bind.linearBackground = null;
        // The listeners are removed before the references are dropped, so a later click cannot
        // call the detached fragment.
        this.confirmView.setOnClickListener(null);
        this.confirmView = null;
        this.cancelView.setOnClickListener(null);
        this.cancelView = null;
        super.unbind();
    }
}
