package com.cysatro.android.mycontrol.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import com.cysatro.android.mycontrol.AppDriver;
import com.cysatro.android.mycontrol.MainActivity;
import com.cysatro.android.mycontrol.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import java.util.List;
import stubs.backend.Stun;
import stubs.camera.Camera;
import unnamed.DeviceSettings;
import unnamed.LoginManager;
import unnamed.MediaPlayer;
import unnamed.RoiSelector;
import unnamed.RtspClient;
import unnamed.StreamProfile;
import unnamed.SwipeDetector;
import unnamed.UserPreferences;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the app's decoder copies the camera's frames as RGB 565, which only native graphics do
public class CameraMediaLiveFragmentTest {
    /** Runs the steps, then waits (10 s at most) until the view's selected state is the given one. */
    public static View selected(AppDriver app, int id, boolean on, String... steps) throws Exception {
        app.run(steps);
        View v = app.activity().findViewById(id);
        for (int i = 0; i < 40 && v.isSelected() != on; i++) {
            Thread.sleep(250);
            app.run("wait");
        }
        return v;
    }

    /** Lets the app's clock pass (10 s at most), as a user waits, until the live view enables its controls: once it has drawn the camera's first frame. */
    public static void streaming(AppDriver app) throws Exception {
        for (int i = 0; i < 40 && !app.activity().findViewById(R.id.ir_bt).isEnabled(); i++) app.run("wait 250");
    }

    @Test
    public void viewOpensTheLiveSessionWhoseControlsReachTheCameraAndBackClosesIt() throws Exception {
        AppDriver app = CameraListFragmentTest.cameras();
        Camera cam = Camera.get("snh0001a@xmpp.example");
        app.run("click \"Hall\"", "click \"View\"", "wait");
        assertTrue(cam.session != null && app.activity().findViewById(R.id.cctv_renderer_view).isShown());
        assertFalse(UserPreferences.getEncryptedString(app.activity(), "u1000001").isEmpty());
        streaming(app);

        assertTrue(selected(app, R.id.ir_bt, true, "click ir_bt").isSelected());
        assertEquals("on", cam.state.get("ir"));
        assertTrue(selected(app, R.id.phone_record_bt, true, "click recorder_bt").isSelected());
        assertEquals("on", cam.state.get("recording"));
        assertFalse(selected(app, R.id.phone_record_bt, false, "click recorder_bt").isSelected());
        assertEquals("off", cam.state.get("recording"));

        app.run("click two_way_bt");
        assertTrue(app.activity().findViewById(R.id.fragment_camera_media_live_twoway_layout).isShown());
        assertEquals("off", cam.state.get("notification"));
        app.run("click fragment_camera_close_two_way_bt");
        assertFalse(app.activity().findViewById(R.id.fragment_camera_media_live_twoway_layout).isShown());
        assertEquals("on", cam.state.get("notification"));

        // the first button's recording choice: each choice shows its word and the confirm reads Record; Cancel closes it;
        // the camera picked and confirmed, the camera records; once stopped, the phone picked and confirmed, the phone records
        String shown = app.run("click phone_record_bt");
        assertTrue(shown, shown.startsWith("Cloud\nPhone\nCamera\nRecord\nCancel\n"));
        shown = app.run("click recording_option_cancel_button");
        assertFalse(shown, shown.contains("Cancel"));
        assertTrue(selected(app, R.id.phone_record_bt, true, "click phone_record_bt", "click ir_camera_image", "click recording_option_confirm_button").isSelected());
        assertEquals("on", cam.state.get("recording"));
        assertFalse(selected(app, R.id.phone_record_bt, false, "click phone_record_bt").isSelected());
        assertTrue(selected(app, R.id.phone_record_bt, true, "click phone_record_bt", "click recording_storage_image", "click recording_option_confirm_button").isSelected());
        assertEquals("off", cam.state.get("recording"));
        Object fragment = ((MainActivity) app.activity()).getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(ReflectionHelpers.getField(ReflectionHelpers.getField(fragment, "mPhoneRecordingFileManager"), "phoneRecording"));

        app.run("back");
        assertNull(cam.session);
    }

    @Test
    public void swipesMoveTheLiveViewToTheNextCameraAndBack() throws Exception {
        AppDriver app = CameraListFragmentTest.cameras();
        app.run("click \"Hall\"", "click \"View\"", "wait");
        streaming(app);
        Object fragment = ((MainActivity) app.activity()).getSupportFragmentManager().findFragmentById(R.id.container);
        SwipeDetector.SwipeListener swipe = ReflectionHelpers.getField(fragment, "onSwipeListener");
        // the roster by name: Garden (offline), Hall, Yard, Yard gate
        swipe.onSwipeRight();
        assertTrue(ReflectionHelpers.<String>getField(fragment, "mJid").startsWith("snh0003c@xmpp.example"));
        swipe.onSwipeLeft();
        assertTrue(ReflectionHelpers.<String>getField(fragment, "mJid").startsWith("snh0001a@xmpp.example"));
    }

    @Test
    public void yardGatesRtspViewAsksTheStunStandInForThePhonesPublicAddressThenPlaysTheCamerasVideo() throws Exception {
        AppDriver app = CameraListFragmentTest.cameras();
        // an SNH-1011N on firmware 1.10: the RTSP session, which asks STUN once the camera answers its PORTMAP
        app.run("click \"Yard gate\"", "click \"View\"", "wait");
        MediaPlayer session = ReflectionHelpers.getField(((MainActivity) app.activity()).getSupportFragmentManager().findFragmentById(R.id.container), "mMediaPlayer");
        // its address check, after STUN, takes the UDP way (the camera's addresses are none of the phone's)
        for (int i = 0; i < 40 && !session.getValue().equals("UDP"); i++) {
            Thread.sleep(250);
            app.run("wait");
        }
        assertEquals("UDP", session.getValue());
        // STUN's answer: the address and port the stand-in saw the app's first binding request come from
        assertEquals("127.0.0.1", RtspClient.getInstance().serverAddress);
        assertEquals(Stun.seen.get(0).getPort(), RtspClient.getInstance().clientPort);
        // its RTSP requests over chat, then the camera's video on UDP: the first frame drawn enables the controls
        streaming(app);
        assertTrue(app.activity().findViewById(R.id.ir_bt).isEnabled());
        assertEquals(Camera.RTSP_WIDTH, RtspClient.getInstance().mediaInfo.width);
    }

    @Test
    public void yardGateOnFirmware10IsNewerThanItsModelsVersion2AndIsViewedOverTheCallSession() throws Exception {
        AppDriver app = CameraListFragmentTest.cameras();
        // an SNH-1011N (listed at version 2.0) on firmware 10.1: newer, so the call session (TURN), not RTSP
        Camera cam = Camera.get("snh0004d@xmpp.example");
        cam.firmware = "10.1_150101";
        app.run("click \"Yard gate\"", "click \"View\"", "wait");
        Object fragment = ((MainActivity) app.activity()).getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(ReflectionHelpers.<Boolean>getField(fragment, "isSupportTurn"));
        assertTrue(ReflectionHelpers.getField(fragment, "mMediaPlayer") instanceof unnamed.LiveMediaSession);
        app.run("back");
    }

    @Test
    public void aCamerasDescribeWithAudioFirstAndItsSetupOverPlainRtpAvpAreRead() {
        RtspClient rtsp = ReflectionHelpers.callConstructor(RtspClient.class);
        rtsp.mediaInfo = new StreamProfile(null, null);
        // DESCRIBE: the SDP lists the camera's audio before its video
        assertEquals(2, rtsp.parseResponse("RTSP/1.0 200 OK\r\nCSeq: 2\r\nContent-Length: 180\r\n\r\nv=0\r\nm=audio 0 RTP/AVP 0\r\n"
                + "a=rtpmap:0 PCMU/8000\r\nm=video 0 RTP/AVP 96\r\na=rtpmap:96 H264/90000\r\na=framesize:96 320-240\r\na=framerate:10.0\r\n"));
        assertEquals(320, rtsp.mediaInfo.width);
        // SETUP: the transport as the app asks it, RTP/AVP (UDP, the default lower transport)
        assertEquals(3, rtsp.parseResponse("RTSP/1.0 200 OK\r\nCSeq: 3\r\nSession: 7;timeout=60\r\nTransport: RTP/AVP;unicast;"
                + "client_port=5000-5001;server_port=6000-6001;destination=10.0.0.2;source=10.0.0.9\r\n\r\n"));
        assertEquals(6000, rtsp.setupPortA);
    }

    @Test
    public void theAnswerToADigestChallengeWithStaleIsAWellFormedAuthorization() {
        RtspClient rtsp = RtspClient.getInstance();
        rtsp.password = "secret";
        rtsp.parseResponse("RTSP/1.0 401 Unauthorized\r\nCSeq: 0\r\nWWW-Authenticate: Digest realm=\"SNH-1011N\", nonce=\"1f\", stale=FALSE\r\n\r\n");
        rtsp.prepareRequest("OPTIONS_B");
        String auth = RtspClient.getHeader(2, "OPTIONS_B");
        assertTrue(auth, auth.matches("Authorization: Digest username=\"admin\", realm=\"SNH-1011N\", nonce=\"1f\", .*, response=\"[0-9a-f]{32}\""));
    }

    @Test
    public void aCameraOnThePhonesAddressIsSetUpOverTcpAfterItsDescribe() throws Exception {
        // Yard gate's RTSP server on the phone's public address (STUN's): the TCP way; its DESCRIBE answer has no x-Accept header
        java.net.ServerSocket server = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread camera = new Thread(() -> {
            String sdp = "v=0\r\nm=video 0 RTP/AVP 96\r\na=rtpmap:96 H264/90000\r\nm=audio 0 RTP/AVP 0\r\na=rtpmap:0 PCMU/8000\r\n";
            try (java.net.Socket s = server.accept()) {
                java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream()));
                for (String line; (line = in.readLine()) != null; ) {
                    if (line.endsWith(" RTSP/1.0")) asked.add(line.split(" ")[0]);
                    String reply = line.equals("CSeq: 0") ? "RTSP/1.0 401 Unauthorized\r\nCSeq: 0\r\nWWW-Authenticate: Digest realm=\"SNH-1011N\", nonce=\"1\"\r\n\r\n"
                            : line.equals("CSeq: 1") ? "RTSP/1.0 200 OK\r\nCSeq: 1\r\nPublic: OPTIONS, DESCRIBE, SETUP, PLAY, TEARDOWN\r\n\r\n"
                            : line.equals("CSeq: 2") ? "RTSP/1.0 200 OK\r\nCSeq: 2\r\nContent-Type: application/sdp\r\nContent-Length: " + sdp.length() + "\r\n\r\n" + sdp : null;
                    if (reply != null) s.getOutputStream().write(reply.getBytes());
                }
            } catch (java.io.IOException e) {
                // the app closed it
            }
        });
        camera.setDaemon(true);
        camera.start();
        AppDriver app = CameraListFragmentTest.cameras();
        String at = "127.0.0.1:" + server.getLocalPort();
        Camera.get("snh0004d@xmpp.example").portmap = "internal=" + at + "&external=" + at + "&global=" + at;
        app.run("click \"Yard gate\"", "click \"View\"", "wait");
        for (int i = 0; i < 40 && !asked.contains("SETUP"); i++) {
            Thread.sleep(250);
            app.run("wait");
        }
        assertTrue(asked.toString(), asked.contains("SETUP"));
        app.run("back");
        server.close();
    }

    @Test
    public void theXmppServiceStartedAtTheCameraLoginLogsInAgainWhenTheNetworkComesBack() throws Exception {
        // As in a new process: no camera login yet (an earlier test's would be reused)
        LoginManager.getInstance().userId = null;
        com.ixbelix.smartcam.CallManager.getSingleton().stop();
        // The app's task is on top (ServiceUtils starts services only then)
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class);
        Shadows.shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        AppDriver app = CameraListFragmentTest.cameras();
        Intent started = Shadows.shadowOf(app.activity().getApplication()).getNextStartedService();
        assertEquals(com.priveria.shc.xmpp.XmppService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(com.priveria.shc.xmpp.XmppService.class, started).create().startCommand(0, 1);
        com.ixbelix.smartcam.CallManager.getSingleton().stop();
        app.run("wait");
        assertFalse(LoginManager.getInstance().isLoggedIn());
        app.activity().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        for (int i = 0; i < 40 && !LoginManager.getInstance().isLoggedIn(); i++) {
            Thread.sleep(250);
            app.run("wait");
        }
        assertTrue(LoginManager.getInstance().isLoggedIn());
    }

    @Test
    public void theRegionsOfInterestKeepTheCamerasRegionAndSendADrawnOneAtItsPlaceInTheCamerasPicture() throws Exception {
        AppDriver app = CameraListFragmentTest.cameras();
        app.run("click \"Hall\"", "click \"View\"", "wait");
        streaming(app);
        Camera cam = Camera.get("snh0001a@xmpp.example");
        // the camera's settings hold one region, in its second slot: the top left quarter of its 1920x1080 grid
        DeviceSettings settings = new DeviceSettings(new byte[4096], cam.model);
        settings.setPointerRect(1, new Rect(0, 0, 960, 540));
        RoiSelector roi = RoiSelector.getInstance();
        roi.reset();
        roi.enabled = true;
        roi.flipMode = RoiSelector.FlipMode.FLIP_NORMAL;
        roi.resultListener.onReceiveCmdVa6410(1, settings);
        roi.setImageSize(320, 240, 640, 480); // a 4:3 picture drawn 640x480
        roi.setPosition(settings);
        // a finger draws a region from (400, 300) to (560, 420) on the live view, then the regions are sent
        View view = app.activity().findViewById(R.id.cctv_renderer_view);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 560, 420, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 560, 420, 0));
        roi.sendRoiData(cam.jid, (data, result) -> { });
        roi.reset();
        roi.enabled = false;
        DeviceSettings sent = new DeviceSettings(cam.block(89), cam.model);
        assertEquals(new Rect(0, 0, 960, 540), sent.getPointerRect(0));
        assertEquals(new Rect(1200, 675, 1680, 945), sent.getPointerRect(1));
    }
}
