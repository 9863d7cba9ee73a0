/*
 * Robolectric tests of the vehicle screens opened from dashboard tiles: editing a vehicle's data,
 * renaming keys, and the store fallback of the on-road tile. The tile helper logs in, opens the
 * named installation and touches rhombusSD at the given coordinates, so each test picks its screen
 * by installation and position. The assertions read the returned screen text, the colour filters
 * on the key list, and the intents recorded in app.outside.
 */
package com.cysatro.android.mycontrol.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.widget.ImageView;
import android.widget.ListView;
import com.cysatro.android.mycontrol.AppDriver;
import com.cysatro.android.mycontrol.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnRoadFragmentsTest {
    /** Logs in and taps a tile (view coordinates) of the chosen installation's dashboard. */
    static AppDriver tile(String installation, int x, int y) throws Exception {
        AppDriver app = AppDriver.start(null);
        app.run("click lobby_login", "wait", "type login_username 12345678Z", "type login_password Secret123",
                "click conditions1", "click login_button", "wait", "click \"" + installation + "\"", "wait",
                "touch rhombusSD " + x + " " + y, "wait");
        return app;
    }

    @Test
    public void changesTheVehiclesDataButNotWithoutANumberPlate() throws Exception {
        AppDriver app = tile("Shop", 91, 127);
        // A "type" step with no text leaves the plate empty, so saving must be refused with the
        // required-plate message.
        String shown = app.run("type vehicle_plate_et", "click save_btn", "wait");
        assertTrue(shown, shown.contains("The number plate is required"));
        shown = app.run("type vehicle_plate_et 9876XYZ", "type vehicle_color_et Grey", "click save_btn", "wait");
        assertTrue(shown, shown.contains("Vehicle data saved"));
        // Reopening the same tile must show the saved plate and colour next to the model, which
        // was not edited.
        shown = app.run("back", "wait", "touch rhombusSD 91 127", "wait");
        assertTrue(shown, shown.contains("9876XYZ") && shown.contains("Grey") && shown.contains("Kangoo"));
    }

    @Test
    public void listsTheKeysAndShowsARenamedOneButNotAnEmptyName() throws Exception {
        AppDriver app = tile("Van", 91, 257);
        String shown = app.run("click \"edit_button_0\"", "wait", "type onroad_key_alias_et", "click ok_bt", "wait");
        assertTrue(shown, shown.contains("Enter a name for the key"));
        // The renamed key must replace Driver key in the list while the other keys stay.
        shown = app.run("type onroad_key_alias_et Ana's key", "click ok_bt", "wait", "back", "wait");
        assertTrue(shown, shown.contains("Ana's key") && shown.contains("Serial: K-1001") && shown.contains("Spare key")
                && !shown.contains("Driver key"));
        // each key's swatch in its colour: the spare key's red, the garage key's black
        ListView keys = app.activity().findViewById(R.id.keyListView);
        // Row 2's swatch must be black and differ from row 1's.
        assertEquals(Color.BLACK, swatch(keys, 2));
        assertNotEquals(swatch(keys, 1), swatch(keys, 2));
    }

    /**
     * Returns the colour that the swatch image's LightingColorFilter adds; the cast requires the
     * swatch to carry that filter type.
     */
    private static int swatch(ListView keys, int row) {
        ImageView color = keys.getChildAt(row).findViewById(R.id.key_color_image_view);
        return ((LightingColorFilter) color.getColorFilter()).getColorAdd();
    }

    @Test
    public void theOnRoadTileOpensTheStorePageOfTheAppWhenItIsNotInstalled() throws Exception {
        // With the on-road app absent, touching (160, 337) on Van's dashboard must send its store
        // listing as the first outside intent.
        AppDriver app = tile("Van", 160, 337);
        assertEquals("market://details?id=com.cysatro.android.onroad", app.outside.get(0).getDataString());
    }
}
