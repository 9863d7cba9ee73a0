/*
 * Runs on its own thread after a PORTMAP reply and picks how the stream connects. It has the
 * session resolve STUN addresses, then compares the camera's external, internal and global
 * addresses with each other, with rtspClient.getStreamUrl() and with rtspClient.remoteAddress. One
 * matching pair is enough to start the TCP client; with no match the UDP exchange starts. It
 * always ends by setting startRequested again.
 */
package unnamed;

final class IpCheckTask implements Runnable {
    final RtspStreamSession session;

    IpCheckTask(RtspStreamSession session) {
        this.session = session;
    }

    @Override
    public final void run() {
        LogManager.onLogStart();
        LogManager.onLogStop();
        // resolveStunAddresses returns true on every path, even when discovery throws, so the
        // comparisons always run. It also stores the discovered local host in
        // rtspClient.remoteAddress, which the last comparison reads.
        if (session.resolveStunAddresses()) {
            LogManager.onLogStart();
            new StringBuilder("getCamExternalIp() =>").append(session.camExternalIp.trim()).append(", getCamGlobalIp() ==> ")
                    .append(session.camGlobalIp.trim());
            LogManager.onLogStart();
            new StringBuilder("getCamExternalIp() equal getCamGlobalIp() ===> ")
                    .append(session.camExternalIp.trim().equals(session.camGlobalIp.trim()));
            LogManager.onLogStart();
            new StringBuilder("getCamInternalIp() =>").append(session.camInternalIp.trim()).append(", getCamGlobalIp() ==> ")
                    .append(session.camGlobalIp.trim());
            LogManager.onLogStart();
            new StringBuilder("getCamInternalIp() equal getCamGlobalIp() ===> ")
                    .append(session.camInternalIp.trim().equals(session.camGlobalIp.trim()));
            LogManager.onLogStart();
            new StringBuilder("TransportRtspPacket.getPublicIpAdress() =>").append(session.rtspClient.getStreamUrl().trim())
                    .append(", getCamGlobalIp() ==> ").append(session.camGlobalIp.trim());
            LogManager.onLogStart();
            new StringBuilder("TransportRtspPacket.getPublicIpAdress() equal getCamGlobalIp() ===> ")
                    .append(session.rtspClient.getStreamUrl().trim().equals(session.camGlobalIp.trim()));
            LogManager.onLogStart();
            new StringBuilder("getCamInternalIp() =>").append(session.camInternalIp.trim())
                    .append(", TransportRtspPacket.getPrivateIpAdress() ==> ").append(session.rtspClient.remoteAddress.trim());
            LogManager.onLogStart();
            new StringBuilder("getCamInternalIp() equal TransportRtspPacket.getPrivateIpAdress() ===> ")
                    .append(session.camInternalIp.trim().equals(session.rtspClient.remoteAddress.trim()));
            // Every value is trimmed before it is compared, so a stray space or newline in the
            // PORTMAP reply does not count as a mismatch.
            LogManager.onLogStart();
            // No camera address matches the global or local address: go through the UDP path
            if (!session.camExternalIp.trim().equals(session.camGlobalIp.trim()) && !session.camInternalIp.trim().equals(session.camGlobalIp.trim()) && !session.camGlobalIp.trim().equals(session.rtspClient.getStreamUrl().trim()) && !session.camInternalIp.trim().equals(session.rtspClient.remoteAddress.trim())) {
                LogManager.onLogStart();
                session.checkNetworkAndOptions();
            } else {
                LogManager.onLogStart();
                session.startRtspThread();
            }
            // An interrupt from stop() during this pause is only printed, and startRequested is
            // still set below.
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Re-arms the flag that handlePortmapResponse clears before it spawns this task, so the
        // next reply can spawn a new one.
        session.startRequested = true;
    }
}
