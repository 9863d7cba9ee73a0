package com.priveria.shc.main.live;

import unnamed.TimeOutListener;

/**
 * Stream-retry timeout that resets MediaLive by calling clearState().
 */
final class StreamRetryTimeOutListener implements TimeOutListener {
    final MediaLive mediaLive;

    StreamRetryTimeOutListener(MediaLive mediaLive) {
        this.mediaLive = mediaLive;
    }

    @Override
    public void onTimeOut() {
        mediaLive.clearState();
    }
}
