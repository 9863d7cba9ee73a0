/*
 * Attaches CameraPhoneEventPlaybackFragment to its playback views: the renderer, progress bar
 * container, title and option layouts, start and end time labels, seek bar, pause/play check box
 * and share button. The constructor runs the base binding and then resolves each field by id.
 * unbind clears these fields first, then lets the base unbind release the rest.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.priveria.shc.main.live.RendererView;

public class CameraPhoneEventPlaybackFragment_ViewBinding extends BaseFragment_ViewBinding {
  private CameraPhoneEventPlaybackFragment target;

  public CameraPhoneEventPlaybackFragment_ViewBinding(CameraPhoneEventPlaybackFragment target,
      View source) {
    super(target, source);

    this.target = target;

    target.mRendererView = Utils.findRequiredViewAsType(source, R.id.cctv_renderer_view, "field 'mRendererView'", RendererView.class);
    target.mPlayBackProgressbarRelativeLayout = Utils.findRequiredViewAsType(source, R.id.fragment_camera_play_back_progress_bar_layout, "field 'mPlayBackProgressbarRelativeLayout'", RelativeLayout.class);
    // The option layout is optional here, so it stays null when the layout lacks this id; every
    // other field in this binding is required.
    target.mOptionLayout = Utils.findOptionalViewAsType(source, R.id.fragment_camera_media_live_option_layout, "field 'mOptionLayout'", LinearLayout.class);
    // The live binding uses this same title layout id but types it as LinearLayout, while here it
    // is a RelativeLayout, so each layout file must use the type its own binding expects.
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.fragment_camera_media_live_title_layout, "field 'mTitleLayout'", RelativeLayout.class);
    target.mStartTimeTextView = Utils.findRequiredViewAsType(source, R.id.segment_start_time, "field 'mStartTimeTextView'", TextView.class);
    target.mEndTimeTextView = Utils.findRequiredViewAsType(source, R.id.segment_end_time, "field 'mEndTimeTextView'", TextView.class);
    target.mPlayBackSeekBar = Utils.findRequiredViewAsType(source, R.id.fragment_camera_play_back_seek_bar, "field 'mPlayBackSeekBar'", SeekBar.class);
    target.mPauseAndPlayCheckBox = Utils.findRequiredViewAsType(source, R.id.fragment_camera_live_pause_btn, "field 'mPauseAndPlayCheckBox'", CheckBox.class);
    target.shareButton = Utils.findRequiredViewAsType(source, R.id.share_bt, "field 'shareButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    CameraPhoneEventPlaybackFragment target = this.target;
    // A second unbind throws because target was already cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRendererView = null;
    target.mPlayBackProgressbarRelativeLayout = null;
    target.mOptionLayout = null;
    target.mTitleLayout = null;
    target.mStartTimeTextView = null;
    target.mEndTimeTextView = null;
    target.mPlayBackSeekBar = null;
    target.mPauseAndPlayCheckBox = null;
    target.shareButton = null;

    super.unbind();
  }
}
