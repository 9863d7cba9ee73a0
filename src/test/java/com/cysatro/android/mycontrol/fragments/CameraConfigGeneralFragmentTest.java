/*
 * Drives a camera's configuration menu over the camera stub and the XMPP login. configuration()
 * sets up the account and the camera, then navigates straight to the menu, and general() opens the
 * general settings. The tests read and save the name and night vision. They also check that a
 * rename made from the camera list shows in that list, and that no second save happens when the
 * camera's presence later arrives with the new name. Tests that call configuration() clear the
 * camera stub first.
 */
package com.cysatro.android.mycontrol.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.Checkable;
import com.cysatro.android.mycontrol.R;
import androidx.fragment.app.FragmentActivity;
import com.cysatro.android.mycontrol.AppDriver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.camera.Camera;
import unnamed.AppNavigator;
import unnamed.DisplaySettings;
import unnamed.LoginManager;
import unnamed.RosterManager;

@RunWith(RobolectricTestRunner.class)
public class CameraConfigGeneralFragmentTest {
    /**
     * The login steps as 12345678Z, ending on installation Home.
     */
    static final String[] LOGIN = {"click lobby_login", "wait", "type login_username 12345678Z",
            "type login_password Secret123", "click conditions1", "click login_button", "wait", "click \"Home\"", "wait"};

    /** Logs in, connects the camera account with one camera (Garden) and opens that camera's configuration menu. */
    static AppDriver configuration() throws Exception {
        AppDriver app = AppDriver.start(null);
        // The camera is registered before login. Its owner and camera account are set after login,
        // before the XMPP connect.
        Camera cam = Camera.add("cam1@xmpp.service.example", "Garden");
        app.run(LOGIN);
        // Creates the roster manager's instance before the connection is made.
        RosterManager.getInstance();
        cam.owner = "user1";
        Camera.accounts.put("user1", "pw"); // its camera account, as the account server keeps it
        // Connects as user1 with the password just put into Camera.accounts.
        LoginManager.getInstance().connect("user1@xmpp.service.example", "pw", false);
        app.run("wait");
        Bundle b = new Bundle();
        // The menu's arguments are the camera's full JID (bare JID, slash, model) and its password
        // under the key privateKey.
        b.putString("JID", cam.jid + "/" + cam.model);
        b.putString("privateKey", cam.password);
        // Navigates straight to CAMERA_CONFIGURATION, adding it to the back stack, so a back step
        // returns to the previous screen.
        AppNavigator.navigateWithBackStack((FragmentActivity) app.activity(), ViewFactory.ViewId.CAMERA_CONFIGURATION, b);
        app.run("wait");
        return app;
    }

    /** Opens the general settings (the menu's certificate check, then the screen's reads, which wait on the version check). */
    static String general(AppDriver app) throws Exception {
        app.run("click general_linear_layout", "wait");
        // The screen's reads wait on the version check, so real time passes before the last wait.
        Thread.sleep(1500);
        return app.run("wait");
    }

    @Test
    public void readsAndSavesTheGeneralSettings() throws Exception {
        Camera.clear();
        AppDriver app = configuration();
        Camera cam = Camera.get("cam1@xmpp.service.example");
        String shown = general(app);
        assertTrue(shown, shown.contains("Garden"));
        assertFalse(((Checkable) app.activity().findViewById(R.id.chk_night_vision)).isChecked());
        // A blank name is refused with a prompt for a camera name.
        assertTrue(app.run("type et_camera_name  ", "click btn_apply", "wait").contains("Enter a name for the camera."));
        app.run("type et_camera_name Garden", "click chk_night_vision", "click btn_apply", "wait");
        // Applying with night vision ticked must leave the camera's block 80 such that
        // DisplaySettings reads IR mode 2.
        assertEquals(2, new DisplaySettings(cam.block(80), cam.model).getNewIrMode());
        app.run("back", "wait");
        // Reopening the general screen reads the setting back from the camera.
        general(app);
        assertTrue(((Checkable) app.activity().findViewById(R.id.chk_night_vision)).isChecked());
    }

    @Test
    public void aNewNameFromTheCameraListIsKeptByTheServersCameraServiceAndListed() throws Exception {
        // Opens the general settings from the camera list, via
        // CameraSetupVoiceFragmentTest.settings.
        AppDriver app = CameraSetupVoiceFragmentTest.settings("general_linear_layout");
        String shown = app.run("type et_camera_name Hallway", "click btn_apply", "wait");
        assertTrue(shown, shown.contains("The camera settings were saved."));
        // Two back steps return to the camera list, which must show the new name.
        shown = app.run("back", "wait", "back", "wait");
        assertTrue(shown, shown.contains("Hallway"));
    }

    @Test
    public void aLaterPresenceWithTheNewNameSavesNothingAgain() throws Exception {
        AppDriver app = CameraSetupVoiceFragmentTest.settings("general_linear_layout");
        String shown = app.run("type et_camera_name Hallway", "click btn_apply", "wait");
        assertTrue(shown, shown.contains("The camera settings were saved."));
        // Five seconds of clock pass before the roster refresh brings the camera's presence.
        app.run("wait 5000");
        RosterManager.getInstance().refreshRosters(); // the camera's presence, with its new name
        shown = app.run("wait");
        // A second 'saved' message would mean the presence made the app save the name again.
        assertFalse(shown, shown.contains("The camera settings were saved."));
    }
}
