/*
 * Runs on its own thread and works entirely through the UdpTransport that created it, using that
 * object's sendSocket, sendPacket, address, clientPort and callback, and its volatile sending
 * flag. It sets sending to true itself, then loops until UdpTransport.closeSend clears the flag.
 * Closing the socket makes the blocked receive throw, and the next loop test ends the thread.
 */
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
            // One buffer serves the first send and every receive, so every AudioPacket is built
            // over this same array.
            byte[] dataPacket = new byte[2060];
            final RtpHeaderWriter packetBuffer = new RtpHeaderWriter(dataPacket);
            this.owner.sending = true;
            try {
                this.owner.sendPacket.setData(packetBuffer.buffer);
                // The initial send carries offset bytes of a fresh RtpHeaderWriter.
                this.owner.sendPacket.setLength(packetBuffer.offset);
                this.owner.sendPacket.setAddress(this.owner.address);
                this.owner.sendPacket.setPort(this.owner.clientPort);

                if (this.owner.sendSocket != null) {
                    this.owner.sendSocket.send(this.owner.sendPacket);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            while (this.owner.sending) {
                final RtpHeaderWriter receiveBuffer = new RtpHeaderWriter(dataPacket);
                try {
                    this.owner.sendPacket.setData(receiveBuffer.buffer);
                    // The length is reset to the full 2060 bytes before each receive, because
                    // receive shrinks it to the size of the last datagram.
                    this.owner.sendPacket.setLength(receiveBuffer.buffer.length);
                    if (this.owner.sendSocket != null) {
                        this.owner.sendSocket.receive(this.owner.sendPacket);
                    }
                    // Connecting to the first sender's address and port makes this socket accept
                    // datagrams only from that peer from then on.
                    if (!this.owner.sendSocket.isConnected()) {
                        this.owner.sendSocket.connect(this.owner.sendPacket.getAddress(), this.owner.sendPacket.getPort());
                    }
                    receiveBuffer.offset = this.owner.sendPacket.getLength();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Thread.sleep(1L);
                    continue;
                }
                final AudioPacket pack = new AudioPacket(receiveBuffer.buffer, receiveBuffer.offset);
                if (this.owner.callback != null) {
                    this.owner.callback.onAudioPacket(pack);
                }
                Thread.sleep(1L);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
