/*
 * Binds the new-user form's views into NewUserFragment's fields and routes its two buttons' clicks
 * to the fragment's handlers, then undoes all of it in unbind. The constructor looks up each
 * required view in the source hierarchy and casts it to the field's type. It keeps the two clicked
 * views so their listeners can be detached later. unbind may run only once per binding: it clears
 * the target reference first, so a second call throws.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.components.VeriEditText;
import com.cysatro.android.mycontrol.components.VeriSwitch;
import com.cysatro.android.mycontrol.components.VeriTextView;

public class NewUserFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private NewUserFragment target;

  /**
   * Kept only so unbind can remove the listener that the constructor sets.
   */
  private View okButtonView;

  private View cancelButtonView;

  /**
   * super runs first, so the base binding wires its own views before this one fills the subclass
   * fields. Any id missing from source makes Utils throw IllegalStateException naming the field
   * from the description string.
   */
  public NewUserFragment_ViewBinding(final NewUserFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", VeriEditText.class);
    target.userPassword = Utils.findRequiredViewAsType(source, R.id.userPassword, "field 'userPassword'", VeriEditText.class);
    target.userPassword2 = Utils.findRequiredViewAsType(source, R.id.userPassword2, "field 'userPassword2'", VeriEditText.class);
    target.userMail = Utils.findRequiredViewAsType(source, R.id.userMail, "field 'userMail'", VeriEditText.class);
    // The userPhone field is bound from the newuser_phone id, not from an id of the same name.
    target.userPhone = Utils.findRequiredViewAsType(source, R.id.newuser_phone, "field 'userPhone'", VeriEditText.class);
    target.checkRoles = Utils.findRequiredViewAsType(source, R.id.checkRoles, "field 'checkRoles'", VeriTextView.class);
    target.checkInstall = Utils.findRequiredViewAsType(source, R.id.checkInstall, "field 'checkInstall'", VeriTextView.class);
    target.billSwitch = Utils.findRequiredViewAsType(source, R.id.bills_switch, "field 'billSwitch'", VeriSwitch.class);
    target.alarmSwitch = Utils.findRequiredViewAsType(source, R.id.alarm_switch, "field 'alarmSwitch'", VeriSwitch.class);
    target.allInstallationSwitch = Utils.findRequiredViewAsType(source, R.id.all_installation_switch, "field 'allInstallationSwitch'", VeriSwitch.class);
    target.installationList = Utils.findRequiredViewAsType(source, R.id.installation_list, "field 'installationList'", ListView.class);
    // Looked up as a plain View because the same view serves both the okBt field and the click
    // listener; castView then checks its type.
    view = Utils.findRequiredView(source, R.id.ok_bt, "field 'okBt' and method 'onOKClick'");
    target.okBt = Utils.castView(view, R.id.ok_bt, "field 'okBt'", PrimaryButton.class);
    okButtonView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a quick double tap reaches onOKClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOKClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_bt, "field 'cancelBt' and method 'onCancelClick'");
    target.cancelBt = Utils.castView(view, R.id.cancel_bt, "field 'cancelBt'", SecondaryButton.class);
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClick();
      }
    });
    target.billsPermLy = Utils.findRequiredViewAsType(source, R.id.bills_permission_layout, "field 'billsPermLy'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    NewUserFragment target = this.target;
    // Guards against a second unbind, which would otherwise dereference the already nulled
    // listener views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userName = null;
    target.userPassword = null;
    target.userPassword2 = null;
    target.userMail = null;
    target.userPhone = null;
    target.checkRoles = null;
    target.checkInstall = null;
    target.billSwitch = null;
    target.alarmSwitch = null;
    target.allInstallationSwitch = null;
    target.installationList = null;
    target.okBt = null;
    target.cancelBt = null;
    target.billsPermLy = null;

    // Removing the listeners drops the views' references to the anonymous classes, which hold the
    // fragment.
    okButtonView.setOnClickListener(null);
    okButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;

    // Base fields are cleared last, after this subclass has released its own.
    super.unbind();
  }
}
