/*
 * read fetches the XML found at a discovery answer's LOCATION and fills the nested detail objects,
 * using one regex per tag. getDisplayString then joins manufacturer and model for display.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A device found over UPnP, with the fields of its device description the camera search reads. */
public class UpnpDevice {
    /**
     * The nested holders are created with the object, so only the string fields start as null.
     */
    public final Details details = new Details();

    public static class Details {
        public String serialNumber;
        public final ManufacturerDetails manufacturerDetails = new ManufacturerDetails();
        public final ModelDetails modelDetails = new ModelDetails();
    }

    public static class ManufacturerDetails {
        public String manufacturer;
    }

    public static class ModelDetails {
        public String modelNumber;
    }

    public String getDisplayString() {
        // After read, missing tags are "", so manufacturer "M" with no model gives "M ". A device
        // not built by read gives "null null".
        return details.manufacturerDetails.manufacturer + " " + details.modelDetails.modelNumber;
    }

    /** Reads the device description at an SSDP answer's LOCATION. */
    static UpnpDevice read(String location) throws IOException {
        String xml;
        URLConnection connection = new URL(location).openConnection();
        // Connecting and each read each wait at most 5000 ms, then fail with an exception that
        // UpnpControl catches.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try (InputStream in = connection.getInputStream()) {
            // The \A delimiter makes the whole stream one token. An empty body makes next throw
            // NoSuchElementException rather than IOException.
            xml = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        UpnpDevice device = new UpnpDevice();
        device.details.serialNumber = tag(xml, "serialNumber");
        device.details.manufacturerDetails.manufacturer = tag(xml, "manufacturer");
        device.details.modelDetails.modelNumber = tag(xml, "modelNumber");
        return device;
    }

    private static String tag(String xml, String name) {
        // Takes the first element with exactly this name and no attributes, and plain text inside.
        // "<modelNumber> X1 </modelNumber>" gives "X1". A tag with attributes, or text holding
        // '<', gives "". Entities stay encoded.
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1).trim() : "";
    }
}
