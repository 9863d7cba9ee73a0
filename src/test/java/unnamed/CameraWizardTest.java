package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cysatro.android.mycontrol.AppDriver;
import com.cysatro.android.mycontrol.fragments.CameraListFragmentTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        shown = app.run("click searchbutton", "wait", "wait 1500");
        assertTrue(shown, shown.contains("18:02:30\n18:02:55"));
        assertEquals("/recording/play.smp {Frames=all, Range=clock=20261210T180230Z-20261210T180255Z}", Camera.get("snh0001a@xmpp.example").playing);
    }
}
