/*
 * Each field is a public, initially null slot for one kind of camera command reply, so callers set
 * only the slots they care about. Extending IceListener also gives it pendingJid and
 * pendingMessage.
 */
package unnamed;

/**
 * The camera command reply listeners, one slot per reply kind. IpcRequestManager fills its own
 * slots and passes replies on to the caller's set; CallbackRegistry holds one as its ICE callback.
 */
public class IpcListenerSet extends IceListener {
    public AudioListener onReceiveCmdAdListener;
    public CmosListener onReceiveCmdCmosListener;
    public ContinuousListener onReceiveCmdContinuousListener;
    public InterfaceListener onReceiveCmdCurrentInterfaceListener;
    public DateTimeListener onReceiveCmdDateTimeListener;
    /**
     * Several slots whose types end in 6xxx take a 6410 suffix in the field name instead.
     */
    public Dot11Listener6xxx onReceiveCmdDot11Listener6410;
    /**
     * Inside this class the simple names FirmwareUpgradeListener and FirmwareUpgrade6xxxListener
     * resolve to the interfaces nested in IceListener, not to the package's top-level types of the
     * same name; a lambda still fits, but an object built on the top-level interface can't be
     * assigned here.
     */
    public FirmwareUpgradeListener onReceiveCmdFirmwareUpgradeListener;
    public FirmwareUpgrade6xxxListener onReceiveCmdFirmwareUpgradeListener6410;
    public GDriveAuthUrlListener onReceiveCmdGDriveAuthUrlListener;
    public GDriveListener onReceiveCmdGDriveListener;
    public GDrivePinListener onReceiveCmdGDrivePinListener;
    public GoogleListener onReceiveCmdGoogleListener;
    public ExtensionDataListener onReceiveCmdIfExListener6410;
    public IpcImageListener onReceiveCmdImageListener;
    public MediaListener onReceiveCmdMediaListener;
    public MediaListener6410 onReceiveCmdMediaListener6410;
    public NetworkListener onReceiveCmdNetworkListener;
    public NetworkListener6xxx onReceiveCmdNetworkListener6410;
    public PicasaListener onReceiveCmdPicasaListener;
    public ProfileListener onReceiveCmdProfileListener;
    public RecordListener onReceiveCmdRecordListener;
    public RecordSearch6415Listener onReceiveCmdRecordSearch6415Listener;
    public RecordSearchDetail6415Listener onReceiveCmdRecordSearchDetail6415Listener;
    public RecordSearchDetailListener onReceiveCmdRecordSearchDetailListener;
    public RecordSearchListener onReceiveCmdRecordSearchListener;
    public StorageListener onReceiveCmdStorageListener;
    public FormatListener onReceiveStorageFormatListener;
    public SystemListener onReceiveCmdSystemListener;
    public TimeSearchDetailListener onReceiveCmdTimeSearchDetailListener;
    public TimeSearchListener onReceiveCmdTimeSearchListener;
    /**
     * The user reply slot is typed DiscoveryCallback, whose method is onReceiveCmdUser.
     */
    public DiscoveryCallback onReceiveCmdUserListener;
    public MotionListener onReceiveCmdVaListener;
    public Motion6xxxListener onReceiveCmdVaListener6410;
    public VideoListener onReceiveCmdVideoListener;
    public WifiListListener onReceiveCmdWirelessListener;
    public WifiList6410Listener onReceiveCmdWirelessListener6410;
    public AlarmListener onReceiveCmdXmppConfigListener;
    /**
     * The two YouTube slots cross names and types: this one holds a YoutubeListener, the next a
     * YoutubeConfigListener.
     */
    public YoutubeListener onReceiveCmdYoutubeConfigListener;
    public YoutubeConfigListener onReceiveCmdYoutubeListener;
}
