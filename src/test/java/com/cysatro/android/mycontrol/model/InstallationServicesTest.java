/*
 * Parses a services list with Gson and checks what the resulting installation offers. Among the
 * four services, only ids 31 and 32 have act 1. The asserts expect the single ARM service to be 31
 * with no further ARM service, a DARM service present, and neither EST nor photo.
 */
package com.cysatro.android.mycontrol.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What an installation offers comes from its services list: only active services count. */
@RunWith(RobolectricTestRunner.class)
public class InstallationServicesTest {

    @Test
    public void onlyActiveServicesAreOffered() {
        // The key names, INSTALATION included, are kept as they are because Gson maps them onto
        // ServiceListResponse.
        ServiceListResponse response = new Gson().fromJson("{\"RES\":\"OK\",\"INSTALATION\":{\"numinst\":\"1000001\",\"SERVICES\":{\"SERVICE\":["
                + "{\"idservice\":42,\"act\":0},{\"idservice\":31,\"act\":1},{\"idservice\":32,\"act\":1},{\"idservice\":11,\"act\":0}]}}}",
                ServiceListResponse.class);
        Installation installation = response.getInstallation();
        assertEquals(31, installation.getUniqueServiceARM().getIdService());
        assertFalse(installation.hasMoreARMService());
        assertTrue(installation.getUniqueServiceDARM() != null);
        assertFalse(installation.hasEST());
        assertFalse(installation.hasPhoto());
    }
}
