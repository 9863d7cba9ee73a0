package unnamed;

/** The live view's copy of the camera settings as the camera last reported them. */
public class DataManager {
    public DisplaySettings displaySettings;
    public FlagSettings flagSettings;
    public SettingsPacket settingsPacket;
    public DualFlagBlock recordFlags;
    public NamedBlock sdCardBlock;
}
