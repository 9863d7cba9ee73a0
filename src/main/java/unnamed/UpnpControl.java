/*
 * Discovery has to run in a fixed order. start opens an unconnected UDP socket and a thread that
 * reads from it, then connect sends the search from that socket on another thread. Answers arrive
 * on the reader thread, which fetches each new LOCATION through UpnpDevice.read and calls every
 * listener. stop closes the socket, which ends the reader loop, and forgets the locations seen, so
 * the next run reports the same devices again. Errors on either thread are printed, not passed on.
 */
package unnamed;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.List;
import java.util.Set;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SSDP discovery on the local network: start opens the socket, connect sends an M-SEARCH, and each answer's LOCATION is
 * read as a device description and handed to the listeners once.
 */
public class UpnpControl {
    /** Where the search goes: the SSDP multicast group, unless the ssdp_host setting names another host:port. */
    public static String ssdpHost = "239.255.255.250";
    public static int ssdpPort = 1900;
    /**
     * Multiline and case-insensitive, so the header matches on any line and in any case. For the
     * line "location:  dev/desc.xml", group 1 is "dev/desc.xml".
     */
    private static final Pattern LOCATION = Pattern.compile("(?im)^LOCATION:\\s*(\\S+)");
    /**
     * Copy-on-write so the reader thread can iterate while other threads add or remove listeners.
     */
    private final List<UpnpEventListener> listeners = new CopyOnWriteArrayList<UpnpEventListener>();
    /**
     * Locations already handled in this run. add returning false is how repeated answers from the
     * same device are skipped.
     */
    private final Set<String> seen = Collections.synchronizedSet(new HashSet<String>());
    private DatagramSocket socket;

    /**
     * The no-argument DatagramSocket binds to a free local port, and replies to the search come
     * back to that port. The thread gets the local s, so it keeps reading the socket it was
     * started for.
     */
    public synchronized void start() {
        try {
            final DatagramSocket s = socket = new DatagramSocket();
            new Thread(new Runnable() {
                public void run() {
                    receive(s);
                }
            }).start();
        } catch (Exception e) {
            // If the socket cannot be opened, the assignment never happens, no reader starts, and
            // the field keeps its earlier value.
            e.printStackTrace();
        }
    }

    /**
     * Closing makes the blocked receive throw, and the loop then ends because isClosed is true.
     */
    public synchronized void stop() {
        if (socket != null) socket.close();
        socket = null;
        // Clearing lets the same devices be reported again after the next start.
        seen.clear();
    }

    public void addListener(UpnpEventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(UpnpEventListener listener) {
        listeners.remove(listener);
    }

    /** Sends the search for root devices. */
    public void connect() {
        // Read at call time, so start must come first. With a null socket, send throws inside the
        // thread and the exception is only printed.
        final DatagramSocket s = socket;
        // The value must be "host:port". For "somehost:1901", the packet goes to somehost on port
        // 1901.
        final String host = SessionManager.getInstance().prefs.getString("com.cysatro.android.mycontrol.ssdp_host", ssdpHost + ":" + ssdpPort);
        new Thread(new Runnable() {
            public void run() {
                // Standard SSDP search: MX 3 lets devices spread their replies over up to three
                // seconds, and ST asks only for root devices.
                byte[] m = ("M-SEARCH * HTTP/1.1\r\nHOST: " + host
                        + "\r\nMAN: \"ssdp:discover\"\r\nMX: 3\r\nST: upnp:rootdevice\r\n\r\n").getBytes();
                try {
                    // A value without ":" makes index 1 throw, and a non-numeric port makes
                    // parseInt throw; the catch below prints both.
                    s.send(new DatagramPacket(m, m.length, InetAddress.getByName(host.split(":")[0]), Integer.parseInt(host.split(":")[1])));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * One 2048-byte buffer serves every packet; per UDP semantics, bytes past its end in a longer
     * datagram are dropped.
     */
    private void receive(DatagramSocket s) {
        byte[] buf = new byte[2048];
        while (!s.isClosed()) {
            try {
                // A new packet each time resets the length to the full buffer; a reused packet
                // would keep the shorter length of the previous datagram.
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                s.receive(p);
                // Decodes only the received bytes, so leftovers from an earlier, longer packet in
                // buf are ignored.
                Matcher m = LOCATION.matcher(new String(p.getData(), 0, p.getLength(), "UTF-8"));
                // Answers without a LOCATION header, or with one already seen, are skipped.
                if (m.find() && seen.add(m.group(1))) {
                    UpnpDevice device;
                    try {
                        device = UpnpDevice.read(m.group(1));
                    } catch (Exception e) {
                        // Removing the location after a failed read lets a later answer from the
                        // same device try again. The rethrow reaches the outer catch.
                        seen.remove(m.group(1));
                        throw e;
                    }
                    for (UpnpEventListener l : listeners) {
                        // Every listener gets both callbacks for the device, first
                        // onRemoteDeviceAdded and then onDeviceAdded.
                        l.onRemoteDeviceAdded(device);
                        l.onDeviceAdded(device);
                    }
                }
            } catch (Exception e) {
                // After stop, receive throws on the closed socket. That case is silent and ends
                // the loop.
                if (!s.isClosed()) e.printStackTrace(); // else stopped
            }
        }
    }
}
