package unnamed;

/** One row of the firmware version list VersionChecker reads: model name, version, date and file URL. */
public class FirmwareEntry {
    public String name;
    public String major;
    public String minor;
    public String date;
    public String file;
}
