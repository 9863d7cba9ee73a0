package com.priveria.shc.main.live;

import unnamed.LogManager;
import unnamed.OnCompleteListener;

final class ServiceSyncCallback implements OnCompleteListener {
    final MediaLive m;

    ServiceSyncCallback(final MediaLive ml) {
        m = ml;
    }

    @Override
    public void onComplete(int statusCode, Object callerObject) {
        // 200 only adds a log, then falls into the 202/203 path; any other status does nothing.
        switch (statusCode) {
            case 200:
                String tag = MediaLive.TAG3;
                LogManager.onLogStart();
                // fall through
            case 202:
            case 203:
                m.setChangePTZ();
                m.setChangeAmspState();
                m.usePopupMenu();
                break;
        }
    }
}
