/*
 * Connects a CameraEventCamPlaybackFragment to its inflated layout after the base binding has done
 * its own work. The constructor finds each view in the source by resource id, casts it to the
 * expected widget type and stores it in the matching fragment field. unbind reverses this: it
 * clears every field it set, then hands off to the base class, and it may be called only once per
 * binding.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.priveria.shc.main.live.RendererView;

public class CameraEventCamPlaybackFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Held only until unbind; a null value marks bindings that are already cleared.
     */
    private CameraEventCamPlaybackFragment fragment;


    public CameraEventCamPlaybackFragment_ViewBinding(CameraEventCamPlaybackFragment target, View source) {
        super(target, source);

        fragment = target;

        target.mRendererView = Utils.findRequiredViewAsType(source, R.id.renderer_view, "field 'mRendererView'", RendererView.class);
        target.mPlayBackProgressbarRelativeLayout = Utils.findRequiredViewAsType(source, R.id.playback_progressbar_rl, "field 'mPlayBackProgressbarRelativeLayout'", RelativeLayout.class);
        // The option layout is looked up as optional, so this field may be null when the layout
        // lacks that id, while every other lookup here is required.
        target.mOptionLayout = Utils.findOptionalViewAsType(source, R.id.option, "field 'mOptionLayout'", LinearLayout.class);
        target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mTitleLayout'", RelativeLayout.class);
        target.mStartTimeTextView = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'mStartTimeTextView'", TextView.class);
        target.mEndTimeTextView = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'mEndTimeTextView'", TextView.class);
        target.mPlayBackSeekBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mPlayBackSeekBar'", SeekBar.class);
        target.mPauseAndPlayCheckBox = Utils.findRequiredViewAsType(source, R.id.play_pause_cb, "field 'mPauseAndPlayCheckBox'", CheckBox.class);

    }

    @Override
    public void unbind() {
        CameraEventCamPlaybackFragment target = fragment;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so a second unbind call hits the exception above.
        fragment = null;

        target.mRendererView = null;
        target.mPlayBackProgressbarRelativeLayout = null;
        target.mOptionLayout = null;
        target.mTitleLayout = null;
        target.mStartTimeTextView = null;
        target.mEndTimeTextView = null;
        target.mPlayBackSeekBar = null;
        target.mPauseAndPlayCheckBox = null;

        super.unbind();
    }

}
