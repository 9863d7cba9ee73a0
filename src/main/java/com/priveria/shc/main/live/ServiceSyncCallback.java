/*
 * Completion handler for a service sync. Status 200, 202 or 203 rebuilds MediaLive's drawer. Other
 * status codes are ignored.
 */
package com.priveria.shc.main.live;

import unnamed.LogManager;
import unnamed.TaskCallback;

final class ServiceSyncCallback implements TaskCallback<Object> {
    final MediaLive m;

    ServiceSyncCallback(final MediaLive ml) {
        m = ml;
    }

    @Override
    public void onComplete(int statusCode, Object callerObject) {
        // Status 200 logs first and then falls through, so it also rebuilds the drawer.
        switch (statusCode) {
            case 200:
                String tag = MediaLive.TAG;
                LogManager.onLogStart();
                // fall through
            case 202:
            case 203:
                m.initDrawer();
                break;
        }
    }
}
