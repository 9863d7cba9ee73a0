/*
 * Dialog button handler that retries the relay stream. It counts the retry, resets the disconnect
 * count, and asks the relay to extend the stream.
 */
package com.priveria.shc.main.live;

import android.content.DialogInterface;

final class RelayRetryClickListener implements DialogInterface.OnClickListener {
    final MediaLive m;

    RelayRetryClickListener(final MediaLive ml) {
        m = ml;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // Either the counter or the relay may be absent, so each is checked before use. Any
            // exception is printed and not rethrown.
            if (m.relayCounter != null) {
                m.relayCounter.retryCount++;
                m.relayCounter.disconnCount = 0;
            }

            if (m.xmppRelay != null)
                m.xmppRelay.extendStream();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
