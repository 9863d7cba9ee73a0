/*
 * Looks up a VeriEditText's label, error and optional text views by id inside the given view,
 * assigns them to its fields, and nulls them again on unbind.
 */
package com.cysatro.android.mycontrol.components;

import android.view.View;
import android.widget.TextView;

import com.cysatro.android.mycontrol.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * {@link Unbinder} to bind views in {@link VeriEditText}
 */
public class VeriEditText_ViewBinding implements Unbinder {

	private VeriEditText target;

	public VeriEditText_ViewBinding(VeriEditText target, View view) {
		this.target = target;
		target.label = Utils.findRequiredViewAsType(view, R.id.label, "field 'label'", TextView.class);
		target.errorField = Utils.findRequiredViewAsType(view, R.id.error_field, "field 'errorField'", TextView.class);
		target.optionalField = Utils.findRequiredViewAsType(view, R.id.optional_field, "field 'optionalField'", TextView.class);
	}

	@Override
	public void unbind() {
		VeriEditText target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Clearing target before the fields makes a second unbind throw at the check above instead
		// of running twice.
		this.target = null;

		target.label = null;
		target.errorField = null;
		target.optionalField = null;
	}
}
