/*
 * Stand-in for a camera on the other side of the camera-call SDK (used by the CallManager
 * stand-in). It keeps a small state (name, LEDs, IR, relay, recording, mic, music, event
 * notification) and answers the chat commands the app sends it. Commands are "ipc://key=value"
 * (set) or "ipc://key" (get), both answered "ipc://key=value"; turning the mic or the recording on
 * adds the session number "&sno=N" or the record number "&rno=N", and the stream relay (relay=on) "&sno=N&expire=S"; its extension
 * (relay=extend&sno=N) is answered "ipc://relay=on&sno=M&delayed=S". The RTSP live view's PORTMAP
 * request (portmap=get&protocol=rtsp) is answered with itself and the camera's addresses (portmap); its RTSP requests,
 * "rtsp://"+base64(request), are answered "rtsp://"+base64(response), and after PLAY its video goes by UDP from this machine
 * (rtsp). Any other message is
 * answered with itself as acknowledgement.
 * Numbered commands are the settings blocks (the byte layouts of the app's block classes): "ipc://code" is answered
 * "ipc://code=base64(block)" from the camera's blocks, "ipc://code=base64(block)" replaces that block and is answered
 * "ipc://code"; format (50) empties the SD card (the free size of the storage block 45 back to the total).
 * The card's recordings answer the searches: the days of a month that have one (152), and the recordings of a day at
 * a level (47 their count and records, 59 a page of 800).
 * Its Wi-Fi (the BN models' blocks): 1008 the wireless switch and the network it is on, 1009 that network (set: join the
 * network with the password sent), 1010 the access points around (Camera.networks), 1014 (asked with a setting token) the
 * network it is on; a camera whose network is not there or whose password is wrong is off line.
 * On the phone's LAN every camera on line answers an SSDP search (M-SEARCH, answerSearches) with the LOCATION of its
 * device description.
 * Its video, which the call SDK stand-in sends on a session, is H.264 (jcodec's encoder) of what it sees: one plain colour
 * (video, frame).
 * Cameras are added by the run or test set-up with Camera.add(jid, name).
 */
package stubs.camera;

import java.util.Base64;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.codecs.h264.io.model.SliceHeader;
import org.jcodec.codecs.h264.io.model.SliceType;
import org.jcodec.codecs.h264.io.write.CAVLCWriter;
import org.jcodec.codecs.h264.io.write.SliceHeaderWriter;
import org.jcodec.common.io.BitWriter;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.scale.ColorUtil;

public class Camera {
    private static final Map<String, Camera> cameras = new LinkedHashMap<>();

    public final String jid;
    public String name;
    /** Model (the XMPP resource), XMPP user that owns it, device key, and whether it is connected. */
    public String model = "SNH-P6410BN", owner, key = "";
    public boolean online = true;
    public final Map<String, String> state = new LinkedHashMap<>();

    private Camera(String jid, String name) {
        this.jid = jid;
        this.name = name;
        state.put("name", name);
        state.put("led", "on");
        state.put("ir", "off");
        state.put("relay", "off");
        state.put("recording", "off");
        state.put("mic", "off");
        state.put("music", "off");
        state.put("notification", "on");
    }

    private int counter;
    /** The settings blocks by IPC code; a block not yet set reads as zeros, but for the model (24), the password (25), recording to the card (46) and the card's sizes and working status (45). */
    public final Map<Integer, byte[]> blocks = new LinkedHashMap<>();
    public String password = "1234";
    /** How long a stream relay over chat (relay=on) lasts before the app must extend it. */
    public static final int RELAY_SECONDS = 60;
    /** Firmware version, in the system block (24) beside the model. */
    public String firmware = "1.10_150101";
    /** Its RTSP addresses (host:port) on its LAN, mapped on its router (none: 0.0.0.0:0) and as the internet sees it. */
    public String portmap = "internal=192.168.1.20:554&external=0.0.0.0:0&global=203.0.113.20:554";
    /** The call session the camera has accepted (CallManager sets it), or null. */
    public String session;
    /** Bytes of audio the app has sent it on a session (two-way talk). */
    public volatile long audioReceived;
    /** What that session plays from the card (the RTSP uri and headers the app set), or null for the live view. */
    public String playing;
    /** The SD card's recordings: level (the firmware's event type), start year, month (1-12), day, hour, minute, second, length in seconds. */
    public final java.util.List<int[]> recordings = new java.util.ArrayList<>();
    /** The Wi-Fi network the camera is on (or tries), its password, and whether its wireless is on. */
    public String ssid = "HomeNet", wifiPassword = "";
    public boolean wireless = true;
    /** The access points around the cameras: SSID, security (OPEN, WEP, WPA2), password, signal (0-100). */
    public static final java.util.List<String[]> networks = new java.util.ArrayList<>();

    public static synchronized Camera add(String jid, String name) {
        Camera c = new Camera(jid, name);
        cameras.put(jid, c);
        return c;
    }

    public static synchronized Camera get(String jid) {
        return cameras.get(jid);
    }

    public static synchronized Collection<Camera> all() {
        return new java.util.ArrayList<>(cameras.values());
    }

    /** The XMPP server's rosters, each user's own (user to its buddies' jid to nickname), which a new stand-in starts empty. */
    public static final Map<String, Map<String, String>> rosters = new LinkedHashMap<>();
    /** The XMPP server's accounts (user to password): the camera account server (the backend's CameraLiveOps) keeps them. */
    public static final Map<String, String> accounts = new LinkedHashMap<>();

    public static synchronized void clear() {
        cameras.clear();
        rosters.clear();
        accounts.clear();
    }

    /** Answers each M-SEARCH that reaches the socket, for every camera on line: LOCATION is location + its serial. */
    public static void answerSearches(java.net.DatagramSocket s, java.util.function.Supplier<String> location) {
        Thread t = new Thread(() -> {
            byte[] buf = new byte[2048];
            while (!s.isClosed()) try {
                java.net.DatagramPacket p = new java.net.DatagramPacket(buf, buf.length);
                s.receive(p);
                if (new String(buf, 0, p.getLength()).startsWith("M-SEARCH"))
                    for (Camera c : all()) if (c.online) {
                        String serial = c.jid.substring(0, c.jid.indexOf('@'));
                        byte[] a = ("HTTP/1.1 200 OK\r\nST: upnp:rootdevice\r\nUSN: uuid:" + serial + "::upnp:rootdevice\r\nLOCATION: "
                                + location.get() + serial + "\r\n\r\n").getBytes();
                        s.send(new java.net.DatagramPacket(a, a.length, p.getSocketAddress()));
                    }
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        });
        t.setDaemon(true);
        t.start();
    }

    public synchronized String onChat(String msg) {
        if (msg.startsWith("rtsp://")) {
            String reply = rtsp(new String(Base64.getMimeDecoder().decode(msg.substring(7))));
            return reply == null ? null : "rtsp://" + Base64.getEncoder().encodeToString(reply.getBytes());
        }
        if (!msg.startsWith("ipc://")) return msg;
        String cmd = msg.substring(6);
        int eq = cmd.indexOf('=');
        String key = eq < 0 ? cmd : cmd.substring(0, eq);
        if (key.matches("\\d+")) return ipc(Integer.parseInt(key), eq < 0 ? null : Base64.getDecoder().decode(cmd.substring(eq + 1)));
        if (key.equals("portmap")) return msg + "&" + portmap;
        if (!state.containsKey(key)) return msg;
        String value = eq < 0 ? null : cmd.substring(eq + 1).split("&")[0]; // the rest are parameters (sno)
        if (key.equals("relay") && "extend".equals(value)) return "ipc://relay=on&sno=" + (++counter) + "&delayed=" + RELAY_SECONDS;
        if (eq >= 0) state.put(key, value);
        if (key.equals("name")) name = state.get(key);
        String answer = "ipc://" + key + "=" + state.get(key) + (eq < 0 ? "" : cmd.substring(eq + 1 + value.length()));
        if (eq >= 0 && state.get(key).equals("on") && (key.equals("mic") || key.equals("recording") || key.equals("relay"))) {
            answer += (key.equals("recording") ? "&rno=" : "&sno=") + (++counter) + (key.equals("relay") ? "&expire=" + RELAY_SECONDS : "");
        }
        return answer;
    }

    /** The RTSP session's video: its size and frame rate (the SDP's), and its RTP socket on this machine while a session is set up. */
    public static final int RTSP_WIDTH = 320, RTSP_HEIGHT = 240, RTSP_FRAMERATE = 10;
    private java.net.DatagramSocket rtp;

    /**
     * Answers one RTSP request by its CSeq: the first OPTIONS asks for digest authentication, DESCRIBE gives the SDP, SETUP
     * opens the RTP socket (server_port, source), PLAY sends the video to the address its first packet came from, TEARDOWN
     * closes it, as does the bare "rtsp://" with which the app ends a session (no answer).
     */
    private String rtsp(String request) {
        String cseq = request.replaceAll("(?s).*CSeq: *(\\d+).*", "$1"), method = request.split(" ")[0];
        String head = "RTSP/1.0 200 OK\r\nCSeq: " + cseq + "\r\n", session = "Session: " + jid.hashCode() + ";timeout=60\r\n";
        if (method.equals("OPTIONS") && cseq.equals("0"))
            return "RTSP/1.0 401 Unauthorized\r\nCSeq: 0\r\nWWW-Authenticate: Digest realm=\"" + model + "\", nonce=\"" + Integer.toHexString(++counter) + "\"\r\n\r\n";
        if (method.equals("DESCRIBE")) {
            String sdp = "v=0\r\no=- 0 0 IN IP4 127.0.0.1\r\ns=" + name + "\r\nm=video 0 RTP/AVP 96\r\na=rtpmap:96 H264/90000\r\na=framesize:96 "
                    + RTSP_WIDTH + "-" + RTSP_HEIGHT + "\r\na=framerate:" + RTSP_FRAMERATE + ".0\r\n";
            return head + "Content-Type: application/sdp\r\nContent-Length: " + sdp.length() + "\r\n\r\n" + sdp;
        }
        if (method.equals("SETUP")) try {
            if (rtp == null) rtp = new java.net.DatagramSocket(0, java.net.InetAddress.getLoopbackAddress());
            String client = request.replaceAll("(?s).*(client_port=[^;\r\n]*).*", "$1");
            return head + session + "Transport: RTP/AVP/UDP;unicast;" + client + ";server_port=" + rtp.getLocalPort() + "-" + (rtp.getLocalPort() + 1)
                    + ";destination=" + request.replaceAll("(?s).*destination=([^;\r\n]*).*", "$1") + ";source=" + rtp.getLocalAddress().getHostAddress() + "\r\n\r\n";
        } catch (java.io.IOException e) {
            return "RTSP/1.0 503 Service Unavailable\r\nCSeq: " + cseq + "\r\n\r\n";
        }
        if (method.equals("PLAY") && rtp != null) sendVideo(rtp);
        if ((request.isEmpty() || method.equals("TEARDOWN")) && rtp != null) {
            rtp.close();
            rtp = null;
        }
        if (request.isEmpty()) return null;
        return head + (method.equals("OPTIONS") ? "" : session) + "\r\n";
    }

    /** Waits for the app's first packet on the socket, then sends it a frame each 1/framerate s (the RTP packets of frame()) until the socket closes. */
    private void sendVideo(java.net.DatagramSocket s) {
        Thread t = new Thread(() -> {
            try {
                java.net.DatagramPacket first = new java.net.DatagramPacket(new byte[2048], 2048);
                s.receive(first);
                for (int n = 0, seq = 0; !s.isClosed(); n++) {
                    for (byte[] payload : frame(n, RTSP_WIDTH, RTSP_HEIGHT, RTSP_FRAMERATE)) {
                        byte[] a = rtp(seq++, 96, n * 90000 / RTSP_FRAMERATE, jid.hashCode(), payload);
                        s.send(new java.net.DatagramPacket(a, a.length, first.getSocketAddress()));
                    }
                    Thread.sleep(1000 / RTSP_FRAMERATE);
                }
            } catch (Exception e) {
                // the session's socket closed (TEARDOWN)
            }
        });
        t.setDaemon(true);
        t.start();
    }

    private String ipc(int code, byte[] data) {
        if (code == 50) {
            System.arraycopy(block(45), 14, block(45), 10, 4);
            recordings.clear();
            return "ipc://50";
        }
        if (code == 1008 && data != null) wireless = data[681] == 1;
        if (code == 1009 && data != null) join(new String(data, 64, 128).trim(), new String(data, 327, 256).trim());
        if (code == 1008 || code == 1009) return "ipc://" + code + (data == null ? "=" + Base64.getEncoder().encodeToString(wifi(code)) : "");
        if (code == 1010 || code == 1014) return "ipc://" + code + "=" + Base64.getEncoder().encodeToString(wifi(code));
        if (data != null && (code == 152 || code == 47 || code == 59)) return "ipc://" + code + "=" + Base64.getEncoder().encodeToString(search(code, data));
        if (data != null) {
            blocks.put(code, data);
            return "ipc://" + code;
        }
        return "ipc://" + code + "=" + Base64.getEncoder().encodeToString(block(code));
    }

    public synchronized byte[] block(int code) {
        return blocks.computeIfAbsent(code, c -> {
            byte[] b = new byte[c == 25 ? 64 : 4096];
            if (c == 24) put(b, 64, model);
            if (c == 24) put(b, 96, firmware);
            if (c == 46) b[0] = 1;
            if (c == 25) put(b, 17, password);
            if (c == 45) java.nio.ByteBuffer.wrap(b, 10, 9).order(java.nio.ByteOrder.LITTLE_ENDIAN).putInt(12000).putInt(32000).put((byte) 9);
            return b;
        });
    }

    /** Keeps the credentials and joins that network: on line when it is around and the password fits (or it is open). */
    public synchronized boolean join(String ssid, String password) {
        this.ssid = ssid;
        wifiPassword = password;
        online = false;
        for (String[] n : networks) online |= n[0].equals(ssid) && (n[1].equals("OPEN") || n[2].equals(password));
        return online;
    }

    private byte[] wifi(int code) {
        byte[] b = new byte[4096];
        String on = wireless ? ssid : "";
        if (code == 1008) b[681] = (byte) (wireless ? 1 : 0);
        put(b, code == 1008 ? 1268 : code == 1009 ? 64 : 0, code == 1010 ? "" : on);
        for (int i = 0; code == 1010 && i < networks.size(); i++) {
            b[0] = (byte) (i + 1);
            put(b, 4 + 84 * i, networks.get(i)[0]);
            put(b, 4 + 84 * i + 64, networks.get(i)[1]);
            b[4 + 84 * i + 80] = (byte) Integer.parseInt(networks.get(i)[3]);
        }
        return b;
    }

    /** 152: a byte a day of the month asked (year - 1900, month 0-11), 1 when the day has a recording; 47 and 59: the count and the
     * records (start and end, month 0-11, 69 bytes apart from byte 20) of the day (year, month 1-12, day) and level asked, page = channel. */
    private byte[] search(int code, byte[] q) {
        java.nio.ByteBuffer in = java.nio.ByteBuffer.wrap(q).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        if (code == 152) {
            byte[] days = new byte[31];
            for (int[] r : recordings) if (r[1] == in.getInt(0) + 1900 && r[2] == in.getInt(4) + 1) days[r[3] - 1] = 1;
            return days;
        }
        java.util.List<int[]> found = new java.util.ArrayList<>();
        for (int[] r : recordings)
            if (r[0] == in.getInt(12) && r[1] == in.getInt(16) && r[2] == in.getInt(20) && r[3] == in.getInt(24)) found.add(r);
        int from = code == 59 ? (in.getInt(4) - 1) * 800 : 0, n = code == 59 ? Math.max(0, Math.min(800, found.size() - from)) : found.size();
        java.nio.ByteBuffer out = java.nio.ByteBuffer.allocate(20 + 69 * n + 24).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        out.putInt(16, n);
        for (int i = 0; i < n; i++) {
            int[] r = found.get(from + i);
            java.time.LocalDateTime end = java.time.LocalDateTime.of(r[1], r[2], r[3], r[4], r[5], r[6]).plusSeconds(r[7]);
            int[] f = {r[1], r[2] - 1, r[3], r[4], r[5], r[6], end.getYear(), end.getMonthValue() - 1, end.getDayOfMonth(), end.getHour(), end.getMinute(), end.getSecond()};
            for (int k = 0; k < f.length; k++) out.putInt(20 + 69 * i + 4 * k, f[k]);
        }
        return out.array();
    }

    /** One RTP packet (version 2, marker set) of the given payload. */
    public static byte[] rtp(int sequence, int payloadType, int timestamp, int ssrc, byte[] payload) {
        return java.nio.ByteBuffer.allocate(12 + payload.length).put((byte) 0x80).put((byte) (0x80 | payloadType)).putShort((short) sequence)
                .putInt(timestamp).putInt(ssrc).put(payload).array();
    }

    /** Its video of each size, encoded once: the NAL units of a key frame (SPS, PPS, IDR slice) and of a frame that repeats it. */
    private static final Map<String, byte[][][]> videos = new java.util.HashMap<>();

    /**
     * What the camera sees, one plain colour, as H.264 of the size asked: jcodec encodes the key frame; the repeating frame
     * is a P slice that skips every macroblock (not a reference, so each refers to the key frame).
     */
    public static synchronized byte[][][] video(int width, int height) {
        return videos.computeIfAbsent(width + "x" + height, k -> {
            Picture rgb = Picture.create(width, height, ColorSpace.RGB);
            byte[] d = rgb.getPlaneData(0);
            for (int i = 0; i < d.length; i += 3) { d[i] = 0x5f - 128; d[i + 1] = 0x7f - 128; d[i + 2] = (byte) (0x8f - 128); }
            Picture yuv = Picture.create(width, height, ColorSpace.YUV420J);
            ColorUtil.getTransform(ColorSpace.RGB, ColorSpace.YUV420J).transform(rgb, yuv);
            H264Encoder encoder = H264Encoder.createH264Encoder();
            java.nio.ByteBuffer key = encoder.encodeFrame(yuv, java.nio.ByteBuffer.allocate(encoder.estimateBufferSize(yuv))).getData();
            SliceHeader sh = new SliceHeader();
            sh.sps = encoder.initSPS(new Size(width, height));
            sh.pps = encoder.initPPS();
            sh.sliceType = SliceType.P;
            sh.frameNum = 1;
            sh.picOrderCntLsb = 2;
            java.nio.ByteBuffer skip = java.nio.ByteBuffer.allocate(64).put((byte) 1); // nal_ref_idc 0, a non-IDR slice
            BitWriter w = new BitWriter(skip);
            SliceHeaderWriter.write(sh, false, 0, w);
            CAVLCWriter.writeUE(w, ((width + 15) >> 4) * ((height + 15) >> 4)); // mb_skip_run: all
            CAVLCWriter.writeTrailingBits(w);
            skip.flip();
            java.util.List<byte[]> nals = new java.util.ArrayList<>();
            for (java.nio.ByteBuffer nal : H264Utils.splitFrame(key)) {
                byte[] b = new byte[nal.remaining()];
                nal.get(b);
                nals.add(b);
            }
            byte[] p = new byte[skip.remaining()];
            skip.get(p);
            return new byte[][][] {nals.toArray(new byte[0][]), {p}};
        });
    }

    /**
     * The RTP payloads of the video's frame n at that frame rate: a key frame each second, else the repeating frame; a NAL unit
     * goes whole in one payload, or in FU-A fragments when it is over 1400 bytes.
     */
    public static java.util.List<byte[]> frame(int n, int width, int height, int framerate) {
        java.util.List<byte[]> payloads = new java.util.ArrayList<>();
        for (byte[] nal : video(width, height)[n % framerate == 0 ? 0 : 1]) {
            if (nal.length <= 1400) payloads.add(nal);
            for (int at = 1; nal.length > 1400 && at < nal.length; at += 1400) {
                int end = Math.min(nal.length, at + 1400);
                byte[] fu = new byte[2 + end - at];
                fu[0] = (byte) ((nal[0] & 0xe0) | 28);
                fu[1] = (byte) ((at == 1 ? 0x80 : 0) | (end == nal.length ? 0x40 : 0) | (nal[0] & 0x1f));
                System.arraycopy(nal, at, fu, 2, end - at);
                payloads.add(fu);
            }
        }
        return payloads;
    }

    private static void put(byte[] b, int at, String s) {
        System.arraycopy(s.getBytes(), 0, b, at, s.length());
    }
}
