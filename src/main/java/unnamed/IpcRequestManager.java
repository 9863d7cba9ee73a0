/*
 * Runs an ordered set of device commands for one jid, where each reply callback both reports to
 * the caller and triggers the next request. Three pieces of state tie the parts together:
 * pendingCommands holds the entries not yet sent, cancelled pauses advancement, and commandData
 * supplies the values that type 0 steps push out. A caller constructs the manager and calls start
 * with the entry list. It may then call cancel to hold the queue, resume to send the next held
 * entry, and hasPending to see whether unsent entries remain. registerListeners decides which
 * inherited slots get filled, dispatchCommand and sendCommand decide what goes out for a given
 * code, and the per-slot listeners decide when the next entry leaves. Every installed listener
 * runs the same advance step, so a call on any of them moves the queue on, whichever code that
 * call concerns.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Runs a list of device commands for one jid strictly one at a time. Each entry is an IntPair
 * whose first is the type and whose second is the command code. Type 0 goes to dispatchCommand and
 * pushes values from commandData. Type 1 goes to sendCommand and requests the current values. The
 * class extends IpcListenerSet so that it can install its own listeners in the inherited slots and
 * hand itself to CallbackRegistry. Each reply arriving on one of those slots is passed to the
 * caller's listenerSet and then sends the next queued entry. The reply that finds the queue empty
 * reaches callback.onResult.
 */
public class IpcRequestManager extends IpcListenerSet
{
        private static String TAG = IpcRequestManager.class.getSimpleName();
        /**
         * Values that dispatchCommand pushes to the device. Null until start sets it, and
         * dispatchCommand sends nothing while it is null, even for codes that read no field of it.
         */
        private DataManager commandData = null;
        /**
         * Receives the filter of the reply that finds the queue empty. No listener tests it for
         * null before calling onResult.
         */
        private IpcCallback callback = null;
        private Context context = null;
        /**
         * Target of every request and push. It is also the key configStore uses to look up the
         * model name, which picks between the plain and 6410 variants for codes 89 and 38.
         */
        public String jid = null;
        /**
         * Stays null until registerListeners fetches the CallbackRegistry instance during start.
         */
        private CallbackRegistry ipcBinder = null;
        /**
         * Fetched in the constructor. dispatchCommand and sendCommand fetch it again if it has
         * become null before they use it.
         */
        private CloudRecordService ipcHelper = null;
        /**
         * Source of the model name for jid. Every call to registerListeners, dispatchCommand and
         * sendCommand reads it, and each reads the name again at that point rather than caching
         * it.
         */
        private RosterManager configStore = null;
        /**
         * Holds the same list object that start received. The list is not copied, and after start
         * only registerListeners and enqueueCommands walk it.
         */
        private ArrayList<IntPair> commands = null;
        /**
         * Head entry is the next one to send. An entry whose request is waiting for a reply has
         * already been removed by poll, so the queue only ever holds unsent entries.
         */
        private Queue<IntPair> pendingCommands = null;
        
        /**
         * The caller's own listener set. Each reply is forwarded to the slot of the same name in
         * it before the queue is advanced. It may be null, and every listener checks it before
         * forwarding.
         */
        private IpcListenerSet listenerSet = null;
        /**
         * When true, replies are still forwarded to listenerSet but no further entry is sent and
         * onResult is not called. Only cancel sets it, and start and resume clear it.
         */
        private boolean cancelled = false;
        
        /**
         * Only prepares the manager. No slot is filled, nothing is handed to CallbackRegistry, and
         * nothing is sent until start runs.
         */
        public IpcRequestManager(IpcCallback callback, IpcListenerSet listenerSet, Context context, String jid) {
                "IpcRequestManager   jid = ".concat(String.valueOf(jid));
                LogManager.onLogStart();
                ipcHelper = CloudRecordService.getInstance();
                configStore = RosterManager.getInstance();
                // The queue is created once here and never replaced, so the null checks on
                // pendingCommands elsewhere always pass. ConcurrentLinkedQueue refuses null
                // elements, so a list holding a null entry cannot be queued.
                pendingCommands = new ConcurrentLinkedQueue<IntPair>();
                this.callback = callback;
                // Stored as given. A null value is allowed, because each listener skips forwarding
                // when it is null.
                this.listenerSet = listenerSet;
                this.context = context;
                this.jid = jid;
        }
        
        /**
         * Installed in the onReceiveCmdMediaListener slot by registerListeners for code 38 when
         * NetworkUtils.isBnModel rejects the model name of jid; a model it accepts gets
         * mediaListener6410 for the same code. For a type 0 entry with code 38 on such a model,
         * dispatchCommand pushes commandData.mediaData through setMedia. A type 1 entry with code
         * 38 goes to requestCommand(38, 0, jid).
         */
        private MediaListener mediaListener = new MediaListener() {
                @Override
                public void onReceiveCmdMedia(int filter, ModeBlock mediaData) {
                        new StringBuilder("=====OnReceiveCmdMediaListener======   filter = ").append(filter)
                                    .append("   ,mediaData = ").append(mediaData);
                        LogManager.onLogStart();
                        
                        // The caller's listener for this slot runs first, and it runs on every
                        // call, even after cancel, so the caller sees each reply whether or not
                        // the run moves on. A null listenerSet or an empty slot in it just skips
                        // the forward.
                        if(listenerSet != null) {
                                MediaListener listener = listenerSet.onReceiveCmdMediaListener;
                                if(listener != null) {
                                        listener.onReceiveCmdMedia(filter, mediaData);
                                }
                        }
                        
                        // Cancel only stops the advance. The head entry stays queued, and resume
                        // sends it later.
                        if(cancelled)
                                return;
                        
                        // A non-empty queue means more entries remain. The entry this reply
                        // answers was removed by the poll that sent it. For example, with three
                        // entries, start sends the first and leaves two, the first reply sends the
                        // second and leaves one, the second reply sends the third and leaves none,
                        // and the third reply takes the else branch.
                        if(pendingCommands != null && pendingCommands.size() != 0)
                        {
                                // poll removes the head before it is sent, so hasPending already
                                // counts it as gone while its reply is awaited.
                                IntPair command = pendingCommands.poll();
                                int type = command.first;
                                int cmdcode = command.second;
                                
                                // Type 0 pushes stored values and type 1 requests current ones.
                                // Any other type has no case, so the polled entry is dropped
                                // without any send and the method just returns.
                                switch(type)
                                {
                                case 0:
                                        dispatchCommand(cmdcode);
                                        return;
                                        
                                case 1:
                                        sendCommand(cmdcode);
                                        return;
                                }

                                return;
                        }
                        else
                        {
                        	// Reached only when no entries remain and the manager is not
                        	// cancelled. The filter of this last reply is the one passed to
                        	// onResult; filters of earlier replies go only to listenerSet.
                        	callback.onResult(filter);
                            return;
                        }
                }
        };
        
        /**
         * Takes code 38 instead of mediaListener when NetworkUtils.isBnModel accepts the model
         * name configStore reports for jid. dispatchCommand makes the same test and then pushes
         * commandData.mediaData6410 through setMedia6410, so the installed listener and the pushed
         * block both follow one model check.
         */
        private MediaListener6410 mediaListener6410 = new MediaListener6410() {
                @Override
                public void onReceiveCmdMedia6410(int filter, ExtendedModeBlock mediaData6410) {
                        new StringBuilder("=====OnReceiveCmdMediaListener6410======   filter = ").append(filter)
                                    .append("   ,mediaData6410 = ").append(mediaData6410);
                        LogManager.onLogStart();
                        
                        if(listenerSet != null) {
                        		// Forwards to onReceiveCmdMediaListener6410, which is a different
                        		// slot from the plain media one. A caller that wants these replies
                        		// fills the slot that matches the device model.
                        		MediaListener6410 listener = listenerSet.onReceiveCmdMediaListener6410;
                                if(listener != null) {
                                        listener.onReceiveCmdMedia6410(filter, mediaData6410);
                                }
                        }
                        
                        // Same rule as every listener: the forward above has already happened, and
                        // only the advance is held back while cancelled.
                        if(cancelled)
                                return;
                        
                        if(pendingCommands != null && pendingCommands.size() != 0)
                        {
                                IntPair command = pendingCommands.poll();
                                int type = command.first;
                                int cmdcode = command.second;
                                
                                switch(type)
                                {
                                case 0:
                                        dispatchCommand(cmdcode);
                                        return;
                                        
                                case 1:
                                        sendCommand(cmdcode);
                                        return;
                                }

                                // Reached only by an entry whose type is neither 0 nor 1, after
                                // its entry has already been taken off the queue.
                                return;
                        }
                        else
                        {
                        	callback.onResult(filter);
                            return;
                        }
                }
        };
        
        /**
         * Fills onReceiveCmdVaListener for code 89 when NetworkUtils.isBnModel rejects the model
         * name. A type 0 entry pushes commandData.vaData through setVa, and a type 1 entry reaches
         * requestCommand(89, 0, jid) in sendCommand.
         */
        private MotionListener vaListener = new MotionListener() {
                @Override
                public void onReceiveCmdVa(int filter, ToggleBlock vaData) {
                        new StringBuilder("=====OnReceiveCmdVaListener======   filter = ").append(filter)
                                    .append("   ,vaData = ").append(vaData);
                        LogManager.onLogStart();
                        
                        if(listenerSet != null) {
                        		MotionListener listener = listenerSet.onReceiveCmdVaListener;
                                if(listener != null) {
                                        listener.onReceiveCmdVa(filter, vaData);
                                }
                        }
                        
                        if(cancelled)
                                return;
                        
                        // All listeners share this single queue. The entry sent here is whatever
                        // sits at the head, not necessarily one linked to the code of the reply
                        // that just arrived.
                        if(pendingCommands != null && pendingCommands.size() != 0)
                        {
                                IntPair command = pendingCommands.poll();
                                int type = command.first;
                                int cmdcode = command.second;
                                
                                switch(type)
                                {
                                case 0:
                                        dispatchCommand(cmdcode);
                                        return;
                                        
                                case 1:
                                        sendCommand(cmdcode);
                                        return;
                                }

                                return;
                        }
                        else
                        {
                        	callback.onResult(filter);
                            return;
                        }
                }
        };
        
        /**
         * Chosen for code 89 in place of vaListener when NetworkUtils.isBnModel accepts the model
         * name. dispatchCommand follows the same test and pushes commandData.vaData6410 through
         * setVa6410.
         */
        private Motion6xxxListener va6410Listener = new Motion6xxxListener() {
                @Override
                public void onReceiveCmdVa6410(int filter, DeviceSettings vaData6410) {
                        new StringBuilder("=====OnReceiveCmdVaListener6410======   filter = ").append(filter)
                                    .append("   ,vaData6410 = ").append(vaData6410);
                        LogManager.onLogStart();
                        
                        if(listenerSet != null) {
                        		// Forwards into onReceiveCmdVaListener6410 of the caller's set,
                        		// the 6410 counterpart of the va slot.
                        		Motion6xxxListener listener = listenerSet.onReceiveCmdVaListener6410;
                                if(listener != null) {
                                        listener.onReceiveCmdVa6410(filter, vaData6410);
                                }
                        }
                        
                        // While cancelled, repeated replies still reach listenerSet but never
                        // reach onResult, because this return comes before the empty-queue branch.
                        if(cancelled)
                                return;
                        
                        if(pendingCommands != null && pendingCommands.size() != 0)
                        {
                                IntPair command = pendingCommands.poll();
                                int type = command.first;
                                int cmdcode = command.second;
                                
                                switch(type)
                                {
                                case 0:
                                        dispatchCommand(cmdcode);
                                        return;
                                        
                                case 1:
                                        sendCommand(cmdcode);
                                        return;
                                }

                                return;
                        }
                        else
                        {
                        	callback.onResult(filter);
                            return;
                        }
                }
        };
        
        /**
         * Installed in onReceiveCmdCmosListener for code 154. A type 0 entry pushes
         * commandData.cmosData through setCmos. A type 1 entry has no dedicated case in
         * sendCommand and goes out through its default branch as requestCommand(154, 0, jid).
         */
        private CmosListener cmosListener = new CmosListener() {
                @Override
                public void onReceiveCmdCmos(int filter, SettingsPacket cmosData) {
                        new StringBuilder("=====OnReceiveCmdCmosListener======   filter = ").append(filter)
                                     .append("   ,cmosData = ").append(cmosData);
                        LogManager.onLogStart();
                        
                        if(listenerSet != null) {
                        		CmosListener listener = listenerSet.onReceiveCmdCmosListener;
                                if(listener != null) {
                                        listener.onReceiveCmdCmos(filter, cmosData);
                                }
                        }
                        
                        if(cancelled)
                                return;
                        
                        if(pendingCommands != null && pendingCommands.size() != 0)
                        {
                                IntPair command = pendingCommands.poll();
                                int type = command.first;
                                int cmdcode = command.second;
                                
                                switch(type) 
                                {
                                case 0:
                                        dispatchCommand(cmdcode);
                                        return;
                                        
                                case 1:
                                        sendCommand(cmdcode);
                                        return;
                                }

                                return;
                        }
                        else
                        {
                        	// With a list of one entry, the first reply lands here directly. start
                        	// has already polled that single entry, so the queue is empty by the
                        	// time the reply arrives.
                        	callback.onResult(filter);
                            return;
                        }
                }
        };
        
        /**
         * Installed in onReceiveCmdGoogleListener for code 155. dispatchCommand pushes
         * commandData.googleData through setGoogle, and a request for 155 goes through
         * sendCommand's default branch.
         */
        private GoogleListener googleListener = new GoogleListener() {
                @Override
                public void onReceiveCmdGoogle(int filter, ActivePacket googleData) {
                        new StringBuilder("=====OnReceiveCmdGoogleListener======   filter = ").append(filter)
                                    .append("   ,googleData = ").append(googleData);
                        LogManager.onLogStart();
                        
                        if(listenerSet != null) {
                        		GoogleListener listener = listenerSet.onReceiveCmdGoogleListener;
                                if(listener != null) {
                                        listener.onReceiveCmdGoogle(filter, googleData);
                                }
                        }
                        
                        if(cancelled)
                                return;
                        
                        // The constructor always creates the queue, so in practice only the size
                        // part of this test decides the branch.
                        if(pendingCommands != null && pendingCommands.size() != 0)
                        {
                                IntPair command = pendingCommands.poll();
                                int type = command.first;
                                int cmdcode = command.second;
                                
                                switch(type)
                                {
                                case 0:
                                        dispatchCommand(cmdcode);
                                        return;
                                        
                                case 1:
                                        sendCommand(cmdcode);
                                        return;
                                }

                                return;
                        }
                        else
                        {
                        	callback.onResult(filter);
                            return;
                        }
                }
        };
        
        /**
         * This field, of type YoutubeConfigListener, fills the onReceiveCmdYoutubeListener slot
         * for code 156. dispatchCommand pushes commandData.youtubeData with setYoutube and passes
         * the model name as well. Code 1002 reads the same youtubeData field but uses
         * youtubeConfigListener and setYoutubeConfig instead.
         */
        private YoutubeConfigListener youtubeListener = new YoutubeConfigListener() {
                @Override
                public void onReceiveCmdYoutube(int filter, NameSettings youtubeData) {
                        new StringBuilder("=====OnReceiveCmdYoutubeListener======   filter = ").append(filter)
                                    .append("   ,youtubeData = ").append(youtubeData);
                        LogManager.onLogStart();
                        
                        if(listenerSet != null) {
                        		// The slot read here is onReceiveCmdYoutubeListener, not
                        		// onReceiveCmdYoutubeConfigListener; the two codes report into
                        		// separate caller slots.
                        		YoutubeConfigListener listener = listenerSet.onReceiveCmdYoutubeListener;
                                if(listener != null) {
                                        listener.onReceiveCmdYoutube(filter, youtubeData);
                                }
                        }
                        
                        if(cancelled)
                                return;
                        
                        if(pendingCommands != null && pendingCommands.size() != 0)
                        {
                                IntPair command = pendingCommands.poll();
                                int type = command.first;
                                int cmdcode = command.second;
                                
                                switch(type) 
                                {
                                case 0:
                                        dispatchCommand(cmdcode);
                                        return;
                                        
                                case 1:
                                        sendCommand(cmdcode);
                                        return;
                                }
                                
                                return;
                        }
                        else
                        {
                        	callback.onResult(filter);
                            return;
                        }
                }
        };
        
        /**
         * Installed in onReceiveCmdGDriveListener for code 165. A type 0 entry pushes
         * commandData.gDriveData through setGDrive. A type 1 entry goes to requestCommand(165, 0,
         * jid), in the case that also serves code 166.
         */
        private GDriveListener gDriveListener = new GDriveListener() {
                @Override
                public void onReceiveCmdGDrive(int filter, BytePacket gDriveData) {
                        new StringBuilder("=====OnReceiveCmdGDriveListener======   filter = ").append(filter)
                                    .append("   ,gDriveData = ").append(gDriveData);
                        LogManager.onLogStart();
                        
                        if(listenerSet != null) {
                        		GDriveListener listener = listenerSet.onReceiveCmdGDriveListener;
                                if(listener != null) {
                                        listener.onReceiveCmdGDrive(filter, gDriveData);
                                }
                        }
                        
                        if(cancelled)
                                return;
                        
                        if(pendingCommands != null && pendingCommands.size() != 0)
                        {
                                IntPair command = pendingCommands.poll();
                                int type = command.first;
                                int cmdcode = command.second;
                                
                                switch(type)
                                {
                                case 0:
                                        dispatchCommand(cmdcode);
                                        return;
                                        
                                case 1:
                                        sendCommand(cmdcode);
                                        return;
                                }

                                return;
                        }
                        else
                        {
                        	callback.onResult(filter);
                            return;
                        }
                }
        };
        
        /**
         * Installed in onReceiveCmdGDrivePinListener for code 167. dispatchCommand pushes
         * commandData.gDrivePinData through setGDrivePin, and a request for 167 falls to the
         * default branch of sendCommand.
         */
        private GDrivePinListener gDrivePinListener = new GDrivePinListener() {
                @Override
                public void onReceiveCmdGDrivePin(int filter, BufferPacket gDrivePinData) {
                        new StringBuilder("=====OnReceiveCmdGDrivePinListener======   filter = ").append(filter)
                                    .append("   ,gDrivePinData = ").append(gDrivePinData);
                        LogManager.onLogStart();
                        
                        if(listenerSet != null) {
                        		GDrivePinListener listener = listenerSet.onReceiveCmdGDrivePinListener;
                                if(listener != null) {
                                        listener.onReceiveCmdGDrivePin(filter, gDrivePinData);
                                }
                        }
                        
                        if(cancelled)
                         return;
                        
                        if(pendingCommands != null && pendingCommands.size() != 0)
                        {
                                IntPair command = pendingCommands.poll();
                                int type = command.first;
                                int cmdcode = command.second;
                                
                                switch(type)
                                {
                                case 0:
                                        dispatchCommand(cmdcode);
                                        return;
                                        
                                case 1:
                                        sendCommand(cmdcode);
                                        return;
                                }

                                return;
                        }
                        else
                        {
                        	callback.onResult(filter);
                            return;
                        }
                }
        };
        
        /**
         * Installed in onReceiveCmdGDriveAuthUrlListener for code 166. dispatchCommand has no case
         * for 166, so a type 0 entry with this code sends nothing. A type 1 entry sends
         * requestCommand(166, 0, jid).
         */
        private GDriveAuthUrlListener gDriveAuthUrlListener = new GDriveAuthUrlListener() {
                @Override
                public void onReceiveCmdGDriveAuthUrl(int filter, BlockPacket gDriveAuthUrlData) {
                        new StringBuilder("=====OnReceiveCmdGDriveAuthUrlListener======   filter = ").append(filter)
                                    .append("   ,gDriveAuthUrlData = ").append(gDriveAuthUrlData);
                        LogManager.onLogStart();
                      
                        if(listenerSet != null) {
                        		GDriveAuthUrlListener listener = listenerSet.onReceiveCmdGDriveAuthUrlListener;
                                if(listener != null) {
                                        listener.onReceiveCmdGDriveAuthUrl(filter, gDriveAuthUrlData);
                                }
                        }
                        
                        if(cancelled)
                                return;
                        
                        // After an entry that sent nothing, such as a type 0 entry for 166, the
                        // queue moves on only when some installed listener is next called.
                        if(pendingCommands != null && pendingCommands.size() != 0)
                        {
                                IntPair command = pendingCommands.poll();
                                int type = command.first;
                                int cmdcode = command.second;
                                
                                switch(type)
                                {
                                case 0:
                                        dispatchCommand(cmdcode);
                                        return;
                                        
                                case 1:
                                        sendCommand(cmdcode);
                                        return;
                                }

                                return;
                        }
                        else
                        {
                        	callback.onResult(filter);
                            return;
                        }
                }
        };
        
        /**
         * One listener serves two codes: registerListeners puts it in onReceiveCmdPicasaListener
         * for both 157 and 1003. For either code, dispatchCommand calls setPicasa with
         * commandData.picasaData, jid and the model name. sendCommand uses the static
         * CloudRecordService.requestPicasa rather than requestCommand.
         */
        private PicasaListener picasaListener = new PicasaListener() {
                @Override
                public void onReceiveCmdPicasa(int filter, ConfigEntry picasaData) {
                        new StringBuilder("=====OnReceiveCmdPicasaListener======   filter = ").append(filter)
                                    .append("   ,picasaData = ").append(picasaData);
                        LogManager.onLogStart();
                        
                        if(listenerSet != null) {
                        		PicasaListener listener = listenerSet.onReceiveCmdPicasaListener;
                                if(listener != null) {
                                        listener.onReceiveCmdPicasa(filter, picasaData);
                                }
                        }
                        
                        if(cancelled)
                                return;
                        
                        // A list holding both 157 and 1003 fills the same slot twice, and each
                        // reply on it advances the queue once.
                        if(pendingCommands != null && pendingCommands.size() != 0)
                        {
                                IntPair command = pendingCommands.poll();
                                int type = command.first;
                                int cmdcode = command.second;
                                
                                switch(type)
                                {
                                case 0:
                                        dispatchCommand(cmdcode);
                                        return;
                                        
                                case 1:
                                        sendCommand(cmdcode);
                                        return;
                                }

                                return;
                        }
                        else
                        {
                        	callback.onResult(filter);
                            return;
                        }
                }
        };
        
        /**
         * Installed in onReceiveCmdSystemListener for code 24. dispatchCommand reads
         * commandData.systemData and passes it to setSystem. A request for 24 goes through
         * sendCommand's default branch.
         */
        private SystemListener systemListener = new SystemListener() {
                @Override
                public void onReceiveCmdSystem(int filter, ExtendedBlock systemData6410) {
                        new StringBuilder("=====OnReceiveCmdSystemListener======   filter = ").append(filter)
                                    .append("   ,systemData6410 = ").append(systemData6410);
                        LogManager.onLogStart();
                        
                        if(listenerSet != null) {
                        		// The caller's slot is onReceiveCmdSystemListener. The data object
                        		// arrives as an ExtendedBlock and is passed on unchanged.
                        		SystemListener listener = listenerSet.onReceiveCmdSystemListener;
                                if(listener != null) {
                                        listener.onReceiveCmdSystem(filter, systemData6410);
                                }
                        }
                       
                        if(cancelled)
                                return;
                        
                        if(pendingCommands != null && pendingCommands.size() != 0)
                        {
                                IntPair command = pendingCommands.poll();
                                int type = command.first;
                                int cmdcode = command.second;
                                
                                switch(type)
                                {
                                case 0:
                                        dispatchCommand(cmdcode);
                                        return;
                                        
                                case 1:
                                        sendCommand(cmdcode);
                                        return;
                                }

                                return;
                        }
                        else
                        {
                        	callback.onResult(filter);
                            return;
                        }
                }
        };
        
        /**
         * Installed in onReceiveCmdNetworkListener for code 15. dispatchCommand lists 15 but sends
         * nothing for it, so only a type 1 entry, requestCommand(15, 0, jid), sends anything for
         * this code.
         */
        private NetworkListener networkListener = new NetworkListener() {
                @Override
                public void onReceiveCmdNetwork(int filter, UserInfoBlock networkData) {
                        new StringBuilder("=====OnReceiveCmdNetworkListener======   filter = ").append(filter)
                                    .append("   ,networkData = ").append(networkData);
                        LogManager.onLogStart();
                        
                        if(listenerSet != null) {
                        		NetworkListener listener = listenerSet.onReceiveCmdNetworkListener;
                                if(listener != null) {
                                        listener.onReceiveCmdNetwork(filter, networkData);
                                }
                        }
                        
                        if(cancelled)
                                return;
                        
                        // Any call on this listener advances the run, including one that comes
                        // after the code-15 entry was already answered.
                        if(pendingCommands != null && pendingCommands.size() != 0)
                        {
                                IntPair command = pendingCommands.poll();
                                int type = command.first;
                                int cmdcode = command.second;
                                
                                switch(type)
                                {
                                case 0:
                                        dispatchCommand(cmdcode);
                                        return;
                                        
                                case 1:
                                        sendCommand(cmdcode);
                                        return;
                                }

                                return;
                        }
                        else
                        {
                        	callback.onResult(filter);
                            return;
                        }
                }
        };
        
        /**
         * Installed in onReceiveCmdWirelessListener for code 151. dispatchCommand lists 151
         * without sending anything. sendCommand requests it through the default branch.
         */
        private WifiListListener wirelessListener = new WifiListListener() {
                @Override
                public void onReceiveCmdWireless(int filter, WifiList wirelessData) {
                        new StringBuilder("=====OnReceiveCmdWirelessListener======   filter = ").append(filter)
                                    .append("   ,wirelessData = ").append(wirelessData);
                        LogManager.onLogStart();
                        
                        if(listenerSet != null) {
                        		WifiListListener listener = listenerSet.onReceiveCmdWirelessListener;
                                if(listener != null) {
                                        listener.onReceiveCmdWireless(filter, wirelessData);
                                }
                        }
                        
                        if(cancelled)
                                return;
                        
                        if(pendingCommands != null && pendingCommands.size() != 0)
                        {
                                IntPair command = pendingCommands.poll();
                                int type = command.first;
                                int cmdcode = command.second;
                                
                                switch(type)
                                {
                                case 0:
                                        dispatchCommand(cmdcode);
                                        return;
                                        
                                case 1:
                                        sendCommand(cmdcode);
                                        return;
                                }

                                return;
                        }
                        else
                        {
                        	callback.onResult(filter);
                            return;
                        }
                }
        };
        
        /**
         * Installed in onReceiveCmdWirelessListener6410 for code 1010, with no model test in
         * registerListeners. dispatchCommand has no case for 1010, so only type 1 entries send
         * anything for it.
         */
        private WifiList6410Listener wireless6410Listener = new WifiList6410Listener() {
                @Override
                public void onReceiveCmdWireless6410(int filter, WifiList6410 wirelessData6410) {
                        new StringBuilder("=====OnReceiveCmdWirelessListener6410======   filter = ").append(filter)
                                    .append("   ,wirelessData6410 = ").append(wirelessData6410);
                        LogManager.onLogStart();
                        
                        if(listenerSet != null) {
                        		// Forwards to the 6410 wireless slot of the caller. The plain
                        		// wireless slot is left alone, even when both codes appear in one
                        		// list.
                        		WifiList6410Listener listener = listenerSet.onReceiveCmdWirelessListener6410;
                                if(listener != null) {
                                        listener.onReceiveCmdWireless6410(filter, wirelessData6410);
                                }
                        }
                        
                        if(cancelled)
                                return;
                        
                        if(pendingCommands != null && pendingCommands.size() != 0)
                        {
                                IntPair command = pendingCommands.poll();
                                int type = command.first;
                                int cmdcode = command.second;
                                
                                switch(type)
                                {
                                case 0:
                                        dispatchCommand(cmdcode);
                                        return;
                                        
                                case 1:
                                        sendCommand(cmdcode);
                                        return;
                                }
                                return;
                        }
                        else
                        {
                        	callback.onResult(filter);
                            return;
                        }
                }
        };
        
        /**
         * Installed in onReceiveCmdUserListener for code 25. Type 0 sends nothing, because
         * dispatchCommand lists 25 without a body. Type 1 takes the only sendCommand path that
         * does not end at a plain request: it sends requestCommand(25, 1, jid) and then a chat
         * message built from the returned string.
         */
        private DiscoveryCallback userListener = new DiscoveryCallback() {
                @Override
                public void onReceiveCmdUser(int filter, String usersid, LabelBlock userData) {
                        new StringBuilder("=====OnReceiveCmdUserListener======   filter = ").append(filter)
                                    .append("   ,userData = ").append(userData);
                        LogManager.onLogStart();
                        
                        if(listenerSet != null) {
                        		DiscoveryCallback listener = listenerSet.onReceiveCmdUserListener;
                                if(listener != null) {
                                        // Unlike most listeners, this one receives an extra
                                        // usersid argument and passes it to the caller's listener
                                        // unchanged.
                                        listener.onReceiveCmdUser(filter, usersid, userData);
                                }
                        }
                        
                        if(cancelled)
                                return;
                        
                        if(pendingCommands != null && pendingCommands.size() != 0)
                        {
                                IntPair command = pendingCommands.poll();
                                int type = command.first;
                                int cmdcode = command.second;
                                
                                switch(type)
                                {
                                case 0:
                                        dispatchCommand(cmdcode);
                                        return;
                                        
                                case 1:
                                        sendCommand(cmdcode);
                                        return;
                                }

                                return;
                        }
                        else
                        {
                        	callback.onResult(filter);
                            return;
                        }
                }
        };
        
        /**
         * Installed in onReceiveCmdDateTimeListener for code 18. A type 0 entry pushes
         * commandData.timeData through setDateTime. A type 1 entry sends requestCommand(18, 0,
         * jid).
         */
        private DateTimeListener dateTimeListener = new DateTimeListener() {
                @Override
                public void onReceiveCmdDateTime(int filter, ConfigPacket timeData) {
                        "=====OnReceiveCmdDateTimeListener======   filter =    ,timeData = ".concat(String.valueOf(timeData));
                        LogManager.onLogStart();
                        
                        if(listenerSet != null) {
                        		DateTimeListener listener = listenerSet.onReceiveCmdDateTimeListener;
                                if(listener != null) {
                                        listener.onReceiveCmdDateTime(filter, timeData);
                                }
                        }
                        
                        if(cancelled)
                                return;
                        
                        // Listing 18 twice, as request then push, gives two replies on this one
                        // slot. Each reply advances the queue by one entry.
                        if(pendingCommands != null && pendingCommands.size() != 0)
                        {
                                IntPair command = pendingCommands.poll();
                                int type = command.first;
                                int cmdcode = command.second;
                                
                                switch(type)
                                {
                                case 0:
                                        dispatchCommand(cmdcode);
                                        return;
                                        
                                case 1:
                                        sendCommand(cmdcode);
                                        return;
                                }

                                return;
                        }
                        else
                        {
                        	callback.onResult(filter);
                            return;
                        }
                }
        };
        
        /**
         * Serves two codes through the one onReceiveCmdRecordListener slot. For a type 0 entry,
         * code 1022 pushes commandData.recordData with setRecordConfig and code 46 pushes the same
         * field with setRecord.
         */
        private RecordListener recordListener = new RecordListener() {
                @Override
                public void onReceiveCmdRecord(int filter, DualFlagBlock recordData6410) {
                        new StringBuilder("=====OnReceiveCmdRecordListener======   filter = ").append(filter)
                                    .append("   ,recordData6410 = ").append(recordData6410);
                        LogManager.onLogStart();
                        
                        if(listenerSet != null) {
                        		RecordListener listener = listenerSet.onReceiveCmdRecordListener;
                                if(listener != null) {
                                        listener.onReceiveCmdRecord(filter, recordData6410);
                                }
                        }
                       
                        if(cancelled)
                                return;
                        
                        // Since 1022 and 46 share this slot, their replies cannot be told apart by
                        // slot alone. The queue still advances once per call.
                        if(pendingCommands != null && pendingCommands.size() != 0)
                        {
                                IntPair command = pendingCommands.poll();
                                int type = command.first;
                                int cmdcode = command.second;
                                
                                switch(type)
                                {
                                case 0:
                                        dispatchCommand(cmdcode);
                                        return;
                                        
                                case 1:
                                        sendCommand(cmdcode);
                                        return;
                                }

                                return;
                        }
                        else
                        {
                        	callback.onResult(filter);
                            return;
                        }
                }
        };
        
        /**
         * Installed in onReceiveCmdProfileListener for code 36. dispatchCommand pushes
         * commandData.profileData through setProfile. sendCommand lists 36 with the plain request
         * call.
         */
        private ProfileListener profileListener = new ProfileListener() {
                @Override
                public void onReceiveCmdProfile(int filter, TriggerFlags profileData) {
                        new StringBuilder("=====OnReceiveCmdProfileListener======   filter = ").append(filter)
                                     .append("   ,profileData = ").append(profileData);
                        LogManager.onLogStart();
                        
                        if(listenerSet != null) {
                        		ProfileListener listener = listenerSet.onReceiveCmdProfileListener;
                                if(listener != null) {
                                        listener.onReceiveCmdProfile(filter, profileData);
                                }
                        }
                        
                        // Logging step only. It reads the flag before the check below and does not
                        // change it.
                        new StringBuilder("isCancel = ").append(cancelled);
                        LogManager.onLogStart();
                        
                        if(cancelled)
                                return;
                        
                        if(pendingCommands != null && pendingCommands.size() != 0)
                        {
                                IntPair command = pendingCommands.poll();
                                int type = command.first;
                                int cmdcode = command.second;
                                
                                switch(type)
                                {
                                case 0:
                                        dispatchCommand(cmdcode);
                                        return;
                                        
                                case 1:
                                        sendCommand(cmdcode);
                                        return;
                                }

                                return;
                        }
                        else
                        {
                        	callback.onResult(filter);
                            return;
                        }
                }
        };
        
        /**
         * Installed in onReceiveCmdContinuousListener for code 94. dispatchCommand reads
         * commandData.continuousData, holds it as a local named configurationData and passes it to
         * setContinuous.
         */
        private ContinuousListener continuousListener = new ContinuousListener() {
                @Override
                public void onReceiveCmdContinuous(int filter, EnabledPacket configurationData) {
                        new StringBuilder("=====OnReceiveCmdContinuousListener======   filter = ").append(filter)
                                    .append("   ,configuationData = ").append(configurationData);
                        LogManager.onLogStart();
                        
                        if(listenerSet != null) {
                                ContinuousListener listener = listenerSet.onReceiveCmdContinuousListener;
                                if(listener != null) {
                                      listener.onReceiveCmdContinuous(filter, configurationData);
                                }
                        }
                      
                        if(cancelled)
                                return;
                        
                        // Same advance step as the other listeners. A reply here can send an entry
                        // of any code still at the head.
                        if(pendingCommands != null && pendingCommands.size() != 0)
                        {
                                IntPair command = pendingCommands.poll();
                                int type = command.first;
                                int cmdcode = command.second;
                                
                                switch(type) 
                                {
                                case 0:
                                        dispatchCommand(cmdcode);
                                        return;
                                        
                                case 1:
                                        sendCommand(cmdcode);
                                        return;
                                }

                                return;
                        }
                        else {
                        	callback.onResult(filter);
                            return;
                        }
                }
        };
        
        /**
         * Installed in onReceiveStorageFormatListener for code 50. dispatchCommand calls
         * formatStorage(jid), which takes no commandData field. The early return there still
         * requires commandData to be non-null before this push goes out.
         */
        private FormatListener storageFormatListener = new FormatListener() {
                @Override
                public void onReceiveStorageFormat(int filter) {
                        "=====OnReceiveStorageFormatListener======   filter = ".concat(String.valueOf(filter));
                        LogManager.onLogStart();
                        
                        if(listenerSet != null) {
                        		FormatListener listener = listenerSet.onReceiveStorageFormatListener;
                                if(listener != null) {
                                        listener.onReceiveStorageFormat(filter);
                                }
                        }
                        
                        if(cancelled)
                                return;
                        
                        // A format step listed last ends the run here, and its filter is the one
                        // handed to onResult.
                        if(pendingCommands != null && pendingCommands.size() != 0)
                        {
                                IntPair command = pendingCommands.poll();
                                int type = command.first;
                                int cmdcode = command.second;
                                
                                switch(type)
                                {
                                case 0:
                                        dispatchCommand(cmdcode);
                                        return;
                                        
                                case 1:
                                        sendCommand(cmdcode);
                                        return;
                                }

                                return;
                        }
                        else {
                        	callback.onResult(filter);
                            return;
                        }
                }
        };
        
        /**
         * Installed in onReceiveCmdImageListener for code 80. dispatchCommand pushes
         * commandData.imageData through setImage, and a request for 80 goes through the default
         * branch.
         */
        private IpcImageListener imageListener = new IpcImageListener() {
                @Override
                public void onReceiveCmdImage(int filter, DisplaySettings imageData6410) {
                        new StringBuilder("=====OnReceiveCmdImageListener======   filter = ").append(filter)
                                    .append("   ,imageData6410 = ").append(imageData6410);
                        LogManager.onLogStart();
                        
                        if(listenerSet != null) {
                        		IpcImageListener listener = listenerSet.onReceiveCmdImageListener;
                                if(listener != null) {
                                        listener.onReceiveCmdImage(filter, imageData6410);
                                }
                        }
                         
                        if(cancelled)
                                return;
                        
                        if(pendingCommands != null && pendingCommands.size() != 0)
                        {
                                IntPair command = pendingCommands.poll();
                                int type = command.first;
                                int cmdcode = command.second;
                                
                                switch(type)
                                {
                                case 0:
                                        dispatchCommand(cmdcode);
                                        return;
                                        
                                case 1:
                                        sendCommand(cmdcode);
                                        return;
                                }

                                return;
                        }
                        else {
                        	callback.onResult(filter);
                            return;
                        }
                }
        };
        
        /**
         * Installed in onReceiveCmdAdListener for code 149. dispatchCommand pushes
         * commandData.adData through setAd.
         */
        private AudioListener adListener = new AudioListener() {
                @Override
                public void onReceiveCmdAd(int filter, ToggleValuePacket adData6410) {
                        new StringBuilder("=====OnReceiveCmdAdListener======   filter = ").append(filter)
                                    .append("   ,adData6410 = ").append(adData6410);
                        LogManager.onLogStart();
                        
                        if(listenerSet != null) {
                        		AudioListener listener = listenerSet.onReceiveCmdAdListener;
                                if(listener != null) {
                                        listener.onReceiveCmdAd(filter, adData6410);
                                }
                        }
                      
                        if(cancelled)
                                return;
                        
                        // Nothing here inspects the filter value. Advancing depends only on the
                        // cancelled flag and the queue size.
                        if(pendingCommands != null && pendingCommands.size() != 0)
                        {
                                IntPair command = pendingCommands.poll();
                                int type = command.first;
                                int cmdcode = command.second;
                                
                                switch(type)
                                {
                                case 0:
                                        dispatchCommand(cmdcode);
                                        return;
                                        
                                case 1:
                                        sendCommand(cmdcode);
                                        return;
                                }

                                return;
                        }
                        else {
                        	callback.onResult(filter);
                            return;
                        }
                }
        };
        
        /**
         * Installed in onReceiveCmdVideoListener for code 101. dispatchCommand lists 101 but sends
         * nothing, so only a type 1 entry sends anything for it.
         */
        private VideoListener videoListener = new VideoListener() {
                @Override
                public void onReceiveCmdVideo(int filter, FlagSettings videoData6410) {
                        new StringBuilder("=====OnReceiveCmdVideoListener======   filter = ").append(filter)
                                     .append("   ,videoData6410 = ").append(videoData6410);
                        LogManager.onLogStart();
                        
                        if(listenerSet != null) {
                        		VideoListener listener = listenerSet.onReceiveCmdVideoListener;
                                if(listener != null) {
                                        listener.onReceiveCmdVideo(filter, videoData6410);
                                }
                        }
                      
                        if(cancelled)
                                return;
                        
                        if(pendingCommands != null && pendingCommands.size() != 0)
                        {
                                IntPair command = pendingCommands.poll();
                                int type = command.first;
                                int cmdcode = command.second;
                                
                                switch(type)
                                {
                                case 0:
                                        dispatchCommand(cmdcode);
                                        return;
                                        
                                case 1:
                                        sendCommand(cmdcode);
                                        return;
                                }

                                return;
                        }
                        else {
                        	callback.onResult(filter);
                            return;
                        }
                }
        };
        
        /**
         * This field, of type AlarmListener, fills onReceiveCmdXmppConfigListener for code 1001.
         * dispatchCommand pushes commandData.xmppData through setXmppConfig.
         */
        private AlarmListener xmppConfigListener = new AlarmListener() {
                @Override
                public void onReceiveCmdXmppConfig(int filter, PowerFlag xmppData6410) {
                        new StringBuilder("=====OnReceiveCmdXmppConfigListener======   filter = ").append(filter)
                                    .append("   ,xmppData6410 = ").append(xmppData6410);
                        LogManager.onLogStart();
                        
                        if(listenerSet != null) {
                        		// The caller slot used here is onReceiveCmdXmppConfigListener,
                        		// matching the slot registerListeners filled for code 1001.
                        		AlarmListener listener = listenerSet.onReceiveCmdXmppConfigListener;
                                if(listener != null) {
                                        listener.onReceiveCmdXmppConfig(filter, xmppData6410);
                                }
                        }
                        
                        if(cancelled)
                                return;
                        
                        if(pendingCommands != null && pendingCommands.size() != 0)
                        {
                                IntPair command = pendingCommands.poll();
                                int type = command.first;
                                int cmdcode = command.second;
                                
                                switch(type)
                                {
                                case 0:
                                        dispatchCommand(cmdcode);
                                        return;
                                        
                                case 1:
                                        sendCommand(cmdcode);
                                        return;
                                }

                                return;
                        }
                        else {
                        	callback.onResult(filter);
                            return;
                        }
                }
        };
        
        /**
         * This field, of type YoutubeListener, fills onReceiveCmdYoutubeConfigListener for code
         * 1002. dispatchCommand passes commandData.youtubeData and the model name to
         * setYoutubeConfig.
         */
        private YoutubeListener youtubeConfigListener = new YoutubeListener() {
                @Override
                public void onReceiveCmdYoutubeConfig(int filter, NameSettings youtubeData) {
                        new StringBuilder("=====OnReceiveCmdYoutubeConfigListener======   filter = ").append(filter)
                                    .append("   ,youtubeData = ").append(youtubeData);
                        LogManager.onLogStart();
                        
                        if(listenerSet != null) {
                        		YoutubeListener listener = listenerSet.onReceiveCmdYoutubeConfigListener;
                                if(listener != null) {
                                        listener.onReceiveCmdYoutubeConfig(filter, youtubeData);
                                }
                        }
                      
                        if(cancelled)
                                return;
                        
                        // Same advance rule. A 1002 reply may send a 156 entry next, even though
                        // both read the same youtubeData.
                        if(pendingCommands != null && pendingCommands.size() != 0)
                        {
                                IntPair command = pendingCommands.poll();
                                int type = command.first;
                                int cmdcode = command.second;
                                
                                switch(type)
                                {
                                case 0:
                                        dispatchCommand(cmdcode);
                                        return;
                                        
                                case 1:
                                        sendCommand(cmdcode);
                                        return;
                                }
                                
                                return;
                        }
                        else {
                        	callback.onResult(filter);
                            return;
                        }
                }
        };
        
        /**
         * Installed in onReceiveCmdNetworkListener6410 for code 1008. dispatchCommand has no case
         * for 1008, so only type 1 entries send anything for it.
         */
        private NetworkListener6xxx network6410Listener = new NetworkListener6xxx() {
                @Override
                public void onReceiveCmdNetwork6410(int filter, FlagBlock networkData6410) {
                        new StringBuilder("=====OnReceiveCmdNetworkListener6410======   filter = ").append(filter)
                                    .append("   ,networkData6410 = ").append(networkData6410);
                        LogManager.onLogStart();
                        
                        if(listenerSet != null) {
                        		NetworkListener6xxx listener = listenerSet.onReceiveCmdNetworkListener6410;
                                if(listener != null) {
                                        listener.onReceiveCmdNetwork6410(filter, networkData6410);
                                }
                        }
                      
                        if(cancelled)
                                return;
                        
                        if(pendingCommands != null && pendingCommands.size() != 0)
                        {
                                IntPair command = pendingCommands.poll();
                                int type = command.first;
                                int cmdcode = command.second;
                                
                                switch(type)
                                {
                                case 0:
                                        dispatchCommand(cmdcode);
                                        return;
                                        
                                case 1:
                                        sendCommand(cmdcode);
                                        return;
                                }

                                return;
                        }
                        else {
                        	callback.onResult(filter);
                            return;
                        }
                }
        };
        
        /**
         * Installed in onReceiveCmdIfExListener6410 for code 1009. There is no push for this code,
         * and a request goes through sendCommand's default branch.
         */
        private ExtensionDataListener ifEx6410Listener = new ExtensionDataListener() {
                @Override
                public void onReceiveCmdIfEx6410(int filter, TextBlock ifExData6410) {
                        new StringBuilder("=====OnReceiveCmdIfExListener6410======   filter = ").append(filter)
                                    .append("   ,ifExData6410 = ").append(ifExData6410);
                        LogManager.onLogStart();
                        
                        if(listenerSet != null) {
                        		ExtensionDataListener listener = listenerSet.onReceiveCmdIfExListener6410;
                                if(listener != null) {
                                        listener.onReceiveCmdIfEx6410(filter, ifExData6410);
                                }
                        }
                        
                        if(cancelled)
                                return;
                        
                        if(pendingCommands != null && pendingCommands.size() != 0)
                        {
                                IntPair command = pendingCommands.poll();
                                int type = command.first;
                                int cmdcode = command.second;
                                
                                switch(type)
                                {
                                case 0:
                                        dispatchCommand(cmdcode);
                                        return;
                                        
                                case 1:
                                        sendCommand(cmdcode);
                                        return;
                                }

                                return;
                        }
                        else {
                        	callback.onResult(filter);
                            return;
                        }
                }
        };
        
        /**
         * Installed in onReceiveCmdDot11Listener6410 for code 1014, with no push case in
         * dispatchCommand. Requests go through the default branch.
         */
        private Dot11Listener6xxx dot11Listener = new Dot11Listener6xxx() {
                @Override
                public void onReceiveCmdDot11(int filter, RawBlock dot11Data6410) {
                        new StringBuilder("=====OnReceiveCmdDot11Listener6410======   filter = ").append(filter)
                                    .append("   ,dot11Data6410 = ").append(dot11Data6410);
                        LogManager.onLogStart();
                        
                        if(listenerSet != null) {
                        		Dot11Listener6xxx listener = listenerSet.onReceiveCmdDot11Listener6410;
                                if(listener != null) {
                                        listener.onReceiveCmdDot11(filter, dot11Data6410);
                                }
                        }
                     
                        if(cancelled)
                                return;
                        
                        if(pendingCommands != null && pendingCommands.size() != 0)
                        {
                                IntPair command = pendingCommands.poll();
                                int type = command.first;
                                int cmdcode = command.second;
                                
                                switch(type)
                                {
                                case 0:
                                        dispatchCommand(cmdcode);
                                        return;
                                        
                                case 1:
                                        sendCommand(cmdcode);
                                        return;
                                }

                                return;
                        }
                        else {
                        	callback.onResult(filter);
                            return;
                        }
                }
         };
         
         /**
          * Installed in onReceiveCmdCurrentInterfaceListener for code 1016, with no push case in
          * dispatchCommand. Requests use the default branch.
          */
         private InterfaceListener currentInterfaceListener = new InterfaceListener() {
                 @Override
                 public void onReceiveCmdCurrentInterface(int filter, SerialPacket currentInterfaceData) {
                         new StringBuilder("=====OnReceiveCmdCurrentInterfaceListener======   filter = ").append(filter)
                                     .append("   ,currentInterfaceData = ").append(currentInterfaceData);
                         LogManager.onLogStart();
                         
                         if(listenerSet != null) {
                         		InterfaceListener listener = listenerSet.onReceiveCmdCurrentInterfaceListener;
                                 if(listener != null) {
                                         listener.onReceiveCmdCurrentInterface(filter, currentInterfaceData);
                                 }
                         }
                         
                         if(cancelled)
                                 return;
                         
                         if(pendingCommands != null && pendingCommands.size() != 0)
                         {
                                 IntPair command = pendingCommands.poll();
                                 int type = command.first;
                                 int cmdcode = command.second;
                                 
                                 switch(type)
                                 {
                                 case 0:
                                         dispatchCommand(cmdcode);
                                         return;
                                         
                                 case 1:
                                         sendCommand(cmdcode);
                                         return;
                                 }
                                 return;
                         }
                         else {
                         	callback.onResult(filter);
                             return;
                         }
                 }
         };
         
         /**
          * Installed in onReceiveCmdStorageListener for code 45. dispatchCommand lists 45 without
          * sending anything, so only type 1 entries request it.
          */
         private StorageListener storageListener = new StorageListener() {
                 @Override
                 public void onReceiveCmdStorage(int filter, NamedBlock storageData) {
                         new StringBuilder("=====OnReceiveCmdStorageListener======   filter = ").append(filter)
                                     .append("   ,storageData = ").append(storageData);
                         LogManager.onLogStart();
                         
                         if(listenerSet != null) {
                        		 StorageListener listener = listenerSet.onReceiveCmdStorageListener;
                                 if(listener != null) {
                                         listener.onReceiveCmdStorage(filter, storageData);
                                 }
                         }
                         
                         if(cancelled)
                                 return;
                         
                         if(pendingCommands != null && pendingCommands.size() != 0)
                         {
                                 IntPair command = pendingCommands.poll();
                                 int type = command.first;
                                 int cmdcode = command.second;
                                 
                                 switch(type)
                                 {
                                 case 0:
                                         dispatchCommand(cmdcode);
                                         return;
                                         
                                 case 1:
                                         sendCommand(cmdcode);
                                         return;
                                 }
                                 return;
                         }
                         else {
                         	callback.onResult(filter);
                            return;
                         }
                 }
         };
         
         /**
          * Installed in onReceiveCmdFirmwareUpgradeListener for code 150. dispatchCommand has no
          * case for 150, and the reply carries a filter only.
          */
         private FirmwareUpgradeListener firmwareUpgradeListener = new FirmwareUpgradeListener() {
                 @Override
                 public void onReceiveCmdStorageFirmwareUpgrade(int filter) {
                         "=====OnReceiveCmdFirmwareUpgradeListener======   filter = ".concat(String.valueOf(filter));
                         LogManager.onLogStart();
                         
                         if(listenerSet != null) {
                        	 	 FirmwareUpgradeListener listener = listenerSet.onReceiveCmdFirmwareUpgradeListener;
                                 if(listener != null) {
                                         listener.onReceiveCmdStorageFirmwareUpgrade(filter);
                                 }
                         }
                         
                         if(cancelled)
                                 return;
                         
                         if(pendingCommands != null && pendingCommands.size() != 0)
                         {
                                 IntPair command = pendingCommands.poll();
                                 int type = command.first;
                                 int cmdcode = command.second;
                                 
                                 switch(type)
                                 {
                                 case 0:
                                         dispatchCommand(cmdcode);
                                         return;
                                         
                                 case 1:
                                         sendCommand(cmdcode);
                                         return;
                                 }

                                 return;
                         }
                         else {
                        	 callback.onResult(filter);
                             return;
                         }
                 }
         };
         
         /**
          * Installed in onReceiveCmdFirmwareUpgradeListener6410 for code 1011, without any model
          * test. There is no push case, and the reply carries only a filter.
          */
         private FirmwareUpgrade6xxxListener firmwareUpgrade6xxxListener = new FirmwareUpgrade6xxxListener() {
                 @Override
                 public void onReceiveCmdStorageFirmwareUpgrade6xxx(int filter) {
                         "=====OnReceiveCmdFirmwareUpgradeListener6410======   filter = ".concat(String.valueOf(filter));
                         LogManager.onLogStart();
                         
                         if(listenerSet != null) {
                        	 	 // The method called on the caller's listener is
                        	 	 // onReceiveCmdStorageFirmwareUpgrade6xxx, taken from the slot
                        	 	 // onReceiveCmdFirmwareUpgradeListener6410.
                        	 	 FirmwareUpgrade6xxxListener listener = listenerSet.onReceiveCmdFirmwareUpgradeListener6410;
                                 if(listener != null) {
                                         listener.onReceiveCmdStorageFirmwareUpgrade6xxx(filter);
                                 }
                         }
                         
                         if(cancelled)
                                 return;
                         
                         if(pendingCommands != null && pendingCommands.size() != 0)
                         {
                                 IntPair command = pendingCommands.poll();
                                 int type = command.first;
                                 int cmdcode = command.second;
                                 
                                 switch(type)
                                 {
                                 case 0:
                                         dispatchCommand(cmdcode);
                                         return;
                                         
                                 case 1:
                                         sendCommand(cmdcode);
                                         return;
                                 }
                                 return;
                         }
                         else {
                         	callback.onResult(filter);
                             return;
                         }
                 }
         };
         
         /**
          * Installed in onReceiveCmdRecordSearchListener for code 47. dispatchCommand lists 47
          * without sending anything.
          */
         private RecordSearchListener recordSearchListener = new RecordSearchListener() {
                 @Override
                 public void onReceiveCmdRecordSearch(int filter, TimeRecordBlock recordSearchData) {
                         new StringBuilder("=====OnReceiveCmdRecordSearchListener======   filter = ").append(filter)
                                     .append("   ,recordSearchData = ").append(recordSearchData);
                         LogManager.onLogStart();
                         
                         if(listenerSet != null) {
                        	     RecordSearchListener listener = listenerSet.onReceiveCmdRecordSearchListener;
                                 if(listener != null) {
                                         listener.onReceiveCmdRecordSearch(filter, recordSearchData);
                                 }
                         }
                         
                         if(cancelled)
                                 return;
                         
                         if(pendingCommands != null && pendingCommands.size() != 0)
                         {
                                 IntPair command = pendingCommands.poll();
                                 int type = command.first;
                                 int cmdcode = command.second;
                                 
                                 switch(type)
                                 {
                                 case 0:
                                         dispatchCommand(cmdcode);
                                         return;
                                         
                                 case 1:
                                         sendCommand(cmdcode);
                                         return;
                                 }
                                 
                                 return;
                         }
                         else {
                         	callback.onResult(filter);
                             return;
                         }
                 }
         };
         
         /**
          * Installed in onReceiveCmdRecordSearch6415Listener for code 316. There is no push case,
          * and the reply carries an AltTimeRecordBlock rather than the TimeRecordBlock of the
          * plain search.
          */
         private RecordSearch6415Listener recordSearch6415Listener = new RecordSearch6415Listener() {
                 @Override
                 public void onReceiveCmdRecordSearch6415(int filter, AltTimeRecordBlock recordSearchData) {
                         new StringBuilder("=====OnReceiveCmdRecordSearch6415Listener======   filter = ").append(filter)
                                     .append("   ,recordSearchData = ").append(recordSearchData);
                         LogManager.onLogStart();
                         
                         if(listenerSet != null) {
                        	 	RecordSearch6415Listener listener = listenerSet.onReceiveCmdRecordSearch6415Listener;
                                 if(listener != null) {
                                         listener.onReceiveCmdRecordSearch6415(filter, recordSearchData);
                                 }
                         }
                         
                         if(cancelled)
                                 return;
                         
                         if(pendingCommands != null && pendingCommands.size() != 0)
                         {
                                 IntPair command = pendingCommands.poll();
                                 int type = command.first;
                                 int cmdcode = command.second;
                                 
                                 switch(type)
                                 {
                                 case 0:
                                         dispatchCommand(cmdcode);
                                         return;
                                         
                                 case 1:
                                         sendCommand(cmdcode);
                                         return;
                                 }
                                 
                                 return;
                         } else {
                         	callback.onResult(filter);
                             return;
                         }
                         
                 }
         };
         
         /**
          * Installed in onReceiveCmdRecordSearchDetailListener for code 59. dispatchCommand lists
          * 59 without sending anything.
          */
         private RecordSearchDetailListener recordSearchDetailListener = new RecordSearchDetailListener() {
                 @Override
                 public void onReceiveCmdRecordSearchDetail(int filter, TimeRecordBlock recordSearchData) {
                         new StringBuilder("=====OnReceiveCmdRecordSearchDetailListener======   filter = ").append(filter)
                                     .append("   ,recordSearchData = ").append(recordSearchData);
                         LogManager.onLogStart();
                         
                         if(listenerSet != null) {
                        	 	RecordSearchDetailListener listener = listenerSet.onReceiveCmdRecordSearchDetailListener;
                                 if(listener != null) {
                                         listener.onReceiveCmdRecordSearchDetail(filter, recordSearchData);
                                 }
                         }
                         
                         if(cancelled)
                                 return;
                         
                         if(pendingCommands != null && pendingCommands.size() != 0)
                         {
                                 IntPair command = pendingCommands.poll();
                                 int type = command.first;
                                 int cmdcode = command.second;
                                 
                                 switch(type)
                                 {
                                 case 0:
                                         dispatchCommand(cmdcode);
                                         return;
                                         
                                 case 1:
                                         sendCommand(cmdcode);
                                         return;
                                 }

                                 return;
                         }
                         else {
                         	callback.onResult(filter);
                             return;
                         }
                 }
         };
         
         /**
          * Installed in onReceiveCmdRecordSearchDetail6415Listener for code 317. There is no push
          * case, and the data type is AltTimeRecordBlock.
          */
         private RecordSearchDetail6415Listener recordSearchDetail6415Listener = new RecordSearchDetail6415Listener() {
                 @Override
                 public void onReceiveCmdRecordSearchDetail6415(int filter, AltTimeRecordBlock recordSearchData) {
                         new StringBuilder("=====OnReceiveCmdRecordSearchDetail6415Listener======   filter = ").append(filter)
                                     .append("   ,recordSearchData = ").append(recordSearchData);
                         LogManager.onLogStart();
                         
                         if(listenerSet != null) {
                        		 RecordSearchDetail6415Listener listener = listenerSet.onReceiveCmdRecordSearchDetail6415Listener;
                                 if(listener != null) {
                                         listener.onReceiveCmdRecordSearchDetail6415(filter, recordSearchData);
                                 }
                         }
                         
                         if(cancelled)
                                 return;
                         
                         if(pendingCommands != null && pendingCommands.size() != 0)
                         {
                                 IntPair command = pendingCommands.poll();
                                 int type = command.first;
                                 int cmdcode = command.second;
                                 
                                 switch(type)
                                 {
                                 case 0:
                                         dispatchCommand(cmdcode);
                                         return;
                                         
                                 case 1:
                                         sendCommand(cmdcode);
                                         return;
                                 }

                                 return;
                         } else {
                            callback.onResult(filter);
                            return;
                         }
                 }
         };
         
         /**
          * Installed in onReceiveCmdTimeSearchListener for code 152. dispatchCommand lists 152
          * without a send. The BooleanListPacket parameter is named continuousData and is passed
          * on unchanged.
          */
         private TimeSearchListener timeSearchListener = new TimeSearchListener() {
                 @Override
                 public void onReceiveCmdTimeSearch(int filter, BooleanListPacket continuousData) {
                         new StringBuilder("=====OnReceiveCmdTimeSearchListener======   filter = ").append(filter)
                                     .append("   ,continuousData = ").append(continuousData);
                         LogManager.onLogStart();
                         
                         if(listenerSet != null) {
                        		 TimeSearchListener listener = listenerSet.onReceiveCmdTimeSearchListener;
                                 if(listener != null) {
                                         listener.onReceiveCmdTimeSearch(filter, continuousData);
                                 }
                         }
                         
                         if(cancelled)
                                 return;
                         
                         if(pendingCommands != null && pendingCommands.size() != 0)
                         {
                                 IntPair command = pendingCommands.poll();
                                 int type = command.first;
                                 int cmdcode = command.second;
                                 
                                 switch(type)
                                 {
                                 case 0:
                                         dispatchCommand(cmdcode);
                                         return;
                                         
                                 case 1:
                                         sendCommand(cmdcode);
                                         return;
                                 }

                                 return;
                         } else {
                         	callback.onResult(filter);
                             return;
                         }
                 }
         };
         
         /**
          * Installed in onReceiveCmdTimeSearchDetailListener for code 153. dispatchCommand lists
          * 153 without a send, so only type 1 entries send anything for it.
          */
         private TimeSearchDetailListener timeSearchDetailListener = new TimeSearchDetailListener() {
                 @Override
                 public void onReceiveCmdTimeSearchDetail(int filter, CalendarListBlock timeSearchDetailData) {
                         new StringBuilder("=====OnReceiveCmdTimeSearchDetailListener======   filter = ").append(filter)
                                     .append("   ,timeSearchDetailData = ").append(timeSearchDetailData);
                         LogManager.onLogStart();
                         
                         if(listenerSet != null) {
                        	 	 TimeSearchDetailListener listener = listenerSet.onReceiveCmdTimeSearchDetailListener;
                                 if(listener != null) {
                                         listener.onReceiveCmdTimeSearchDetail(filter, timeSearchDetailData);
                                 }
                         }
                         
                         if(cancelled)
                                 return;
                         
                         if(pendingCommands != null && pendingCommands.size() != 0)
                         {
                                 IntPair command = pendingCommands.poll();
                                 int type = command.first;
                                 int cmdcode = command.second;
                                 
                                 switch(type)
                                 {
                                 case 0:
                                         dispatchCommand(cmdcode);
                                         return;
                                         
                                 case 1:
                                         sendCommand(cmdcode);
                                         return;
                                 }

                                 return;
                         }
                         else {
                        	 // Last listener in the class. Like the others, it ends a run only
                        	 // when it is called with an empty queue and no cancel in force.
                        	 callback.onResult(filter);
                             return;
                         }
                 }
         };

        // Hooks this manager's listeners into the inherited slots for every queued command code
        private void registerListeners(ArrayList<IntPair> commands)
        {
                LogManager.onLogStart();
                // The registry is fetched on every start rather than once in the constructor.
                ipcBinder = CallbackRegistry.getInstance();
                
                // Only the code of each entry matters here; its type is ignored. (0,18) and (1,18)
                // both fill the same slot, and filling it twice changes nothing. Slots filled by
                // an earlier start are never cleared, so after two runs the slots for both lists
                // stay installed.
                for(Iterator it = commands.iterator(); it.hasNext();)
                {
                        IntPair command = (IntPair) it.next();
                        int cmdcode = command.second;
                        // Read again for every entry, though only codes 89 and 38 use it.
                        String modelName = configStore.getModelName(jid);
                        
                        // Codes with no case here, such as 85, 35, 37 and 1023, which
                        // dispatchCommand lists, fill no slot. A list made only of such codes
                        // installs nothing.
                        switch(cmdcode)
                        {
                        case 15:
                                onReceiveCmdNetworkListener = networkListener;
                                break;

                        case 18:
                                onReceiveCmdDateTimeListener = dateTimeListener;
                                break;

                        // Example: for a jid whose model name NetworkUtils.isBnModel accepts,
                        // (1,89) fills onReceiveCmdVaListener6410 and leaves
                        // onReceiveCmdVaListener as it was.
                        case 89:
                                if(NetworkUtils.isBnModel(modelName))
                                {
                                    onReceiveCmdVaListener6410 = va6410Listener;
                                }
                                else
                                {
                                    onReceiveCmdVaListener = vaListener;
                                }
                                break;

                        case 24:
                                onReceiveCmdSystemListener = systemListener;
                                break;

                        case 25:
                                onReceiveCmdUserListener = userListener;
                                break;

                        
                        case 101:
                            onReceiveCmdVideoListener = videoListener;
                            break;
                        // Same model test as code 89. It decides between the 6410 and plain media
                        // slots, matching the branch dispatchCommand takes.
                        case 38:
                            if(NetworkUtils.isBnModel(modelName))
                            {
                                onReceiveCmdMediaListener6410 = mediaListener6410;
                            }
                            else
                            {
                                onReceiveCmdMediaListener = mediaListener;
                            }
                            break;
                        case 94:
                            onReceiveCmdContinuousListener = continuousListener;
                            break;
                        case 80:
                            onReceiveCmdImageListener = imageListener;
                            break;
                            
                        case 316:
                            onReceiveCmdRecordSearch6415Listener = recordSearch6415Listener;
                            break;

                        case 317:
                            onReceiveCmdRecordSearchDetail6415Listener = recordSearchDetail6415Listener;
                            break;

                        case 59:
                                onReceiveCmdRecordSearchDetailListener = recordSearchDetailListener;
                                break;

                        case 50:
                                onReceiveStorageFormatListener = storageFormatListener;
                                break;
                        
                        // Codes 1022 and 46 both route to recordListener. Only the setter in
                        // dispatchCommand differs between them.
                        case 1022: 
                            onReceiveCmdRecordListener = recordListener;
                            break;
                            
                        case 46:
                                onReceiveCmdRecordListener = recordListener;
                                break;

                        case 165:
                                onReceiveCmdGDriveListener = gDriveListener;
                                break;

                        case 167:
                                onReceiveCmdGDrivePinListener = gDrivePinListener;
                                break;

                        case 155:
                                onReceiveCmdGoogleListener = googleListener;
                                break;

                        case 154:
                                onReceiveCmdCmosListener = cmosListener;
                                break;

                        case 45:
                                onReceiveCmdStorageListener = storageListener;
                                break;

                        case 1016:
                                onReceiveCmdCurrentInterfaceListener = currentInterfaceListener;
                                break;

                        case 1014:
                                onReceiveCmdDot11Listener6410 = dot11Listener;
                                break;

                        case 1008:
                                onReceiveCmdNetworkListener6410 = network6410Listener;
                                break;

                        case 36:
                                onReceiveCmdProfileListener = profileListener;
                                break;

                        case 47:
                                onReceiveCmdRecordSearchListener = recordSearchListener;
                                break;

                        case 1009:
                                onReceiveCmdIfExListener6410 = ifEx6410Listener;
                                break;

                        case 150:
                                onReceiveCmdFirmwareUpgradeListener = firmwareUpgradeListener;
                                break;

                        case 157:
                                onReceiveCmdPicasaListener = picasaListener;
                                break;

                        case 151:
                                onReceiveCmdWirelessListener = wirelessListener;
                                break;

                        case 1010:
                                onReceiveCmdWirelessListener6410 = wireless6410Listener;
                                break;

                        case 166:
                                onReceiveCmdGDriveAuthUrlListener = gDriveAuthUrlListener;
                                break;

                        case 156:
                                onReceiveCmdYoutubeListener = youtubeListener;
                                break;

                        case 152:
                                onReceiveCmdTimeSearchListener = timeSearchListener;
                                break;

                        case 149:
                                onReceiveCmdAdListener = adListener;
                                break;

                        case 153:
                                onReceiveCmdTimeSearchDetailListener = timeSearchDetailListener;
                                break;

                        case 1001:
                                onReceiveCmdXmppConfigListener = xmppConfigListener;
                                break;

                        case 1011:
                                onReceiveCmdFirmwareUpgradeListener6410 = firmwareUpgrade6xxxListener;
                                break;

                        case 1002:
                                onReceiveCmdYoutubeConfigListener = youtubeConfigListener;
                                break;

                        // Shares picasaListener and its slot with code 157.
                        case 1003:
                                onReceiveCmdPicasaListener = picasaListener;
                                break;
                        }
                }


                // Runs after every slot for this list is filled. It is called once per start even
                // when no code matched, and it passes the context given to the constructor along
                // with this object.
                ipcBinder.setIceCallback(context, this);
        }
        
        /**
         * Replaces the queue contents with the entries of array, in list order.
         */
        private void enqueueCommands(ArrayList<IntPair> array)
        {
                // Only logs here. The constructor always creates the queue, so this branch is not
                // reached through the shown code.
                if(pendingCommands == null)
                {
                        LogManager.onLogStart();
                } else
                {
                        // Clearing first drops entries left by an earlier run, including one
                        // stopped by cancel, so a new start never mixes old and new entries.
                        pendingCommands.clear();
                        IntPair command;
                        // The loop's update part offers each entry after the body has fetched it,
                        // so entries go in exactly in list order. A null entry makes offer throw
                        // NullPointerException, because ConcurrentLinkedQueue refuses nulls.
                        for(Iterator it = array.iterator(); it.hasNext(); pendingCommands.offer(command))
                            command = (IntPair) it.next();

                }
        }
        
        /**
         * Starts a run by installing listeners, queueing the entries and sending only the first
         * one. Each reply then sends the next. For example, with [(1,18),(0,18)] this call
         * requests 18. The reply to that request sends setDateTime with commandData.timeData. The
         * reply to setDateTime finds the queue empty and reaches callback.onResult.
         */
        public final void start(ArrayList<IntPair> commands, DataManager commandData)
        {
                LogManager.onLogStart();
                // An empty or null list returns before any state changes, so the queue, cancelled
                // flag and commandData of a previous run are kept.
                if(commands == null || commands.size() == 0)
                        return;
                try
                {
                        // Set before anything is sent, because the first entry may be type 0 and
                        // dispatchCommand reads commandData.
                        this.commandData = commandData;
                        // Clears a cancel left over from an earlier run. Without this, the first
                        // reply of the new run would not advance the queue.
                        cancelled = false;
                        this.commands = commands;
                        // The order is register, enqueue, then send, so every slot is in place and
                        // the registry holds this object before the first request can get a reply.
                        registerListeners(this.commands);
                        enqueueCommands(this.commands);
                        
                        if(pendingCommands != null && pendingCommands.size() > 0)
                        {
                                // Only the first entry leaves here. The rest leave one per
                                // listener call.
                                IntPair command = pendingCommands.poll();
                                int type = command.first;
                                int cmdcode = command.second;
                                // An entry whose type is neither 0 nor 1 is removed without any
                                // send, and the method returns normally.
                                switch(type)
                                {
                                case 0:
                                        dispatchCommand(cmdcode);
                                        return;
                                       
                                case 1:
                                        sendCommand(cmdcode);
                                        return;
                                }
                        }
                        return;
                }
                catch(Exception e)
                {
                        // Exceptions are printed, not rethrown. A null entry fails at
                        // command.second inside registerListeners, before enqueueCommands runs, so
                        // the queue keeps its earlier contents and nothing is sent. Exceptions
                        // thrown while sending later entries happen inside listener calls and do
                        // not pass through here.
                        e.printStackTrace();
                        return;
                }
        }
        
        /**
         * Counts only unsent entries. The entry whose reply is awaited has already been polled, so
         * a one-entry list gives false immediately after start, even though its reply has not come
         * yet.
         */
        public final boolean hasPending()
        {
                return pendingCommands != null && pendingCommands.size() > 0;
        }
        
        /**
         * Only sets the flag. Nothing is removed from the queue and onResult is not called. A
         * request already sent still gets its reply forwarded to listenerSet.
         */
        public final void cancel()
        {
                LogManager.onLogStart();
                cancelled = true;
        }
        
        /**
         * Clears the flag and sends the head entry at once, without waiting for a reply. Called
         * while not cancelled, it still sends, so two entries can be outstanding together.
         */
        public final void resume()
        {
                cancelled = false;
                // With an empty queue nothing is sent and onResult is not called. If the last
                // reply arrived while cancelled, that reply returned before onResult, and this
                // call does not reach it either.
                if(pendingCommands != null && pendingCommands.size() > 0)
                {
                        IntPair command = pendingCommands.poll();
                        int type = command.first;
                        int cmdcode = command.second;
                        // Same type dispatch as start and the listeners. A type other than 0 or 1
                        // is dropped.
                        switch(type)
                        {
                        case 0:
                                dispatchCommand(cmdcode);
                                return;

                        case 1:
                                sendCommand(cmdcode);
                                return;
                        }
                }
        }
        
        // Pushes the matching block of commandData to the device; unlisted codes carry nothing to send
        private void dispatchCommand(int command)
        {
                // Both jid and commandData are required for every code, including 50, whose
                // formatStorage call reads no field of commandData.
                if(NetworkUtils.isBlank(jid) || commandData == null)
                        return;
                // The instance is restored lazily, so a push still reaches CloudRecordService if
                // the field has been cleared.
                if(ipcHelper == null)
                        ipcHelper = CloudRecordService.getInstance();
                // Used by codes 89 and 38 for the model test, and passed through by 157, 1003,
                // 1002 and 156.
                String modelName = configStore.getModelName(jid);
                
                switch(command)
                {
                // Codes 15, 85, 25, 1023, 35, 37, 59, 45, 47, 151, 101, 152 and 153 are listed
                // without a send, and codes not listed at all also fall through. For all of them a
                // type 0 entry sends nothing.
                case 15:
                        break;

                case 18:
                        ConfigPacket timeData = commandData.timeData;
                        ipcHelper.setDateTime(timeData, jid);
                        break;
                        
                // The model test here matches the one in registerListeners, so the block pushed
                // and the slot installed follow the same branch.
                case 89:
                        if(NetworkUtils.isBnModel(modelName))
                        {
                            DeviceSettings vaData6410 = commandData.vaData6410;
                            ipcHelper.setVa6410(vaData6410, jid);
                        }
                        else
                        {
                            ToggleBlock vaData = commandData.vaData;
                            ipcHelper.setVa(vaData, jid);
                        }
                        break;

                case 85:
                        break;

                case 24:
                        ExtendedBlock systemData6410 = commandData.systemData;
                        ipcHelper.setSystem(systemData6410, jid);
                        break;

                case 25:
                        break;

                case 1023:
                case 35:
                case 37:
                        break;
                        
                // Codes 1022 and 46 both read commandData.recordData. 1022 passes it to
                // setRecordConfig and 46 passes it to setRecord.
                case 1022:
                    DualFlagBlock recordData = commandData.recordData;
                    ipcHelper.setRecordConfig(recordData, jid);
                    break;

                case 38:
                        if(NetworkUtils.isBnModel(modelName))
                        {
                            ExtendedModeBlock mediaData6410 = commandData.mediaData6410;
                            ipcHelper.setMedia6410(mediaData6410, jid);
                        }
                        else
                        {
                            ModeBlock mediaData = commandData.mediaData;
                            ipcHelper.setMedia(mediaData, jid);
                        }
                        break;

                case 59:
                        break;

                case 45:
                        break;

                case 46:
                        ipcHelper.setRecord(commandData.recordData, jid);
                        break;

                // Needs only jid. The earlier check on commandData still applies.
                case 50:
                        ipcHelper.formatStorage(jid);
                        break;

                case 165:
                        BytePacket gDriveData = commandData.gDriveData;
                        ipcHelper.setGDrive(gDriveData, jid);
                        break;

                case 167:
                        BufferPacket gDrivePinData = commandData.gDrivePinData;
                        ipcHelper.setGDrivePin(gDrivePinData, jid);
                        break;

                case 155:
                        ActivePacket googleData = commandData.googleData;
                        ipcHelper.setGoogle(googleData, jid);
                        break;

                case 154:
                        SettingsPacket cmosData = commandData.cmosData;
                        ipcHelper.setCmos(cmosData, jid);
                        break;

                case 80:
                        DisplaySettings imageData6410 = commandData.imageData;
                        ipcHelper.setImage(imageData6410, jid);
                        break;

                case 36:
                        TriggerFlags profileData = commandData.profileData;
                        ipcHelper.setProfile(profileData, jid);
                        break;

                case 47:
                        break;

                case 94:
                        EnabledPacket configurationData = commandData.continuousData;
                        ipcHelper.setContinuous(configurationData, jid);
                        break;

                // Codes 157 and 1003 share this body: both push commandData.picasaData with the
                // model name.
                case 157:
                case 1003:
                        ConfigEntry picasaData = commandData.picasaData;
                        ipcHelper.setPicasa(picasaData, jid, modelName);
                        break;

                case 151:
                        break;

                case 101:
                        break;

                case 152:
                        break;

                case 1001:
                        PowerFlag xmppData6410 = commandData.xmppData;
                        ipcHelper.setXmppConfig(xmppData6410, jid);
                        break;

                case 149:
                        ToggleValuePacket adData6410 = commandData.adData;
                        ipcHelper.setAd(adData6410, jid);
                        break;

                // Codes 1002 and 156 read the same commandData.youtubeData but call different
                // setters, setYoutubeConfig here and setYoutube below.
                case 1002:
                        NameSettings youtubeData6410 = commandData.youtubeData;
                        ipcHelper.setYoutubeConfig(youtubeData6410, jid, modelName);
                        break;

                case 156:
                        NameSettings youtubeData = commandData.youtubeData;
                        ipcHelper.setYoutube(youtubeData, jid, modelName);
                        break;

                case 153:
                        break;
                }
        }
        
        /**
         * Checks only jid, not commandData, so type 1 entries still send after start was given a
         * null commandData.
         */
        private void sendCommand(int cmdcode) {
                if(NetworkUtils.isBlank(jid))
                        return;
                if(ipcHelper == null)
                        ipcHelper = CloudRecordService.getInstance();
                String modelName = configStore.getModelName(jid);
                switch(cmdcode)
                {
                case 25:
                    String preference = ipcHelper.requestCommand(25, 1, jid);
                    try
                    {
                    	LoginManager.getInstance().sendChat(jid, "ipc://" + preference);
                    }
                    catch(Exception e)
                    {
                         // A failure in sendChat is printed and swallowed, and the method returns
                         // normally.
                         e.printStackTrace();
                    }
                    return;
                // Codes 166 and 165 make the same call the default branch would make.
                case 166: 
                case 165: 
                	ipcHelper.requestCommand(cmdcode, 0, jid);
                    return;
                // Picasa codes skip requestCommand and call the static
                // CloudRecordService.requestPicasa with the model name.
                case 157: 
                	CloudRecordService.requestPicasa(jid, modelName);
                    return;
                case 1003: 
                	CloudRecordService.requestPicasa(jid, modelName);
                    return;
                // These listed cases make the same call as default. Every code other than 25, 157
                // and 1003 ends at requestCommand(cmdcode, 0, jid).
                case 15:
                case 18:
                case 89:
                	ipcHelper.requestCommand(cmdcode, 0, jid);
                    return;

                case 35:
                case 36:
                case 37:
                case 38:
                        ipcHelper.requestCommand(cmdcode, 0, jid);
                        return;
                // Any code not listed, for example 154 or 1008, is requested with 0 as the second
                // argument.
                default:
                        ipcHelper.requestCommand(cmdcode, 0, jid);
                        return;
                }
        }
}
