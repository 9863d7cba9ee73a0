/*
 * Connects DiyTutorialStepsFragment's annotated fields and click handlers to the views of its
 * inflated layout, and undoes that link on unbind. The constructor looks up each view by id in the
 * source view, casts it to the field's type, and attaches click listeners that call the fragment's
 * four handlers. The clickable views are kept in fields so that unbind can detach their listeners.
 * unbind may run only once: it clears the fragment's view fields and the listeners, then lets the
 * base binding clear its own.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.CustomProgressView;
import com.cysatro.android.mycontrol.components.VeriTextView;

public class DiyTutorialStepsFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Null after unbind; a second unbind sees this and throws.
   */
  private DiyTutorialStepsFragment target;

  private View viewRetime;

  private View viewCheckInstallation;

  private View viewPreviows;

  private View viewNext;

  public DiyTutorialStepsFragment_ViewBinding(final DiyTutorialStepsFragment target, View source) {
    // The base binding wires the inherited BaseFragment fields first.
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws, naming the quoted field or method, when the id is missing or
    // the view has another type, so the layout must contain all of these ids.
    target.tutorialIv = Utils.findRequiredViewAsType(source, R.id.iv_diy_tutorial, "field 'tutorialIv'", ImageView.class);
    target.stepNumberTv = Utils.findRequiredViewAsType(source, R.id.tv_step_number, "field 'stepNumberTv'", TextView.class);
    // Views that also carry a click handler are fetched once as a plain View, cast into the field,
    // and kept for unbind.
    view = Utils.findRequiredView(source, R.id.iv_check_installation, "field 'checkInstallation' and method 'onCheckInstallClick'");
    target.checkInstallation = Utils.castView(view, R.id.iv_check_installation, "field 'checkInstallation'", ImageView.class);
    viewCheckInstallation = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a double
    // tap cannot run a handler such as onNextClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckInstallClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_previows_tutorial, "field 'previowsIv' and method 'onPreviowsClick'");
    target.previowsIv = Utils.castView(view, R.id.iv_previows_tutorial, "field 'previowsIv'", ImageView.class);
    viewPreviows = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreviowsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_next_tutorial, "field 'nextIv' and method 'onNextClick'");
    target.nextIv = Utils.castView(view, R.id.iv_next_tutorial, "field 'nextIv'", ImageView.class);
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
    target.infoTv = Utils.findRequiredViewAsType(source, R.id.tv_diy_tutorial_info, "field 'infoTv'", VeriTextView.class);
    target.adviceTv = Utils.findRequiredViewAsType(source, R.id.tv_diy_tutorial_advice, "field 'adviceTv'", VeriTextView.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.pb_timeProgress, "field 'progressView'", CustomProgressView.class);
    view = Utils.findRequiredView(source, R.id.iv_retime_tutorial, "field 'retimeIv' and method 'onRetimeClick'");
    target.retimeIv = Utils.castView(view, R.id.iv_retime_tutorial, "field 'retimeIv'", ImageView.class);
    viewRetime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetimeClick();
      }
    });
  }

  @Override
  public void unbind() {
    DiyTutorialStepsFragment target = this.target;
    // Guards against a second unbind after target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tutorialIv = null;
    target.stepNumberTv = null;
    target.checkInstallation = null;
    target.previowsIv = null;
    target.nextIv = null;
    target.infoTv = null;
    target.adviceTv = null;
    target.progressView = null;
    target.retimeIv = null;

    // Detaching the listeners keeps the anonymous classes, which hold target, from keeping the
    // fragment reachable through its views.
    viewCheckInstallation.setOnClickListener(null);
    viewCheckInstallation = null;
    viewPreviows.setOnClickListener(null);
    viewPreviows = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewRetime.setOnClickListener(null);
    viewRetime = null;

    // The base class is unbound last, after this class's own references are cleared.
    super.unbind();
  }
}
