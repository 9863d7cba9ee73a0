package com.priveria.shc.main.live;

import unnamed.LogManager;

/**
 * Applies a stored region of interest once its sizes are known. It gives the ROI controller the
 * video size and the renderer view's size, then places roiData and clears it.
 */
final class RoiApplyRunnable implements Runnable {

    final MediaLive m;

    RoiApplyRunnable(final MediaLive ml) {
        m = ml;
    }

    @Override
    public void run() {
        // The view sizes come from the current layout and are 0 until the view has been laid out.
        m.roiController.setImageSize(m.profileInfo.width, m.profileInfo.height, m.rendererView.getWidth(), m.rendererView.getHeight());
        String tag = MediaLive.TAG;
        String message = "ROI mProfileInfo.getVideoWidth() = " + m.profileInfo.width + "  , mProfileInfo.getVideoHeight() = " + m.profileInfo.height;
        LogManager.onLogStart();
        tag = MediaLive.TAG;
        message = "ROI mRendererView.getWidth() = " + m.rendererView.getWidth() + "  , mRendererView.getHeight() = " + m.rendererView.getHeight();
        LogManager.onLogStart();
        m.roiController.setPosition(m.roiData);
        // roiData is cleared after use, so a stored position is applied only once.
        m.roiData = null;
    }
}
