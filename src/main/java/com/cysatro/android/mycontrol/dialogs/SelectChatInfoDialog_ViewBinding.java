/*
 * Binds the title text, name field and reason spinner of SelectChatInfoDialog by id, on top of the
 * views its FormDialog parent binding handles. Each lookup goes through findRequiredView and
 * castView. A missing view, or one of the wrong type, therefore fails at bind time with the field
 * name in the message. unbind clears the three fields, then hands over to the parent.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.view.View;
import android.widget.Spinner;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.VeriEditText;
import com.cysatro.android.mycontrol.components.VeriTextView;

public class SelectChatInfoDialog_ViewBinding extends FormDialog_ViewBinding {
  private SelectChatInfoDialog target;

  @UiThread
  public SelectChatInfoDialog_ViewBinding(SelectChatInfoDialog target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_chat_title, "field 'mTitleText'");
    target.mTitleText = Utils.castView(view, R.id.tv_chat_title, "field 'mTitleText'", VeriTextView.class);
    view = Utils.findRequiredView(source, R.id.et_name, "field 'mName'");
    target.mName = Utils.castView(view, R.id.et_name, "field 'mName'", VeriEditText.class);
    view = Utils.findRequiredView(source, R.id.sp_chat_motives, "field 'motivesSp'");
    target.motivesSp = Utils.castView(view, R.id.sp_chat_motives, "field 'motivesSp'", Spinner.class);
  }

  @Override
  public void unbind() {
    SelectChatInfoDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields so a repeated unbind hits the guard above.
    this.target = null;

    target.mTitleText = null;
    target.mName = null;
    target.motivesSp = null;

    super.unbind();
  }
}
