/*
 * Opens the January 2026 bill from the bills list and checks that the PDF viewer shows its one
 * page as '1 / 1'. It then saves the bill and reads the file back from ExampleApp/Bill on external
 * storage, looking for the bill's text line.
 */
package com.cysatro.android.mycontrol.fragments;

import static org.junit.Assert.assertTrue;

import android.os.Environment;
import com.cysatro.android.mycontrol.AppDriver;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillViewerFragmentTest {
    @Test
    public void downloadsShowsAndSavesABillsPdf() throws Exception {
        AppDriver app = BillsFragmentTest.open("Bills");
        // The first wait lets 500 ms of clock pass before the final wait for the viewer.
        String shown = app.run("click \"January 2026\"", "wait 500", "wait");
        assertTrue(shown, shown.contains("1 / 1"));
        shown = app.run("click imgSave", "click \"Accept\"", "wait");
        File saved = new File(Environment.getExternalStorageDirectory(), "ExampleApp/Bill/Bill_January 2026.pdf");
        assertTrue(shown, shown.contains("The bill has been saved")
                && new String(Files.readAllBytes(saved.toPath())).contains("(Bill F-2026-001 - January 2026 - 39.90 EUR - Ana Garcia)"));
    }
}
