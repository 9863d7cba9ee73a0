/*
 * Connects RedButtonFragment to its layout using ButterKnife. The constructor looks up each
 * required view in the source view, assigns the fragment's fields and attaches listeners that call
 * the fragment's click and long-click methods. unbind reverses this exactly once, nulling the
 * fragment's fields and detaching every listener before the base class unbinds.
 */
package com.cysatro.android.mycontrol.fragments.redbutton;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;

public class RedButtonFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Becomes null in unbind, which is how a second unbind is detected.
   */
  private RedButtonFragment target;

  /**
   * The views that carry listeners are kept here only so unbind can detach them.
   */
  private View redButtonView;

  private View youtubeLinkButtonView;

  private View knowMoreButtonView;

  private View timelineButtonView;

  public RedButtonFragment_ViewBinding(final RedButtonFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the view is missing or has another type. The description
    // string names the field in that error.
    target.redButtonStatus = Utils.findRequiredViewAsType(source, R.id.red_button_status, "field 'redButtonStatus'", CompoundButton.class);
    // The red button is both a field and the long-click source; its listener returns the
    // fragment's result, so the fragment decides whether the event is consumed.
    view = Utils.findRequiredView(source, R.id.red_button, "field 'redButton' and method 'startRedButtonSosService'");
    target.redButton = Utils.castView(view, R.id.red_button, "field 'redButton'", ImageView.class);
    redButtonView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.startRedButtonSosService();
      }
    });
    target.youtubeLinkDescription = Utils.findRequiredViewAsType(source, R.id.youtube_link_description, "field 'youtubeLinkDescription'", TextView.class);
    view = Utils.findRequiredView(source, R.id.youtube_link_button, "field 'youtubeLinkButton' and method 'showYoutubeVideo'");
    target.youtubeLinkButton = Utils.castView(view, R.id.youtube_link_button, "field 'youtubeLinkButton'", ImageView.class);
    youtubeLinkButtonView = view;
    // Click listeners are debounced, so rapid repeated taps do not each run the fragment method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showYoutubeVideo();
      }
    });
    target.processInfo = Utils.findRequiredView(source, R.id.process_info, "field 'processInfo'");
    target.contactsContainer = Utils.findRequiredViewAsType(source, R.id.contacts_container, "field 'contactsContainer'", ViewGroup.class);
    target.dividerLine = Utils.findRequiredView(source, R.id.divider_line, "field 'dividerLine'");
    target.youtubeContainer = Utils.findRequiredView(source, R.id.youtube_container, "field 'youtubeContainer'");
    // The know-more and timeline buttons are looked up only to attach clicks, with no field on the
    // fragment.
    view = Utils.findRequiredView(source, R.id.know_more_button, "method 'navigateToKnowMoreScreen'");
    knowMoreButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navigateToKnowMoreScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.timeline_button, "method 'navigateToTimelineScreen'");
    timelineButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navigateToTimelineScreen();
      }
    });
  }

  @Override
  public void unbind() {
    RedButtonFragment target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.redButtonStatus = null;
    target.redButton = null;
    target.youtubeLinkDescription = null;
    target.youtubeLinkButton = null;
    target.processInfo = null;
    target.contactsContainer = null;
    target.dividerLine = null;
    target.youtubeContainer = null;

    // Listeners are detached so the views no longer hold references to the fragment.
    redButtonView.setOnLongClickListener(null);
    redButtonView = null;
    youtubeLinkButtonView.setOnClickListener(null);
    youtubeLinkButtonView = null;
    knowMoreButtonView.setOnClickListener(null);
    knowMoreButtonView = null;
    timelineButtonView.setOnClickListener(null);
    timelineButtonView = null;

    super.unbind();
  }
}
