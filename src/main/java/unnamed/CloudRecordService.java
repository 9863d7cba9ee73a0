/*
 * One shared instance serves both the instance callers and the static helpers. Most methods only
 * choose the code for a block type, several reaching the same code under different names, and hand
 * the block's bytes to set. Downloads take two calls in order: prepareDownload stores the code
 * that startDownload later sends under.
 */
package unnamed;

import android.util.Base64;
import com.ixbelix.smartcam.CallManager;

/**
 * Sends the camera IPC commands as chat through the camera-call SDK (as LoginManager.sendChat does): a request is "ipc://code", a setting
 * "ipc://code=base64(block)". Type 1 requests are only built and returned; the caller sends them.
 */
public class CloudRecordService {
    private static final CloudRecordService instance = new CloudRecordService();
    /**
     * Shared between prepareDownload and startDownload; it is 0 until prepareDownload runs.
     */
    private int downloadCode;

    public static CloudRecordService getInstance() {
        return instance;
    }

    public String sendCommand(int code, int type, String jid) {
        String body = String.valueOf(code);
        if (type != 1) CallManager.getSingleton().sendChat(jid, "ipc://" + body);
        return body;
    }

    /**
     * This and the other int-code methods down to request are aliases of sendCommand with the same
     * send and return rules.
     */
    public String requestCommand(int code, int type, String jid) {
        return sendCommand(code, type, jid);
    }

    public String send(int code, int type, String jid) {
        return sendCommand(code, type, jid);
    }

    public String sendRequest(int code, int type, String jid) {
        return sendCommand(code, type, jid);
    }

    /** Asks a BN camera for its Wi-Fi state (1014) under the token of the wireless setting job. */
    public void sendRequest(String jid, String token) {
        // The token is appended as it is, not base64-encoded like the block settings.
        CallManager.getSingleton().sendChat(jid, "ipc://1014=" + token);
    }

    /**
     * Codes 15, 1008 and 1009 are the same ones sendNetworkConfig, sendNetworkConfig6xxx and
     * sendIfExtensionConfig6xxx use.
     */
    public void sendRequest(UserInfoBlock b, String jid) { set(15, b, jid); }
    public void sendRequest(FlagBlock b, String jid) { set(1008, b, jid); }
    public void sendRequest(TextBlock b, String jid) { set(1009, b, jid); }

    public String requestSetting(int code, int type, String jid) {
        return sendCommand(code, type, jid);
    }

    public String buildIpcMessage(int code, int type, String jid) {
        return sendCommand(code, type, jid);
    }

    public String buildCommand(int code, int type, String jid) { return sendCommand(code, type, jid); }
    public String createCommand(int code, int type, String jid) { return sendCommand(code, type, jid); }
    public String makeAddress(int code, int type, String jid) { return sendCommand(code, type, jid); }
    public String request(int code, int type, String jid) { return sendCommand(code, type, jid); }

    /**
     * NO_WRAP keeps the base64 free of line breaks, so the whole block fits in one chat body; a
     * 3-byte block adds 4 base64 characters after "=".
     */
    private void set(int code, BufferAccessor block, String jid) {
        CallManager.getSingleton().sendChat(jid, "ipc://" + code + "=" + Base64.encodeToString(block.data, Base64.NO_WRAP));
    }

    /**
     * BN models use 1003, every other model 157.
     */
    private static int picasaCode(String model) {
        return NetworkUtils.isBnModel(model) ? 1003 : 157;
    }

    private static int youtubeCode(String model) {
        return NetworkUtils.isBnModel(model) ? 1002 : 156;
    }

    /**
     * Type 0, so the request is always sent and nothing is returned.
     */
    public static void requestPicasa(String jid, String model) {
        instance.sendCommand(picasaCode(model), 0, jid);
    }

    public static void requestYoutubeData(String jid, String model) {
        instance.sendCommand(youtubeCode(model), 0, jid);
    }

    /** Manual recording is the camera's "recording" switch. */
    public void setManualRecord(String jid, boolean on) {
        // Unlike the numeric commands, this sends a textual key with the value on or off.
        CallManager.getSingleton().sendChat(jid, "ipc://recording=" + (on ? "on" : "off"));
    }

    public static void startCloudRecord(String jid) {
        instance.setManualRecord(jid, true);
    }

    public void formatStorage(String jid) {
        sendCommand(50, 0, jid);
    }

    /** Keeps the code the next startDownload sends under. */
    public void prepareDownload(int code, int type) {
        // The type is ignored; only the code is kept, until the next call replaces it.
        downloadCode = code;
    }

    public void startDownload(byte[] data, boolean send, String jid) {
        if (send) CallManager.getSingleton().sendChat(jid, "ipc://" + downloadCode + "=" + Base64.encodeToString(data, Base64.NO_WRAP));
    }

    /** The chat body, without "ipc://", that sets the camera's user label (its password). */
    public String buildLabelCommand(LabelBlock b, String jid, String model) {
        // Only the body is built here; sendUserData sends the same code 25 itself.
        return "25=" + Base64.encodeToString(b.data, Base64.NO_WRAP);
    }

    public void sendUserData(LabelBlock b, String jid, String model, boolean send) {
        if (send) set(25, b, jid);
    }

    /**
     * sendCommand and startYoutubeConfig pick 1002 or 156 by model, whereas setYoutube and
     * setYoutubeConfig fix 156 and 1002 whatever the model.
     */
    public void sendCommand(NameSettings b, String jid, String model) { set(youtubeCode(model), b, jid); }
    public void startYoutubeConfig(NameSettings b, String jid, String model) { set(youtubeCode(model), b, jid); }
    public void setYoutube(NameSettings b, String jid, String model) { set(156, b, jid); }
    public void setYoutubeConfig(NameSettings b, String jid, String model) { set(1002, b, jid); }
    public void setPicasa(ConfigEntry b, String jid, String model) { set(picasaCode(model), b, jid); }
    public void sendFlagSettings(FlagSettings b, String jid) { set(101, b, jid); }
    /** Asks for the month's recordings (time search). */
    public void sendCommand(DatePacket b, String jid) { set(152, b, jid); }
    /**
     * Overloads share a code by block type: 154 for SettingsPacket (also setCmos), 80 for
     * DisplaySettings (also setImage), 101 for FlagSettings.
     */
    public void sendSettings(SettingsPacket b, String jid) { set(154, b, jid); }
    public void sendSettingsPacket(SettingsPacket b, String jid) { set(154, b, jid); }
    public void sendDisplaySettings(DisplaySettings b, String jid) { set(80, b, jid); }
    public void sendSetting(FlagSettings b, String jid) { set(101, b, jid); }
    public void sendSetting(SettingsPacket b, String jid) { set(154, b, jid); }
    public void sendSetting(DisplaySettings b, String jid) { set(80, b, jid); }
    public void setDateTime(ConfigPacket b, String jid) { set(18, b, jid); }
    public void setVa(ToggleBlock b, String jid) { set(89, b, jid); }
    /**
     * Both VA block forms go under 89, as both media forms go under 38; only the block layout
     * differs.
     */
    public void setVa6410(DeviceSettings b, String jid) { set(89, b, jid); }
    public void setSystem(ExtendedBlock b, String jid) { set(24, b, jid); }
    public void setRecordConfig(DualFlagBlock b, String jid) { set(1022, b, jid); }
    public void setMedia(ModeBlock b, String jid) { set(38, b, jid); }
    public void setMedia6410(ExtendedModeBlock b, String jid) { set(38, b, jid); }
    public void setRecord(DualFlagBlock b, String jid) { set(46, b, jid); }
    /** SD recording search of one day; the answer comes to RecordSearchListener (47) or RecordSearch6415Listener (316). */
    public void search(DayRangeBlock b, String jid) { set(47, b, jid); }
    public void searchExtended(DayRangeBlockExt b, String jid) { set(316, b, jid); }
    public void setGDrive(BytePacket b, String jid) { set(165, b, jid); }
    public void setGDrivePin(BufferPacket b, String jid) { set(167, b, jid); }
    public void setGoogle(ActivePacket b, String jid) { set(155, b, jid); }
    public void setCmos(SettingsPacket b, String jid) { set(154, b, jid); }
    public void setImage(DisplaySettings b, String jid) { set(80, b, jid); }
    public void setProfile(TriggerFlags b, String jid) { set(36, b, jid); }
    public void setContinuous(EnabledPacket b, String jid) { set(94, b, jid); }
    public void setXmppConfig(PowerFlag b, String jid) { set(1001, b, jid); }
    public void setAd(ToggleValuePacket b, String jid) { set(149, b, jid); }
    public void sendRecordSearch(DayRangeBlock b, String jid) { set(47, b, jid); }
    public void sendTimeSearch(DatePacket b, String jid) { set(152, b, jid); }
    /**
     * The detail searches use 59 and 317, beside the plain searches on 47 and 316.
     */
    public void requestRecordSearchDetail(DayRangeBlock b, String jid) { set(59, b, jid); }
    public void requestRecordSearchDetail6415(DayRangeBlockExt b, String jid) { set(317, b, jid); }
    public void sendNetworkConfig(UserInfoBlock b, String jid) { set(15, b, jid); }
    public void sendNetworkConfig6xxx(FlagBlock b, String jid) { set(1008, b, jid); }
    public void sendIfExtensionConfig6xxx(TextBlock b, String jid) { set(1009, b, jid); }
}
