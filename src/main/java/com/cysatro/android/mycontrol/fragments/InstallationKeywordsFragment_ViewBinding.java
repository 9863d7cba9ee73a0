/*
 * Binds the keyword fragment's three keyword text views, three layouts and three edit icons from
 * the layout root, and routes each icon's click to the matching fragment handler. unbind reverses
 * this: it nulls every fragment field, detaches the click listeners, drops the held icon views,
 * then lets BaseFragment_ViewBinding clear its own bindings.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.VeriTextView;

public class InstallationKeywordsFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set to null on unbind; the null marks bindings already cleared.
   */
  private InstallationKeywordsFragment fragment;

  /**
   * The icon views are held here so unbind can remove their listeners after the fragment fields
   * are nulled.
   */
  private View editSecuritasKeywordView;

  private View editMyKeywordView;

  private View editMyCoercionKeywordView;

  public InstallationKeywordsFragment_ViewBinding(final InstallationKeywordsFragment fragment, View source) {
    super(fragment, source);
    this.fragment = fragment;

    fragment.securitasKeyword = Utils.findRequiredViewAsType(source, R.id.securitasKeyword, "field 'securitasKeyword'", VeriTextView.class);
    fragment.onroadInfoTextView = Utils.findRequiredViewAsType(source, R.id.onroad_info_textView, "field 'onroadInfoTextView'", VeriTextView.class);
    fragment.myKeyword = Utils.findRequiredViewAsType(source, R.id.my_keyword, "field 'myKeyword'", VeriTextView.class);
    fragment.myCoercionKeyword = Utils.findRequiredViewAsType(source, R.id.my_coercion_keyword, "field 'myCoercionKeyword'", VeriTextView.class);
    fragment.sdKeywordLayout = Utils.findRequiredViewAsType(source, R.id.sd_keyword_layout, "field 'sdKeywordLayout'", LinearLayout.class);
    fragment.userKeywordLayout = Utils.findRequiredViewAsType(source, R.id.userKeywordLayout, "field 'userKeywordLayout'", LinearLayout.class);
    fragment.coercionKeywordLayout = Utils.findRequiredViewAsType(source, R.id.coercionKeywordLayout, "field 'coercionKeywordLayout'", LinearLayout.class);
    View view;
    // One lookup serves both the field cast and the click listener. The description names both, so
    // a missing-view error reports each use.
    view = Utils.findRequiredView(source, R.id.editSecuritasKeyword, "field 'editSecuritasKeyword' and method 'onEditSecuritasWordClick'");
    fragment.editSecuritasKeyword = Utils.castView(view, R.id.editSecuritasKeyword, "field 'editSecuritasKeyword'", ImageView.class);
    editSecuritasKeywordView = view;
    // The debouncing listener ignores further clicks until the current one is handled, so a quick
    // double tap opens only one edit dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onEditSecuritasWordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.editMyKeyword, "field 'editMyKeyword' and method 'onEditMyWordClick'");
    fragment.editMyKeyword = Utils.castView(view, R.id.editMyKeyword, "field 'editMyKeyword'", ImageView.class);
    editMyKeywordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onEditMyWordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.editMyCoertionKeyword, "field 'editMyCoertionKeyword' and method 'onEditMyCoercionWordClick'");
    fragment.editMyCoertionKeyword = Utils.castView(view, R.id.editMyCoertionKeyword, "field 'editMyCoertionKeyword'", ImageView.class);
    editMyCoercionKeywordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onEditMyCoercionWordClick();
      }
    });
  }

  @Override
  public void unbind() {
    InstallationKeywordsFragment fragment = this.fragment;
    // A second unbind throws instead of silently doing nothing.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.securitasKeyword = null;
    fragment.onroadInfoTextView = null;
    fragment.myKeyword = null;
    fragment.myCoercionKeyword = null;
    fragment.sdKeywordLayout = null;
    fragment.userKeywordLayout = null;
    fragment.coercionKeywordLayout = null;
    fragment.editSecuritasKeyword = null;
    fragment.editMyKeyword = null;
    fragment.editMyCoertionKeyword = null;

    // The anonymous listeners capture the fragment, so removing them stops the views from holding
    // on to it.
    editSecuritasKeywordView.setOnClickListener(null);
    editSecuritasKeywordView = null;
    editMyKeywordView.setOnClickListener(null);
    editMyKeywordView = null;
    editMyCoercionKeywordView.setOnClickListener(null);
    editMyCoercionKeywordView = null;

    // The base bindings are cleared last, after this class's own fields.
    super.unbind();
  }
}
