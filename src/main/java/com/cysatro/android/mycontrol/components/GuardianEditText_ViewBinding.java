/*
 * ButterKnife binding for GuardianEditText. The constructor looks up the label and error views in
 * the source view and assigns them to the target's fields, and unbind clears those fields and
 * drops the target.
 */
package com.cysatro.android.mycontrol.components;

import android.view.View;
import android.widget.TextView;

import com.cysatro.android.mycontrol.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GuardianEditText_ViewBinding implements Unbinder {
    private GuardianEditText target;

    public GuardianEditText_ViewBinding(GuardianEditText target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field if the view is missing or of
        // another type.
        target.label = Utils.findRequiredViewAsType(source, R.id.field_label, "field 'label'", TextView.class);
        target.errorField = Utils.findRequiredViewAsType(source, R.id.field_error, "field 'errorField'", TextView.class);
    }

    @Override
    public void unbind() {
        GuardianEditText target = this.target;
        // A second unbind throws, because the target was cleared by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.label = null;
        target.errorField = null;
    }
}
