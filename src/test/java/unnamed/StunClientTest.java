package unnamed;

import static org.junit.Assert.assertEquals;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import org.junit.Test;

/**
 * Runs a loopback STUN server that mimics a port-restricted NAT and checks that
 * StunClient.discoverNat classifies it as PORT_RESTRICTED. The server maps every client port to
 * the same shifted port, so the mapping is stable, and it drops every change request.
 */
public class StunClientTest {
    @Test
    public void aServerWhoseChangeRequestsNeverComeBackShowsAPortRestrictedNat() throws Exception {
        // a server behind a port-restricted NAT as the phone sees it: binding requests come back with another mapped port,
        // those asking for another address or port (CHANGE-REQUEST) are dropped
        DatagramSocket s = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            byte[] buf = new byte[2048];
            while (!s.isClosed()) try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                s.receive(p);
                // Only binding requests (type 0x0001, at least the 20-byte header) get an answer.
                // A first attribute of type 3, CHANGE-REQUEST, is dropped, which is what rules out
                // the cone types.
                if (p.getLength() < 20 || buf[0] != 0 || buf[1] != 1 || (p.getLength() >= 24 && buf[21] == 3)) continue;
                InetSocketAddress from = (InetSocketAddress) p.getSocketAddress();
                // A 44-byte response holds the 20-byte header plus two 12-byte attributes; bytes 4
                // to 19 echo the request's transaction ID.
                ByteBuffer a = ByteBuffer.allocate(44).putShort((short) 0x0101).putShort((short) 24).put(buf, 4, 16);
                // MAPPED-ADDRESS (type 1, IPv4): the port is XOR 1, so a client on 50000 sees
                // 50001. That differs from its own port, which signals a NAT, and it is the same
                // on every request.
                a.putShort((short) 1).putShort((short) 8).putShort((short) 1).putShort((short) (from.getPort() ^ 1)).put(from.getAddress().getAddress());
                // CHANGED-ADDRESS (type 5) names this same socket, so the client's follow-up test
                // reaches the same server and gets the same mapping.
                a.putShort((short) 5).putShort((short) 8).putShort((short) 1).putShort((short) s.getLocalPort()).put(s.getLocalAddress().getAddress());
                s.send(new DatagramPacket(a.array(), a.capacity(), from));
            } catch (Exception e) {
                // closed
            }
        });
        t.setDaemon(true);
        t.start();
        try {
            assertEquals(NatResult.NatType.PORT_RESTRICTED, new StunClient("127.0.0.1", s.getLocalPort()).discoverNat().natType);
        } finally {
            s.close();
        }
    }
}
