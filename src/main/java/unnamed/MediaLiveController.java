/*
 * Runs one live media relay session over XMPP for a user and private key. The constructor
 * registers connectionListener for incoming messages, and connect() requests a session when the
 * user is logged in. The reply sets sessionNumber, expireTime and xmppReady and updates relayView.
 * processPacket decodes each incoming message, collects packets into frames in frameBuffer, and
 * hands the oldest finished frame to packetListener, which decodes it with a lazily created
 * PacketDecoder. extendStream renews the session, and stop() marks the controller stopped, tells
 * the server to stop streaming and releases the decoder and buffer.
 */
package unnamed;

import android.content.Context;
import android.util.Base64;

import com.cysatro.android.mycontrol.fragments.CameraMediaLiveFragment;

import java.util.Collections;
import java.util.Vector;

public class MediaLiveController {
    private static final String TAG = MediaLiveController.class.getSimpleName();
    /**
     * The four manager fields are filled from shared getInstance() objects in the constructor.
     */
    private LoginManager loginManager = null;
    private StreamBufferItem streamBufferItem = null;
    private FrameBuffer frameBuffer = null;
    private XmppTimeoutTask timeoutTask = null;
    private CallbackRegistry callbackRegistry = null;
    private XmppControlService xmppControl = null;
    private Context context = null;
    private String userId = null;
    private String privateKey = null;
    /**
     * Holds 420 until a session or extend reply supplies a value, and -1 after a reply whose value
     * could not be parsed.
     */
    private int expireTime = 7 * 60;
    /**
     * Session number from the last successful reply. extendStream and disconnectXmpp send nothing
     * while it is -1 or while xmppReady is false.
     */
    private int sessionNumber = 0;
    /**
     * Cleared by startXmppSession and set again when any reply to requestSession arrives, success
     * or not. processPacket drops every message while it is false.
     */
    private boolean xmppReady = false;
    /**
     * Once stop() sets this, incoming messages go to disconnectXmpp instead of processPacket.
     */
    private boolean stopped = false;

    private StreamProfile streamParams = null;
    private PacketDecoder packetDecoder = null;
    private RelayUiListener relayView = null;

    public MediaLiveController(final Context _context, final String _userId, final String _privateKey,
            final StreamProfile _streamParams, final RelayUiListener _relayView) {

        loginManager = LoginManager.getInstance();
        streamBufferItem = StreamBufferItem.getInstance();
        callbackRegistry = CallbackRegistry.getInstance();
        xmppControl = XmppControlService.getInstance();

        context = _context;
        userId = _userId;
        privateKey = _privateKey;

        streamParams = _streamParams;
        relayView = _relayView;
        stopped = false;

        // Registers connectionListener with the callback registry for this context, so received
        // messages reach onMessage.
        TransportConfig tp = new TransportConfig();
        tp.listener = connectionListener;
        callbackRegistry.setLoginCallback(context, tp);
    }

    public void connect() {
        // When the user is not logged in, a Visor_KO event is tracked and the disconnect dialog is
        // shown instead of starting a session.
        if (loginManager.isLoggedIn()) {
            LogManager.onLogStop();
            streamBufferItem.loadingProgress = 412;
            startXmppSession();
        } else {
            LogManager.onLogStop();
            Analytics.getInstance().trackEvent(null, "MediaLive", "Visor_KO", userId, 0L);
            relayView.showDisconnectDialog();
        }
    }

    public void extendStream() {
        try {
            // Asks the server to keep streaming. On success the reply's sno replaces
            // sessionNumber, and its delayed value replaces expireTime when relayView is present.
            // A non-numeric sno or delayed sets expireTime to -1 and shows the disconnect dialog,
            // and any error code also shows that dialog.
            if (sessionNumber != -1 && xmppReady) {
                LogManager.onLogStop();
                xmppControl.setStreamState(sessionNumber, true, userId, privateKey, new XmppResponseCallback() {
                    @Override
                    public void onResponse(XmppResponse response) {
                        switch (response.errorCode) {
                        case XmppControlErrorNone:
                            String sessionno = response.params.getValue("sno");
                            String delay = response.params.getValue("delayed");

                            try {
                                sessionNumber = Integer.parseInt(sessionno);
                                if (relayView != null) {
                                    expireTime = Integer.parseInt(delay);
                                    relayView.setRelayDelayed();
                                } else {
                                    LogManager.flushLog();
                                }
                            } catch (Exception e) {
                                expireTime = -1;
                                relayView.showDisconnectDialog();
                            }
                            break;
                        default:
                            if (relayView != null) {
                                relayView.showDisconnectDialog();
                            } else {
                                LogManager.flushLog();
                            }
                            break;
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        // stopped is set first, so messages arriving during teardown go to disconnectXmpp rather
        // than processPacket.
        stopped = true;
        disconnectXmpp();
        if (packetDecoder != null) {
            packetDecoder.release();
            packetDecoder = null;
        }

        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
    }

    private void startXmppSession() {
        try {
            LogManager.onLogStart();
            LogManager.onLogStart();
            streamParams.setProfile(Integer.MAX_VALUE);
            streamBufferItem.isVideoStatus = false;
            // Cleared before the request, so messages arriving before the reply are dropped by
            // processPacket.
            xmppReady = false;

            LogManager.onLogStart();
            relayView.checkNetworkStatus("XMPP", "", "");

            // On success the reply's sno and expire become sessionNumber and expireTime. The relay
            // UI is shown with that time, and the two-way and HQ menu items are kept disabled. An
            // unparsable expire sets expireTime to -1 and shows the disconnect dialog. Permission
            // denied asks for a new password, and other errors show the disconnect dialog.
            xmppControl.requestSession(userId, privateKey, new XmppResponseCallback() {
                @Override
                public void onResponse(XmppResponse response) {
                    xmppReady = true;
                    switch (response.errorCode) {
                    case XmppControlErrorNone:
                        String sessionno = response.params.getValue("sno");
                        String delay = response.params.getValue("expire");

                        sessionNumber = Integer.parseInt(sessionno);

                        try {
                            expireTime = Integer.parseInt(delay);
                            if (relayView != null) {
                                relayView.setRelayUI(expireTime);
                                relayView.setOptionMenuKeepEnable(CameraMediaLiveFragment.BottomMenuItem.TWO_WAY, false);
                                relayView.setOptionMenuKeepEnable(CameraMediaLiveFragment.BottomMenuItem.HQ, false);
                            } else {
                                LogManager.flushLog();
                            }
                            Analytics.getInstance().trackEvent(null, "MediaLive", "Visor_XMPP", userId, 0L);
                        } catch (Exception e) {
                            expireTime = -1;
                            Analytics.getInstance().trackEvent(null, "MediaLive", "Visor_KO", userId, 0L);
                            relayView.showDisconnectDialog();
                        }
                        break;
                    case XmppControlErrorPermissionDenied:
                        if (relayView != null) {
                            relayView.showChangePasswordDialog();
                        } else {
                            LogManager.flushLog();
                        }
                        Analytics.getInstance().trackEvent(null, "MediaLive", "Visor_KO", userId, 0L);
                        break;
                    default:
                        if (relayView != null) {
                            Analytics.getInstance().trackEvent(null, "MediaLive", "Visor_KO", userId, 0L);
                            relayView.showDisconnectDialog();
                        } else {
                            LogManager.flushLog();
                        }
                        break;
                    }
                }
            });

            // The frame buffer is created after the request is sent, with packetListener as its
            // listener. An existing buffer is kept.
            if (frameBuffer == null) {
                frameBuffer = new FrameBuffer(packetListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each step has its own try, so a failure while cancelling the timer does not block the stop
     * request or the buffer release. The stop request is sent without a callback. Nulling
     * frameBuffer makes processPacket drop later messages.
     */
    private void disconnectXmpp() {
        LogManager.onLogStart();
        try {
            if (timeoutTask != null) {
                timeoutTask.cancel();
                timeoutTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (sessionNumber != -1 && xmppReady) {
                LogManager.onLogStop();
                LogManager.onLogStart();
                xmppControl.setStreamState(sessionNumber, false, userId, privateKey, null);
                LogManager.onLogStart();
            }

            if (frameBuffer != null) {
                frameBuffer.clear();
                frameBuffer = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private PacketListener packetListener = new PacketListener() {
        @Override
        public void onPacket(RtpPacket packet) {
        }

        @Override
        public void onAudioPacket(AudioPacket packet) {
        }

        @Override
        public void onFrame(byte[] data, long timestamp, boolean keyFrame) {
            // processPacket passes null while it waits for the first keyframe, so those calls end
            // here.
            if (data == null) {
                return;
            }

            // The decoder is created on the first frame once streamParams has a positive width and
            // height. Until then frames are dropped, and creation is retried on the next frame.
            if (packetDecoder == null) {
                int width = 0, height = 0;
                if (streamParams != null) {
                    width = streamParams.width;
                    height = streamParams.height;
                    LogManager.onLogPause();
                }
                if (width <= 0 || height <= 0) {
                    return;
                }
                packetDecoder = new PacketDecoder(streamParams);
            }
            final boolean RECONNECT = true;
            // A true result from decode stops the whole session; relayView is still notified for
            // this frame afterwards.
            if (packetDecoder.decode(data, timestamp, keyFrame) == RECONNECT) {
                stop();
            }
            relayView.receiveXmppRelayPacket();
        }
    };

    // Payload is Base64 of "key=value&key=value...pkt=<binary packet>".
    private void processPacket(String in) {
        LogManager.onLogStop();
        // Only the text after the first "://" is used. An empty or one-character payload, a
        // missing frame buffer or a session that is not ready ends processing here.
        String[] parts = in.split("://");
        if (parts.length < 2) {
            return;
        }
        String payload = parts[1].trim();

        final int LEAST_STRING_LEN = 1;
        if (payload.length() <= LEAST_STRING_LEN || payload.equals("")) {
            return;
        }

        if (frameBuffer == null || !xmppReady) {
            LogManager.onLogStop();
            return;
        }
        LogManager.onLogStop();
        // Any message that gets this far cancels a pending timeout task.
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }

        FrameBuffer buffer = frameBuffer;

        byte[] received = payload.getBytes();
        try {
            // A later failure is caught below and drops the whole packet. Such failures include a
            // bad Base64 payload, a pair without "=", or a malformed number.
            byte[] decodedData = Base64.decode(received, Base64.DEFAULT);
            String newData = new String(decodedData);
            // The offset of "pkt=" found in the text is also used on the decoded bytes. For
            // "frmseq=3&pktseq=0&marker=true&pkt=" followed by binary, pktdelimiter is 30, so the
            // binary packet starts at byte 34 and the header keeps the first 30 characters. A
            // "pkt=" at offset 0 means there are no header fields, and the packet is ignored.
            int pktdelimiter = newData.indexOf("pkt=");

            if (pktdelimiter == 0) {
                return;
            }

            byte[] p_data = new byte[decodedData.length - (pktdelimiter + "pkt=".length())];
            System.arraycopy(decodedData, pktdelimiter + "pkt=".length(), p_data, 0, p_data.length);
            newData = newData.substring(0, pktdelimiter);

            LogManager.onLogPause();
            // split drops the trailing empty entry left by the "&" before pkt=, so the example
            // yields three pairs.
            String[] params = newData.split("&");

            // Fields absent from the header keep these defaults: video type, sequence 0, no
            // timestamp, and neither marker nor keyframe.
            String type = "video";
            int frmseq = 0, pktseq = 0;
            long timestamp = -1;
            boolean marker = false;
            boolean keyframe = false;

            for (int i = 0; i < params.length; i++) {
                String[] query = params[i].split("=");
                String key = query[0].trim();
                String value = query[1].trim();

                if (key.equals("keyfrm")) {
                    keyframe = Boolean.parseBoolean(value);
                } else if (key.equals("type")) {
                    type = value;
                } else if (key.equals("sno")) {
                    Integer.parseInt(value);
                } else if (key.equals("frmseq")) {
                    frmseq = Integer.parseInt(value);
                } else if (key.equals("pktseq")) {
                    pktseq = Integer.parseInt(value);
                } else if (key.equals("frmlen")) {
                    Integer.parseInt(value);
                } else if (key.equals("pktlen")) {
                    Integer.parseInt(value);
                } else if (key.equals("marker")) {
                    marker = Boolean.parseBoolean(value);
                } else if (key.equals("tstmp")) {
                    timestamp = Long.parseLong(value);
                }
            }

            // The first keyframe starts the buffer. Until then each packet only triggers an
            // onFrame(null) call and is discarded.
            if (keyframe) {
                buffer.started = true;
            }

            if (!buffer.started) {
                if (buffer.listener != null) {
                    buffer.listener.onFrame(null, 0, false);
                }
                return;
            }

            // Video packets are added under their pktseq to the frame for frmseq, which is created
            // if absent. The marker and keyframe flags, and any timestamp other than -1, are
            // recorded on the frame, and the frame is then stored back.
            if (type != null && type.equals("video")) {
                FrameBuffer.Frame frame = buffer.frames.get(frmseq);
                if (frame == null) {
                    frame = buffer.new Frame(frmseq);
                }

                if (frame.packets != null) {
                    try {
                        frame.packets.put(pktseq, p_data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    frame.update();
                }

                if (timestamp != -1) {
                    frame.timestamp = timestamp;
                }

                if (marker) {
                    frame.marked = true;
                    frame.update();
                }

                if (keyframe) {
                    frame.keyframe = true;
                }

                buffer.frames.put(frmseq, frame);
            }

            // Once 5 or more frames are held, the frame with the lowest sequence is removed. It
            // goes to the listener only if it is marked, has data and has a timestamp; otherwise
            // it is discarded. For example, with frames 7 to 11 buffered, frame 7 leaves and 4
            // remain. At most one frame leaves per packet.
            final int frame_max_in_buf_queue = 5;
            if (buffer.frames != null && buffer.frames.size() >= frame_max_in_buf_queue) {
                Vector<Integer> vector = new Vector<Integer>(buffer.frames.keySet());
                Collections.sort(vector);
                int remove = vector.firstElement();
                FrameBuffer.Frame frame = buffer.frames.get(remove);
                if (frame != null) {
                    if (frame.marked && frame.data != null && frame.timestamp != -1) {
                        LogManager.onLogStart();
                        buffer.listener.onFrame(frame.data, frame.timestamp, frame.keyframe);
                    } else {
                        LogManager.flushLog();
                    }
                } else {
                    LogManager.flushLog();
                }
                try {
                    buffer.frames.remove(Integer.valueOf(remove));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ConnectionFactory.XmppSessionListener xmppListener = new ConnectionFactory.XmppSessionListener() {
    };

    public TransportConfig.TransportListener connectionListener = new TransportConfig.TransportListener() {

        @Override
        public void onMessage(String in) {
            LogManager.onLogStart();
            // Null messages are ignored. After stop(), each late message calls disconnectXmpp
            // again, which resends the stop request while sessionNumber is not -1 and xmppReady is
            // still true.
            if (in != null) {
                if (stopped) {
                    disconnectXmpp();
                } else {
                    processPacket(in);
                }
            }
        }
    };

    /**
     * Background task that wakes every second until it is cancelled or times out.
     */
    final class XmppTimeoutTask extends BackgroundTask {
        protected XmppTimeoutTask() {
            super(null);
        }

        @Override
        public void onPreExcute() {
        }

        @Override
        public Object onPostExcute(int result) {
            return null;
        }

        @Override
        public void onTimeout() {
        }

        @Override
        public void onCancelled() {
        }

        /**
         * Returns 202 when cancelled, interrupted or failing, and 203 once isTimeout() reports
         * true. The cancel check comes right after each one-second sleep and before the timeout
         * check, so a cancel during the last second still returns 202.
         */
        @Override
        public int doInBackground() {
            try {
                do {
                    LogManager.onLogStop();
                    Thread.sleep(1000);
                    if (isCancel()) {
                        return 202;
                    }
                } while (!isTimeout());
                return 203;
            } catch (InterruptedException e) {
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 202;
        }
    }
}
