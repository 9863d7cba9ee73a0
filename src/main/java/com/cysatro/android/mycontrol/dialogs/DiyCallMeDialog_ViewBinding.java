/*
 * Extends the FormDialog binding: the superclass constructor binds the inherited form views first,
 * then this one looks up the five views declared in DiyCallMeDialog. No click listeners are added
 * here, so unbind only nulls those fields before delegating to the superclass; a second call
 * throws.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.IconButton;
import com.cysatro.android.mycontrol.components.VeriEditText;
import com.cysatro.android.mycontrol.components.VeriTextView;

public class DiyCallMeDialog_ViewBinding extends FormDialog_ViewBinding {
  private DiyCallMeDialog target;

  public DiyCallMeDialog_ViewBinding(DiyCallMeDialog target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the source lacks the id or the view has a different type.
    target.timetableRl = Utils.findRequiredViewAsType(source, R.id.timetable_rl, "field 'timetableRl'", RelativeLayout.class);
    target.timetableValueIb = Utils.findRequiredViewAsType(source, R.id.timetable_ib, "field 'timetableValueIb'", IconButton.class);
    target.timetableSp = Utils.findRequiredViewAsType(source, R.id.timetable_sp, "field 'timetableSp'", Spinner.class);
    target.infoTv = Utils.findRequiredViewAsType(source, R.id.info_tv, "field 'infoTv'", VeriTextView.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.et_phonenumber, "field 'mPhone'", VeriEditText.class);
  }

  @Override
  public void unbind() {
    DiyCallMeDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first so that a second unbind fails the check above.
    this.target = null;

    target.timetableRl = null;
    target.timetableValueIb = null;
    target.timetableSp = null;
    target.infoTv = null;
    target.mPhone = null;

    // Called after this class's fields are cleared, the reverse of the constructor order.
    super.unbind();
  }
}
