/*
 * Routes each chat message from a camera. The control service and the registry's chat listener see
 * every message first. An RTSP reply is decoded and handed to the session's media callback. An IPC
 * reply is parsed into a numeric code, a filter and an optional decoded payload. The code picks
 * one or two listeners from the IpcListenerSet held in CallbackRegistry.iceCallback, plus the
 * registry's type listener for codes 24 and 25. All listeners are read from the registry when each
 * message arrives, so one a screen swaps in takes effect on the next message.
 */
package unnamed;

import android.util.Base64;

/**
 * The chat listener XmppControl.registerListener installs: a camera's command reply "ipc://code=base64(block)" (filter 1,
 * the block read back) or "ipc://code" (filter 0, a setting taken) goes to the listener the current screen put in
 * CallbackRegistry; every message also reaches the live view's control service and the registry's chat listener. An RTSP
 * reply "rtsp://base64(response)" is parsed by RtspClient, and its CSeq (negative: an error) goes to the session callback.
 */
public class IpcReplyListener implements ChatEventListener {
    @Override
    public void onChatReceived(String from, String body) {
        // Runs before any parsing, so the control service also gets plain text, RTSP replies and
        // malformed bodies, including a null body.
        XmppControlService.getInstance().onChatReceived(from, body);
        CallbackRegistry registry = CallbackRegistry.getInstance();
        // The chat listener is optional and is likewise called for every message, whatever its
        // prefix.
        if (registry.chatCallback != null) registry.chatCallback.onChatReceived(from, body);
        if (body != null && body.startsWith("rtsp://") && registry.sessionCallback != null && registry.sessionCallback.mediaInfo != null)
            registry.sessionCallback.mediaInfo.onReceive(String.valueOf(RtspClient.getInstance().parseResponse(new String(Base64.decode(body.substring(7), Base64.DEFAULT)))));
        if (body == null || !body.matches("ipc://\\d+(=.*)?")) return;
        String[] reply = body.substring(6).split("=", 2);
        int code = Integer.parseInt(reply[0]);
        int filter = reply.length > 1 ? 1 : 0;
        byte[] data = filter == 1 ? Base64.decode(reply[1], Base64.DEFAULT) : null;
        // With no IpcListenerSet registered, an empty set is used, so set is never null in the
        // switch and the type listener can still be told for codes 24 and 25.
        IpcListenerSet set = registry.iceCallback instanceof IpcListenerSet ? (IpcListenerSet) registry.iceCallback : new IpcListenerSet();
        TypeListener type = registry.typeCallback;
        // Codes not listed fall to default and are dropped; the broadcasts above have already seen
        // them.
        switch (code) {
            case 25:
                // For a filter 0 reply the block is null: the type listener is skipped, but the
                // command listener is still called with filter 0 and null.
                LabelBlock user = data == null ? null : new LabelBlock(data);
                if (type != null && user != null) type.onUserDataReceived(user);
                if (set.onReceiveCmdUserListener != null) set.onReceiveCmdUserListener.onReceiveCmdUser(filter, from, user);
                break;
            case 24:
                ExtendedBlock system = data == null ? null : new ExtendedBlock(data);
                if (type != null && system != null) type.onCameraDataReceived(system);
                if (set.onReceiveCmdSystemListener != null) set.onReceiveCmdSystemListener.onReceiveCmdSystem(filter, system);
                break;
            case 15:
                // From here each case passes the filter and a fresh block parsed from the same
                // payload bytes, or null when filter is 0.
                if (set.onReceiveCmdNetworkListener != null) set.onReceiveCmdNetworkListener.onReceiveCmdNetwork(filter, data == null ? null : new UserInfoBlock(data));
                break;
            case 1014:
                if (set.onReceiveCmdDot11Listener6410 != null) set.onReceiveCmdDot11Listener6410.onReceiveCmdDot11(filter, data == null ? null : new RawBlock(data));
                break;
            case 1016:
                if (set.onReceiveCmdCurrentInterfaceListener != null) set.onReceiveCmdCurrentInterfaceListener.onReceiveCmdCurrentInterface(filter, data == null ? null : new SerialPacket(data));
                break;
            case 1008:
                if (set.onReceiveCmdNetworkListener6410 != null) set.onReceiveCmdNetworkListener6410.onReceiveCmdNetwork6410(filter, data == null ? null : new FlagBlock(data));
                break;
            case 1009:
                if (set.onReceiveCmdIfExListener6410 != null) set.onReceiveCmdIfExListener6410.onReceiveCmdIfEx6410(filter, data == null ? null : new TextBlock(data));
                break;
            case 151:
                if (set.onReceiveCmdWirelessListener != null) set.onReceiveCmdWirelessListener.onReceiveCmdWireless(filter, data == null ? null : new WifiList(data));
                break;
            case 1010:
                if (set.onReceiveCmdWirelessListener6410 != null) set.onReceiveCmdWirelessListener6410.onReceiveCmdWireless6410(filter, data == null ? null : new WifiList6410(data));
                break;
            case 47:
                if (set.onReceiveCmdRecordSearchListener != null) set.onReceiveCmdRecordSearchListener.onReceiveCmdRecordSearch(filter, data == null ? null : new TimeRecordBlock(data));
                break;
            case 316:
                if (set.onReceiveCmdRecordSearch6415Listener != null) set.onReceiveCmdRecordSearch6415Listener.onReceiveCmdRecordSearch6415(filter, data == null ? null : new AltTimeRecordBlock(data));
                break;
            case 156:
                if (set.onReceiveCmdYoutubeListener != null) set.onReceiveCmdYoutubeListener.onReceiveCmdYoutube(filter, data == null ? null : new NameSettings(data));
                break;
            case 18:
                if (set.onReceiveCmdDateTimeListener != null) set.onReceiveCmdDateTimeListener.onReceiveCmdDateTime(filter, data == null ? null : new ConfigPacket(data));
                break;
            case 45:
                // The storage block also takes the sender's model name, looked up by the from
                // address in RosterManager.
                if (set.onReceiveCmdStorageListener != null) set.onReceiveCmdStorageListener.onReceiveCmdStorage(filter, data == null ? null : new NamedBlock(data, RosterManager.getInstance().getModelName(from)));
                break;
            case 50:
                // Only the filter is passed; any payload sent with code 50 is ignored.
                if (set.onReceiveStorageFormatListener != null) set.onReceiveStorageFormatListener.onReceiveStorageFormat(filter);
                break;
            case 46:
            // Codes 46 and 1022 go to the same listener with the same block type.
            case 1022:
                if (set.onReceiveCmdRecordListener != null) set.onReceiveCmdRecordListener.onReceiveCmdRecord(filter, data == null ? null : new DualFlagBlock(data));
                break;
            case 36:
                if (set.onReceiveCmdProfileListener != null) set.onReceiveCmdProfileListener.onReceiveCmdProfile(filter, data == null ? null : new TriggerFlags(data));
                break;
            case 94:
                if (set.onReceiveCmdContinuousListener != null) set.onReceiveCmdContinuousListener.onReceiveCmdContinuous(filter, data == null ? null : new EnabledPacket(data));
                break;
            case 149:
                if (set.onReceiveCmdAdListener != null) set.onReceiveCmdAdListener.onReceiveCmdAd(filter, data == null ? null : new ToggleValuePacket(data));
                break;
            case 89:
                if (set.onReceiveCmdVaListener != null) set.onReceiveCmdVaListener.onReceiveCmdVa(filter, data == null ? null : new ToggleBlock(data));
                // Both Va listeners may fire for one reply, each parsing its own block from the
                // same bytes. The second also gets the sender's model name.
                if (set.onReceiveCmdVaListener6410 != null) set.onReceiveCmdVaListener6410.onReceiveCmdVa6410(filter, data == null ? null : new DeviceSettings(data, RosterManager.getInstance().getModelName(from)));
                break;
            case 80:
                // As with storage, the image block is built with the sender's model name.
                if (set.onReceiveCmdImageListener != null) set.onReceiveCmdImageListener.onReceiveCmdImage(filter, data == null ? null : new DisplaySettings(data, RosterManager.getInstance().getModelName(from)));
                break;
            case 38:
                if (set.onReceiveCmdMediaListener != null) set.onReceiveCmdMediaListener.onReceiveCmdMedia(filter, data == null ? null : new ModeBlock(data));
                // Like code 89, code 38 is given to both media listeners, each with its own block
                // type.
                if (set.onReceiveCmdMediaListener6410 != null) set.onReceiveCmdMediaListener6410.onReceiveCmdMedia6410(filter, data == null ? null : new ExtendedModeBlock(data));
                break;
            case 157:
            // Codes 157 and 1003 share one listener and block type.
            case 1003:
                if (set.onReceiveCmdPicasaListener != null) set.onReceiveCmdPicasaListener.onReceiveCmdPicasa(filter, data == null ? null : new ConfigEntry(data));
                break;
            case 1001:
                if (set.onReceiveCmdXmppConfigListener != null) set.onReceiveCmdXmppConfigListener.onReceiveCmdXmppConfig(filter, data == null ? null : new PowerFlag(data));
                break;
            case 155:
                if (set.onReceiveCmdGoogleListener != null) set.onReceiveCmdGoogleListener.onReceiveCmdGoogle(filter, data == null ? null : new ActivePacket(data));
                break;
            case 154:
                if (set.onReceiveCmdCmosListener != null) set.onReceiveCmdCmosListener.onReceiveCmdCmos(filter, data == null ? null : new SettingsPacket(data));
                break;
            case 101:
                if (set.onReceiveCmdVideoListener != null) set.onReceiveCmdVideoListener.onReceiveCmdVideo(filter, data == null ? null : new FlagSettings(data));
                break;
            case 59:
                // The detail search reuses TimeRecordBlock, the type of code 47; code 317 below
                // pairs with 316 in the same way.
                if (set.onReceiveCmdRecordSearchDetailListener != null) set.onReceiveCmdRecordSearchDetailListener.onReceiveCmdRecordSearchDetail(filter, data == null ? null : new TimeRecordBlock(data));
                break;
            case 317:
                if (set.onReceiveCmdRecordSearchDetail6415Listener != null) set.onReceiveCmdRecordSearchDetail6415Listener.onReceiveCmdRecordSearchDetail6415(filter, data == null ? null : new AltTimeRecordBlock(data));
                break;
            case 152:
                if (set.onReceiveCmdTimeSearchListener != null) set.onReceiveCmdTimeSearchListener.onReceiveCmdTimeSearch(filter, data == null ? null : new BooleanListPacket(data));
                break;
            default:
                break;
        }
    }
}
