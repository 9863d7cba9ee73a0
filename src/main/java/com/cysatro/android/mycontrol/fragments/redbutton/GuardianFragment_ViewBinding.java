/*
 * Connects the fragment's annotated fields to views found in the inflated layout and attaches
 * debouncing click listeners that call the two handler methods; unbind reverses all of this, then
 * lets the base class clear its own bindings.
 */
package com.cysatro.android.mycontrol.fragments.redbutton;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;

public class GuardianFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * The fragment being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private GuardianFragment target;

  /**
   * Kept so that unbind can detach the click listener from this same view.
   */
  private View viewYoutubeLinkButton;

  private View viewKnowMoreButton;

  public GuardianFragment_ViewBinding(final GuardianFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The required-view lookups throw if the id is missing from the layout or the view has another
    // type; the quoted text names the field in that error.
    target.redButtonStatus = Utils.findRequiredViewAsType(source, R.id.redButtonStatus, "field 'redButtonStatus'", CompoundButton.class);
    target.youtubeLinkDescription = Utils.findRequiredViewAsType(source, R.id.youtubeLinkDescription, "field 'youtubeLinkDescription'", TextView.class);
    view = Utils.findRequiredView(source, R.id.youtubeLinkButton, "field 'youtubeLinkButton' and method 'showYoutubeVideo'");
    target.youtubeLinkButton = Utils.castView(view, R.id.youtubeLinkButton, "field 'youtubeLinkButton'", ImageView.class);
    viewYoutubeLinkButton = view;
    // DebouncingOnClickListener ignores rapid repeat taps, so a quick double tap opens a single
    // video screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showYoutubeVideo();
      }
    });
    target.dividerLine = Utils.findRequiredView(source, R.id.dividerLine, "field 'dividerLine'");
    target.youtubeContainer = Utils.findRequiredView(source, R.id.youtubeContainer, "field 'youtubeContainer'");
    target.activateContainer = Utils.findRequiredView(source, R.id.activateContainer, "field 'activateContainer'");
    target.sectionsContainer = Utils.findRequiredView(source, R.id.sectionsContainer, "field 'sectionsContainer'");
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    // The know-more button has no field, and its view is kept only so the listener can be cleared
    // later.
    view = Utils.findRequiredView(source, R.id.knowMoreButton, "method 'navigateToKnowMoreScreen'");
    viewKnowMoreButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.navigateToKnowMoreScreen();
      }
    });
  }

  @Override
  public void unbind() {
    GuardianFragment target = this.target;
    // A second unbind fails at once instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.redButtonStatus = null;
    target.youtubeLinkDescription = null;
    target.youtubeLinkButton = null;
    target.dividerLine = null;
    target.youtubeContainer = null;
    target.activateContainer = null;
    target.sectionsContainer = null;
    target.tabLayout = null;
    target.viewPager = null;

    viewYoutubeLinkButton.setOnClickListener(null);
    viewYoutubeLinkButton = null;
    viewKnowMoreButton.setOnClickListener(null);
    viewKnowMoreButton = null;

    // The base class bindings are cleared last, after this class's own fields and listeners.
    super.unbind();
  }
}
