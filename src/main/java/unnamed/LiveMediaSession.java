/*
 * Runs one live media call to a remote camera on top of the shared CallManager and reports
 * progress and failures to the attached view handler. start() registers credentials and a codec
 * profile and opens a call. It then arms a TimeoutTask that keep-alives, connection readiness and
 * session-state callbacks push back or cancel. Incoming RTP is sent to a lazily created audio
 * player or video decoder, and outgoing voice bytes are split and packetized for the audio
 * connection. sessionId, relayStarted, backPressed and the deferred-command flags are shared by
 * all callbacks and decide which fallback (XMPP relay, TURN relay, dialogs) is taken when the
 * session ends.
 */
package unnamed;

import android.content.Context;

import com.ixbelix.smartcam.AudioCodec;
import com.ixbelix.smartcam.CallManager;
import com.ixbelix.smartcam.CallManager.SessionState;
import com.ixbelix.smartcam.IMediaEventListener;
import com.ixbelix.smartcam.MediaConnection;
import com.ixbelix.smartcam.MediaConnection.ConnectionType;
import com.ixbelix.smartcam.VideoCodec;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.fragments.CameraMediaLiveFragment;

import java.io.File;
import java.util.Calendar;

/**
 * One instance serves as login session listener, media event listener and media control target at
 * once, so every callback below reads and writes the same call fields.
 */
public final class LiveMediaSession extends AbstractMessageHandler implements LoginManager.SessionListener, MediaControlListener, MediaCallback, IMediaEventListener {
    /**
     * Window, in milliseconds, that each keep-alive grants before the timeout task fires.
     */
    private final static int ICE_RELAY_PACKET_CYCLE_TIME = 20000;
    /**
     * 20000 + 5000 = 25000 ms, used when a call is opened and when a non-relay connection becomes
     * readable.
     */
    private final static int RETRANSMIT_ICE_PACKET_TIME = ICE_RELAY_PACKET_CYCLE_TIME + 5000;
    private CallManager callManager = null;
    private LoginManager sessionManager = null;
    private VoiceRecorder mediaFileStore = null;
    private RoiSelector roiManager = null;
    private StreamProfile profile = null;
    private PacketDecoder videoRenderer = null;
    private AudioPlayer audioPlayer = null;
    /**
     * Shared singleton whose loadingProgress is written by updateCallState and cleared by
     * releaseResources.
     */
    private StreamBufferItem callState = null;
    private MediaConnection videoConnection = null;
    private MediaConnection audioConnection = null;
    private TimeoutTask timeoutTask = null;
    private String sessionId = "";
    private String jid = "";
    private String privateKey = "";
    private boolean roiFailShown = false;
    /**
     * Set by restart() when no ROI failure dialog has been shown yet; cleared on
     * STATE_SENTINITIATE or when consumed on STATE_DEINIT.
     */
    private boolean cmdUserDeferred = false; // STATE_DEINIT 수신 시 sendCmdUser 실행 예약
    private boolean receivedReject = false; // STATE_RECEIVEDREJECT 여부
    /**
     * Becomes true on the first keep-alive and is cleared when initiateCall returns a non-blank
     * id; most failure branches use it to choose between starting the XMPP relay and showing a
     * disconnect dialog.
     */
    private boolean relayStarted = false;
    private boolean backPressed = false; // 백버튼 클릭 여부
    private PacketEncoder rtpPacketizer = null;
    /**
     * Timing state for the frame-rate log in OnRecvRtp; read only when logging is enabled.
     */
    private long firstMarkTime = 0;
    private long lastFpsTime = 0;
    private int markCount = 0;
    private Context context = null;
    String remoteId = "";

    /**
     * Takes the shared managers as singletons and installs itself as listener on CallManager and
     * LoginManager, so creating a newer session replaces this one as the sessionListener.
     */
    public LiveMediaSession(Context context, String jid, String privateKey, StreamProfile profile, String remoteId, CallViewCallback frament) {
        LogManager.info();
        LogManager.debug();

        sessionManager = LoginManager.getInstance();
        callManager = CallManager.getSingleton();
        mediaFileStore = VoiceRecorder.getInstance();
        roiManager = RoiSelector.getInstance();
        callState = StreamBufferItem.getInstance();

        this.remoteId = remoteId;
        this.profile = profile;
        this.handler = frament;
        this.jid = jid;
        this.privateKey = privateKey;
        this.context = context;

        callManager.setMediaEventListener(this);
        LogManager.debug();
        // Plain field assignment: any listener set earlier is overwritten.
        sessionManager.sessionListener = this;

        backPressed = false; // 백버튼 클릭 false 초기화
    }

    @Override
    public final void handlePair(final String jid, final String privateKey) {
        this.jid = jid;
        this.privateKey = privateKey;
    }

    /**
     * Nulling the field after cancel makes resetTimeout a no-op until start() creates a new task.
     */
    private void cancelTimeout() {
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
    }

    @Override
    public final void onKeepAlive() {
        try {
            // split("@") on a non-empty jid yields at least one element, so index 0 below is the
            // part before '@'; any exception from the tracking call is swallowed so relayStarted
            // is still set.
            if (!relayStarted && jid != null && jid.split("@").length > 0) {
                if (handler instanceof CameraMediaLiveFragment) {
                    Analytics.getInstance().trackEvent(null, "MediaLive", "Visor_RTSP", jid.split("@")[0], 0L);
                }
            }
        } catch (Exception e) {
        }
        relayStarted = true;

        // Tells the handler a relay packet arrived only when the video connection's readable path
        // is ICE relay.
        if (handler != null && videoConnection != null) {
            ConnectionType ct = videoConnection.getReadableConnectionType();
            if (ct != null && ct.equals(ConnectionType.CT_Ice_Relay)) {
                handler.receiveIceRelayPacket();
            }
        }

        resetTimeout(ICE_RELAY_PACKET_CYCLE_TIME);
    }

    /**
     * Resets only a live task, so calls made before start(), after cancelTimeout() or after the
     * task ended change nothing.
     */
    private void resetTimeout(final int ms) {
        if (timeoutTask != null && timeoutTask.isAlive()) {
            timeoutTask.reset(ms);
        }
    }

    @Override
    public final void start() {
        if (backPressed) {
            return;
        }
        LogManager.debug();
        final String ID = "admin";
        callManager.setRtspCredential(ID, privateKey);

        final Context context = this.context;
        LogManager.debug();

        final String id = Session.getCurrentInstallation().getXmppUser().getUser();
        // The TURN password is read from preferences under the normalized user id; both must be
        // non-blank before they are passed to CallManager.
        final String pwd = UserPreferences.getEncryptedString(context, StringFilter.normalize(id));

        LogManager.debug();

        if (!NetworkUtils.isBlank(id) && !NetworkUtils.isBlank(pwd)) {
            LogManager.debug();
            CallManager.getSingleton().setTurnCredential(id, pwd);
        }

        final StreamProfile profile = this.profile;
        if (null != profile) {
            // selectProfile runs before the codec fields are read, so the payload types and sizes
            // below come from the selected profile.
            profile.selectProfile();
            final int aPayload = StreamProfile.codecPayloadType(profile.audioCodec);
            final int vPayload = StreamProfile.codecPayloadType(profile.videoCodec);

            // 오디오 코덱
            final AudioCodec auidoBuilder = new AudioCodec(aPayload, profile.audioCodec,
                    profile.audioSamplingRate, 0, 1, 1);
            // 비디오 코덱
            final VideoCodec videoBuilder = new VideoCodec(vPayload, profile.videoCodec,
                    profile.width, profile.height, profile.frameRate, 1);

            callManager.addMediaProfile(profile.profileId, auidoBuilder, videoBuilder);
            LogManager.debug();

            // Releases the previous renderer and player before the new call so old decoders never
            // receive the new stream.
            releaseResources();

            sessionId = callManager.initiateCall(jid, profile.profileId);
        }

        try {
            // A blank id means no call was opened. Playback mode shows the not-allowed dialog, a
            // session without keep-alives marks failure and falls back to the XMPP relay, and
            // otherwise a disconnect dialog is shown; no timeout is armed in these cases.
            if (NetworkUtils.isBlank(sessionId)) {
                LogManager.warn();
                cancelTimeout();

                if (profile.playbackMode) {
                    handler.showDisconnectDialog(R.string.sharable_camera_conn_not_allowed);
                } else if (!relayStarted) {
                    updateCallState(null, true);
                    handler.startXmppRelay();
                } else {
                    handler.showDisconnectDialog();
                }
                return;
            } else {
                // A fresh call starts without relay, so the next keep-alive counts as the first
                // again.
                relayStarted = false;
                LogManager.warn();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Timeout 시작
        cancelTimeout();
        timeoutTask = new TimeoutTask();
        timeoutTask.setTimeout(RETRANSMIT_ICE_PACKET_TIME);
        timeoutTask.start();
    }

    @Override
    public final void stop() {
        LogManager.info();

        cancelTimeout();

        // With state null and needToFail false, loadingProgress becomes 0.
        updateCallState(null, false);

        final boolean isSessionNull = NetworkUtils.isBlank(sessionId);
        LogManager.info();
        if (!isSessionNull) {
            callManager.hangup(sessionId);
            LogManager.warn();
            sessionId = "";
        }

        if (handler != null) {
            handler.stopTurnRelay();
        }

        releaseResources();
    }

    @Override
    public final void restart() {
        stop();
        releaseResources();

        if (roiFailShown) {
            if (handler != null) {
                handler.sendCmdUser();
            }
        } else {
            cmdUserDeferred = true;
        }

        // Cleared after the check above so the next call may show the ROI failure dialog again.
        roiFailShown = false;
    }

    @Override
    public final void handleBytes(final byte[] buffer) {
        // Without a call id there is nowhere to send, so the data is dropped.
        if (NetworkUtils.isBlank(sessionId)) {
            LogManager.warn();
            return;
        }

        LogManager.debug();

        int count = buffer.length;

        final int maxSize = 1500 - 16;

        int startIndex = 0;

        // 1000바이트 단위로 나누어 전송
        while (count > maxSize) {
            byte[] middleBuffer = new byte[1000];

            System.arraycopy(buffer, startIndex, middleBuffer, 0, 1000);

            startIndex = startIndex + 1000;

            count = count - 1000;

            sendRtpPacket(middleBuffer);
        }

        // count is 0 only for an empty buffer, in which case nothing is sent.
        if (count > 0) { // 마지막 데이터 전송 처리
            byte[] lastBuffer = new byte[count];

            System.arraycopy(buffer, startIndex, lastBuffer, 0, count);

            sendRtpPacket(lastBuffer);
        }
    }

    /**
     * Wraps a chunk in RTP with the packetizer made in OnConnectionReady. Chunks are dropped while
     * no writable audio connection has produced one, or after that connection was removed.
     */
    private void sendRtpPacket(final byte[] buffer) {
        final PacketEncoder packetizer = this.rtpPacketizer;
        if (packetizer == null) {
            LogManager.warn();
            return;
        }

        final byte[] rtpData = packetizer.encode(buffer);
        LogManager.debug();
        try {
            // Only the audio connection carries outgoing data; send exceptions are printed and the
            // chunk is lost.
            if (audioConnection != null) {
                audioConnection.sendRtp(rtpData);
                LogManager.debug();
                return;
            }

            LogManager.warn();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateCallState(final SessionState state, final boolean needToFail) {
        // needToFail takes priority over any state. States other than the three listed leave
        // loadingProgress unchanged.
        if (needToFail) {
            callState.loadingProgress = 412;
        } else if (state == null) {
            callState.loadingProgress = 0;
        } else if (state.equals(SessionState.STATE_SENTINITIATE)) {
            callState.loadingProgress = 164;
        } else if (state.equals(SessionState.STATE_RECEIVEDACCEPT)) {
            callState.loadingProgress = 247;
        } else if (state.equals(SessionState.STATE_INPROGRESS)) {
            callState.loadingProgress = 330;
        }
    }

    @Override
    public final void releaseResources() {
        try {
            callState.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (videoRenderer != null) {
            final PacketDecoder vr = videoRenderer;
            vr.release();
            videoRenderer = null;
        }

        if (audioPlayer != null) {
            final AudioPlayer pl = audioPlayer;
            pl.release();
            audioPlayer = null;
        }
    }

    @Override
    public final void OnAddMediaConnection(final MediaConnection connection) {
        LogManager.debug();
    }

    @Override
    public final void OnConnectionReady(final MediaConnection connection,
            final boolean readable, final boolean writable)
    {
        // The connection is stored by kind even when no call id exists, so sendRtp and onKeepAlive
        // can find it later.
        if (connection != null) {
            if (connection.isAudio()) {
                audioConnection = connection;
            } else {
                videoConnection = connection;
            }
        }

        LogManager.debug();

        if (NetworkUtils.isBlank(sessionId) || connection == null) {
            return;
        }

        final boolean isAudio = connection.isAudio();
        if (readable) {
            LogManager.debug();

            final ConnectionType ct = connection.getReadableConnectionType();
            LogManager.debug();

            // 협상된 비디오 코덱 정보로 프로파일 갱신
            if (!isAudio) {
                final VideoCodec videoBuilder = (VideoCodec) connection.getNegotiatedCodecInfo();

                final int width = videoBuilder.mWidth;
                final int height = videoBuilder.mHeight;
                final int frameRate = videoBuilder.mFramerate;
                final int mClockRate = videoBuilder.mClockRate;

                LogManager.debug();

                profile.width = width;
                profile.height = height;
                profile.frameRate = frameRate;
                profile.videoSamplingRate = mClockRate;

                // For remotes matched by isC6415Model the size is forced to 640x360 regardless of
                // what was negotiated.
                if (NetworkUtils.isC6415Model(remoteId)) {
                    profile.width = 640;
                    profile.height = 360;
                }

                callState.profile = profile;
            }

            // A readable relay path ends the timeout for good and hands over to the TURN relay; a
            // direct path only pushes the timeout out by another 25 s.
            if (ct != null && ct.equals(ConnectionType.CT_Ice_Relay)) {
                cancelTimeout();
                if (handler != null) {
                    handler.startTurnRelay();
                } else {
                    LogManager.debug();
                }
            } else {
                // reset relay time out timer
                resetTimeout(RETRANSMIT_ICE_PACKET_TIME);
            }
        }

        // The packetizer is created once per audio connection with its send SSRC and negotiated
        // payload type; OnRemoveMediaConnection and STATE_DEINIT clear it so the next connection
        // makes a new one.
        if (writable && isAudio && rtpPacketizer == null) {
            final AudioCodec audioBuilder = (AudioCodec) connection.getNegotiatedCodecInfo();
            rtpPacketizer = new PacketEncoder(connection.getSendSsrc(), audioBuilder.mPayloadType);
        }
    }

    @Override
    public final void OnRecvRtcp(final MediaConnection connection, final byte[] data) {
        LogManager.debug();
    }

    @Override
    public final void OnRecvRtp(final MediaConnection connection, final byte[] data) {
        if (backPressed || NetworkUtils.isBlank(sessionId)) {
            LogManager.warn();
            LogManager.warn();
            releaseResources();
            return;
        }

        if (connection != null && connection.isReadable()) {

            final RtpPacket packet = new RtpPacket(data, data.length);

            final boolean isAudio = packet.payloadType == 0; // 0 = PCMU, 8 = PCMA

            if (connection.isAudio() && !isAudio) {
                LogManager.warn();
            }

            // The first audio packet creates the player and calls handler.startAudio once; later
            // packets reuse it.
            if (isAudio) {
                if (audioPlayer == null) {
                    audioPlayer = new AudioPlayer();
                    handler.startAudio();
                }

                final AudioPacket rtcpPacket = new AudioPacket(data, data.length);
                audioPlayer.play(rtcpPacket);
            } else {
                int width = 0;
                int height = 0;

                // The renderer is built only once the profile holds a positive size; until then
                // video packets are discarded.
                if (videoRenderer == null) {
                    if (profile != null) {
                        width = profile.width;
                        height = profile.height;

                        LogManager.info();
                    }

                    if (width <= 0 || height <= 0) {
                        return;
                    }

                    videoRenderer = new PacketDecoder(profile, this);
                } else if (profile != null) {
                    try {
                        width = profile.width;
                        height = profile.height;

                        if (width <= 0 || height <= 0) {
                            return;
                        }

                        // A size change, for example after OnConnectionReady writes new negotiated
                        // values, releases the current decoder and builds a new one from the
                        // profile.
                        if (width != videoRenderer.width
                                || height != videoRenderer.height)
                        {
                            videoRenderer.release();

                            if (width <= 0 || height <= 0) {
                                videoRenderer = null;
                                return;
                            }

                            videoRenderer = new PacketDecoder(profile, this);

                            LogManager.info();
                        }
                    } catch (Exception e) {

                        // Any failure while rebuilding leaves no renderer, so the next packet
                        // starts from the creation branch.
                        if (videoRenderer != null) {
                            videoRenderer.release();
                            videoRenderer = null;
                        }

                        e.printStackTrace();
                        return;
                    }
                }

                videoRenderer.decode(packet);

                // Counts marker packets and logs every frameRate-th one. Example: with frameRate
                // 15, logs happen at markers 15, 30, 45. A frameRate of 0 makes the modulo throw
                // ArithmeticException, which the catch absorbs.
                if (LogManager.isEnabled()) {
                    try {
                        int frameRate = profile.frameRate;

                        if (firstMarkTime == 0) {
                            firstMarkTime = System.currentTimeMillis();
                        }

                        boolean isMarker = packet.marker == 1;
                        if (isMarker) {
                            final long after = System.currentTimeMillis();
                            if (markCount == 0) {
                                LogManager.info();
                                firstMarkTime = after;
                                lastFpsTime = after;
                            }

                            ++markCount;

                            if (markCount % frameRate == 0) {
                                LogManager.info();

                                lastFpsTime = after; // update last time
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public final void OnRemoveMediaConnection(final MediaConnection connection) {
        LogManager.debug();

        if (connection.equals(videoConnection)) {
            videoConnection = null;
        } else if (connection.equals(audioConnection)) {
            audioConnection = null;
            rtpPacketizer = null;
        } else {
            LogManager.warn();
        }
    }

    @Override
    public final void onSessionState(final SessionState state) {
        LogManager.debug();

        updateCallState(state, false);

        final int timeout = 25000;

        resetTimeout(timeout);

        // A newly sent initiate cancels any user command deferred by restart().
        if (state.equals(SessionState.STATE_SENTINITIATE)) {
            cmdUserDeferred = false;
            return;
        }

        if (state.equals(SessionState.STATE_INIT)) {
            return;
        }

        // The reject is only remembered here; the not-allowed dialog waits for the STATE_DEINIT
        // that follows.
        if (state.equals(SessionState.STATE_RECEIVEDREJECT)) {
            receivedReject = true;
            return;
        }

        if (state.equals(SessionState.STATE_DEINIT)) {
            final boolean isForceStopLive = handler != null && handler.isForceStop();
            if (receivedReject) {
                receivedReject = false;
                handler.showDisconnectDialog(R.string.sharable_camera_conn_not_allowed);
                LogManager.warn();
            } else if (backPressed || isForceStopLive) {
                cancelTimeout();
                LogManager.debug();
            } else {
                if (cmdUserDeferred) {
                    cmdUserDeferred = false;
                    if (handler != null) {
                        handler.sendCmdUser();
                    } else {
                        LogManager.debug();
                    }
                    LogManager.debug();
                } else {
                    if (profile != null && profile.playbackMode) {
                        cancelTimeout();
                        if (handler != null) {
                            // Without keep-alives in playback mode, a DatePacket with the current
                            // year and Calendar.MONTH (zero-based, January is 0) is sent to jid
                            // before the not-allowed dialog.
                            if (!relayStarted) {
                                try {
                                    final Calendar calendar = Calendar.getInstance();
                                    if (calendar != null) {
                                        final int year = calendar.get(Calendar.YEAR);
                                        final int month = calendar.get(Calendar.MONTH);

                                        final DatePacket packet = new DatePacket();
                                        packet.setYear(year);
                                        packet.setMonth(month);
                                        packet.enable();

                                        LogManager.warn();

                                        CloudRecordService.getInstance().sendCommand(packet, jid);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                handler.showDisconnectDialog(R.string.sharable_camera_conn_not_allowed);
                            } else {
                                handler.onSessionDeinit();
                            }
                        }
                    } else {
                        // The first failure with ROI enabled disables and resets ROI and shows its
                        // dialog instead of falling back; a later failure then takes the relay or
                        // disconnect branch.
                        if (!roiFailShown && roiManager != null && roiManager.enabled) {
                            roiFailShown = true;
                            roiManager.enabled = false;
                            roiManager.reset();

                            handler.showROIConnectFailDialog();

                            LogManager.debug();
                        } else if (!relayStarted) {
                            cancelTimeout();
                            if (handler != null) {
                                handler.startXmppRelay();
                                LogManager.warn();
                                LogManager.info();
                            } else {
                                LogManager.warn();
                            }

                            // needToFail is true, so loadingProgress becomes the failure value
                            // whatever the state.
                            updateCallState(state, true);
                        } else {
                            cancelTimeout();
                            if (handler != null && !roiFailShown) {
                                handler.showDisconnectDialog();
                                LogManager.debug();
                            }
                        }
                    }
                }
            }

            // Runs for every STATE_DEINIT path, so decoders and the packetizer never outlive the
            // session.
            releaseResources();

            rtpPacketizer = null;
        }
    }

    @Override
    public final void onBackPressed() {
        backPressed = true;
    }

    @Override
    public final void handleCode(final int index) {
        final VoiceRecorder store = mediaFileStore;
        if (store != null) {
            final File file = store.getVoiceFile(index);
            if (VoiceRecorder.fileExists(file)) {
                store.startPlayback(file, true, false, LiveMediaSession.this);
            }
        }
    }

    @Override
    public final void onReset() {
        final VoiceRecorder store = mediaFileStore;
        if (store != null) {
            store.stopSending();
        }
    }

    @Override
    public final void onAudioSendStopped() {
        if (handler != null) {
            handler.audioSendStopped();
        }
    }

    @Override
    public final void setProfile(final StreamProfile profile) {
        this.profile = profile;
    }

    // 연결 시도에 대하여 제한 시간 내에 응답이 없는 경우 TIME_OUT ERROR를 발생한다.
    final class TimeoutTask extends BackgroundTask {
        public TimeoutTask() {
            super(null);
        }

        @Override
        public void onPreExcute() {}

        @Override
        public int doInBackground() {
            try {
                do {
                    LogManager.info();

                    Thread.sleep(1000);

                    if (isCancel()) {
                        return 202;
                    }
                } while (!isTimeout());
                return 203;
            }
            catch (InterruptedException e) {}
            catch (Exception e) {
                e.printStackTrace();
            }

            return 202;
        }

        @Override
        public Object onPostExcute(final int result) {
            return null;
        }

        @Override
        public void onCancelled() {}

        @Override
        public void onTimeout() {
            LogManager.debug();

            if (profile != null && profile.playbackMode) {
                final int msgId = relayStarted ? R.string.error_live_conn_failed : R.string.sharable_camera_conn_not_allowed;
                handler.showDisconnectDialog(msgId);
            } else if (roiManager != null && roiManager.enabled) {
                roiFailShown = true;
                roiManager.enabled = false;
                roiManager.reset();
                handler.showROIConnectFailDialog();
            } else if (!relayStarted) {
                LogManager.debug();
                LogManager.info();

                // Clearing sessionId after the hangup makes later RTP and outgoing bytes be
                // ignored, as after stop().
                final boolean isSessionNull = NetworkUtils.isBlank(sessionId);
                if (!isSessionNull) {
                    callManager.hangup(sessionId);
                    LogManager.warn();
                    sessionId = "";
                }

                updateCallState(null, true);
            } else {
                handler.showDisconnectDialog();
            }
        }
    }
}
