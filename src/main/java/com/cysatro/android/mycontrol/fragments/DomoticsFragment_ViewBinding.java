/*
 * Binds DomoticsFragment's views to its fields after the base bindings are set up, and releases
 * them again in unbind. The list view is required. The contact-us text is optional: its click
 * handler, which calls onContactUsClick, is attached only when the layout has that view, and the
 * view is kept so unbind can detach the handler.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;

public class DomoticsFragment_ViewBinding extends BaseFragment_ViewBinding {
  private DomoticsFragment target;

  private View contactUsView;

  public DomoticsFragment_ViewBinding(final DomoticsFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mDomoticsList = Utils.findRequiredViewAsType(source, R.id.domoticsList, "field 'mDomoticsList'", ListView.class);
    // findViewById is used instead of a required lookup, so a layout without this view is accepted
    // and simply left unbound.
    View view = source.findViewById(R.id.contactUsDomoticsText);
    if (view != null) {
      contactUsView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onContactUsClick();
        }
      });
    }
  }

  @Override
  public void unbind() {
    DomoticsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDomoticsList = null;

    if (contactUsView != null) {
      contactUsView.setOnClickListener(null);
      contactUsView = null;
    }

    super.unbind();
  }
}
