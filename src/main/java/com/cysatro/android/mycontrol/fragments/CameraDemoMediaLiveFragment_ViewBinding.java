/*
 * Binds the demo live view screen's twenty-three views onto CameraDemoMediaLiveFragment and clears
 * them again. The constructor runs the base binding, stores the fragment, then fills the fields.
 * Four info text views are optional and the rest are required. unbind may run once: it nulls the
 * stored fragment and all twenty-three fields, then calls the base unbind, so the fragment must
 * not touch these views afterwards.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.components.VeriVideoDemoView;
import com.priveria.shc.main.live.RendererView;

public class CameraDemoMediaLiveFragment_ViewBinding extends BaseFragment_ViewBinding {
  private CameraDemoMediaLiveFragment fragment;

  public CameraDemoMediaLiveFragment_ViewBinding(CameraDemoMediaLiveFragment fragment,
      View source) {
    super(fragment, source);
    this.fragment = fragment;

    // The codec, resolution and frame rate text views use an optional lookup. ButterKnife leaves
    // the field null when the layout has no such ID, so the fragment must null-check them. A view
    // that is present but of another type still throws.
    fragment.mVideoCodecTextView = Utils.findOptionalViewAsType(source, R.id.media_live_video_codec_text_view, "field 'mVideoCodecTextView'", TextView.class);
    fragment.mAudioCodecTextView = Utils.findOptionalViewAsType(source, R.id.media_live_audio_codec_text_view, "field 'mAudioCodecTextView'", TextView.class);
    fragment.mResolutionTextView = Utils.findOptionalViewAsType(source, R.id.media_live_resolution_text_view, "field 'mResolutionTextView'", TextView.class);
    fragment.mFramerateTextView = Utils.findOptionalViewAsType(source, R.id.media_live_fps_text_view, "field 'mFramerateTextView'", TextView.class);
    // From here on every lookup is required and throws IllegalStateException naming the quoted
    // field if the ID is absent or the type differs.
    fragment.mRoiCancelButton = Utils.findRequiredViewAsType(source, R.id.media_live_cancel_button, "field 'mRoiCancelButton'", SecondaryButton.class);
    fragment.mRoiResetButton = Utils.findRequiredViewAsType(source, R.id.media_live_reset_button, "field 'mRoiResetButton'", SecondaryButton.class);
    fragment.mRoiOkButton = Utils.findRequiredViewAsType(source, R.id.media_live_ok_button, "field 'mRoiOkButton'", PrimaryButton.class);
    fragment.mTwoWayLayout = Utils.findRequiredViewAsType(source, R.id.two_way_layout, "field 'mTwoWayLayout'", LinearLayout.class);
    fragment.mTwowayMicImageView = Utils.findRequiredViewAsType(source, R.id.two_way_btn, "field 'mTwowayMicImageView'", ImageView.class);
    fragment.mVoicePlayPopupListView = Utils.findRequiredViewAsType(source, R.id.voice_play_popup_list, "field 'mVoicePlayPopupListView'", ListView.class);
    fragment.mTimerCounter = Utils.findRequiredViewAsType(source, R.id.media_live_timer_counter, "field 'mTimerCounter'", TextView.class);
    fragment.mRelayTextView = Utils.findRequiredViewAsType(source, R.id.media_live_relay_text_view, "field 'mRelayTextView'", TextView.class);
    // The renderer field is typed as RendererView, so the layout element at this ID must be that
    // class or a subclass.
    fragment.mRendererView = Utils.findRequiredViewAsType(source, R.id.media_live_renderer_view, "field 'mRendererView'", RendererView.class);
    fragment.mOptionLayout = Utils.findRequiredViewAsType(source, R.id.media_live_option_layout, "field 'mOptionLayout'", LinearLayout.class);
    fragment.mRoiLayout = Utils.findRequiredViewAsType(source, R.id.media_live_roi_layout, "field 'mRoiLayout'", LinearLayout.class);
    fragment.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.media_live_title_layout, "field 'mTitleLayout'", LinearLayout.class);
    fragment.mExtraOptionsLayout = Utils.findRequiredViewAsType(source, R.id.extraOptionLayout, "field 'mExtraOptionsLayout'", RelativeLayout.class);
    fragment.cameraExtraBt = Utils.findRequiredViewAsType(source, R.id.cameraExtraBt, "field 'cameraExtraBt'", ImageView.class);
    fragment.hqButton = Utils.findRequiredViewAsType(source, R.id.hqButton, "field 'hqButton'", ImageView.class);
    fragment.brightButton = Utils.findRequiredViewAsType(source, R.id.brightButton, "field 'brightButton'", ImageView.class);
    fragment.tiltButton = Utils.findRequiredViewAsType(source, R.id.tiltButton, "field 'tiltButton'", ImageView.class);
    fragment.closeTwoWayBt = Utils.findRequiredViewAsType(source, R.id.close_two_way_bt, "field 'closeTwoWayBt'", SecondaryButton.class);
    // The video view must be a VeriVideoDemoView; a layout using another view class at this ID
    // fails binding.
    fragment.mVideoView = Utils.findRequiredViewAsType(source, R.id.media_live_texture_view, "field 'mVideoView'", VeriVideoDemoView.class);
  }

  @Override
  public void unbind() {
    CameraDemoMediaLiveFragment fragment = this.fragment;
    // Unbinding twice throws here rather than clearing fields of a released fragment.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    // The optional fields are cleared like the others, whether or not they were found.
    fragment.mVideoCodecTextView = null;
    fragment.mAudioCodecTextView = null;
    fragment.mResolutionTextView = null;
    fragment.mFramerateTextView = null;
    fragment.mRoiCancelButton = null;
    fragment.mRoiResetButton = null;
    fragment.mRoiOkButton = null;
    fragment.mTwoWayLayout = null;
    fragment.mTwowayMicImageView = null;
    fragment.mVoicePlayPopupListView = null;
    fragment.mTimerCounter = null;
    fragment.mRelayTextView = null;
    fragment.mRendererView = null;
    fragment.mOptionLayout = null;
    fragment.mRoiLayout = null;
    fragment.mTitleLayout = null;
    fragment.mExtraOptionsLayout = null;
    fragment.cameraExtraBt = null;
    fragment.hqButton = null;
    fragment.brightButton = null;
    fragment.tiltButton = null;
    fragment.closeTwoWayBt = null;
    fragment.mVideoView = null;

    super.unbind();
  }
}
