/*
 * Opens the Online store entry in the Shop section and checks the intent sent out of the app. It
 * carries the store URL with the installation number and locale, plus the Custom Tabs session
 * extra that opens it as a custom tab.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.cysatro.android.mycontrol.AppDriver;
import com.cysatro.android.mycontrol.fragments.BillsFragmentTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RedirectUrlTaskTest {
    @Test
    public void theOnlineStoreOpensInACustomTabWhereItsSignInSendsTheUser() throws Exception {
        AppDriver app = BillsFragmentTest.open("Shop", "Online store");
        app.run("wait 500", "wait");
        assertEquals("https://store.example/shop?inst=1000002&lang=en_US", app.outside.get(0).getDataString());
        assertEquals(true, app.outside.get(0).hasExtra("android.support.customtabs.extra.SESSION"));
    }
}
