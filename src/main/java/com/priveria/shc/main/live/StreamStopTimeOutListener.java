package com.priveria.shc.main.live;

import unnamed.TimeOutListener;

/**
 * Stream-stop timeout that resets MediaLive by calling clearState().
 */
final class StreamStopTimeOutListener implements TimeOutListener {
    final MediaLive mediaLive;

    StreamStopTimeOutListener(MediaLive mediaLive) {
        this.mediaLive = mediaLive;
    }

    @Override
    public void onTimeOut() {
        mediaLive.clearState();
    }
}
