/*
 * Owns two UDP sockets whose remote host and ports come from the RtspClient singleton. socket is
 * bound to localPort with an 8-second receive timeout and is read by run; sendSocket is bound to
 * localPort + 2 and is driven by an AudioReceiver thread that start launches. Each side first
 * sends one datagram to address, socket to serverPort and sendSocket to clientPort, and then
 * receives and connects to the first sender. run passes datagrams to callback as RtpPacket
 * objects, and on the first failed receive it notifies listener and stops. close shuts both sides
 * down by clearing their loop flags before closing their sockets.
 */
package unnamed;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class UdpTransport implements Runnable {
    private static final String TAG = UdpTransport.class.getSimpleName();

    // 서버 연결을 받을 socket 클래스 선언
    private DatagramSocket socket;
    DatagramSocket sendSocket;
    // 패킷을 받을 클래스 선언
    private DatagramPacket receivePacket;
    DatagramPacket sendPacket;
    PacketListener callback;

    public InetAddress address;
    public int serverPort;
    public int clientPort;
    public int localPort;

    private boolean running;
    /**
     * Written by AudioReceiver's thread and by closeSend on another thread; it is volatile so the
     * receive loop there sees the change.
     */
    volatile boolean sending;
    /**
     * Result slot for receive: set true after each datagram and false on any exception.
     */
    boolean receiving = true;
    /**
     * Applies only to socket; sendSocket has no timeout, so its receive blocks until data arrives
     * or the socket is closed.
     */
    private static int timeout = 8000;

    private EventCallback listener;

    public Thread thread;

    //생성자를 통해 리스너를 등록
    public UdpTransport(EventCallback listener, PacketListener callback) {
        this.listener = listener;
        this.callback = callback;
        running = true; // flag
        sending = false;

        try {
            address = InetAddress.getByName(RtspClient.getInstance().rtpSourceB);
            serverPort = RtspClient.getInstance().setupPortA;
            clientPort = RtspClient.getInstance().playPortA;
            // The local port comes from this field as named; both sockets below are bound relative
            // to it.
            localPort = RtspClient.getInstance().retryCount;
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Create UDP socket
            socket = new DatagramSocket(localPort);
            // sendSocket takes the port two above the one socket uses.
            sendSocket = new DatagramSocket(localPort + 2);
            socket.setSoTimeout(timeout);
        } catch (Exception e) {
            e.printStackTrace();

            // On any setup failure both sockets are closed, so a later send or receive on them
            // throws and is caught.
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (Exception e1) {
                e.printStackTrace();
            }

            try {
                if (sendSocket != null) {
                    sendSocket.close();
                }
            } catch (Exception e1) {
                e.printStackTrace();
            }

        }

        try {
            if (receivePacket == null) {
                // One-byte placeholders; run, receive and AudioReceiver replace the data and
                // length before every use.
                receivePacket = new DatagramPacket(new byte[1], 1);
            }

            if (sendPacket == null) {
                sendPacket = new DatagramPacket(new byte[1], 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void run() {
        try {
            byte[] rtp = new byte[2060];
            RtpHeaderWriter packetBuffer = new RtpHeaderWriter(rtp);

            // Send an initial packet to the server port before receiving
            receivePacket.setData(packetBuffer.buffer);
            // Only the first offset bytes of the buffer are sent, as set by the RtpHeaderWriter
            // constructor.
            receivePacket.setLength(packetBuffer.offset);
            receivePacket.setAddress(address);
            receivePacket.setPort(serverPort);
            try {
                if (socket != null) {
                    socket.send(receivePacket);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            new StringBuilder("receive UDP$$$$$$$$$$$$$$$$$$ ==> ").append(running);
            LogManager.debug();
            boolean streamStatus = false;
            while (running) {
                // A fresh writer over the same rtp array on each pass, so every RtpPacket is built
                // over that one array.
                packetBuffer = new RtpHeaderWriter(rtp);

                // A false result, such as an 8-second timeout or a socket closed by close, ends
                // the stream: listener.onEvent is called once and the loop exits.
                if (receive(packetBuffer)) {
                    if (callback != null) {
                        RtpPacket pack = new RtpPacket(packetBuffer.buffer, packetBuffer.offset);
                        callback.onPacket(pack);
                        streamStatus = true;
                    }
                } else {
                    "UDP NOT Receive!! StreamStatus ==> ".concat(String.valueOf(streamStatus));
                    LogManager.debug();
                    if (listener != null) {
                        listener.onEvent();
                    }
                    running = false;
                    break;
                }
            }
            new StringBuilder("close UDP$$$$$$$$$$$$$$$$$$ ==> ").append(running);
            LogManager.debug();
            Thread.sleep(100);
            callback = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
            callback = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Starts the thread that sends the first packet from sendSocket and then receives on it. */
    public final void start() {
        // The thread field holds the AudioReceiver thread, not a thread running this object's run
        // method; closeSend only drops the reference and does not join it.
        thread = new Thread(new AudioReceiver(this));
        thread.start();
    }

    private void closeSend() {
        sending = false;
        thread = null;
        try {
            sendSocket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendPacket = null;
    }

    private void closeReceive() {
        running = false;
        try {
            socket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        receivePacket = null;
    }

    public final void close() {
        // listener is cleared first so that the receive failure caused by closing socket does not
        // reach listener.onEvent in run.
        this.listener = null;

        // closeSend clears sending before closing sendSocket, and closeReceive clears running
        // before closing socket, so each loop exits on its next check after its blocked receive
        // throws.
        this.closeSend();
        this.closeReceive();

        callback = null;
        receiving = false;
    }

    private boolean receive(RtpHeaderWriter rtpheader) {
        try {
            receivePacket.setData(rtpheader.buffer);
            // Resets the length to the whole buffer, because a previous receive shrinks it to the
            // last datagram's size.
            receivePacket.setLength(rtpheader.buffer.length);
            if (socket != null) {
                socket.receive(receivePacket);

                receiving = true;
            }

            // If socket is null, this call throws and the final catch returns false.
            if (!socket.isConnected()) {
                // After connecting to the first sender, the socket drops datagrams from any other
                // address or port.
                socket.connect(receivePacket.getAddress(), receivePacket.getPort());
            }

            // Records the received byte count, which run passes to RtpPacket.
            rtpheader.offset = receivePacket.getLength();
        } catch (SocketTimeoutException ste) {
            receiving = false;
            ste.printStackTrace();
        } catch (IOException ioe) {
            receiving = false;
            ioe.printStackTrace();
        } catch (Exception e) {
            receiving = false;
            e.printStackTrace();
        }

        return receiving;
    }
}
