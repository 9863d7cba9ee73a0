package unnamed;

import java.io.IOException;

/**
 * Sends one datagram from sendSocket to clientPort. It then receives on sendSocket and passes each
 * datagram to callback as an AudioPacket.
 */
public final class AudioReceiver implements Runnable {
    final UdpTransport owner;

    public AudioReceiver(final UdpTransport owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            byte[] dataPacket = new byte[2060];
            final RtpHeaderWriter packetBuffer = new RtpHeaderWriter(dataPacket);
            this.owner.sending = true;
            final UdpTransport transport = this.owner;
            final RtpHeaderWriter rtpheader = packetBuffer;
            try {
                transport.sendPacket.setData(rtpheader.buffer);
                // The initial send carries offset bytes of a fresh RtpHeaderWriter.
                transport.sendPacket.setLength(rtpheader.offset);
                transport.sendPacket.setAddress(transport.address);
                transport.sendPacket.setPort(transport.clientPort);

                if (transport.sendSocket != null) {
                    transport.sendSocket.send(transport.sendPacket);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // Only closeSend() clears sending. Until then this loop keeps running.
            while (this.owner.sending) {
                // All iterations share the one 2060-byte dataPacket array.
                final RtpHeaderWriter receiveBuffer = new RtpHeaderWriter(dataPacket);
                final UdpTransport loopTransport = this.owner;
                final RtpHeaderWriter rtpheader2 = receiveBuffer;
                try {
                    loopTransport.sendPacket.setData(rtpheader2.buffer);
                    loopTransport.sendPacket.setLength(rtpheader2.buffer.length);
                    if (loopTransport.sendSocket != null) {
                        loopTransport.sendSocket.receive(loopTransport.sendPacket);
                    }
                    if (!loopTransport.sendSocket.isConnected()) {
                        // The socket is connected to the first sender, the same way
                        // UdpTransport.receive() does.
                        loopTransport.sendSocket.connect(loopTransport.sendPacket.getAddress(), loopTransport.sendPacket.getPort());
                    }
                    rtpheader2.offset = loopTransport.sendPacket.getLength();
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                    Thread.sleep(1L);
                    continue;
                }
                final AudioPacket pack = new AudioPacket(receiveBuffer.buffer, receiveBuffer.offset);
                if (this.owner.callback != null) {
                    this.owner.callback.onAudioPacket(pack);
                }
                // Interrupting this thread during the 1 ms pause ends the loop.
                Thread.sleep(1L);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
