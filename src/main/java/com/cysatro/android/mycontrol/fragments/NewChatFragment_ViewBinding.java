/*
 * Binds the subheader photo into the chat fragment after the base WebView bindings, and on unbind
 * clears it before the base does, throwing if unbind is called twice.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseWebViewFragment_ViewBinding;

public class NewChatFragment_ViewBinding extends BaseWebViewFragment_ViewBinding {
  private NewChatFragment fragment;

  public NewChatFragment_ViewBinding(NewChatFragment fragment, View source) {
    super(fragment, source);

    this.fragment = fragment;

    fragment.subheaderPhoto = Utils.findRequiredViewAsType(source, R.id.subheader_photo, "field 'subheaderPhoto'", ImageView.class);
  }

  @Override
  public void unbind() {
    NewChatFragment fragment = this.fragment;
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;

    fragment.subheaderPhoto = null;

    super.unbind();
  }
}
