/*
 * Binds the fragment's timer TextView from the inflated view by its id and keeps the fragment so
 * unbind can clear that reference again.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;

public class CameraBluetoothReadyFragment_ViewBinding extends BaseFragment_ViewBinding {
    private CameraBluetoothReadyFragment fragment;

    public CameraBluetoothReadyFragment_ViewBinding(CameraBluetoothReadyFragment fragment, View source) {
        super(fragment, source);
        this.fragment = fragment;
        fragment.mTimerTextView = Utils.findRequiredViewAsType(source, R.id.timer, "field 'mTimerTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        CameraBluetoothReadyFragment fragment = this.fragment;
        // The reference is nulled before the field is cleared, so a second unbind throws instead
        // of running twice.
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;
        fragment.mTimerTextView = null;

        super.unbind();
    }
}
