/*
 * Binds SupportFragment's annotated fields to views in the inflated layout and attaches debounced
 * click listeners that call its @OnClick methods. The constructor looks every view up as required,
 * so a missing id fails at bind time, and it keeps each clickable view so unbind can detach its
 * listener. unbind may run only once: it clears the fragment's view fields, removes the five click
 * listeners, then lets the base binding clear its own.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.VeriTextView;

public class SupportFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Nulled by unbind, and a null value there marks the binding as already cleared.
   */
  private SupportFragment target;

  /**
   * These view references are held only so unbind can remove their click listeners.
   */
  private View viewMsgLayout;

  private View viewChatLayout;

  private View viewCallLayout;

  private View viewNewChatButton;

  private View viewPersonalAssistantLayout;

  public SupportFragment_ViewBinding(final SupportFragment target, View source) {
    // The base binding runs first and binds the fields declared by the base fragment.
    super(target, source);

    this.target = target;

    View view;
    target.subtitleBox = Utils.findRequiredView(source, R.id.supportSubtitleBox, "field 'subtitleBox'");
    // The description string is used in the error raised when the view is absent or has the wrong
    // type.
    view = Utils.findRequiredView(source, R.id.msgLayout, "field 'msgLayout' and method 'onClickMsg'");
    target.msgLayout = Utils.castView(view, R.id.msgLayout, "field 'msgLayout'", RelativeLayout.class);
    viewMsgLayout = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap calls onClickMsg once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMsg();
      }
    });
    target.newChatLayout = Utils.findRequiredView(source, R.id.newChatLayout, "field 'newChatLayout'");
    target.newChatInput = Utils.findRequiredViewAsType(source, R.id.newChatInput, "field 'newChatInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.chatLayout, "field 'chatLayout' and method 'onClickChat'");
    target.chatLayout = Utils.castView(view, R.id.chatLayout, "field 'chatLayout'", RelativeLayout.class);
    viewChatLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickChat();
      }
    });
    view = Utils.findRequiredView(source, R.id.callLayout, "field 'callLayout' and method 'onClickCall'");
    target.callLayout = Utils.castView(view, R.id.callLayout, "field 'callLayout'", RelativeLayout.class);
    viewCallLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCall();
      }
    });
    target.atcPhone = Utils.findRequiredViewAsType(source, R.id.atcPhone, "field 'atcPhone'", VeriTextView.class);
    target.atcMail = Utils.findRequiredViewAsType(source, R.id.atcMail, "field 'atcMail'", TextView.class);
    target.chatAvailabilityBox = Utils.findRequiredView(source, R.id.chatAvailabilityBox, "field 'chatAvailabilityBox'");
    view = Utils.findRequiredView(source, R.id.newChatButton, "field 'newChatButton' and method 'onNewClickChat'");
    // newChatButton is declared as a plain View, so no cast is needed.
    target.newChatButton = view;
    viewNewChatButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNewClickChat();
      }
    });
    view = Utils.findRequiredView(source, R.id.personalAssistantLayout, "field 'personalAssistantLayout' and method 'onClickPersonalAssistant'");
    target.personalAssistantLayout = Utils.castView(view, R.id.personalAssistantLayout, "field 'personalAssistantLayout'", RelativeLayout.class);
    viewPersonalAssistantLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPersonalAssistant();
      }
    });
    target.supportOptions = Utils.findRequiredViewAsType(source, R.id.support_options, "field 'supportOptions'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    SupportFragment target = this.target;
    // A second unbind throws IllegalStateException instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subtitleBox = null;
    target.msgLayout = null;
    target.newChatLayout = null;
    target.newChatInput = null;
    target.chatLayout = null;
    target.callLayout = null;
    target.atcPhone = null;
    target.atcMail = null;
    target.chatAvailabilityBox = null;
    target.newChatButton = null;
    target.personalAssistantLayout = null;
    target.supportOptions = null;

    // Listeners are removed so the views no longer hold the fragment through their click handlers.
    viewMsgLayout.setOnClickListener(null);
    viewMsgLayout = null;
    viewChatLayout.setOnClickListener(null);
    viewChatLayout = null;
    viewCallLayout.setOnClickListener(null);
    viewCallLayout = null;
    viewNewChatButton.setOnClickListener(null);
    viewNewChatButton = null;
    viewPersonalAssistantLayout.setOnClickListener(null);
    viewPersonalAssistantLayout = null;

    // The base binding is cleared last, after this class's own fields.
    super.unbind();
  }
}
