/*
 * Binds InstallationsFragment's installation ListView, its empty-list TextView and its
 * add-installation PrimaryButton from the layout root, and nulls them on unbind. No click handlers
 * are attached here. BaseFragment_ViewBinding handles the base bindings.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.PrimaryButton;

public class InstallationsFragment_ViewBinding extends BaseFragment_ViewBinding {
  private InstallationsFragment fragment;

  public InstallationsFragment_ViewBinding(InstallationsFragment fragment, View source) {
    super(fragment, source);
    this.fragment = fragment;

    // Each lookup throws if the id is missing or has the wrong view type, so the layout must
    // contain all three ids.
    fragment.installationListView = Utils.findRequiredViewAsType(source, R.id.installationList, "field 'installationListView'", ListView.class);
    fragment.emptyInstallationList = Utils.findRequiredViewAsType(source, R.id.emptyInstallationList, "field 'emptyInstallationList'", TextView.class);
    fragment.addInstallationBt = Utils.findRequiredViewAsType(source, R.id.addInstallationBt, "field 'addInstallationBt'", PrimaryButton.class);
  }

  @Override
  public void unbind() {
    InstallationsFragment fragment = this.fragment;
    // The nulled reference marks bindings already cleared, so unbinding twice throws.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.installationListView = null;
    fragment.emptyInstallationList = null;
    fragment.addInstallationBt = null;

    super.unbind();
  }
}
