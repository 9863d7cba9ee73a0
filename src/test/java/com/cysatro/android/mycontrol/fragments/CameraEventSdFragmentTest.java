/*
 * Tests the search of a camera's SD card by day. A shared helper adds recordings to the Hall stub
 * and opens the audio list for the 20th of the current month. Each test reuses that helper on the
 * camera-source event screen. The tests check the listed times, playback of one recording with the
 * exact range requested from the camera, the next and previous event buttons, and the type's
 * label. The recordings must be added before the month is searched again, which the helper does by
 * moving forward and back.
 */
package com.cysatro.android.mycontrol.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cysatro.android.mycontrol.AppDriver;
import java.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.camera.Camera;

@RunWith(RobolectricTestRunner.class)
public class CameraEventSdFragmentTest {
    /**
     * Day 20 of the current month, so this day and the 21st exist in every month.
     */
    static final LocalDate d = LocalDate.now().withDayOfMonth(20);

    /** Hall's card with two audio recordings on the 20th and one of another type on the 21st: the 20th's audio list. */
    static String dayList(AppDriver app) throws Exception {
        Camera hall = Camera.get("snh0001a@xmpp.example");
        // As the assertions bear out, fields four to six are the day, hour and minute: this one
        // shows as 08:05 on the 20th.
        hall.recordings.add(new int[] {7, d.getYear(), d.getMonthValue(), 20, 8, 5, 0, 30});
        hall.recordings.add(new int[] {7, d.getYear(), d.getMonthValue(), 20, 23, 10, 0, 30});
        // This recording is of another type and falls on the 21st, so 12:00 must not appear in the
        // 20th's list.
        hall.recordings.add(new int[] {3, d.getYear(), d.getMonthValue(), 21, 12, 0, 0, 30});
        app.run("click casdfragment_moveNextMonth_ImageButton", "wait", "click casdfragment_movePrevMonth_ImageButton", "wait");
        // the month is searched again on moving back to it; day 20 has recordings of one type (audio, level 7)
        app.run("click \"20\"", "wait", "click casdfragment_eventTypeButton", "wait");
        // Returns the screen text after the type's title is picked, so callers can assert on or
        // tap entries of the day's list.
        return app.run("click tx_value_item_title", "wait", "wait 500");
    }

    @Test
    public void searchesTheSdCardByDayAndListsThatDaysRecordingsOfTheTypeFound() throws Exception {
        String shown = dayList(CameraEventCloudFragmentTest.events("iv_camera_icon_view"));
        // The header reads day.month.year with a two-digit month, so month 3 gives "20.03." and
        // then the year.
        assertTrue(shown, shown.contains(String.format("%02d.%02d.%d", 20, d.getMonthValue(), d.getYear())) && shown.contains("08:05\n")
                && shown.contains("23:10\n") && !shown.contains("12:00"));
    }

    @Test
    public void playsARecordingOfTheDayFromTheCard() throws Exception {
        AppDriver app = CameraEventCloudFragmentTest.events("iv_camera_icon_view");
        dayList(app);
        // The screen shows the recording's start and end, 23:10:00 and 23:10:30.
        String shown = app.run("click \"23:10\"", "wait", "wait 1500");
        assertTrue(shown, shown.contains("23:10:00\n23:10:30"));
        // The year, a two-digit month and 20, so month 3 gives the year followed by "0320".
        String day = String.format("%d%02d20", d.getYear(), d.getMonthValue());
        // The range runs from 23:10:00 to 23:10:30. This matches the record's hour 23, minute 10,
        // second 0 and its last field, 30.
        assertEquals("/recording/play.smp {Frames=all, Range=clock=" + day + "T231000Z-" + day + "T231030Z}", Camera.get("snh0001a@xmpp.example").playing);
    }

    @Test
    public void theEventButtonsMoveBetweenTheDaysRecordings() throws Exception {
        AppDriver app = CameraEventCloudFragmentTest.events("iv_camera_icon_view");
        // The list opens on the day's earlier recording; next moves to 23:10 and previous returns
        // to 08:05.
        assertTrue(dayList(app).contains("\n08:05:00\n"));
        assertTrue(app.run("click fragment_search_next_event_button", "wait").contains("\n23:10:00\n"));
        assertTrue(app.run("click fragment_search_prev_event_button", "wait").contains("\n08:05:00\n"));
    }

    @Test
    public void namesTheAudioRecordingsTypeAudioDetection() throws Exception {
        AppDriver app = CameraEventCloudFragmentTest.events("iv_camera_icon_view");
        dayList(app);
        // Only type 7 recordings are on the day, so only the audio label shows.
        assertTrue(app.text(), app.text().contains("Audio detection") && !app.text().contains("Motion detection"));
    }
}
