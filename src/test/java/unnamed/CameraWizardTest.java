package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cysatro.android.mycontrol.AppDriver;
import com.cysatro.android.mycontrol.fragments.CameraListFragmentTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import stubs.camera.Camera;

@RunWith(RobolectricTestRunner.class)
public class CameraWizardTest {
    /** The camera tile, the Hall camera's icon (the module's device access screen), then the given button. */
    static AppDriver deviceAccess(String button) throws Exception {
        AppDriver app = CameraListFragmentTest.cameras();
        app.run("click myControl_components_deviceListItem_imageview_deviceIcon", "wait", "wait 500", "click " + button, "wait", "wait 1500");
        return app;
    }

    @Test
    public void theEventLogFindsTheDaysRecordingsOfAStatusAndPlaysOneFromTheCard() throws Exception {
        // camerasetup.json: Hall's card has two recordings of level 3 (new) and one of level 7 (checked) on 10 December 2026
        AppDriver app = deviceAccess("device_setting_select_btn");
        app.run("click \"10\"", "wait", "wait 1500", "click type_item", "wait");
        String shown = app.run("click \"New\"", "wait", "wait 1500");
        assertTrue(shown, shown.contains("10.12.2026\n09:15:00"));
        shown = app.run("click btn_bw_calendar", "wait");
        assertTrue(shown, shown.contains("18:02:30"));
        // the card's recording plays: once its frames show, the controls hide until a tap
        shown = app.run("click searchbutton", "wait", "wait 1500", "touch playbackView 100 100", "wait");
        assertTrue(shown, shown.contains("18:02:30\n18:02:55"));
        assertEquals("/recording/play.smp {Frames=all, Range=clock=20261210T180230Z-20261210T180255Z}", Camera.get("snh0001a@xmpp.example").playing);
    }

    @Test
    public void theEventListListsTheCardsRecordingsAndOneOpensItsDayAndPlays() throws Exception {
        AppDriver app = deviceAccess("btn_computer");
        String shown = app.text();
        assertTrue(shown, shown.contains("10.12.2026 09:15:00  New\n10.12.2026 18:02:30  New\n10.12.2026 21:40:00  Checked"));
        shown = app.run("click \"10.12.2026 21:40:00  Checked\"", "wait", "wait 1500");
        assertTrue(shown, shown.contains("10.12.2026\n21:40:00"));
        app.run("click searchbutton", "wait", "wait 1500");
        assertEquals("/recording/play.smp {Frames=all, Range=clock=20261210T214000Z-20261210T214015Z}", Camera.get("snh0001a@xmpp.example").playing);
    }

    /** The module's roster (the list tab MainTabActivity opens; device access leaves to it): the offline Garden set up again by
     * Wi-Fi up to the home networks its access point lists, the camera account's login lost on that access point. */
    static AppDriver homeNetworks() throws Exception {
        AppDriver app = CameraAccountTest.roster();
        app.run("click \"Garden\"", "wait", "click \"Set up again\"", "wait", "click sc_scan_button", "wait");
        // Wi-Fi on: the scan; the camera list scans 5 s after it opens
        app.run("wifi smartcam-G2B7 HomeNet", "wait", "click wss_next_button", "wait", "sleep 5500");
        String shown = app.run("wifi smartcam-G2B7 HomeNet", "wait");
        assertTrue(shown, shown.contains("smartcam-G2B7") && !shown.contains("HomeNet"));
        // the link is polled each second; the camera is asked for its serial 7 s after the link
        shown = app.run("click \"smartcam-G2B7\"", "click connectBtn", "wait", "join smartcam-G2B7", "sleep 1500", "wait", "wait 7000");
        assertTrue(shown, shown.contains("HomeNet\nCafe\nNeighbour"));
        app.run("disconnect");
        return app;
    }

    @Test
    public void theWifiWizardBringsTheOfflineCameraBackOnTheHomeNetwork() throws Exception {
        AppDriver app = homeNetworks();
        app.run("click \"HomeNet\"", "wait", "type editTextPassword HomePass1", "click buttonConnect", "wait");
        Thread.sleep(10500); // the registration check runs 10 s after the login on the home network
        String shown = CameraListFragmentTest.until(app, "was added");
        assertTrue(shown, shown.startsWith("The camera was added.") && Camera.get("snh0002b@xmpp.example").online);
    }

    @Test
    public void aNetworkAddedByHandWithItsSecurityTypeBringsTheCameraBackOnIt() throws Exception {
        AppDriver app = homeNetworks();
        app.run("click \"Add a network\"", "wait", "type editTextSsid HomeNet", "click secureTypeSpinner", "click \"WPA/WPA2 PSK\"",
                "type editTextApPassword HomePass1", "click buttonOk", "wait");
        Thread.sleep(10500); // the registration check runs 10 s after the login on the home network
        String shown = CameraListFragmentTest.until(app, "was added");
        assertTrue(shown, shown.startsWith("The camera was added.") && Camera.get("snh0002b@xmpp.example").online);
    }

    @Test
    public void withAWrongHomePasswordTheWizardEndsOnTheErrorScreen() throws Exception {
        AppDriver app = homeNetworks();
        app.run("click \"HomeNet\"", "wait", "type editTextPassword WrongPass1", "click buttonConnect", "wait");
        Camera garden = Camera.get("snh0002b@xmpp.example");
        assertTrue(!garden.online && garden.wifiPassword.equals("WrongPass1"));
        // three minutes pass on the waiting screen's clock without the camera
        ReflectionHelpers.setField(app.activity(), "firstSystemTime", System.currentTimeMillis() - 180_000);
        String shown = CameraListFragmentTest.until(app, "could not be registered");
        assertTrue(shown, shown.contains("The camera could not be registered.\nTry again"));
        // Try again: the set-up starts over without the wizard's extras and reaches the camera's home networks again
        app.run("click wif_next_button", "wait", "wifi smartcam-G2B7 HomeNet", "wait", "click wss_next_button", "wait", "sleep 5500");
        app.run("wifi smartcam-G2B7 HomeNet", "wait");
        shown = app.run("click \"smartcam-G2B7\"", "click connectBtn", "wait", "join smartcam-G2B7", "sleep 1500", "wait", "wait 7000");
        assertTrue(shown, shown.contains("HomeNet\nCafe\nNeighbour"));
    }

    @Test
    public void theManualAddSearchListsTheNewCameraOnTheLanAndPickingItLeadsToItsRegistration() throws Exception {
        AppDriver app = CameraAccountTest.roster();
        app.run("join HomeNet");
        String shown = app.run("click cm_wizard_button", "wait", "click wizard_item_addmanually", "wait", "wait 2000");
        // the online Hall (in the roster) and Porch (new) answer the search, Garden is off line
        assertTrue(shown, shown.contains("snhc6430bn00003") && !shown.contains("snh0001a"));
        app.run("click \"snhc6430bn00003\"", "click button_add_camera", "wait", "wait 1000");
        // the camera server knows it, and its key is blank: a new camera to name
        assertEquals(AddCameraRegistrationActivity.class, app.activity().getClass());
        assertTrue(app.activity().findViewById(com.cysatro.android.mycontrol.R.id.add_wifi_camera_reg_nickname_edit).isShown());
        // named and registered: the camera keeps the key the app generated and takes the user's subscription
        app.run("type add_wifi_camera_reg_nickname_edit Porch", "click add_wifi_camera_reg_help_button", "wait", "wait 4000");
        Camera porch = Camera.get("snhc6430bn00003@xmpp.example");
        assertEquals("u1000001", porch.owner);
        assertEquals(UserPreferences.getPrivateKey(app.activity(), porch.jid), new LabelBlock(porch.block(25)).readString(LabelBlock.labelField));
        shown = app.run("click add_wifi_camera_reg_save_button", "wait", "back", "wait", "back", "wait");
        assertTrue(shown, shown.contains("Hall\nPorch\nYard\nYard gate\nGarden"));
        // searched again, no new camera answers: the search gives up after 30 s (unbinding), and leaving it unbinds nothing twice
        java.io.ByteArrayOutputStream err = new java.io.ByteArrayOutputStream();
        java.io.PrintStream stderr = System.err;
        System.setErr(new java.io.PrintStream(err, true));
        try {
            shown = app.run("click cm_wizard_button", "wait", "click wizard_item_addmanually", "wait", "wait 31000");
            assertTrue(shown, shown.startsWith("No camera was found yet."));
            app.run("click \"OK\"", "wait", "back", "wait");
        } finally {
            System.setErr(stderr);
        }
        assertTrue(err.toString(), !err.toString().contains("unbindUpnpService") && !(app.activity() instanceof CameraSearchActivity));
    }

    @Test
    public void aDeviceWhoseDescriptionNeverComesDoesNotKeepTheNewCameraFromTheSearch() throws Exception {
        // the LAN: a device that takes its description's connection and never answers is the first to answer the search, then the cameras
        java.net.InetAddress here = java.net.InetAddress.getLoopbackAddress();
        java.net.ServerSocket mute = new java.net.ServerSocket(0, 1, here);
        java.net.DatagramSocket lan = new java.net.DatagramSocket(0, here);
        Thread answers = new Thread(() -> {
            try {
                java.net.DatagramPacket search = new java.net.DatagramPacket(new byte[2048], 2048);
                lan.receive(search);
                java.net.SocketAddress phone = search.getSocketAddress();
                byte[] a = ("HTTP/1.1 200 OK\r\nST: upnp:rootdevice\r\nLOCATION: http://127.0.0.1:" + mute.getLocalPort() + "/desc.xml\r\n\r\n").getBytes();
                lan.send(new java.net.DatagramPacket(a, a.length, phone));
                lan.send(new java.net.DatagramPacket(search.getData(), search.getLength(), here, stubs.backend.CameraSetupOps.ssdpPort));
                while (true) {
                    java.net.DatagramPacket p = new java.net.DatagramPacket(new byte[2048], 2048);
                    lan.receive(p);
                    p.setSocketAddress(phone);
                    lan.send(p);
                }
            } catch (java.io.IOException e) {
                // closed
            }
        });
        answers.setDaemon(true);
        answers.start();
        AppDriver app = CameraAccountTest.roster();
        Camera.add("snhc6430bn00009@xmpp.example", "Shed").model = "SNH-C6430BN";
        app.activity().getSharedPreferences("com.cysatro.android.mycontrol", 0).edit()
                .putString("com.cysatro.android.mycontrol.ssdp_host", "127.0.0.1:" + lan.getLocalPort()).commit();
        String shown = app.run("join HomeNet", "click cm_wizard_button", "wait", "click wizard_item_addmanually", "wait");
        for (int i = 0; i < 20 && !shown.contains("snhc6430bn00009"); i++) {
            Thread.sleep(250);
            shown = app.run("wait 250");
        }
        lan.close();
        mute.close();
        assertTrue(shown, shown.contains("snhc6430bn00009"));
    }
}
