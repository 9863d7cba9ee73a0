/*
 * The mPrepared flag is raised by the prepared listener and cleared by the error listener; the
 * buffering indicator's visibility and the controller's first showing follow it. resize pins the
 * measured size until it is given non-positive values.
 */
package com.cysatro.android.mycontrol.components;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

import unnamed.MediaControllerView;

/**
 * Video view driven by the app's own MediaControllerView, with a buffering indicator shown until the video is prepared;
 * once prepared (attached by then), it shows its controls, as a device's VideoView shows its MediaController.
 */
public class VeriVideoView extends VideoView implements MediaControllerView.MediaPlayerControl {
    private MediaControllerView mController;
    private View mBufferingIndicator;
    private boolean mPrepared;
    private int mWidth, mHeight;

    public VeriVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // VideoView keeps a single prepared listener, so a later setOnPreparedListener call
        // replaces this one unless it chains to it.
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                if (mBufferingIndicator != null) mBufferingIndicator.setVisibility(GONE);
                if (mController != null) mController.showController(0);
            }
        });
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mPrepared = false;
                if (mBufferingIndicator != null) mBufferingIndicator.setVisibility(GONE);
                // Returning false leaves the error unhandled here, so VideoView's own error
                // handling still runs.
                return false;
            }
        });
    }

    public void setMediaController(MediaControllerView controller) {
        mController = controller;
        // The controller needs this view both as its player and as its anchor; a null controller
        // fails here.
        controller.setMediaPlayer(this);
        controller.setAnchorView(this);
    }

    public void setMediaBufferingIndicator(View indicator) {
        mBufferingIndicator = indicator;
        // An indicator attached after preparation is hidden at once, and one attached before it
        // stays visible until onPrepared.
        indicator.setVisibility(mPrepared ? GONE : VISIBLE);
    }

    public boolean isInPlaybackState() {
        return mPrepared;
    }

    public void toggleControls() {
        if (mController == null) return;
        // Relies on the controller's own visible field to decide whether to hide it or show it.
        if (mController.visible) mController.hideController();
        else mController.showController(0);
    }

    public void resize(int width, int height) {
        mWidth = width;
        mHeight = height;
        // requestLayout leads to onMeasure, which applies the stored size.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A fixed size is used only when both sides are positive; resize(0, 0) goes back to
        // VideoView's own measuring.
        if (mWidth > 0 && mHeight > 0) setMeasuredDimension(mWidth, mHeight);
        else super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void seekTo(long pos) {
        // Narrows the position to int for VideoView's seekTo(int).
        seekTo((int) pos);
    }
}
