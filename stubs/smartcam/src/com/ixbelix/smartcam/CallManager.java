/*
 * Stand-in for the native camera-call SDK (com.ixbelix.smartcam, libsmartcam): the XMPP login,
 * roster/presence, chat and ICE media sessions with the cameras. It keeps no network: it logs in
 * the accounts of the camera account server (Camera.accounts) with their password, reports the
 * user's own roster (Camera.rosters) and the cameras it owns (stubs.camera.Camera) as present, carries
 * chat messages (the app's ipc:// and rtsp commands) to that stand-in and hands back its answers,
 * and opens/closes sessions with one video and one audio connection: the camera sends its video on
 * the video one (sendVideo), the app its audio on the other (MediaConnectionStandIn).
 */
package com.ixbelix.smartcam;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import stubs.camera.Camera;

public class CallManager {
    public enum LoginState { STATE_NONE, STATE_START, STATE_OPENING, STATE_OPEN, STATE_CLOSED }
    public enum LogoutReason { ERROR_NONE, ERROR_UNATHORIZED }
    public enum LogLevel { LS_SC, LS_VERBOSE, LS_INFO, LS_WARNING, LS_ERROR }
    public enum SessionState { STATE_INIT, STATE_SENTINITIATE, STATE_RECEIVEDACCEPT, STATE_RECEIVEDREJECT, STATE_INPROGRESS, STATE_DEINIT }
    public enum IceConnectivityState { CONNECTED, FAILED }
    public enum TlsOptions { TLS_REQUIRED }

    public static class Configurations {
        public String server;
        public String elbAddress;
        public TlsOptions tlsOption;
        public LogLevel logLevel;
        public boolean logging;
    }

    private static final CallManager singleton = new CallManager();
    private Configurations config = new Configurations();
    private ICallStatusListener status;
    private IPresenceListener presence;
    private IMediaEventListener media;
    private String user;
    private final Map<String, Map<String, String>> buddies = Camera.rosters;
    private final Map<String, MediaConnection[]> sessions = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<Integer, VideoCodec> videoProfiles = new LinkedHashMap<>();
    private final Map<Integer, AudioCodec> audioProfiles = new LinkedHashMap<>();
    final Map<String, String> rtspHeaders = new LinkedHashMap<>();
    String rtspUri = "";
    private int nextSession;

    public static CallManager getSingleton() {
        return singleton;
    }

    public Configurations getConfiguration() {
        return config;
    }

    public boolean setConfiguration(Configurations c) {
        config = c;
        if (c.logLevel != null) NableLog.setLogLevel(c.logLevel);
        return true;
    }

    public void setStunServerAddress(ArrayList<String> servers) {
    }

    /** Logs in on a worker thread, a moment after the call returns (as over the network); a password other than the account's is refused. */
    public boolean start(final String jid, final String password, int timeout, ICallStatusListener s, IPresenceListener p) {
        status = s;
        presence = p;
        new Thread(() -> {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
            status.OnLoginStatus(LoginState.STATE_OPENING, LogoutReason.ERROR_NONE);
            if (password == null || !password.equals(Camera.accounts.get(jid.substring(0, jid.indexOf('@'))))) {
                status.OnLoginStatus(LoginState.STATE_CLOSED, LogoutReason.ERROR_UNATHORIZED);
                return;
            }
            user = jid;
            status.OnLoginStatus(LoginState.STATE_OPEN, LogoutReason.ERROR_NONE);
            refreshRosters();
        }).start();
        return true;
    }

    public boolean stop() {
        if (user == null) return false;
        user = null;
        if (status != null) status.OnLoginStatus(LoginState.STATE_CLOSED, LogoutReason.ERROR_NONE);
        return true;
    }

    /** The logged-in user's roster (jid to nickname). */
    private Map<String, String> roster() {
        return buddies.computeIfAbsent(user.substring(0, user.indexOf('@')), u -> new LinkedHashMap<>());
    }

    private static String bare(String jid) {
        int i = jid.indexOf('/');
        return i < 0 ? jid : jid.substring(0, i);
    }

    /** Hands the message to the camera and passes its answer back as a chat from the camera (its full jid: the model is its resource). */
    public boolean sendChat(String to, String msg) {
        Camera cam = Camera.get(bare(to));
        if (user == null || cam == null || !cam.online) return false;
        String answer = cam.onChat(msg);
        if (answer != null && status != null) status.OnReceiveChat(bare(to) + "/" + cam.model, answer);
        return true;
    }

    public boolean setPriority(int priority) {
        return user != null;
    }

    public boolean addBuddy(String jid) {
        roster().put(bare(jid), "");
        Camera cam = Camera.get(bare(jid));
        if (cam != null) cam.owner = user.substring(0, user.indexOf('@')); // the camera takes the user's subscription: it is the user's
        if (presence != null) presence.OnAddBuddyState(jid, "both");
        return true;
    }

    public boolean removeBuddy(String jid) {
        roster().remove(bare(jid));
        if (presence != null) presence.OnRemoveBuddyState(jid, "remove");
        return true;
    }

    public boolean updateBuddy(String jid, String nickName) {
        roster().put(bare(jid), nickName);
        Camera cam = Camera.get(bare(jid));
        // the server's roster push: the buddy's presence with its new name
        if (presence != null) presence.OnPresenceStatus(bare(jid), cam == null ? "" : cam.model, nickName, "both", cam != null && cam.online, 0, false);
        return true;
    }

    public boolean approveSubscriber(String jid) {
        return true;
    }

    /** Reports the cameras the logged-in user owns, and every other buddy, with its presence and model (the resource). */
    public boolean refreshRosters() {
        if (user == null || presence == null) return false;
        String me = user.substring(0, user.indexOf('@'));
        for (Camera cam : Camera.all()) if (me.equals(cam.owner)) roster().putIfAbsent(cam.jid, cam.name);
        for (Map.Entry<String, String> b : roster().entrySet()) {
            Camera cam = Camera.get(b.getKey());
            presence.OnPresenceStatus(b.getKey(), cam == null ? "" : cam.model, b.getValue(), "both", cam != null && cam.online, 0, false);
        }
        return true;
    }

    public void setMediaEventListener(IMediaEventListener l) {
        media = l;
    }

    public void setRtspCredential(String id, String key) {
    }

    public void setTurnCredential(String id, String pwd) {
    }

    public void addMediaProfile(int profileId, AudioCodec audio, VideoCodec video) {
        audioProfiles.put(profileId, audio);
        videoProfiles.put(profileId, video);
    }

    public void clearRtspHeader() {
        rtspHeaders.clear();
    }

    public void addRtspHeader(String name, String value) {
        rtspHeaders.put(name, value);
    }

    public void setRtspUri(String uri) {
        rtspUri = uri;
    }

    /** Starts a session with the camera: accepted when the camera is there, rejected when not. */
    public String initiateCall(String jid, int profileId) {
        final String id = "session-" + (++nextSession);
        final Camera cam = Camera.get(bare(jid));
        new Thread(() -> {
            status.OnSessionState(id, SessionState.STATE_SENTINITIATE);
            if (cam == null || !cam.online) {
                status.OnSessionState(id, SessionState.STATE_RECEIVEDREJECT);
                return;
            }
            status.OnSessionState(id, SessionState.STATE_RECEIVEDACCEPT);
            cam.session = id;
            cam.playing = rtspUri.isEmpty() ? null : rtspUri + " " + rtspHeaders;
            MediaConnection v = connection(id, false, MediaConnection.MediaDirection.MD_RecvOnly, videoProfiles.get(profileId));
            MediaConnection a = connection(id, true, MediaConnection.MediaDirection.MD_SendOnly, audioProfiles.get(profileId));
            sessions.put(id, new MediaConnection[] {v, a});
            for (MediaConnection c : sessions.get(id)) {
                if (media == null) break;
                media.OnAddMediaConnection(c);
                media.OnConnectionReady(c, c.mReadable, c.mWritable);
            }
            status.OnSessionState(id, SessionState.STATE_INPROGRESS);
            sendVideo(id, v);
        }).start();
        return id;
    }

    /**
     * The camera's video on the session's video connection until the session ends: a frame each 1/framerate s of the
     * negotiated codec as the clock passes (the camera's, which is the phone's: under Robolectric the one a wait step moves
     * on), the first one such a time after the call began, each frame the RTP packets (a random first timestamp, as RTP's)
     * of the camera's H.264 video (Camera.frame).
     */
    private void sendVideo(String id, MediaConnection v) {
        VideoCodec codec = (VideoCodec) v.mNegoCodec;
        if (codec == null || codec.mWidth <= 0 || codec.mHeight <= 0 || codec.mFramerate <= 0) return;
        long start = System.currentTimeMillis();
        int first = new java.util.Random().nextInt(1 << 30);
        for (int n = 0, seq = 0; sessions.containsKey(id); ) {
            if ((System.currentTimeMillis() - start) * codec.mFramerate / 1000 <= n) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
                continue;
            }
            for (byte[] payload : Camera.frame(n, codec.mWidth, codec.mHeight, codec.mFramerate)) {
                byte[] rtp = Camera.rtp(seq++, codec.mPayloadType, first + (int) ((long) n * codec.mClockRate / codec.mFramerate), id.hashCode(), payload);
                IMediaEventListener m = media;
                if (m != null) m.OnRecvRtp(v, rtp);
            }
            n++;
        }
    }

    private static MediaConnection connection(String id, boolean audio, MediaConnection.MediaDirection dir, Codec codec) {
        MediaConnection c = new MediaConnection();
        c.mSessionId = id;
        c.mIsAudio = audio;
        c.mDirection = dir;
        c.mReadable = !audio;
        c.mWritable = audio;
        c.mReadableConnectionType = c.mWritableConnectionType = MediaConnection.ConnectionType.CT_Ice_Local;
        c.mNegoCodec = codec;
        return c;
    }

    public boolean hangup(String sessionId) {
        MediaConnection[] cs = sessions.remove(sessionId);
        if (cs == null) return false;
        for (Camera cam : Camera.all()) if (sessionId.equals(cam.session)) cam.session = null;
        for (MediaConnection c : cs) if (media != null) media.OnRemoveMediaConnection(c);
        if (status != null) status.OnSessionState(sessionId, SessionState.STATE_DEINIT);
        return true;
    }
}
