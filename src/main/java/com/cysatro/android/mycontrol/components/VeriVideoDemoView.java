package com.cysatro.android.mycontrol.components;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;

/**
 * The demo live screen's video view: a VeriVideoView that keeps the prepared MediaPlayer (player) so the screen can
 * fit the video's aspect ratio (an idle one, 0x0, until the video is prepared), and that plays without a buffering indicator.
 */
public class VeriVideoDemoView extends VeriVideoView {
    public MediaPlayer player = new MediaPlayer();
    private MediaPlayer idlePlayer = player;

    public VeriVideoDemoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnPreparedListener(final MediaPlayer.OnPreparedListener l) {
        super.setOnPreparedListener(mp -> {
            if (idlePlayer != null && idlePlayer != mp) {
                idlePlayer.release();
                idlePlayer = null;
            }
            player = mp;
            l.onPrepared(mp);
        });
    }

    @Override
    public void setMediaBufferingIndicator(View indicator) {
        if (indicator != null) super.setMediaBufferingIndicator(indicator);
    }
}
