/*
 * Finds a VeriNotification's label text view and action button by id inside the given view, stores
 * them in its fields, and nulls them on unbind, which may run only once.
 */
package com.cysatro.android.mycontrol.components;

import android.view.View;

import com.cysatro.android.mycontrol.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * {@link Unbinder} to bind views in {@link VeriNotification}
 */
public class VeriNotification_ViewBinding implements Unbinder {

	private VeriNotification target;

	public VeriNotification_ViewBinding(VeriNotification target, View view) {
		this.target = target;
		target.label = Utils.findRequiredViewAsType(view, R.id.label, "field 'label'", VeriTextView.class);
		target.action = Utils.findRequiredViewAsType(view, R.id.veri_notification_action, "field 'action'", TertiaryButton.class);
	}

	@Override
	public void unbind() {
		VeriNotification target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Nulling target first makes any later unbind call throw.
		this.target = null;

		target.label = null;
		target.action = null;
	}
}
