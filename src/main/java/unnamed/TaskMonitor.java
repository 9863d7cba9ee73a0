/*
 * init records a Context and plugs chatCallback into CallbackRegistry's chat slot. isNoTask then
 * reads the most recent running task through that Context's ActivityManager. It reports true
 * unless that task's root activity is LauncherActivity.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TaskMonitor {
	private static final String TAG = TaskMonitor.class.getSimpleName();
	/**
	 * getInstance locks on XmppControl.class rather than this class, sharing that monitor with any
	 * other code that locks on it.
	 */
	private static volatile TaskMonitor instance = null;
	
	private LoginManager loginManager = null;
	private RosterManager loginCallbacks = null;
	private CallbackRegistry registry = null;
	private NotificationManager notificationManager = null;
	private Notification notification = null;
	private String emptyString = "";
	
	public String name = "";
	private String emptyString2 = "";
	private String emptyString3 = "";
	
	public boolean enabled;
	private boolean flag;
	private Context context;
	
	/**
	 * Passes each sender JID to RosterManager.isJidExist when the roster manager is present.
	 */
	private ChatEventListener chatCallback = new ChatEventListener() {

		@Override
		public void onChatReceived(String from, String body) {
			if (loginCallbacks != null) {
				loginCallbacks.isJidExist(from);
			}
			
			new StringBuilder("setTypeEventCallBack onEvent jid = ").append(from)
					.append(", bodyMessage = ").append(body);
			LogManager.onLogStart();
		}
	};
	
	private ArrayList<Object> pendingItems;
	
	/**
	 * Public, so instances besides the one from getInstance can exist; each one takes the shared
	 * LoginManager, RosterManager and CallbackRegistry singletons.
	 */
	public TaskMonitor() {
		loginManager = LoginManager.getInstance();
		loginCallbacks = RosterManager.getInstance();
		registry = CallbackRegistry.getInstance();
		pendingItems = new ArrayList<Object>();
		flag = false;
		enabled = true;
	}
	
	public static TaskMonitor getInstance() {
		if (instance == null) {
			synchronized (XmppControl.class) {
				if (instance == null) {
					instance = new TaskMonitor();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Must run before isNoTask, which uses the stored context. Key 1007 is not handled by
	 * per-context clearing, so only clearCallbacks(true) removes it.
	 */
	public final void init(Context context) {
		this.context = context;
		
		if (registry == null) {
			registry = CallbackRegistry.getInstance();
		}
		
		registry.registerContext(context, 1007);
		// The chat slot has no case in the per-context switch of clearCallbacks, so it stays set
		// until clearCallbacks(true).
		registry.chatCallback = chatCallback;
	}
	
	public final boolean isNoTask() {

		List<ActivityManager.RunningTaskInfo> task = null;
		final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		if (activityManager != null) {
			// Asks for at most one task, the most recent, so index 0 is the only one inspected.
			task = activityManager.getRunningTasks(1);
		}
		ComponentName base = null;

		if (task != null) {
			base = task.get(0).baseActivity;
		}

		// A missing ActivityManager or task list leaves base null and falls through to true.
		if (base != null) {
			new StringBuilder("isNoTask() base.getClassName().toString() = ")
					.append(base.getClassName());
			LogManager.onLogStart();
			new StringBuilder("task.get(0).numActivities = ")
					.append(task.get(0).numActivities)
					.append("       , task.get(0).numRunning = ")
					.append(task.get(0).numRunning)
					.append("    , task.get(0).topActivity = ")
					.append(task.get(0).topActivity);
			LogManager.onLogStart();

			try {
				// Only an exact class-name match with LauncherActivity gives false; any other root
				// activity gives true.
				if (base.getClassName().equals(
						LauncherActivity.class.getName())) {
					LogManager.onLogStart();
					return false;
				}
			} catch (Exception e) {
				// An exception while comparing is treated as no task.
				LogManager.onLogStart();
				e.printStackTrace();
				return true;
			}
		}
		LogManager.onLogStart();
		return true;
	}
}
