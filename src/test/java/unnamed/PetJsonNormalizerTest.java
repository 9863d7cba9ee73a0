/*
 * Checks that PetJsonNormalizer.normalizePet rewrites a parsed PET response in place. Single
 * children become one-element arrays, and an empty contact list is removed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server's XML-born JSON gives a lone child as an object; the normalizer makes lists of them. */
@RunWith(RobolectricTestRunner.class)
public class PetJsonNormalizerTest {

    @Test
    public void loneInstallationAndServiceBecomeArrays() throws Exception {
        // INSTALATION appears twice. It is a list child under INSTALATIONS, and it is also a
        // section that holds SERVICES, whose SERVICE nests an SRVATTLIST. Both the outer and the
        // nested lone children must come out as arrays.
        JSONObject response = new JSONObject("{\"PET\":{\"INSTALATIONS\":{\"INSTALATION\":{\"NUMINST\":\"1\"}},"
                + "\"INSTALATION\":{\"SERVICES\":{\"SERVICE\":{\"ID\":\"31\",\"SRVATTLIST\":{\"SRVATT\":{\"NAME\":\"a\"}}}}}}}");
        PetJsonNormalizer.normalizePet(response);
        JSONObject pet = response.getJSONObject("PET");
        assertEquals("1", pet.getJSONObject("INSTALATIONS").getJSONArray("INSTALATION").getJSONObject(0).getString("NUMINST"));
        JSONObject service = pet.getJSONObject("INSTALATION").getJSONObject("SERVICES").getJSONArray("SERVICE").getJSONObject(0);
        assertEquals("a", service.getJSONObject("SRVATTLIST").getJSONArray("SRVATT").getJSONObject(0).getString("NAME"));
    }

    @Test
    public void emptyContactListIsDropped() throws Exception {
        // An empty CONTACT_LIST arrives as an empty string, not an object, and the key is removed
        // rather than wrapped.
        JSONObject response = new JSONObject("{\"PET\":{\"CONTACT_LIST\":\"\"}}");
        PetJsonNormalizer.normalizePet(response);
        assertEquals(false, response.getJSONObject("PET").has("CONTACT_LIST"));
    }

    @Test
    public void sectionsAfterSeveralDevicesAreStillWrapped() throws Exception {
        // DEVICE is already an array of two, so the test shows that normalizing goes on past it
        // and still wraps the lone BILL of the later BILLS section.
        JSONObject response = new JSONObject("{\"PET\":{\"DEVICES\":{\"DEVICE\":[{\"ID\":\"1\"},{\"ID\":\"2\"}]},"
                + "\"BILLS\":{\"BILL\":{\"ID\":\"b\"}}}}");
        PetJsonNormalizer.normalizePet(response);
        assertEquals("b", response.getJSONObject("PET").getJSONObject("BILLS").getJSONArray("BILL").getJSONObject(0).getString("ID"));
    }
}
