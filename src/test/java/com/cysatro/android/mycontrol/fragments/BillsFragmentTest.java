/*
 * Provides the open helpers that the other screen tests use to log in as 12345678Z and reach a
 * screen of an installation. Two tests cover the bills list and support messages.
 */
package com.cysatro.android.mycontrol.fragments;

import static org.junit.Assert.assertTrue;

import com.cysatro.android.mycontrol.AppDriver;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.RhombusSDView;
import java.util.List;
import com.cysatro.android.mycontrol.model.MainMenuItem;
import org.junit.Test;
import unnamed.DashboardManager;
import unnamed.InstallationStore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BillsFragmentTest {
    /**
     * Opens an entry of the installation named Home.
     */
    static AppDriver open(String entry) throws Exception {
        return open("Home", entry);
    }

    /** Logs in, opens the installation's dashboard, then the dashboard tile that opens that view or the drawer entry with that label. */
    public static AppDriver open(String installation, String entry) throws Exception {
        AppDriver app = AppDriver.start(null);
        app.run("click lobby_login", "wait", "type login_username 12345678Z", "type login_password Secret123",
                "click conditions1", "click login_button", "wait", "click \"" + installation + "\"", "wait");
        // An all-capitals name such as SUPPORT or ACTION_PLAN is a ViewFactory.ViewId. Its tile
        // index is found in the current installation's custom actions. The RhombusSDView's click
        // listener is then called with that index, rather than by touching the drawn tile.
        if (entry.matches("[A-Z_]+")) { // a dashboard tile
            Object tiles = app.activity().findViewById(R.id.rhombusSD);
            List<MainMenuItem> actions = DashboardManager.getInstance().getCustomActions(InstallationStore.getCurrentInstallation().getNumber());
            // The search stops at the first action with that view id; with none, get runs past the
            // list's end and throws.
            int tile = 0;
            while (actions.get(tile).getViewId() != ViewFactory.ViewId.valueOf(entry)) tile++;
            ((RhombusSDView.onRhombusClickListener) ReflectionHelpers.getField(tiles, "rhombusClickListener")).onRhombusClick(tile);
        } else {
            app.drawer(entry);
        }
        app.run("wait");
        return app;
    }

    @Test
    public void listsTheBillsWithHolderAndAddress() throws Exception {
        String shown = open("Bills").text();
        assertTrue(shown, shown.contains("January 2026") && shown.contains("Ana Garcia") && shown.contains("Calle Mayor 1"));
    }

    @Test
    public void sendsASupportMessageThatIsListedAfterwardsButNoEmptyOne() throws Exception {
        AppDriver app = open("SUPPORT");
        // Sending with an empty message box brings up the prompt, while the stub's existing
        // message stays listed.
        String shown = app.run("click msgLayout", "wait", "click OK_Button", "wait");
        assertTrue(shown, shown.contains("Please write a message") && shown.contains("Please check the door sensor"));
        shown = app.run("type msg_text Hello there", "click OK_Button", "wait");
        assertTrue(shown, shown.contains("Hello there") && shown.contains("Your message has been sent"));
    }
}
