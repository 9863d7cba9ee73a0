/*
 * Binds the alias field and the save button into OnRoadEditKeyFragment, routes the save and cancel
 * clicks to its handlers, and reverses all of it in unbind. The cancel view gets only a listener,
 * because the fragment has no field for it.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.VeriEditText;

public class OnRoadEditKeyFragment_ViewBinding extends BaseFragment_ViewBinding {
  private OnRoadEditKeyFragment target;

  private View saveButtonView;

  private View cancelButtonView;

  public OnRoadEditKeyFragment_ViewBinding(final OnRoadEditKeyFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.alias = Utils.findRequiredViewAsType(source, R.id.onroad_key_alias_et, "field 'alias'", VeriEditText.class);
    // One lookup serves both the saveButton field and the manageAliasSubmit listener; castView
    // then checks that the view is a TextView.
    view = Utils.findRequiredView(source, R.id.ok_bt, "field 'saveButton' and method 'manageAliasSubmit'");
    target.saveButton = Utils.castView(view, R.id.ok_bt, "field 'saveButton'", TextView.class);
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.manageAliasSubmit();
      }
    });
    // Bound only for its click, so no cast is needed.
    view = Utils.findRequiredView(source, R.id.cancel_bt, "method 'manageCancelClick'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.manageCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    OnRoadEditKeyFragment target = this.target;
    // A second unbind throws here instead of failing on the nulled views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.alias = null;
    target.saveButton = null;

    // Detaching the listeners releases the views' hold on the fragment.
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;

    super.unbind();
  }
}
