package com.cysatro.android.mycontrol.fragments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import com.cysatro.android.mycontrol.AppDriver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraListFragmentTest {
    /** Logs in, opens Home's dashboard, grants the camera permissions and taps the camera tile (slot 6). */
    static AppDriver cameras() throws Exception {
        AppDriver app = AppDriver.start(null);
        app.run("click lobby_login", "wait", "type login_username 12345678Z", "type login_password Secret123",
                "click conditions1", "click login_button", "wait", "click \"Home\"", "wait");
        shadowOf(app.activity().getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_CONTACTS);
        app.run("touch rhombusSD 160 326", "wait", "wait 500");
        return app;
    }

    @Test
    public void theCameraTileListsTheInstallationsCamerasWithTheirPresence() throws Exception {
        AppDriver app = cameras();
        String shown = app.run("click \"Garden\"", "click \"Hall\"");
        assertTrue(shown, shown.contains("Hall\nView") && shown.contains("Garden\nReconnect"));
    }
}
