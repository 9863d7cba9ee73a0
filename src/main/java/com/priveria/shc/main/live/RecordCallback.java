package com.priveria.shc.main.live;

import unnamed.LogManager;
import unnamed.ManualRecordCallback;

final class RecordCallback implements ManualRecordCallback {
    final MediaLive m;

    RecordCallback(final MediaLive ml) {
        m = ml;
    }

    @Override
    public void onRecordStopped() {
        String tag = MediaLive.TAG3;
        LogManager.onLogStart();
        m.stopRecordAll();
    }

    @Override
    public void onRecordError() {
        String tag = MediaLive.TAG3;
        LogManager.onLogStart();
        // Errors notify the user before the record state is reset.
        m.notifyFailToast();
        m.resetRecordState();
    }
}
