package unnamed;

/** The live view's copy of the camera settings as the camera last reported them. */
public class DataManager {
    public DisplaySettings displaySettings;
    public FlagSettings flagSettings;
    public SettingsPacket settingsPacket;
    public DualFlagBlock recordFlags;
    public NamedBlock sdCardBlock;
    public ToggleBlock vaData;
    public DeviceSettings vaData6410;
    public ExtendedBlock systemData;
    public DualFlagBlock recordData;
    public ModeBlock mediaData;
    public ExtendedModeBlock mediaData6410;
    public BytePacket gDriveData;
    public BufferPacket gDrivePinData;
    public ActivePacket googleData;
    public SettingsPacket cmosData;
    public DisplaySettings imageData;
    public TriggerFlags profileData;
    public EnabledPacket continuousData;
    public ConfigEntry picasaData;
    public PowerFlag xmppData;
    public ToggleValuePacket adData;
    public NameSettings youtubeData;
    public ConfigPacket timeData;
    public LabelBlock userData;
}
