/*
 * Connects a UsersManagementFragment to its inflated layout. The constructor stores three required
 * views in the fragment's fields and puts a debounced click listener on the add_user view that
 * calls addUser. unbind undoes all of this and may run only once.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.VeriTextView;

public class UsersManagementFragment_ViewBinding extends BaseFragment_ViewBinding {
  private UsersManagementFragment target;

  /**
   * Kept so that unbind can detach the click listener from the same view it was attached to.
   */
  private View addUserView;

  public UsersManagementFragment_ViewBinding(UsersManagementFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.adminIDText = Utils.findRequiredViewAsType(source, R.id.adminIDText, "field 'adminIDText'", VeriTextView.class);
    target.usersEmptyText = Utils.findRequiredViewAsType(source, R.id.tv_not_users, "field 'usersEmptyText'", VeriTextView.class);
    target.usersListView = Utils.findRequiredViewAsType(source, R.id.lv_user_management, "field 'usersListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.add_user, "method 'addUser'");
    addUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addUser();
      }
    });
  }

  @Override
  public void unbind() {
    UsersManagementFragment target = this.target;
    // A null target means unbind already ran, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adminIDText = null;
    target.usersEmptyText = null;
    target.usersListView = null;

    addUserView.setOnClickListener(null);
    addUserView = null;

    super.unbind();
  }
}
