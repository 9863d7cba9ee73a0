/*
 * Connects the legal note fragment to its layout by binding the continue button field and
 * attaching click handlers to continue and back, then undoes all of it in unbind.
 */
package com.cysatro.android.mycontrol.fragments.redbutton;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseWebViewFragment_ViewBinding;

public class RedButtonLegalNoteFragment_ViewBinding extends BaseWebViewFragment_ViewBinding {
  private RedButtonLegalNoteFragment target;

  private View nagging;

  private View disagreeing;

  public RedButtonLegalNoteFragment_ViewBinding(final RedButtonLegalNoteFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws with this description, naming the field and method, if the layout has no such view.
    view = Utils.findRequiredView(source, R.id.save_button, "field 'saveButton' and method 'onAgreedTerms'");
    target.saveButton = Utils.castView(view, R.id.save_button, "field 'saveButton'", TextView.class);
    nagging = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a rapid double
    // tap does not call onAgreedTerms twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAgreedTerms();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_button, "method 'onDisagreedTerms'");
    disagreeing = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDisagreedTerms();
      }
    });
  }

  @Override
  public void unbind() {
    RedButtonLegalNoteFragment target = this.target;
    // A second unbind fails here because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.saveButton = null;

    // Listeners are removed so the views no longer call into the released fragment.
    nagging.setOnClickListener(null);
    nagging = null;
    disagreeing.setOnClickListener(null);
    disagreeing = null;

    super.unbind();
  }
}
