/*
 * Binds VideoRequestDetailFragment's seven view fields to their views in the given layout by id,
 * and clears the same seven fields in unbind. The base binding is set up first in the constructor
 * and released last in unbind. A second unbind throws.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.components.VeriVideoView;

public class VideoRequestDetailFragment_ViewBinding extends BaseFragment_ViewBinding {
  private VideoRequestDetailFragment target;

  public VideoRequestDetailFragment_ViewBinding(VideoRequestDetailFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails with the given description if its id is absent or the view has the wrong
    // type, so the layout must contain all seven ids with matching view classes.
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.mVideoView, "field 'mVideoView'", VeriVideoView.class);
    target.mSubheader = Utils.findRequiredViewAsType(source, R.id.subheader, "field 'mSubheader'", RelativeLayout.class);
    target.mBufferingIndicator = Utils.findRequiredViewAsType(source, R.id.buffering_indicator, "field 'mBufferingIndicator'", RelativeLayout.class);
    target.mFakeLayout = Utils.findRequiredViewAsType(source, R.id.simpleSearchLy, "field 'mFakeLayout'", LinearLayout.class);
    target.mInfoLy = Utils.findRequiredViewAsType(source, R.id.layout_info, "field 'mInfoLy'", RelativeLayout.class);
    target.eventTypeTv = Utils.findRequiredViewAsType(source, R.id.event_type, "field 'eventTypeTv'", VeriTextView.class);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.date_time, "field 'dateTv'", VeriTextView.class);
  }

  @Override
  public void unbind() {
    VideoRequestDetailFragment target = this.target;
    // Once target has been cleared, further calls throw instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoView = null;
    target.mSubheader = null;
    target.mBufferingIndicator = null;
    target.mFakeLayout = null;
    target.mInfoLy = null;
    target.eventTypeTv = null;
    target.dateTv = null;

    super.unbind();
  }
}
