package com.cysatro.android.mycontrol.fragments;

import static org.junit.Assert.assertTrue;

import com.cysatro.android.mycontrol.AppDriver;
import java.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.camera.Camera;

@RunWith(RobolectricTestRunner.class)
public class CameraEventSdFragmentTest {
    @Test
    public void searchesTheSdCardByDayAndListsThatDaysRecordingsOfTheTypeFound() throws Exception {
        LocalDate d = LocalDate.now().withDayOfMonth(20);
        AppDriver app = CameraEventCloudFragmentTest.events("iv_camera_icon_view");
        Camera hall = Camera.get("snh0001a@xmpp.example");
        hall.recordings.add(new int[] {7, d.getYear(), d.getMonthValue(), 20, 8, 5, 0, 30});
        hall.recordings.add(new int[] {7, d.getYear(), d.getMonthValue(), 20, 23, 10, 0, 30});
        hall.recordings.add(new int[] {3, d.getYear(), d.getMonthValue(), 21, 12, 0, 0, 30});
        app.run("click casdfragment_moveNextMonth_ImageButton", "wait", "click casdfragment_movePrevMonth_ImageButton", "wait");
        // the month is searched again on moving back to it; day 20 has recordings of one type (audio, level 7)
        app.run("click \"20\"", "wait", "click casdfragment_eventTypeButton", "wait");
        String shown = app.run("click tx_value_item_title", "wait", "wait 500");
        assertTrue(shown, shown.contains(String.format("%02d.%02d.%d", 20, d.getMonthValue(), d.getYear())) && shown.contains("08:05\n")
                && shown.contains("23:10\n") && !shown.contains("12:00"));
    }
}
