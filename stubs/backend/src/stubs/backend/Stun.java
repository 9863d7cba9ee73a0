/*
 * Stand-in for the public STUN servers (stun-eu01.cam-service.example, stun.xten.com, ...) that the live view's RTSP
 * session asks for the phone's public address (RtspStreamSession.resolveStunAddresses, the app's stun_host setting): a
 * UDP socket on 127.0.0.1 (port) that answers each binding request (RFC 3489, type 0x0001) with a binding response
 * (0x0101, the request's transaction id) whose MAPPED-ADDRESS is the address and port it saw the request come from and
 * whose CHANGED-ADDRESS is its own (it has no other); the app's client reads those two, no XOR-MAPPED-ADDRESS. The
 * addresses it answered are kept in seen.
 */
package stubs.backend;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Stun {
    /** The UDP port on 127.0.0.1 where it answers. */
    public static int port;
    /** The addresses of the binding requests it answered, in the order they came. */
    public static final List<InetSocketAddress> seen = new CopyOnWriteArrayList<>();

    static void start() throws IOException {
        DatagramSocket s = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        port = s.getLocalPort();
        seen.clear();
        Thread t = new Thread(() -> {
            byte[] buf = new byte[2048];
            while (!s.isClosed()) try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                s.receive(p);
                if (p.getLength() < 20 || buf[0] != 0 || buf[1] != 1) continue;
                InetSocketAddress from = (InetSocketAddress) p.getSocketAddress();
                ByteBuffer a = ByteBuffer.allocate(20 + 2 * 12).putShort((short) 0x0101).putShort((short) 24).put(buf, 4, 16);
                address(address(a, 1, from), 5, (InetSocketAddress) s.getLocalSocketAddress());
                seen.add(from);
                s.send(new DatagramPacket(a.array(), a.capacity(), from));
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /** An address attribute: its type, length 8, then 0, family 1 (IPv4), the port and the address. */
    private static ByteBuffer address(ByteBuffer b, int type, InetSocketAddress at) {
        return b.putShort((short) type).putShort((short) 8).put((byte) 0).put((byte) 1).putShort((short) at.getPort()).put(at.getAddress().getAddress());
    }
}
