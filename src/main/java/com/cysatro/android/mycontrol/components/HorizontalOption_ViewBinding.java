/*
 * ButterKnife binding for HorizontalOption. The constructor looks up the option text view in the
 * source view and assigns it to the target, and unbind clears that field and drops the target; a
 * second unbind throws IllegalStateException.
 */
package com.cysatro.android.mycontrol.components;

import android.view.View;
import android.widget.TextView;

import com.cysatro.android.mycontrol.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class HorizontalOption_ViewBinding implements Unbinder {
    private HorizontalOption target;

    public HorizontalOption_ViewBinding(HorizontalOption target, View source) {
        this.target = target;

        // Throws if the option view is missing or is not a TextView.
        target.option = Utils.findRequiredViewAsType(source, R.id.option, "field 'option'", TextView.class);
    }

    @Override
    public void unbind() {
        HorizontalOption target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.option = null;
    }
}
