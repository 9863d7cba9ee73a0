/*
 * Binds the playback fragment's views for ButterKnife. The constructor first lets the base binding
 * handle inherited views, then looks up each of the seven ids in the source view and writes it
 * into the matching fragment field; unbind clears them again.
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

public class CameraCloudEventPlaybackFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Non-null from construction until unbind, which uses null to detect a second call.
   */
  private CameraCloudEventPlaybackFragment target;

  public CameraCloudEventPlaybackFragment_ViewBinding(CameraCloudEventPlaybackFragment target,
      View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given class; the quoted text names the field in that error.
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'mVideoView'", VeriVideoView.class);
    target.mSubheader = Utils.findRequiredViewAsType(source, R.id.subheader_container, "field 'mSubheader'", RelativeLayout.class);
    target.mBufferingIndicator = Utils.findRequiredViewAsType(source, R.id.buffering_layout, "field 'mBufferingIndicator'", RelativeLayout.class);
    target.mFakeLayout = Utils.findRequiredViewAsType(source, R.id.fake_layout, "field 'mFakeLayout'", LinearLayout.class);
    target.mInfoLy = Utils.findRequiredViewAsType(source, R.id.info_ly, "field 'mInfoLy'", RelativeLayout.class);
    target.eventTypeTv = Utils.findRequiredViewAsType(source, R.id.eventTypeTv, "field 'eventTypeTv'", VeriTextView.class);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.dateTv, "field 'dateTv'", VeriTextView.class);
  }

  @Override
  public void unbind() {
    CameraCloudEventPlaybackFragment target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoView = null;
    target.mSubheader = null;
    target.mBufferingIndicator = null;
    target.mFakeLayout = null;
    target.mInfoLy = null;
    target.eventTypeTv = null;
    target.dateTv = null;

    // Base bindings are released last, after this class's own fields.
    super.unbind();
  }
}
