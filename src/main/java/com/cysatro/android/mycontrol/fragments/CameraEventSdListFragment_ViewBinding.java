/*
 * Wires a CameraEventSdListFragment's timeline, play button, previous and next event buttons, date
 * and time labels and event list to views found under the given root view, and releases them on
 * unbind. The constructor runs the base binding first and then looks up each field by id. unbind
 * clears this fragment's fields before calling the base unbind, so one call releases the whole
 * chain.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.priveria.shc.main.playback.SearchTimeLineView;

public class CameraEventSdListFragment_ViewBinding extends BaseFragment_ViewBinding {
  private CameraEventSdListFragment target;

  public CameraEventSdListFragment_ViewBinding(CameraEventSdListFragment target, View source) {
    super(target, source);

    this.target = target;

    // Every lookup here is required: ButterKnife's Utils throws if the id is missing from the
    // layout or the view is not of the given class, so a layout change fails here rather than
    // leaving a null field.
    target.mTimeView = Utils.findRequiredViewAsType(source, R.id.fragment_search_time_view, "field 'mTimeView'", SearchTimeLineView.class);
    target.mPlayImageButton = Utils.findRequiredViewAsType(source, R.id.fragment_search_play_image_button, "field 'mPlayImageButton'", ImageButton.class);
    target.mPrevEventButton = Utils.findRequiredViewAsType(source, R.id.fragment_search_prev_event_button, "field 'mPrevEventButton'", Button.class);
    target.mNextEventButton = Utils.findRequiredViewAsType(source, R.id.fragment_search_next_event_button, "field 'mNextEventButton'", Button.class);
    target.mCurrentDateTextView = Utils.findRequiredViewAsType(source, R.id.fragment_camera_event_list_current_date_text_view, "field 'mCurrentDateTextView'", TextView.class);
    target.mEventTimeTextView = Utils.findRequiredViewAsType(source, R.id.fragment_camera_event_list_current_time_text_view, "field 'mEventTimeTextView'", TextView.class);
    target.mListEvents = Utils.findRequiredViewAsType(source, R.id.fragment_camera_event_list_view, "field 'mListEvents'", ListView.class);
  }

  @Override
  public void unbind() {
    CameraEventSdListFragment target = this.target;
    // A null target means unbind already ran, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTimeView = null;
    target.mPlayImageButton = null;
    target.mPrevEventButton = null;
    target.mNextEventButton = null;
    target.mCurrentDateTextView = null;
    target.mEventTimeTextView = null;
    target.mListEvents = null;

    super.unbind();
  }
}
