/*
 * Binds CriAlFragment's switch and instruction text by id, and sends every checked change of the
 * switch to onActivateCrialChange. unbind clears those fields and the listener, and a second
 * unbind throws.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.VeriSwitch;
import com.cysatro.android.mycontrol.components.VeriTextView;

public class CriAlFragment_ViewBinding extends BaseFragment_ViewBinding {
    private CriAlFragment fragment;
    private View activationSwitchView;

    public CriAlFragment_ViewBinding(final CriAlFragment fragment, View source) {
        super(fragment, source);
        this.fragment = fragment;
        // findRequiredView throws if the id is missing from the layout. The message names the
        // field and the method it feeds.
        View view = Utils.findRequiredView(source, R.id.button_creial, "field 'mActivationSwitch' and method 'onActivateCrialChange'");
        fragment.mActivationSwitch = Utils.castView(view, R.id.button_creial, "field 'mActivationSwitch'", VeriSwitch.class);
        this.activationSwitchView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                fragment.onActivateCrialChange(isChecked);
            }
        });
        fragment.textView = Utils.findRequiredViewAsType(source, R.id.textview_instruction_crime, "field 'textView'", VeriTextView.class);
    }

    @Override
    public void unbind() {
        CriAlFragment bind = this.fragment;
        // A null fragment means unbind already ran once.
        if (bind == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.fragment = null;
        bind.mActivationSwitch = null;
        bind.textView = null;
        ((CompoundButton) this.activationSwitchView).setOnCheckedChangeListener(null);
        this.activationSwitchView = null;
        super.unbind();
    }
}
