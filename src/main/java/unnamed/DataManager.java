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
    /** The Google Drive authorisation page address the camera last sent. */
    public BlockPacket gDriveAuthUrlData;

    /** Drops every reply read from the camera. */
    public void clear() {
        release();
        displaySettings = null; flagSettings = null; recordFlags = null; sdCardBlock = null; systemData = null; recordData = null;
        mediaData = null; mediaData6410 = null; gDriveData = null; gDrivePinData = null; cmosData = null; imageData = null;
        profileData = null; continuousData = null; picasaData = null; youtubeData = null; timeData = null; userData = null;
        gDriveAuthUrlData = null; networkData = null; wirelessConfig = null; extensionRaw = null; wiredSetting = null;
        extensionData = null; wifiList = null; wifiList6410 = null; reset();
    }

    /** Network replies of the Wi-Fi set-up and network list screens (15, 1014, 1016, 1008, 1009, 151, 1010). */
    public UserInfoBlock networkData, wirelessConfig;
    public RawBlock deviceInfo, extensionRaw;
    public SerialPacket interfaceData;
    public FlagBlock wiredSetting;
    public TextBlock extensionData;
    public WifiList wifiList;
    public WifiList6410 wifiList6410;

    /** Drops the device and interface data so that only the next replies count. */
    public void reset() {
        deviceInfo = null; interfaceData = null;
    }

    /** Drops the event settings read from the camera. */
    public void release() {
        vaData = null; vaData6410 = null; adData = null; xmppData = null; googleData = null; settingsPacket = null;
    }
}
