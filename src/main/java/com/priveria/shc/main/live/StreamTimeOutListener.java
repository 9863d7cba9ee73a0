package com.priveria.shc.main.live;

import unnamed.TimeOutListener;

/**
 * Stream timeout that resets MediaLive by calling clearState().
 */
final class StreamTimeOutListener implements TimeOutListener {
    final MediaLive mediaLive;

    StreamTimeOutListener(MediaLive mediaLive) {
        this.mediaLive = mediaLive;
    }

    @Override
    public void onTimeOut() {
        mediaLive.clearState();
    }
}
