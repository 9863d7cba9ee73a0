/*
 * Logs in through the app with "keep login" ticked, then queries the preferences provider's
 * content URI as another app would. It checks that the single row holds the remembered values
 * Base64-encoded.
 */
package com.cysatro.android.mycontrol.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;
import com.cysatro.android.mycontrol.AppDriver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesProviderTest {
    /**
     * Finds the column by name, reads it as text and Base64-decodes it without line wrapping. The
     * bytes become a String in the platform's default charset.
     */
    private static String decoded(Cursor c, String column) {
        return new String(Base64.decode(c.getString(c.getColumnIndexOrThrow(column)), Base64.NO_WRAP));
    }

    @Test
    public void anotherAppReadsTheRememberedLoginEncoded() throws Exception {
        AppDriver app = AppDriver.start(null);
        app.run("click lobby_login", "wait", "type login_username 12345678Z", "type login_password Secret123",
                "click login_remember_keep_login", "click conditions1", "click login_button", "wait");
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://com.cysatro.android.PreferencesProvider/prefs"), null, null, null, null);
        assertTrue(c.moveToFirst());
        // Ten columns in all, of which this test checks five.
        assertEquals(10, c.getColumnCount());
        assertEquals("12345678Z", decoded(c, "username"));
        assertEquals("Secret123", decoded(c, "password"));
        assertEquals("US", decoded(c, "country"));
        assertEquals("en", decoded(c, "language"));
        // The installation column is read raw, not decoded, and must be empty after a login that
        // picked no installation.
        assertEquals("", c.getString(c.getColumnIndexOrThrow("installation")));
        c.close();
    }
}
