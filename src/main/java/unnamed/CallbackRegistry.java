/*
 * Holds one process-wide set of public listener slots for login, session, ICE, type, event and
 * chat callbacks. For each slot filled through a setter, it records the simple class name of the
 * Context that filled it. Each setter calls registerContext before assigning its field.
 * clearCallbacks later uses those names to empty only the slots owned by a Context other than the
 * one XmppControl currently holds, while clearSessionCallback empties just the ICE slot.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class CallbackRegistry {
	public static final String tag = CallbackRegistry.class.getSimpleName();

	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no
	 * locking.
	 */
	private static final CallbackRegistry instance = new CallbackRegistry();
	
	public TransportConfig loginCallback = null;
	public XmppCallbacks sessionCallback = null;
	public IceListener iceCallback = null;
	public TypeListener typeCallback = null;
	public EventCallback eventCallback = null;
	public ChatEventListener chatCallback = null;
	
	// registered callback key -> simple class name of the registering context
	private Hashtable<Integer, String> contextNames = null;
	
	public CallbackHandler.Sink callbackSink = null;
	
	private CallbackRegistry() {
		contextNames = new Hashtable<Integer, String>();
	}
	
	public static CallbackRegistry getInstance() {
		return instance;
	}
	
	public final void clearSessionCallback() {
		LogManager.onLogPause();
		if (instance != null) {
			iceCallback = null;
			// Removes the ownership record as well, so a later clearCallbacks does not compare
			// against a stale owner for this key.
			contextNames.remove(1004);
		}
	}
	
	public final void clearCallbacks(boolean isAll) {
		"clear isAll = ".concat(String.valueOf(isAll));
		LogManager.onLogPause();
		if (instance != null) {
			// With isAll the map is emptied here, so the loop below finds no keys and changes
			// nothing more.
			if (isAll) {
				loginCallback = null;
				sessionCallback = null;
				iceCallback = null;
				typeCallback = null;
				eventCallback = null;
				chatCallback = null;
				contextNames.clear();
			}
			
			Iterator<Integer> iterator = contextNames.keySet().iterator();
			// Keys are gathered and removed after the loop because removing from the Hashtable
			// while its fail-fast keySet iterator runs would throw
			// ConcurrentModificationException.
			ArrayList<Integer> removeTypeList = new ArrayList<Integer>();
			
			// drop callbacks registered by a context other than the current one
			while (iterator.hasNext()) {
				int key = iterator.next();
				// Ownership is compared by simple class name only. A slot set from one
				// HomeActivity instance survives while XmppControl holds another HomeActivity, but
				// is cleared once it holds a SettingsActivity.
				if (!contextNames.get(key).equals(XmppControl.getInstance().context.getClass().getSimpleName())) {
					switch (key) {
					case 1001:
						loginCallback = null;
						removeTypeList.add(key);
						break;
					case 1002:
						sessionCallback = null;
						removeTypeList.add(key);
						break;
					case 1004:
						iceCallback = null;
						removeTypeList.add(key);
						break;
					case 1006:
						eventCallback = null;
						removeTypeList.add(key);
						break;
					// Other keys, such as the 1007 that TaskMonitor records, keep their record and
					// their field.
					default:
						break;
					}
				}
			}
			
			for(int remove : removeTypeList) {
				contextNames.remove(remove);
			}
			removeTypeList.clear();
		}
	}
	
	/**
	 * With a null context nothing is recorded, yet the calling setter still assigns its callback,
	 * so clearCallbacks(false) never clears that slot. A repeated key replaces the earlier owner's
	 * name.
	 */
	final void registerContext(Context context, int event) {
		try {
			if (contextNames == null || context == null)
				return;
			
			String name = context.getClass().getSimpleName();
			contextNames.put(event, name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each setter's key must match a case in clearCallbacks for per-context clearing to reach its
	 * field.
	 */
	public final void setLoginCallback(Context context, TransportConfig callback) {
		registerContext(context, 1001);
		loginCallback = callback;
	}
	
	public final void setSessionCallback(Context context, XmppCallbacks callback) {
		registerContext(context, 1002);
		this.sessionCallback = callback;
	}
	
	public final void setIceCallback(Context context, IceListener callback) {
		registerContext(context, 1004);
		this.iceCallback = callback;
	}
	
	public final void setEventCallback(Context context, EventCallback callback) {
		registerContext(context, 1006);
		eventCallback = callback;
	}
}
