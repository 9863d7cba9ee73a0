/*
 * Timeout handler for a capture request. It closes the progress dialog and clears the selected
 * state of the capture button in the bottom menu.
 */
package com.priveria.shc.main.live;

import android.widget.ImageView;

import com.cysatro.android.mycontrol.fragments.CameraMediaLiveFragment;

import unnamed.TimeOutListener;

final class CaptureResetTimeOutListener implements TimeOutListener {
    final MediaLive m;

    CaptureResetTimeOutListener(final MediaLive ml) {
        m = ml;
    }

    @Override
    public void onTimeOut() {
        m.closeProgressDialog();
        // The option menu map, or its CAPTURE entry, may be absent, so both are null-checked
        // before the button is deselected.
        if (m.optionMenuViews != null) {
            final ImageView image = m.optionMenuViews.get(CameraMediaLiveFragment.BottomMenuItem.CAPTURE);
            if (image != null)
                image.setSelected(false);
        }
    }
}
