/*
 * Binds ChatFragment's views. The constructor assigns the WebView and text field and routes clicks
 * on btn_chat_send to onClick. unbind reverses this by clearing the fields and the listener.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;

public class ChatFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ChatFragment target;

  private View view;

  /**
   * Each lookup fails with an exception naming the field or method when the view is missing or has
   * the wrong type.
   */
  public ChatFragment_ViewBinding(final ChatFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.myWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'myWebView'", WebView.class);
    target.chatText = Utils.findRequiredViewAsType(source, R.id.et_chat_text, "field 'chatText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_chat_send, "method 'onClick'");
    this.view = view;
    // The debouncing listener suppresses rapid repeat clicks, so a double tap sends once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    ChatFragment target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myWebView = null;
    target.chatText = null;

    view.setOnClickListener(null);
    this.view = null;

    super.unbind();
  }
}
