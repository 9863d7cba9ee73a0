/*
 * start() sends a PORTMAP GET through the control service, and the reply is parsed into internal,
 * external and global camera address pairs. The startRequested flag lets one IpCheckTask run per
 * reply. On the UDP path, handleCseqResponse steps through the RTSP requests and ends by opening a
 * UdpTransport and a KeepAliveTask. A TCP connect failure drops back to that UDP path. PORTMAP and
 * timeout failures switch to handler.startXmppRelay() until a packet has been decoded, and after
 * that they show a disconnect dialog. stop() tears down the threads and transports, then
 * releaseResources() drops the decoder, the player and the buffer state.
 */
package unnamed;

import android.content.Context;
import android.util.Base64;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.fragments.CameraMediaLiveFragment;

/**
 * Drives one camera stream over XMPP. A PORTMAP reply gives the camera addresses, and IpCheckTask
 * then picks one of two paths. The TCP path runs RtspTcpClient on its own thread. On the UDP path,
 * RTSP requests go out as base64 chat messages and the replies come back as CSeq numbers through
 * callback.
 */
public class RtspStreamSession extends AbstractMessageHandler implements PacketListener, RtspListener, Stoppable, EventCallback {
    static final String TAG = RtspStreamSession.class.getSimpleName();
    /**
     * Camera addresses from the PORTMAP reply, kept as host and port strings. start() resets the
     * internal and external pairs to empty strings. The global pair keeps its value until a reply
     * carries a global entry.
     */
    String camInternalIp;
    String camExternalIp;
    String camExternalPort;
    String camInternalPort;
    String camGlobalIp;
    private String camGlobalPort;
    private LoginManager loginManager = null;
    private PacketDecoder packetDecoder = null;
    private AudioPlayer audioPlayer = null;
    private StreamProfile streamParams = null;
    private StreamBufferItem streamBuffer = null;
    RtspClient rtspClient = null;
    RtspTcpClient rtspTcpClient = null;
    private UdpTransport udpTransport = null;
    private Thread startThread = null;
    Thread pingThread = null;
    private Thread udpThread = null;
    private Thread keepAliveThread = null;
    String privateKey = "";
    private String publicKey = "";
    /**
     * Returned by getValue(). checkNetworkAndOptions sets it to "UDP" and startRtspThread sets it
     * back to "TCP".
     */
    String transportProtocol = "TCP";
    /**
     * Loop flag of KeepAliveTask. It is set when the keep-alive thread starts and cleared only by
     * stop().
     */
    boolean running = false;
    /**
     * Gate for spawning IpCheckTask. start() sets it after sending PORTMAP, handlePortmapResponse
     * clears it before spawning, and IpCheckTask sets it again when it finishes.
     */
    boolean startRequested = false;
    /**
     * Set by markStopped() and cleared only in the constructor. While it is set, onPacket drops
     * every packet.
     */
    private boolean stopped = false;
    /**
     * Set after each decoded packet in onPacket and never cleared here. Once it is true, PORTMAP
     * and timeout failures show a disconnect dialog instead of switching to the XMPP relay.
     */
    private boolean privacyModeOn = false;

    /**
     * Receives UDP-path replies as a CSeq number in text and is handed out by getStatus(). A
     * message that is not an integer, such as "OK", throws NumberFormatException, which is printed
     * and ignored, so the request chain stays where it is.
     */
    private XmppCallbacks.CommandStatus callback = new XmppCallbacks.CommandStatus() {
        @Override
        public final void onReceive(String message) {
            try {
                int cseq = Integer.parseInt(message);
                RtspStreamSession.this.handleCseqResponse(cseq);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private XmppEvents.Listener listener = new XmppEvents.Listener() {
    };

    @Override
    public final String getCamInternalIp() {
        return camInternalIp;
    }

    @Override
    public final String getCamExternalPort() {
        return camExternalPort;
    }

    @Override
    public final String getCamExternalIp() {
        return camExternalIp;
    }

    @Override
    public final String getCamInternalPort() {
        return camInternalPort;
    }

    @Override
    public final String getValue() {
        return transportProtocol;
    }

    @Override
    public final String getCamGlobalIp() {
        return camGlobalIp;
    }

    /**
     * Takes the login, buffer and RTSP client singletons, and shares streamParams with the buffer
     * through streamBuffer.profile.
     */
    public RtspStreamSession(String publicKey, String privateKey, StreamProfile streamParams, CallViewCallback handler) {
        LogManager.onLogStop();
        loginManager = LoginManager.getInstance();
        streamBuffer = StreamBufferItem.getInstance();
        rtspClient = RtspClient.getInstance();
        this.streamParams = streamParams;
        this.handler = handler;
        this.publicKey = publicKey;
        this.privateKey = privateKey;
        stopped = false;
        streamBuffer.profile = streamParams;
    }

    /**
     * Replaces the keys read by the next start() and by later sendRtspRequest calls. A PORTMAP
     * request already sent keeps the keys it went out with.
     */
    @Override
    public final void handlePair(String publicKey, String privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    @Override
    public final void start() {
        "=======start======= mPrivateKey = ".concat(String.valueOf(privateKey));
        LogManager.onLogStart();

        try {
            // Resets every bottom menu item before the new stream comes up.
            if (handler != null) {
                for (CameraMediaLiveFragment.BottomMenuItem item : CameraMediaLiveFragment.BottomMenuItem.values()) {
                    handler.clearOptionMenuKeepEnable(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Clears the external and internal pairs so that values from an earlier stream cannot
            // reach IpCheckTask if the new reply lacks them.
            setCamExternalAddress("", "");
            setCamInternalAddress("", "");
            LogManager.onLogStart();
            XmppControlService service = XmppControlService.getInstance();
            String publicKey = this.publicKey;
            String privateKey = this.privateKey;
            XmppResponseCallback callback = new XmppResponseCallback() {
                @Override
                public final void onResponse(XmppResponse response) {
                    if (handler != null) {
                        handler.stopTimeOut(false);
                    }

                    switch (response.errorCode) {
                        // Only a reply with no error reaches handlePortmapResponse, so its own
                        // errorCode check is always true when called from here.
                        case XmppControlErrorNone:
                                handlePortmapResponse(response);

                            return;
                        case XmppControlErrorPermissionDenied:
                            if (handler != null) {
                                handler.showDisconnectDialog(R.string.cm_session_disconnected);
                            }
                            break;
                        // Other errors switch to the relay, or show a disconnect dialog once a
                        // packet has been decoded.
                        default:
                            if (handler != null) {
                                if(privacyModeOn){
                                    "Without ".concat(String.valueOf(this.getClass().getSimpleName()));
                                    LogManager.onLogStop();
                                    handler.showDisconnectDialog();
                                }else{
                                    handler.startXmppRelay();
                                }

                            }
                            break;
                    }
                }
            };
            // Asks for the port map of the rtsp protocol; the reply arrives through the callback
            // above.
            XmppRequest request = XmppControlService.createRequest(XmppControlService.ControlType.PORTMAP, XmppControlService.ControlAction.GET);
            request.addParam(XmppControlService.XmppRecordParam.PORTMAP_PROTOCOL.key, "rtsp");
            service.send(request, publicKey, privateKey, callback);
            streamBuffer.isVideoStatus = false;
            streamBuffer.loadingProgress = 0;
            // Armed after the send so that the reply can spawn IpCheckTask.
            startRequested = true;
            "start mPrivateKey = ".concat(String.valueOf(privateKey));
            LogManager.onLogStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each resource is released in its own try block, so a failure in one still lets the others
     * run. Setting the decoder and the player to null makes onPacket and onAudioPacket build new
     * ones on the next packet.
     */
    @Override
    public final void releaseResources() {
        try {
            if (packetDecoder != null) {
                packetDecoder.release();
                packetDecoder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (audioPlayer != null) {
                audioPlayer.release();
                audioPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (streamBuffer != null) {
                streamBuffer.reset();
                streamBuffer.loadingProgress = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final void stop() {
        // Interrupts a pending IpCheckTask, whose 100 ms sleep then ends early.
        if (startThread != null) {
            startThread.interrupt();
            startThread = null;
        }

        try {
            LogManager.onLogStart();
            // The TCP client is disconnected only when its thread was also started. rtspTcpClient
            // itself stays set, and startRtspThread disconnects it again before replacing it.
            if (rtspTcpClient != null && pingThread != null) {
                try {
                    rtspTcpClient.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    pingThread.interrupt();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                LogManager.onLogStop();
                pingThread = null;
            }

            LogManager.onLogStart();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (handler != null) {
                handler.stopTimeOut(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // TEARDOWN goes out through the chat channel only when the UDP transport exists, which
            // is after CSeq 5 set it up. It is sent before the transport is closed.
            if (udpTransport != null) {
                LogManager.onLogStart();
                rtspClient.buildTeardownRequest();
                sendRtspRequest("TEARDOWN");
                udpTransport.close();
                udpTransport = null;
            }

            udpThread = null;
            LogManager.onLogStart();
            // running is cleared before the interrupt so that KeepAliveTask leaves its loop
            // instead of sleeping another 30 seconds.
            if (keepAliveThread != null) {
                running = false;
                keepAliveThread.interrupt();
                keepAliveThread = null;
            }

            LogManager.onLogStart();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs last, so the decoder and the player are dropped only after every stream thread has
        // been signalled.
        releaseResources();
    }

    @Override
    public final void restart() {
        // stop() runs first, so the old threads and transports are gone before start() re-arms
        // startRequested and sends a new PORTMAP request.
        stop();
        start();
    }

    @Override
    public final void onEvent() {
        // Does nothing without a handler; otherwise it tears the stream down and switches to the
        // XMPP relay.
        if (handler != null) {
            stop();
            handler.startXmppRelay();
        }

    }

    @Override
    public final XmppCallbacks.CommandStatus getStatus() {
        return callback;
    }

    /**
     * Tries each STUN server from the comma-separated preference list, which falls back to a
     * built-in list. It stops at the first result that has a non-blank public and local host and
     * non-zero ports. Example: if the first server gives public port 0, the loop pauses 50 ms and
     * asks the second; if that result is complete, its values are kept. When no result is
     * complete, the last server's values are stored as they are.
     */
    final boolean resolveStunAddresses() {
        try {
            String[] stunServers = SessionManager.getInstance().prefs.getString("com.cysatro.android.mycontrol.stun_host", "stun-eu01.cam-service.example,stun.xten.com,stun.ekiga.net,stun.sipgate.net,stun.ideasip.com").split(",");
            NatResult natResult = null;
            String publicAddress = "";
            int publicPort = 0;
            String privateAddress = "";
            int privatePort = 0;
            for (int index = 0; index < stunServers.length; ++index) {
                StunRunner.setServerAddress(stunServers[index]);
                natResult = StunRunner.runDiscovery();
                publicAddress = natResult.publicHost;
                publicPort = natResult.publicPort;
                privateAddress = natResult.localHost;
                privatePort = natResult.localPort;
                if (!NetworkUtils.isBlank(publicAddress) && !NetworkUtils.isBlank(privateAddress) && publicPort != 0 && privatePort != 0) {
                    break;
                }

                try {
                    Thread.sleep(50L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // The public host and port go to serverAddress and clientPort. The local host goes to
            // remoteAddress and the local port to retryCount.
            rtspClient.serverAddress = publicAddress;
            rtspClient.clientPort = publicPort;
            rtspClient.remoteAddress = privateAddress;
            rtspClient.retryCount = privatePort;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }

    }

    /**
     * The UDP path, reached from IpCheckTask when no addresses match and from onTcpConnectFailed.
     * It arms a timeout that stops and switches to the relay, or only shows a dialog once
     * privacyModeOn is set. It then sends OPTIONS_A, and the replies drive handleCseqResponse.
     * Nothing is set or sent when handler is null.
     */
    final void checkNetworkAndOptions() {
        LogManager.onLogStart();
        if (streamBuffer != null) {
            streamBuffer.loadingProgress = 83;
        }

        try {
            if (handler != null) {
                handler.startTimeOutCheck(new TimeOutListener() {
                    @Override
                    public final void onTimeOut() {
                        if (privacyModeOn) {
                            handler.showDisconnectDialog();
                        } else {
                            stop();
                            handler.startXmppRelay();
                        }

                    }
                }, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (handler != null) {
                transportProtocol = "UDP";
                // The private key serves as the RTSP password on both paths.
                rtspClient.password = privateKey;
                handler.requestXmppMessage("finish", NetworkUtils.withScheme("rtsp"));
                // An exact comparison with no trimming: a trailing space in either value makes
                // useAltAddress false.
                rtspClient.useAltAddress = camGlobalIp.equals(rtspClient.getStreamUrl());
                handler.checkNetworkStatus(transportProtocol, "", "");
                sendRtspRequest("OPTIONS_A");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the request text from the header lines that rtspClient prepares for the given name
     * and sends it as a chat message to publicKey. If rtspClient is null, a disconnect dialog is
     * shown instead. When not logged in, the message is dropped without notice. Exceptions are
     * printed and not rethrown.
     */
    void sendRtspRequest(String request) {
        try {
            if (rtspClient == null) {
                LogManager.onLogStart();
                if (handler != null) {
                    handler.showDisconnectDialog();
                }
            } else {
                "sendMsg = ".concat(String.valueOf(request));
                LogManager.onLogStart();
                rtspClient.prepareRequest(request);
                // After prepareRequest, rtspClient.result holds the number of header lines. The
                // lines are joined with CRLF and the last one is followed by a blank line.
                // Example: with result 3 the text is L0\r\nL1\r\nL2\r\n\r\n. With result 0 the
                // text is empty, and the empty payload is still encoded and sent.
                int result = rtspClient.result;
                String sendMessage = "";

                for (int index = 0; index < result; ++index) {
                    String line = RtspClient.getHeader(index, request);
                    if (index == result - 1) {
                        sendMessage += line + "\r\n\r\n";

                        break;
                    }

                    sendMessage += line + "\r\n";
                }

                // Base64.DEFAULT wraps the output at 76 characters and ends it
                // with a newline. The rtsp scheme prefix comes before the encoded text.
                String payload = NetworkUtils.withScheme("rtsp") + Base64.encodeToString(sendMessage.getBytes(), Base64.DEFAULT);
                if (loginManager.isLoggedIn()) {
                    loginManager.sendChat(publicKey, payload);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void markStopped() {
        stopped = true;
    }

    private void setCamExternalAddress(String ip, String port) {
        camExternalIp = ip;
        camExternalPort = port;
    }

    private void setCamInternalAddress(String ip, String port) {
        camInternalIp = ip;
        camInternalPort = port;
    }

    @Override
    public final void onFrame(byte[] data, long timestamp, boolean keyFrame) {
    }

    /**
     * Creates the player on the first packet, and again after releaseResources() sets it to null.
     */
    @Override
    public final void onAudioPacket(AudioPacket packet) {
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer();
        }

        audioPlayer.play(packet);
    }

    /**
     * The decoder is built on the first packet once the profile has a positive width and height;
     * until then packets are dropped. On later packets it is rebuilt whenever the profile's size
     * differs from the decoder's. Example: if setProfile switches from 1280x720 to 640x360, the
     * decoder is replaced before the next decode. If that rebuild throws, the decoder is released
     * and the packet is dropped. With a null profile, an existing decoder keeps decoding.
     */
    @Override
    public final void onPacket(RtpPacket packet) {

            if (stopped) {
                return;
            }

        int height;
        if (packetDecoder == null) {
                int width = 0;
                height = 0;
                StreamProfile profile = streamParams;
                if (profile != null) {
                    width = profile.width;
                    height = streamParams.height;
                    new StringBuilder("receivePacket TCP or UDP width = ").append(width).append(", height = ").append(height);
                    LogManager.onLogPause();
                }

                if (width <= 0 || height <= 0) {
                    return;
                }
                packetDecoder = new PacketDecoder(streamParams);
        } else if (streamParams != null) {
            try {
                int width = streamParams.width;

                height = streamParams.height;
                if (width != packetDecoder.width || height != packetDecoder.height) {
                    packetDecoder.release();
                    packetDecoder = new PacketDecoder(streamParams);
                }
            } catch (Exception e) {
                if (packetDecoder != null) {
                    packetDecoder.release();
                    packetDecoder = null;
                }

                e.printStackTrace();
                return;
            }

        }

        packetDecoder.decode(packet);
        privacyModeOn = true;

    }

    @Override
    public final void onDisconnect() {
        if (handler != null) {
            handler.showDisconnectDialog();
        }
    }

    /**
     * Unlike CSeq -503, which only asks the handler to check, this path stops the stream first.
     */
    @Override
    public final void onPrivacyMode() {
        try {
            stop();
            if (handler != null) {
                handler.checkPrivacyMode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed TCP connect falls back to the UDP path over chat.
     */
    @Override
    public final void onTcpConnectFailed() {
        checkNetworkAndOptions();
    }

    /**
     * Parses a payload such as internal=h1:554&external=h2:8554&global=h3:9554 into the three
     * address pairs, and also copies the global pair to rtspClient.host and port. Fewer than three
     * &-separated entries, or a non-zero error code, clear the external and internal pairs and
     * fall back. An ArrayIndexOutOfBoundsException falls back without clearing them.
     */
    void handlePortmapResponse(XmppResponse response) {
        LogManager.onLogStart();
        try {
            String[] entries = response.payload.toString().split("&");
            "portmap = ".concat(String.valueOf(entries.toString()));
            LogManager.onLogStart();
            if (entries.length >= 3) {

                LogManager.onLogStop();

                boolean authorized = response.errorCode == XmppResponse.XmppErrorCode.XmppControlErrorNone;

                "isAuthCamera = ".concat(String.valueOf(authorized));
                LogManager.onLogStart();
                if (authorized) {
                    int count = entries.length;

                    for (int index = 0; index < count; ++index) {
                        // Parsing stops at the first entry that does not split into exactly one
                        // key and one value. Pairs read before that entry are kept.
                        String[] keyValue = entries[index].split("=");
                        if (keyValue.length != 2) {
                            break;
                        }

                        String key = keyValue[0];
                        String[] hostPort = keyValue[1].split(":");
                        // Entries without a "host:port" value are skipped
                        if (hostPort.length == 2) {
                            String host = hostPort[0];
                            String port = hostPort[1];
                            // Keys are matched by substring, in the order internal, external,
                            // global.
                            if (key.contains("internal")) {
                                new StringBuilder("internal (").append(host).append(",").append(port).append(")");
                                LogManager.onLogStart();
                                setCamInternalAddress(host, port);
                            } else if (key.contains("external")) {
                                new StringBuilder("external (").append(host).append(",").append(port).append(")");
                                LogManager.onLogStart();
                                setCamExternalAddress(host, port);
                            } else if (key.contains("global")) {
                                new StringBuilder("global (").append(host).append(",").append(port).append(")");
                                LogManager.onLogStart();
                                // Removes from the global port every character outside the class
                                // of letters, digits, whitespace and the listed ranges. For
                                // example, "9554;" becomes "9554".
                                String cleanPort = port.replaceAll("[^\uac00-\ud7a3xfe0-9a-zA-Z\\s]", "");
                                camGlobalIp = host;
                                camGlobalPort = cleanPort;
                                if (rtspClient != null) {
                                    rtspClient.host = camGlobalIp;
                                    rtspClient.port = camGlobalPort;
                                }
                            }
                        }
                    }
                    LogManager.onLogStart();

                    try {
                        // Only one IpCheckTask runs per start. The flag is cleared before the
                        // thread starts, so a second reply that arrives before the task finishes
                        // spawns nothing. Resources are released first, so the decoder and the
                        // player from a previous stream are rebuilt for the new one.
                        if (startRequested) {
                            releaseResources();
                            startRequested = false;
                            startThread = new Thread(new IpCheckTask(RtspStreamSession.this));
                            startThread.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    setCamExternalAddress("", "");
                    setCamInternalAddress("", "");

                    if(privacyModeOn){
                        if(handler != null){
                            handler.showDisconnectDialog();
                        }
                    } else if (handler != null) {
                        stop();
                        handler.startXmppRelay();
                    }
                }
            } else {
                LogManager.onLogStart();
                setCamExternalAddress("", "");
                setCamInternalAddress("", "");

                if(privacyModeOn){
                    if(handler != null){
                        handler.showDisconnectDialog();
                    }
                } else if (handler != null) {
                    stop();
                    handler.startXmppRelay();
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();

            if(privacyModeOn){
                if(handler != null){
                    handler.showDisconnectDialog();
                }
            } else if (handler != null) {
                stop();
                handler.startXmppRelay();
            }
        }
    }

    @Override
    public final void setProfile(StreamProfile profile) {
        this.streamParams = profile;
    }

    /**
     * TCP path. The internal address is reported when it matches the client's own public address
     * or the global address, otherwise the external one. A previous RtspTcpClient is closed first so
     * only one runs.
     */
    void startRtspThread() {
        try {
            transportProtocol = "TCP";
            LogManager.onLogStart();
            LogManager.onLogStart();
            "getCamInternalIp() = ".concat(String.valueOf(camInternalIp));
            LogManager.onLogStart();
            "getCamExternalIp() = ".concat(String.valueOf(camExternalIp));
            LogManager.onLogStart();

            if(camExternalIp.trim().equals(rtspClient.getStreamUrl()) || camInternalIp.trim().equals(camGlobalIp)){
                if (handler != null) {
                    handler.checkNetworkStatus(transportProtocol, camInternalIp, camInternalPort);
                }
            } else if (handler != null) {
                handler.checkNetworkStatus(transportProtocol, camExternalIp, camExternalPort);
            }

            rtspClient.password = privateKey;
            if (rtspTcpClient != null) {
                rtspTcpClient.disconnect();
            }

            // stop() disconnects this client only while pingThread is set.
            rtspTcpClient = new RtspTcpClient(RtspStreamSession.this, RtspStreamSession.this);
            pingThread = new Thread(rtspTcpClient);
            pingThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the UDP request chain forward, with each CSeq from callback picking the next step.
     * Cases 0 to 4 each send the next request (OPTIONS_B, DESCRIBE, SETUP_A, then SETUP_B or PLAY)
     * while loadingProgress rises through 83, 164, 247, 330 and 413. Case 5 opens the UDP
     * transport and sets 420. Negative codes handle errors. Values with no case, such as 8 or -2,
     * are ignored.
     */
    private void handleCseqResponse(int cseq) {
        "receiveMessage iCseqNum = ".concat(String.valueOf(cseq));
        LogManager.onLogStart();
        switch (cseq) {
            // Asks the handler for the "finish" message, as checkNetworkAndOptions does before
            // OPTIONS_A.
            case 7:
                LogManager.onLogStart();

                try {
                    LogManager.onLogStart();
                    if (handler != null) {
                        handler.requestXmppMessage("finish", NetworkUtils.withScheme("rtsp"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            case 6:
                LogManager.onLogStart();
                return;
            // Final step. It stops the handler's timeout, disables the TWO_WAY menu item on mobile
            // data, and replaces any UdpTransport with a new one run on udpThread. A repeated 5
            // replaces the transport again but starts no second KeepAliveTask, because running
            // stays true until stop().
            case 5:
                LogManager.onLogStart();
                if (handler != null) {
                    handler.stopTimeOut(false);
                }

                Context context = XmppControl.getInstance().context;
                if (context != null && NetworkUtils.isMobileDataConnected(context)) {
                    try {
                        if (handler != null) {
                            handler.setOptionMenuKeepEnable(CameraMediaLiveFragment.BottomMenuItem.TWO_WAY, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try {
                    if (udpTransport != null) {
                        udpTransport.close();
                        udpTransport = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    udpTransport = new UdpTransport(RtspStreamSession.this, RtspStreamSession.this);
                    udpTransport.start();
                    udpThread = new Thread(udpTransport);
                    udpThread.start();
                    if (!running) {
                        keepAliveThread = new Thread(new KeepAliveTask(RtspStreamSession.this));
                        running = true;
                        keepAliveThread.start();
                    }

                    streamBuffer.loadingProgress = 420;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            case 4:
                LogManager.onLogStart();

                try {
                    streamBuffer.loadingProgress = 413;
                    LogManager.onLogStart();
                    sendRtspRequest("PLAY");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            case 3:
                LogManager.onLogStart();

                try {
                    streamBuffer.loadingProgress = 330;
                    // When case 2 cleared rtspClient.active, SETUP_B is skipped and PLAY goes out
                    // directly at progress 413.
                    if (!rtspClient.active) {
                        streamBuffer.loadingProgress = 413;
                        LogManager.onLogStart();
                        sendRtspRequest("PLAY");
                        return;
                    }

                    LogManager.onLogStart();
                    sendRtspRequest("SETUP_B");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            case 2:
                LogManager.onLogStart();

                try {
                    try {
                        // A contentLength under 580 clears rtspClient.active, which makes case 3
                        // skip SETUP_B. A value that is not a number leaves active as it was.
                        // Example: 512 clears it, while 640 does not.
                        if (Integer.parseInt(rtspClient.contentLength) < 580) {
                            rtspClient.active = false;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    "mTransportRtspPacket DescribeAudioStatus = ".concat(String.valueOf(rtspClient.active));
                    LogManager.onLogStart();
                    LogManager.onLogStart();
                    sendRtspRequest("SETUP_A");
                    streamBuffer.loadingProgress = 247;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            case 1:
                LogManager.onLogStart();

                try {
                    LogManager.onLogStart();
                    sendRtspRequest("DESCRIBE");
                    streamBuffer.loadingProgress = 164;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            case 0:
                LogManager.onLogStart();

                try {
                    LogManager.onLogStart();
                    sendRtspRequest("OPTIONS_B");
                    streamBuffer.loadingProgress = 83;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            // Codes -1 and -4 both end in a disconnect dialog.
            case -1:
                try {
                    LogManager.onLogStop();

                    if(handler != null){
                        handler.showDisconnectDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            // Resends DESCRIBE without changing loadingProgress.
            case -3:
                LogManager.onLogStart();

                try {
                    LogManager.onLogStart();
                    sendRtspRequest("DESCRIBE");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            case -4:
                LogManager.onLogStart();

                try {
                    if (handler != null) {
                        handler.showDisconnectDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            // Asks the handler to check privacy mode without stopping the stream, unlike
            // onPrivacyMode().
            case -503:
                try {
                    "receiveMessage PRIVACY_MODE ==> ".concat(String.valueOf(this.getClass().getSimpleName()));

                    LogManager.onLogStart();

                    if (handler != null) {
                        handler.checkPrivacyMode();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;

        }
    }
}
