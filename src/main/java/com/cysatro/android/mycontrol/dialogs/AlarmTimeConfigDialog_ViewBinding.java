/*
 * Butter Knife binding for AlarmTimeConfigDialog, built on the FormDialog binding. The superclass
 * constructor binds the inherited views first. This constructor then looks up the two headings,
 * the option grid and the two containers that setupViews measures, and each must exist with the
 * declared type.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.VeriTextView;

public class AlarmTimeConfigDialog_ViewBinding extends FormDialog_ViewBinding {
  private AlarmTimeConfigDialog target;

  public AlarmTimeConfigDialog_ViewBinding(AlarmTimeConfigDialog target, View source) {
    super(target, source);
    this.target = target;

    target.mActionTypeNameTV = Utils.findRequiredViewAsType(source, R.id.pre_line_grid, "field 'mActionTypeNameTV'", VeriTextView.class);
    target.mActionTypeTextTV = Utils.findRequiredViewAsType(source, R.id.pre_line, "field 'mActionTypeTextTV'", VeriTextView.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.grid, "field 'mGridView'", GridView.class);
    target.mTextContainerLl = Utils.findRequiredViewAsType(source, R.id.sv_options, "field 'mTextContainerLl'", LinearLayout.class);
    target.mButtonContainerLl = Utils.findRequiredViewAsType(source, R.id.ll_buttons, "field 'mButtonContainerLl'", LinearLayout.class);
  }

  /**
   * Clears this class's fields before delegating to the superclass unbind; because target is
   * checked and cleared first, a second call throws IllegalStateException before anything is
   * touched.
   */
  @Override
  public void unbind() {
    AlarmTimeConfigDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionTypeNameTV = null;
    target.mActionTypeTextTV = null;
    target.mGridView = null;
    target.mTextContainerLl = null;
    target.mButtonContainerLl = null;

    super.unbind();
  }
}
