/*
 * A background loop, started from the CSeq 5 step of RtspStreamSession, that sends its RTSP
 * request through the session's chat channel.
 */
package unnamed;

final class KeepAliveTask implements Runnable {
    final RtspStreamSession session;

    KeepAliveTask(RtspStreamSession session) {
        this.session = session;
    }

    // Sends GET_PARAMETER every 30 seconds while the session is running
    @Override
    public final void run() {
        try {
            while (session.running) {
                if (session.running) {
                    session.rtspClient.buildGetParameterRequest();
                    session.sendRtspRequest("GET_PARAMETER");
                }
                // stop() clears running before it interrupts, so a sleep that is woken falls
                // through to the loop check and exits.
                try {
                    Thread.sleep(30000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
