/*
 * Keeps a concurrent table of roster entries keyed by lowercased bare jid and relays presence
 * events to the app. Presence callbacks arrive on presenceCallback, which the constructor installs
 * on LoginManager. Each callback updates the table where relevant and posts a Message coded 2001
 * to 2004 to a main-looper Handler. That Handler passes the event to the public presenceListener
 * when one is set. Outgoing buddy and priority requests go to CallManager only while LoginManager
 * reports a login, and they return false otherwise or on any exception. Readers get new lists
 * sorted with available entries first, each group ordered by nickname.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixbelix.smartcam.CallManager;
import com.ixbelix.smartcam.IPresenceListener;
import com.priveria.shc.data.RosterInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RosterManager {
	
	private static final String TAG = RosterManager.class.getSimpleName();

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile RosterManager INSTANCE = null;

	public interface PresenceListener extends IPresenceListener {
		
	}
	
	/**
	 * Set by callers; while it is null, the handler logs each incoming event and drops it.
	 */
	public PresenceListener		presenceListener	= null;
	/**
	 * Keys are bare jids from getBareJid, lowercase with no resource, so presences from several
	 * resources of one account overwrite a single entry. ConcurrentHashMap rejects null keys, so a
	 * blank jid must not reach put, get or remove here.
	 */
	private ConcurrentHashMap<String, RosterInfo> mRosterTable;
    /**
     * Keyed by the lowercased jid as given, with its resource kept, unlike mRosterTable;
     * setSystemCameraModelName and getModelName must pass the same form.
     */
    private HashMap<String, String> mModelNames = new HashMap<String, String>();
	
	/**
	 * Forwards presence events to the registered listener on the main thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) { 
		// Runs on the main thread. Each case reads back exactly the Bundle keys that its matching
		// callback wrote, so renaming a key on only one side yields null, false or 0 without any
		// error.
		@Override 
		public final void handleMessage(Message msg) {
		
			Bundle b;
			switch (msg.what) {
			case 2001: {
				if(presenceListener != null) {
					b = msg.getData();
					String jid = b.getString("jid");
					String subscription = b.getString("subscription");  
					presenceListener.OnRemoveBuddyState(jid, subscription);
				} else {
					LogManager.onLogStart();
				}
			}
				break;
				
			case 2002: {
				if(presenceListener != null) {
					b = msg.getData();
					String jid = b.getString("jid"); 
					presenceListener.OnRecvSubscriptionRequest(jid);
				} else {
					LogManager.onLogStart();
				}
 
			}
				break;
				
			case 2003: {
				
				if(presenceListener != null) {
				
					b = msg.getData();
					String jid = b.getString("jid");
					String resources = b.getString("resources");
					String nickName = b.getString("nickName");
					String subScriptionState = b.getString("subScriptionState");
					boolean available = b.getBoolean("available", false);
					int priority = b.getInt("priority");
					// The "status" key carries the isDelete argument of OnPresenceStatus.
					boolean status = b.getBoolean("status", false);
					
					presenceListener.OnPresenceStatus(jid, resources, 
														nickName, 
														subScriptionState, 
														available, 
														priority, 
														status);
				} else {
					LogManager.onLogStart();
				}
				
			}
				break;
				
			case 2004: {
				if(presenceListener != null) {
					b = msg.getData();
					String jid				= b.getString("jid"); 
					String subscription = b.getString("subscription");  
					
					presenceListener.OnAddBuddyState(jid, subscription);
					
				} else {
					LogManager.onLogStart();
				}
			}
				break;
			}
		}
	};
	
	private RosterManager() {
		
		// Field initializers, including presenceCallback, callManager and loginManager declared
		// further down, all run before this body, so the callback installed here is not null.
		loginManager.presenceListener = presenceCallback;
		
		mRosterTable = new ConcurrentHashMap<String, RosterInfo>();
	}

	/**
	 * The unsynchronized first check keeps later calls lock-free, and the second check inside the
	 * lock stops two racing first callers from each building an instance.
	 */
	public static RosterManager getInstance() {
		if (INSTANCE == null) {
			synchronized (RosterManager.class) {
				if (INSTANCE == null)
					INSTANCE = new RosterManager();
			}
		}
		return INSTANCE;
	}

	/**
	 * Returns CallManager's answer only when logged in; a thrown exception is printed and, like
	 * the logged-out case, gives false.
	 */
	public final boolean setPriority(int priority){
		
		if(loginManager.isLoggedIn() == true){
			LogManager.onLogStart();
			try {
				return callManager.setPriority(priority);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		else{
			LogManager.onLogStart();
		}
		
		return false;
	}

	public final boolean addBuddy(String jid) {
		
		if(loginManager.isLoggedIn() == true){
			try {
				// Its result is ignored, so a failed priority change still lets the add go ahead.
				setPriority(50);
				LogManager.onLogStart();
				return callManager.addBuddy(jid);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		else{
			LogManager.onLogStart();
		}
		
		return false;
	}

	public final boolean removeBuddy(String jid) {
		
		// Blank jids are rejected before the login check, so they give false even when logged in.
		if (NetworkUtils.isBlank(jid) == true) {
			LogManager.onLogStart();
			return false;
		}
		
		if(loginManager.isLoggedIn() == true){
			LogManager.onLogStart();
			try {
				return callManager.removeBuddy(jid);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		else{
			LogManager.onLogStart();
		}
		
		return false;
	}

	public final boolean changeNickName(String jid, String nickName) {
		
		if(loginManager.isLoggedIn() == true){
			LogManager.onLogStart();
			try {
				// Nothing here changes the local table entry; the nickname goes only to
				// CallManager.
				return callManager.updateBuddy(jid, nickName);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		else{
			LogManager.onLogStart();
		}
		
		return false;
	}

	/**
	 * Clears the local roster and asks the server for it again.
	 */
	public final boolean refreshRosters() {
		
		if(loginManager.isLoggedIn() == true){
			LogManager.onLogStart();
			try {
				// Cleared before the server request, so readers see an empty roster until
				// OnPresenceStatus puts entries back; if the request throws, the table stays
				// empty.
				clearRosters();
				return callManager.refreshRosters();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		else{
			LogManager.onLogStart();
		}
		
		return false;
	}

	/**
	 * Checks whether the user name resolves to a jid in the roster.
	 */
	public final boolean isBuddyExist(String jid) {
		
		try {
			// findJidInRoster treats the argument as a user name and appends the domain. For a
			// blank name it returns null, and the lookup with the null key inside isJidExist then
			// throws within that method's own try and gives false.
			jid = findJidInRoster(jid);
			return isJidExist(jid);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Presence callback: updates the roster table and posts the event to the handler.
	 */
	private IPresenceListener presenceCallback = new IPresenceListener() {
		
		@Override
		public void OnRemoveBuddyState(String jid, String subscription) {
			
			LogManager.onLogStart();
			
			// Only a "remove" subscription deletes the entry; any other value is just forwarded.
			if (subscription.equals("remove") == true) {
			
				String bareJid = getBareJid(jid);
				mRosterTable.remove(bareJid);
			}
			
			Bundle b = new Bundle();
			b.putString("jid", jid);
			b.putString("subscription", subscription);

			Message msg = new Message();
			msg.setData(b);
			msg.what = 2001;
			mHandler.sendMessage(msg);
		}
		
		@Override
		public void OnRecvSubscriptionRequest(String jid) {
			
			LogManager.onLogStart();
			
			try {
				// Every subscription request is approved before the app is told; a failed approval
				// is printed and the event is still posted.
				callManager.approveSubscriber(jid);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
			Bundle b = new Bundle();
			b.putString("jid", jid);

			Message msg = new Message();
			msg.setData(b);
			msg.what = 2002;
			mHandler.sendMessage(msg);
		}
		
		@Override
		public void OnPresenceStatus(String jid, String resources, 
									 String nickName, String subscription,
									 boolean available, int priority, boolean isDelete) {
		
			LogManager.onLogStart();
			
			// Lowercased in the comparison below to match getBareJid, so presence for the
			// logged-in account is dropped without being posted.
			String getCurentLoginBareJid = 
					loginManager.userId.trim() + "@xmpp.example";
			
			LogManager.onLogStart();
			
			// Ignore presence of the logged-in user
			if (getCurentLoginBareJid.toLowerCase().equals(getBareJid(jid)) == true) {
				LogManager.onLogStart();
				return;
			}
			
			// A blank jid wipes the whole table and is still posted with the other fields.
			if(NetworkUtils.isBlank(jid) == true) {
				LogManager.onLogStart();
				if(mRosterTable != null) {
					mRosterTable.clear();
				}

			} else {
				// Replaces any earlier entry for the same bare jid; subscription, priority and
				// isDelete are not stored, only forwarded.
				RosterInfo rosterInfo = new RosterInfo(jid, resources, nickName, available);
				mRosterTable.put(getBareJid(jid), rosterInfo);
			}

			Bundle b = new Bundle();
			b.putString("jid"				, 	jid);
			b.putString("resources" 		, 	resources);
			b.putString("nickName"	 		, 	nickName);
			b.putString("subScriptionState" , 	subscription);
			b.putBoolean("available"		,	available);
			b.putInt("priority"				, 	priority);
			b.putBoolean("status"			, 	isDelete);
			
			Message msg = new Message();
			msg.setData(b);
			msg.what = 2003;
			mHandler.sendMessage(msg);
		}
		
		@Override
		public void OnAddBuddyState(String jid, String subscription) {
			
			LogManager.onLogStart();
			
			// The table is left as it is; only the event is forwarded.
			Bundle b = new Bundle();
			b.putString("jid", jid);
			b.putString("subscription", subscription);
			
			Message msg = new Message();
			msg.setData(b);
			msg.what = 2004;
			mHandler.sendMessage(msg);
		}
	};

	private CallManager callManager = CallManager.getSingleton();
	private LoginManager loginManager = LoginManager.getInstance();
	
	/**
	 * Orders roster entries by trimmed nickname.
	 */
	private Comparator<RosterInfo> nickNameComparator = new Comparator<RosterInfo>() {
		
		@Override
		public int compare(final RosterInfo item1, final RosterInfo item2) {
			String nickName1 = item1.getNickName().trim();
			String nickName2 = item2.getNickName().trim();
			
			// String.compareTo is case-sensitive, so "Zed" sorts before "adam" because uppercase
			// letters have lower char values.
			return nickName1.compareTo(nickName2);
		}
	};	

	public final void clearRosters() {
		
		// Object.class is the monitor shared with findJidInRoster and buildSortedRosterList, so a
		// clear cannot interleave with their scans; puts and removes from the callbacks don't take
		// it and rely on the map's own thread safety.
		synchronized (Object.class) {
			try {
				
				if(mRosterTable != null) {
					mRosterTable.clear();
				}
				
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Checks whether the bare form of the jid is in the roster table.
	 */
	public final boolean isJidExist(String jid) {
		
		boolean isExistJid = false;
		// Strips the resource and lowercases first, so "User@host/phone" and "user@host" find the
		// same entry.
		String bareJid = getBareJid(jid);
		LogManager.onLogStart();
		
		try {
			
			isExistJid = (mRosterTable.get(bareJid) != null);
			
			LogManager.onLogStart();
			
		} catch (Exception e) {
			LogManager.onLogStart();
			e.printStackTrace();
		}
		
		return isExistJid;
	}

	/**
	 * Returns the entry that follows the given jid in the sorted roster list, or null.
	 */
	public final RosterInfo getPreviousBuddy(String jid) {
		
		String curJid = null;
		
		if(NetworkUtils.isBlank(jid) == false) {
			curJid = jid.toLowerCase().trim();
		}
		
		if (NetworkUtils.isBlank(curJid) == true) {
			return null;
		}
		
		ArrayList<RosterInfo> rosterInfoList = getRosterInfoList();
		try {
			
			// Compares trimmed jids from getJid() without regard to case; for a sorted list [A, B,
			// C], B gives C and C gives null. A null list makes size() throw, and the catch turns
			// that into null.
			for(int i = 0; i < rosterInfoList.size(); i++) {
				RosterInfo rosterInfo = rosterInfoList.get(i);
				
				if(curJid.equals(rosterInfo.getJid().toLowerCase().trim())) {
					i++;
					if(i == rosterInfoList.size()) {
						return null;
					}
					return rosterInfoList.get(i);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Returns the entry that precedes the given jid in the sorted roster list, or null.
	 */
	public final RosterInfo getNextBuddy(String jid) {
		
		String curJid = null;
		
		if(NetworkUtils.isBlank(jid) == false) {
			curJid = jid.toLowerCase().trim();
		}
		
		if (NetworkUtils.isBlank(curJid) == true) {
			return null;
		}
		
		ArrayList<RosterInfo> rosterInfoList = getRosterInfoList();
		try {
			
			for(int i = 0; i < rosterInfoList.size(); i++) {
				RosterInfo rosterInfo = rosterInfoList.get(i);
				
				if(curJid.equals(rosterInfo.getJid().toLowerCase().trim())) {
					// Steps back one place, so for [A, B, C], B gives A. For A at index 0, get(-1)
					// throws IndexOutOfBoundsException and the catch makes the result null.
					i--;
					if(i == rosterInfoList.size()) {
						return null;
					}
					return rosterInfoList.get(i);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * Builds the jid for a user name and returns the matching roster jid if there is one.
	 */
	public final synchronized String findJidInRoster(String jid) { 
		
		if(NetworkUtils.isBlank(jid) == true) {
			return null;
		}
		// Lowercases the user name and appends the fixed domain, then looks for a key whose bare
		// form matches.
		jid = jid.toLowerCase();
		jid = jid + "@xmpp.example";
		
		try {
			synchronized (Object.class) {
				
				Set<String> keys = mRosterTable.keySet();
				for (String key : keys) {
					
					if(jid.equals(getBareJid(key)) == true) {
						return mRosterTable.get(key).getJid();
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// Reached when nothing matched. Any non-blank input therefore yields a jid, whether or not
		// it is in the table, while a match returns the stored entry's own jid, which may keep its
		// case and resource.
		return jid;
	}
	
	public final void setSystemCameraModelName(String jid, String modelName) {
	    
		LogManager.onLogStart();
		
		if(jid == null || modelName == null) {
			return;
		}
		
		// Only lowercased, so the resource stays; a later call for the same jid replaces the name.
		String bareJid = jid.toLowerCase();
        
        if(mModelNames == null){
            mModelNames = new HashMap<String, String>();
        }
        
        mModelNames.put(bareJid, modelName);
    }
	
	/**
	 * Returns the model name from the roster entry, falling back to the stored camera model names.
	 */
	public final String getModelName(String jid) {
		
		LogManager.onLogStart();
		
		if(NetworkUtils.isBlank(jid) == true){
			return "";
		}
		
		String bareJid = jid.toLowerCase();
		
		String resultModelName = null;
		
		// The roster entry's model name wins; the stored camera names are used only when it is
		// blank, and the result is null when neither source has one.
		RosterInfo rosterInfo = getRosterInfo(jid);
		if(rosterInfo != null){
			resultModelName = rosterInfo.getModelName();
			LogManager.onLogStart();
		}
		
		if(NetworkUtils.isBlank(resultModelName) == true){
			if(mModelNames != null){
				resultModelName = mModelNames.get(bareJid);
				LogManager.onLogStart();
			}
		}
		
		return resultModelName;
	}

	public final void putRosterInfo(RosterInfo rosterInfo) {
		
		if(rosterInfo != null) {
			// Keyed by bare jid, so it replaces any entry for the same account; a null argument is
			// ignored.
			mRosterTable.put(getBareJid(rosterInfo.getJid()), rosterInfo);
		}
	}

	public final synchronized RosterInfo getRosterInfo(String jid) {

		// Normalized the same way as the table keys; a blank jid becomes null and the method
		// returns null without a lookup.
		jid = getBareJid(jid);
		
		try {
			
			if(NetworkUtils.isBlank(jid) == false && mRosterTable != null) {
				return mRosterTable.get(jid);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * Lowercases the jid and strips its resource part.
	 */
	public static String getBareJid( String jid ){
		
		LogManager.onLogStart();

		if ( NetworkUtils.isBlank( jid ) == true ) {
			return null;
		}
		
		String bareJid = jid.toLowerCase();
		
		try {
			
			// Splits on "/" and keeps the first part: "User@host/phone" becomes "user@host", and a
			// jid without "/" is only lowercased.
			bareJid = jid.toLowerCase().split("\\/")[0];
			
		}
		catch (Exception e)	{
			e.printStackTrace();
		}
		
		return bareJid;
	}
   
	public final synchronized ArrayList<RosterInfo> getRosterInfoList() {
		
		// Stays null if building the list throws, so callers must handle a null return.
		ArrayList<RosterInfo> rosterInfoList = null;
		try {
			
			rosterInfoList = buildSortedRosterList();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rosterInfoList;
	}
	
	/**
	 * Returns the part of the jid before '@'.
	 */
	public static String getUserName(String jid) {
		
		if ( NetworkUtils.isBlank( jid ) == true ) { 
			return null;
		}
		
		String userName = null;
		try {			
			// Keeps the text before the first "@": "user@host" gives "user", and a string with no
			// "@" comes back whole.
			userName = jid.split("@")[0];			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return userName;
	}

	
	/**
	 * Available entries first, then the rest, each group sorted by nickname.
	 */
	private ArrayList<RosterInfo> buildSortedRosterList() {
		synchronized (Object.class) {
			// Entries whose isAvailable() is true go into modelList and all others into winList,
			// and each list is sorted by nickname. The result is a new list each call, so
			// reordering it leaves the table alone, but its RosterInfo objects are the ones stored
			// there.
			ArrayList<RosterInfo> modelList = new ArrayList<RosterInfo>();
			ArrayList<RosterInfo> winList 	= new ArrayList<RosterInfo>();
			
			ArrayList<RosterInfo> rosterList = new ArrayList<RosterInfo>();
			
			RosterInfo rosterInfo;
			
			Set<String> keys = mRosterTable.keySet();
			for (String key : keys) 
			{
				LogManager.onLogStart();
				
				rosterInfo = mRosterTable.get(key);
				if(rosterInfo != null && rosterInfo.isAvailable()) {
					modelList.add(rosterInfo);
				} else {
					winList.add(rosterInfo);
				}
			}
			
			Collections.sort(modelList, nickNameComparator);
			Collections.sort(winList, nickNameComparator);
			
			rosterList.addAll(modelList);
			rosterList.addAll(winList);
	
			LogManager.onLogStart();
			for(RosterInfo info : rosterList) {
				LogManager.onLogStart();
			}
			LogManager.onLogStart();
			
			return rosterList;
		}
	}
}
