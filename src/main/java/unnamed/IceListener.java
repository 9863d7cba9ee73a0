package unnamed;

/**
 * The chat command listener CallbackRegistry holds for the camera screens: the jid and message of
 * a command reply still waiting to be shown, and the listeners for the camera's command replies.
 */
public class IceListener {
    public String pendingJid;
    public String pendingMessage;

    public interface FirmwareUpgradeListener {
        void onReceiveCmdStorageFirmwareUpgrade(int filter);
    }

    public interface FirmwareUpgrade6xxxListener {
        void onReceiveCmdStorageFirmwareUpgrade6xxx(int filter);
    }

    public interface YoutubeConfigListener {
        void onReceiveCmdYoutube(int filter, NameSettings youtubeData);
    }
}
