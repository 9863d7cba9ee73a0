/*
 * Connects CameraMediaLiveFragment to the views of its live-video layout: codec, resolution and
 * frame-rate labels, region-of-interest buttons, two-way talk controls, the renderer view, and
 * several option buttons and layouts. The constructor first lets the base binding attach its
 * views, then resolves each field by id under the given root. unbind clears the target reference,
 * nulls every field bound here, and only then calls the base unbind. The two phases must stay in
 * step, so that no field keeps a view alive after the fragment's view is gone.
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
import com.priveria.shc.main.live.RendererView;

public class CameraMediaLiveFragment_ViewBinding extends BaseFragment_ViewBinding {
  private CameraMediaLiveFragment target;

  public CameraMediaLiveFragment_ViewBinding(CameraMediaLiveFragment target, View source) {
    super(target, source);

    this.target = target;

    // The four media info labels are optional: if a layout omits one of these ids the field is
    // left null instead of failing, so code that reads them has to handle null.
    target.mVideoCodecTextView = Utils.findOptionalViewAsType(source, R.id.fragment_camera_media_live_video_codec_text_view, "field 'mVideoCodecTextView'", TextView.class);
    target.mAudioCodecTextView = Utils.findOptionalViewAsType(source, R.id.fragment_camera_media_live_audio_codec_text_view, "field 'mAudioCodecTextView'", TextView.class);
    target.mResolutionTextView = Utils.findOptionalViewAsType(source, R.id.fragment_camera_media_live_resolution_text_view, "field 'mResolutionTextView'", TextView.class);
    target.mFramerateTextView = Utils.findOptionalViewAsType(source, R.id.fragment_camera_media_live_framerate_text_view, "field 'mFramerateTextView'", TextView.class);
    // From here on every lookup is required; a missing id or a view of another class throws and
    // stops the binding.
    target.mRoiCancelButton = Utils.findRequiredViewAsType(source, R.id.fragment_camera_media_live_roi_cancel_btn, "field 'mRoiCancelButton'", SecondaryButton.class);
    target.mRoiResetButton = Utils.findRequiredViewAsType(source, R.id.fragment_camera_media_live_roi_reset_btn, "field 'mRoiResetButton'", SecondaryButton.class);
    target.mRoiOkButton = Utils.findRequiredViewAsType(source, R.id.fragment_camera_media_live_roi_ok_btn, "field 'mRoiOkButton'", PrimaryButton.class);
    target.mTwoWayLayout = Utils.findRequiredViewAsType(source, R.id.fragment_camera_media_live_twoway_layout, "field 'mTwoWayLayout'", LinearLayout.class);
    target.mTwowayMicImageView = Utils.findRequiredViewAsType(source, R.id.fragment_camera_media_live_twoway_mic_image_view, "field 'mTwowayMicImageView'", ImageView.class);
    target.mVoicePlayPopupListView = Utils.findRequiredViewAsType(source, R.id.fragment_camera_media_popup_list_view, "field 'mVoicePlayPopupListView'", ListView.class);
    target.mTimerCounter = Utils.findRequiredViewAsType(source, R.id.fragment_camera_media_two_timers, "field 'mTimerCounter'", TextView.class);
    target.mRelayTextView = Utils.findRequiredViewAsType(source, R.id.fragment_camera_media_live_relay_text_view, "field 'mRelayTextView'", TextView.class);
    // The renderer uses the same id as in the phone playback binding, so both layouts must keep it
    // under exactly that id.
    target.mRendererView = Utils.findRequiredViewAsType(source, R.id.cctv_renderer_view, "field 'mRendererView'", RendererView.class);
    target.mOptionLayout = Utils.findRequiredViewAsType(source, R.id.fragment_camera_media_live_option_layout, "field 'mOptionLayout'", LinearLayout.class);
    target.mRoiLayout = Utils.findRequiredViewAsType(source, R.id.fragment_camera_media_live_roi_layout, "field 'mRoiLayout'", LinearLayout.class);
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.fragment_camera_media_live_title_layout, "field 'mTitleLayout'", LinearLayout.class);
    // The extra options container is typed as a RelativeLayout while the other containers here are
    // LinearLayouts; changing its type in the layout needs a matching change to the field.
    target.mExtraOptionsLayout = Utils.findRequiredViewAsType(source, R.id.fragment_camera_media_live_extra_options_layout, "field 'mExtraOptionsLayout'", RelativeLayout.class);
    target.cameraExtraBt = Utils.findRequiredViewAsType(source, R.id.camera_extra_bt, "field 'cameraExtraBt'", ImageView.class);
    target.hqButton = Utils.findRequiredViewAsType(source, R.id.camera_live_hq_bt, "field 'hqButton'", ImageView.class);
    target.brightButton = Utils.findRequiredViewAsType(source, R.id.camera_live_bright_bt, "field 'brightButton'", ImageView.class);
    target.tiltButton = Utils.findRequiredViewAsType(source, R.id.camera_live_tilt_bt, "field 'tiltButton'", ImageView.class);
    target.closeTwoWayBt = Utils.findRequiredViewAsType(source, R.id.fragment_camera_close_two_way_bt, "field 'closeTwoWayBt'", SecondaryButton.class);
  }

  @Override
  public void unbind() {
    CameraMediaLiveFragment target = this.target;
    // This throws on a second call, because the first call sets target to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The optional fields are nulled too, even when they were never found.
    target.mVideoCodecTextView = null;
    target.mAudioCodecTextView = null;
    target.mResolutionTextView = null;
    target.mFramerateTextView = null;
    target.mRoiCancelButton = null;
    target.mRoiResetButton = null;
    target.mRoiOkButton = null;
    target.mTwoWayLayout = null;
    target.mTwowayMicImageView = null;
    target.mVoicePlayPopupListView = null;
    target.mTimerCounter = null;
    target.mRelayTextView = null;
    target.mRendererView = null;
    target.mOptionLayout = null;
    target.mRoiLayout = null;
    target.mTitleLayout = null;
    target.mExtraOptionsLayout = null;
    target.cameraExtraBt = null;
    target.hqButton = null;
    target.brightButton = null;
    target.tiltButton = null;
    target.closeTwoWayBt = null;

    // The base unbind runs last, after this class has released its own fields.
    super.unbind();
  }
}
