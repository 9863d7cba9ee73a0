/*
 * Binds SchedulerLegalNoteFragment's continue button and attaches debounced click handlers for
 * continue and back, removing them again in unbind. The steps match the red button legal note
 * binding because both fragments share one layout.
 */
package com.cysatro.android.mycontrol.fragments.scheduler;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseWebViewFragment_ViewBinding;

public class SchedulerLegalNoteFragment_ViewBinding extends BaseWebViewFragment_ViewBinding {
  private SchedulerLegalNoteFragment target;

  private View nagging;

  private View disagreeing;

  public SchedulerLegalNoteFragment_ViewBinding(final SchedulerLegalNoteFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws with this description if the layout lacks save_button.
    view = Utils.findRequiredView(source, R.id.save_button, "field 'saveButton' and method 'onAgreedTerms'");
    target.saveButton = Utils.castView(view, R.id.save_button, "field 'saveButton'", TextView.class);
    nagging = view;
    // Debouncing drops a rapid second tap, so a quick double tap sends a single acceptance.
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
    SchedulerLegalNoteFragment target = this.target;
    // Guards against a second unbind, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.saveButton = null;

    // Listeners are removed before the base binding releases its views.
    nagging.setOnClickListener(null);
    nagging = null;
    disagreeing.setOnClickListener(null);
    disagreeing = null;

    super.unbind();
  }
}
