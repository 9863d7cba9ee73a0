/*
 * Manages one XMPP login through the CallManager singleton. connect applies a fixed server, TLS
 * and STUN configuration, builds a JID whose resource comes from the device identifier, and starts
 * the client with callStatusListener. That listener records the new login state and turns each
 * CallManager event into a Message for mHandler, which runs on the main looper and forwards it to
 * the registered listener. Reaching the open state triggers a roster refresh and a token check.
 * requestToken posts the stored credentials over HTTP and saves the returned token and expiry in
 * UserPreferences, keyed by the normalized user id.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixbelix.smartcam.CallManager;
import com.ixbelix.smartcam.CallManager.Configurations;
import com.ixbelix.smartcam.CallManager.IceConnectivityState;
import com.ixbelix.smartcam.CallManager.LogLevel;
import com.ixbelix.smartcam.CallManager.LoginState;
import com.ixbelix.smartcam.CallManager.LogoutReason;
import com.ixbelix.smartcam.CallManager.SessionState;
import com.ixbelix.smartcam.CallManager.TlsOptions;
import com.ixbelix.smartcam.ICallStatusListener;
import com.ixbelix.smartcam.IPresenceListener;
import com.priveria.shc.data.TokenData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

public class LoginManager {
	public final static String logTag = LoginManager.class.getSimpleName();
	
	/**
	 * volatile is required for the double-checked locking in getInstance, so no thread sees a
	 * partly constructed instance.
	 */
	private static volatile LoginManager instance = null;
	
	/**
	 * Set only after CallManager.start accepts them; connectWithContext falls back to saved
	 * preferences while either is blank.
	 */
	public String userId;
	private String password;
	private String loginJid;
	
	public static interface SessionListener {
		/*
		 * notified when the session state changes
		 */
		void onSessionState(SessionState state);
	}
	
	public static interface LoginStatusListener {
		/*
		 * notified if we have a new status from server (local status)
		 */
		void OnLoginStatus(LoginState state, LogoutReason reason);
	}
	
	public static interface ChatListener {
		/*
		 * received text message
		 */
		public void onChatReceived(String from, String body);
	}
	
	IPresenceListener presenceListener = null;		
	private LoginStatusListener loginStatusListener = null;
	public SessionListener sessionListener = null;
	private ChatListener chatListener = null;
	
	public static interface TokenCallback {
		public void onTokenExpired();
		public void onTokenError();
	}
	
	private TaskCallback taskListener = null;
	public static interface TaskCallback {
		
	}
	
	private StatusCallback statusListener = null;
	public static interface StatusCallback {
		
	}
	
	private final String[] stunServers = {
			"stun.service.example",
			"stun.xten.com",
			"stun.ekiga.net",
			"stun.sipgate.net",
			"stun.ideasip.com"
	};
	
	private CallManager callManager;
	
	/**
	 * Written by connect around start and by every OnLoginStatus callback; the start and opening
	 * states make isConnecting true.
	 */
	private LoginState loginState = LoginState.STATE_NONE;
	
	public static LoginManager getInstance() {
		if (instance == null) {
			synchronized (LoginManager.class) {
				if (instance == null) {
					instance = new LoginManager();
				}
			}
		}
		return instance;
	}
	
	private LoginManager() {
		callManager = CallManager.getSingleton();
	}
	
	/**
	 * Edits the configuration object CallManager returns, installs the STUN list, then writes the
	 * configuration back. A false result from setConfiguration makes connect return before it even
	 * checks credentials.
	 */
	private boolean applyConfiguration() {
		Configurations config = callManager.getConfiguration();
	
		config.server = "xmpp.service.example:5222";
		config.elbAddress = "media.service.example:443";
		
		config.tlsOption = TlsOptions.TLS_REQUIRED;
		// Info-level native logs only when LogManager is enabled, otherwise errors only.
		config.logLevel = LogManager.isEnabled() ? LogLevel.LS_INFO : LogLevel.LS_ERROR;
		config.logging = false;
		
		String[] serverAddress = stunServers;
		ArrayList<String> alserverAddr = new ArrayList<String>();
		for(String eachServerAddr : serverAddress) {
			alserverAddr.add(eachServerAddr);
		}
		
		boolean result = false;
		if(callManager != null){
			callManager.setStunServerAddress(alserverAddr);
			result = callManager.setConfiguration(config);
		}
		return result;
	}
	
	/*
	 * connect with the current credentials, falling back to the saved preferences
	 */
	public final void connectWithContext(Context context,
			boolean reconnectWhenExpired) {
		String id = userId;
		String password = this.password;

		// Both saved values replace both current ones even if only one was blank, so the pair
		// always comes from one source.
		if (StringUtils.isBlank(id) || StringUtils.isBlank(password)) {
			id = UserPreferences.getUserId(context);
			password = UserPreferences.getPassword(context);
			new StringBuilder().append(context.getClass().getSimpleName())
					.append("  , id = ").append(id).append("  , password = ").append(password);
			LogManager.onLogStart();
		}
		// reconnectWhenExpired is passed as checkToken, so true skips connect's guard against
		// restarting an identical attempt already in progress.
		connect(id, password, reconnectWhenExpired);
	}
	
	public final void connect(String id, String password, boolean checkToken) {
		new StringBuilder("connect id = ").append(id).append(", password = ").append(password)
				.append(", timeOut = 30000");
		LogManager.onLogStart();

		if (!applyConfiguration()) {
			LogManager.flushLog();
			return;
		}

		if (StringUtils.isBlank(id) || StringUtils.isBlank(password)) {
			LogManager.flushLog();
			return;
		}

		// already connecting with the same credentials and no new start requested
		if (this.userId != null && this.userId.equals(id) && this.password != null
				&& this.password.equals(password) && isConnecting() && !checkToken) {
			LogManager.flushLog();
			return;
		}
		
		try {
			// The id is trimmed here but stored untrimmed below. The resource is uida: plus 16
			// device-derived characters, and random padding can make it differ between calls.
			loginJid = id.trim() + "@xmpp.service.example/" + buildUidaSuffix();
			new StringBuilder("mLoginJid = ").append(loginJid);
			LogManager.onLogStart();

			if (presenceListener == null) {
				LogManager.flushLog();
			}
			// Set before start so isConnecting is already true if start triggers status callbacks;
			// those callbacks may overwrite it, and a refused start puts it back to none.
			loginState = LoginState.STATE_START;
			if (callManager.start(loginJid, password, 30000,
					callStatusListener, presenceListener)) {
				LogManager.onLogStart();
				// Stored only when start accepts them, so the same-credentials guard compares
				// against the last accepted pair.
				this.userId = id;
				this.password = password;
			} else {
				loginState = LoginState.STATE_NONE;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public final boolean disconnect() {
		try {
			LogManager.onLogStart();
			// loginState is left for the OnLoginStatus callback to update.
			return callManager.stop();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public final boolean isLoggedIn() {
		return loginState.equals(LoginState.STATE_OPEN);
	}

	/** Settings can only be changed on the camera over an open session. */
	public final boolean hasAuthority() {
		return isLoggedIn();
	}
	
	public final boolean isConnecting() {
		return loginState.equals(LoginState.STATE_START)
				|| loginState.equals(LoginState.STATE_OPENING);
	}
	
	/**
	 * Posts the current userId as username to the web login-count endpoint; every reply code is
	 * only logged.
	 */
	public final void deleteWebLoginCount() {
		NetworkClient networkClient = new NetworkClient();
		RequestParams params = new RequestParams();

		String id = userId;
		params.add("username", id);
		String url = "https://www.service.example/web/cmm/loginCountDelete.do";
		"url = ".concat(url);
		LogManager.onLogStart();
		"id = ".concat(String.valueOf(id));
		LogManager.onLogStart();

		networkClient.post(url,
				params, new NetworkResponseHandler() {
					@Override
					public void onResponse(Message msg) {
						"msg initializeWebLoginCount==> ".concat(String.valueOf(msg));
						LogManager.onLogStart();
						try {
							switch (msg.what) {
							case 0:
								LogManager.onLogStart();
								break;
							case 1:
								LogManager.onLogStart();
								break;
							case 2:
								LogManager.onLogStart();
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	public final boolean sendChat(String to, String msg) {

		try {
			// Chat goes out only over an open session; otherwise, or if CallManager throws, the
			// method returns false.
			if (isLoggedIn()) {
				new StringBuilder("sendChat to = ").append(to)
						.append("\n sendChat message = ").append(msg);
				LogManager.onLogStart();
				return callManager.sendChat(to, msg);
			} else {
				LogManager.onLogStart();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}//end of sendChat
	
	/**
	 * Uses Class equality against Constants.liveModuleClasses; an empty array makes every class
	 * count as not excluded.
	 */
	public static boolean isNotExcludedClass(final Class<?> expect) {
		final Class<?>[] exclusions = Constants.liveModuleClasses;
		for (final Class<?> exclude : exclusions) {
			if (expect.equals(exclude)) {
				return false;
			}
		}
		return true;
	}
	
	public final void setOnLoginStatusListener(LoginStatusListener listener) {
		if (listener != null) {
			new StringBuilder("setOnLoginStatusListener : ").append(listener.getClass().getSimpleName());
		}
		LogManager.onLogStart();
		loginStatusListener = listener;
	}
	
	public final void setOnReceiveChatListener(ChatListener listener) {
		// listener must not be null: getClass is called on it before it is stored, with no check
		// like the one in setOnLoginStatusListener.
		new StringBuilder("setOnReceiveChatListener : ").append(listener.getClass().getSimpleName());
		LogManager.onLogStart();
		chatListener = listener;
	}
	
	/**
	 * Each callback builds a Message and posts it to mHandler, so registered listeners run on the
	 * main thread whichever thread CallManager calls from.
	 */
	private ICallStatusListener callStatusListener = new ICallStatusListener() {
		@Override
		public void OnLoginStatus(LoginState state, LogoutReason logoutReason) {
			new StringBuilder().append(Thread.currentThread().getName())
					.append(" LoginState => ").append(state)
					.append(", LogoutReason => ").append(logoutReason);
			LogManager.onLogStart();
			
			// The state is stored at once on the calling thread, while the message carries only
			// the reason. The handler therefore reports loginState as it is at delivery time, so
			// two quick changes both deliver the later state.
			loginState = state;
			LogManager.onLogStart();
			Message msg = new Message();
			msg.obj = logoutReason;
			msg.what = 1001;
			mHandler.sendMessage(msg);
			
			if (state.equals(LoginState.STATE_OPEN)) {
				RosterManager.getInstance().refreshRosters();
				// With checkPrevious true, a new token is fetched only when the saved expiry is
				// missing or near.
				LoginManager.getInstance().requestToken(true, null);
			} else if (state.equals(LoginState.STATE_OPENING)) {
				// Rosters are emptied while opening and rebuilt once the session is open.
				RosterManager.getInstance().clearRosters();
			}
		}

		@Override
		public void OnTurnCredentialUnavailable() {
			new StringBuilder().append(Thread.currentThread().getName())
					.append(" OnTurnCredentialUnavailable");
			LogManager.onLogStart();
			Message msg = new Message();
			msg.what = 1005;
			mHandler.sendMessage(msg);
			// Forces a token request without the expiry check.
			LoginManager.getInstance().requestToken(false, null);
		}

		@Override
		public void OnSessionState(String sessionId, SessionState state) {
			new StringBuilder().append(Thread.currentThread().getName())
					.append(" OnSessionState sessionId ==> ").append(sessionId)
					.append("SessionState state ==> ").append(state);
			LogManager.onLogStart();
			Bundle data = new Bundle();
			data.putString("sessionId", sessionId);
			
			Message msg = new Message();
			msg.setData(data);
			msg.obj = state;
			msg.what = 1002;
			mHandler.sendMessage(msg);
		}//end of OnSessionState

		@Override
		public void OnReceiveChat(String from, String param) {
			new StringBuilder().append(Thread.currentThread().getName())
					.append(" OnReceiveChat from ==> ").append(from)
					.append(", param ==> ").append(param);
			LogManager.onLogStart();
			Bundle data = new Bundle();
			data.putString("from", from);
			data.putString("param", param);
			
			Message msg = new Message();
			msg.setData(data);
			msg.what = 1003;
			mHandler.sendMessage(msg);
		}//end of OnReceiveChat

		@Override
		public void OnIceConnectivityState(String sessionId, IceConnectivityState state) {
			new StringBuilder().append(Thread.currentThread().getName())
					.append(" OnIceConnectivityState sessionId ==> ").append(sessionId)
					.append(", IceConnectivityState state ==> ").append(state);
			LogManager.onLogStart();
			Bundle data = new Bundle();
			data.putString("sessionId", sessionId);
			
			Message msg = new Message();
			msg.setData(data);
			msg.obj = state;
			msg.what = 1004;
			mHandler.sendMessage(msg);
		}//end of OnIceConnectivityState

		// Socket errors are neither forwarded nor stored, and they leave loginState unchanged.
		@Override
		public void OnXmppSocketDisconnected(int error) {
			"OnXmppSocketDisconnected error = ".concat(String.valueOf(error));
			LogManager.flushLog();
		}

		@Override
		public void OnXmppSocketSendError(int error) {
			"OnXmppSocketSendError error = ".concat(String.valueOf(error));
			LogManager.flushLog();
		}
	};
	
	/*
	 * dispatches the CallManager callbacks on the main thread:
	 * 1001 login status, 1002 session state, 1003 chat received,
	 * 1004 ICE connectivity state, 1005 TURN credential unavailable
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			new StringBuilder("@@ LoginManager mHandler @@  msg.what = ").append(msg.what);
			LogManager.onLogStart();
			
			switch (msg.what) {
			case 1001:
				if (loginStatusListener != null) {
					LogManager.onLogStart();
					LogoutReason reason = (LogoutReason) msg.obj;
					
					loginStatusListener.OnLoginStatus(loginState, reason);
				} else {
					LogManager.flushLog();
				}
				break;
			case 1002:
				if (sessionListener != null) {
					Bundle data = msg.getData();
					String sessionId = data.getString("sessionId");
					SessionState sessionState = (SessionState) msg.obj;
					sessionListener.onSessionState(sessionState);
				} else {
					LogManager.flushLog();
				}
				break;
			case 1003:
				// Without a chat listener, XmppControl is asked to register listeners. The check
				// below then delivers this message only if that call installed one synchronously.
				if (chatListener == null) {
					LogManager.flushLog();
					XmppControl.getInstance().registerListener();
				}
				if (chatListener != null) {
					Bundle data = msg.getData();
					String from = data.getString("from");
					String param = data.getString("param");
					chatListener.onChatReceived(from, param);
				}
				break;
			case 1004:
				if (taskListener != null) {
					Bundle data = msg.getData();
					data.getString("sessionId");
					Object state = msg.obj;
				} else {
					LogManager.flushLog();
				}
				break;
			case 1005:
				if (statusListener == null) {
					LogManager.flushLog();
				}
				break;
			default:
				break;
			}
		}
	};//end of mHandler
	
	/**
	 * Prefers the telephony device id and falls back to the Wi-Fi MAC with separators stripped,
	 * then cuts or pads the result to 16 characters. For example, a 15-character id gets one
	 * random digit from 0 to 8, and a 20-character id keeps its first 16. An empty fallback gets a
	 * value below 99, because 10^16 does not fit an int.
	 */
	private static String buildUidaSuffix() {
		TelephonyManager tm = (TelephonyManager) XmppControl
				.getInstance().context.getSystemService(Context.TELEPHONY_SERVICE);
		String androidDeviceId = tm.getDeviceId();
		if (androidDeviceId == null || androidDeviceId.equals("")) {
			androidDeviceId = buildMacBasedId();
		}

		// pad or cut the identifier to 16 characters
		int digit = 16 - androidDeviceId.length();
		String extra;
		if (digit < 0) {
			extra = androidDeviceId.substring(0, 16);
		} else {
			extra = androidDeviceId + getRandomNumber(digit);
		}
		return "uida:" + extra;
	}
	
	/**
	 * Builds 10^digit as a string and uses one less as the bound: digit 3 gives bound 999 and a
	 * value from 0 to 998. The value has no leading zeros, so it can be shorter than digit
	 * characters. From digit 10 upward, parseInt overflows and the bound stays 99.
	 */
	private static String getRandomNumber(int digit) {
		if (digit <= 0) {
			return "";
		}

		String maxString = "1";
		for (int i = 0; i < digit; i++) {
			maxString += "0";
		}
		int maxNumber = 99;
		try {
			maxNumber = Integer.parseInt(maxString) - 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		int randomValue = (int) (Math.random() * maxNumber);

		new StringBuilder("getRandomNumber digit = ").append(digit).append(", range = ")
				.append(maxNumber).append(", randomValue = ").append(randomValue);
		LogManager.onLogStart();
		return String.valueOf(randomValue);
	}
	
	private static  String buildMacBasedId() {

		// Uses the application context of the Context held by XmppControl. A null WifiInfo yields
		// an empty string, which buildUidaSuffix pads entirely with random digits.
		final Context context = XmppControl.getInstance().context.getApplicationContext();

		final WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if (wifiInfo == null) {
			return "";
		}
		final String macAddress = stripNonAlphanumeric(wifiInfo
				.getMacAddress());

		return macAddress;
	}
	
	private static  String stripNonAlphanumeric(String s) {
		// Drops every character outside the class, so the colons between MAC bytes disappear.
		return s.replaceAll("[^\uAC00-\uD7A3xfe0-9a-zA-Z\\s]", "");
	}
	
	/**********************************************************************************************
	 ************************************** WEB REQUEST  ***************************************
	 **********************************************************************************************/
	public final void requestToken(boolean checkPrevious, final TokenCallback mTokenCallback) {
		"getToken() isCheckExpireTime = ".concat(String.valueOf(checkPrevious));
		LogManager.onLogStart();
		
		// With checkPrevious, a saved expiry more than seven minutes ahead short-circuits: the
		// callback's onTokenExpired is called and nothing is posted, while a saved 0 counts as
		// expired. For example, 10 minutes left gives 600000 ms, not below 420000, so there is no
		// request; 5 minutes gives 300000 and a request is sent.
		if (checkPrevious) {
			long tokenExtireMillis = UserPreferences.getExpireTime(
					XmppControl.getInstance().context, StringFilter.normalize(userId));
			"SHCPreferences expireTime = ".concat(String.valueOf(tokenExtireMillis));
			LogManager.onLogStart();
			boolean isExpireToken = true;
			if (tokenExtireMillis != 0) {
				long utcTimeMillis = StringUtils.getUtcTimeMillis();
				// refresh when less than seven minutes are left
				if (tokenExtireMillis - utcTimeMillis < (60 * 1000 * 7)) {
					isExpireToken = true;
				} else {
					isExpireToken = false;
				}
				
				Calendar utcTimeCal = Calendar.getInstance();
				Calendar expireTimeCal = Calendar.getInstance();
				utcTimeCal.setTimeInMillis(utcTimeMillis);
				expireTimeCal.setTimeInMillis(tokenExtireMillis);
				new StringBuilder("expireTimeCal = ").append(expireTimeCal.get(Calendar.YEAR))
						.append(".").append(expireTimeCal.get(Calendar.MONTH))
						.append(".").append(expireTimeCal.get(Calendar.DATE))
						.append("   ").append(expireTimeCal.get(Calendar.HOUR_OF_DAY))
						.append(":").append(expireTimeCal.get(Calendar.MINUTE))
						.append(":").append(expireTimeCal.get(Calendar.SECOND));
				LogManager.onLogStart();
				new StringBuilder("utcTimeCal    = ").append(utcTimeCal.get(Calendar.YEAR))
						.append(".").append(utcTimeCal.get(Calendar.MONTH))
						.append(".").append(utcTimeCal.get(Calendar.DATE))
						.append("   ").append(utcTimeCal.get(Calendar.HOUR_OF_DAY))
						.append(":").append(utcTimeCal.get(Calendar.MINUTE))
						.append(":").append(utcTimeCal.get(Calendar.SECOND));
				LogManager.onLogStart();
				"isResultExpired = ".concat(String.valueOf(isExpireToken));
				LogManager.onLogStart();
			}
			"getToken() result isExpireToken = ".concat(String.valueOf(isExpireToken));
			LogManager.onLogStart();
			
			if (!isExpireToken) {
				if (mTokenCallback != null) {
					mTokenCallback.onTokenExpired();
				}
				return;
			}
		}
		
		NetworkClient networkClient = new NetworkClient();
		RequestParams params = new RequestParams();

		// Sends the stored credentials as userid and userpw. The URL comes from SessionManager
		// preferences, with a built-in default.
		String id = userId;
		String password = this.password;
		params.add("userid", id);
		params.add("userpw", password);

		final Gson gson = new Gson();
		final Type wcsidType = new TypeToken<TokenData>() {
		}.getType();
		String address = SessionManager.getInstance().prefs.getString("com.cysatro.android.mycontrol.token_url", "https://www.service.example/web/Auth.stw?cmd=getToken");
		"url = ".concat(address);
		LogManager.onLogStart();
		new StringBuilder("id = ").append(id).append("  , password = ").append(password);
		LogManager.onLogStart();
		
		networkClient.post(address, params, new NetworkResponseHandler() {
					@Override
					public void onResponse(Message msg) {
						"msg TOKEN==> ".concat(String.valueOf(msg));
						LogManager.onLogStart();
						try {
							final Context context = XmppControl.getInstance().context;
							switch (msg.what) {
							case 0: // success
								LogManager.onLogStart();
								String fullResponseString = String
										.valueOf(msg.obj);
								TokenData data = gson.fromJson(
										fullResponseString, wcsidType);
								String accessToken = data.getAccessToken();

								"SUCCESS_MESSAGE data TOKEN==> ".concat(String.valueOf(accessToken));
								LogManager.onLogStart();
								// Expiry and token are saved under the normalized id captured when
								// the request was made, the same key the expiry check reads.
								String key = StringFilter.normalize(id);
								String expireTime = data.getExpireTime();
								if (!StringUtils.isBlank(expireTime)) {
									"expireTime = ".concat(String.valueOf(expireTime));
									LogManager.onLogStart();
									// expected layout: year-month-day hour:minute:second
									String[] temp = expireTime
											.split("-| |:|\\.");
									Calendar calendar = Calendar.getInstance();
									// The month is made zero-based for Calendar and the default
									// time zone applies. With fewer than six numeric fields,
									// indexing or parseInt throws into the catch below, so the
									// token is not saved either.
									calendar.set(
											Integer.parseInt(temp[0]),
											Integer.parseInt(temp[1]) - 1,
											Integer.parseInt(temp[2]),
											Integer.parseInt(temp[3]),
											Integer.parseInt(temp[4]),
											Integer.parseInt(temp[5])
											);
									
									UserPreferences.saveExpireTime(
											context, key, calendar.getTimeInMillis());
								}
								if (!StringUtils.isBlank(accessToken)) {
									UserPreferences.saveEncryptedString(
												context, key, accessToken);
								}
								break;
							// Codes 1 to 3 are only logged or forwarded: 2 reaches onTokenError
							// and 3 reaches onTokenExpired when a callback was given.
							case 1:
								LogManager.onLogStart();
								break;
							case 2:
								LogManager.onLogStart();
								if (mTokenCallback != null) {
									mTokenCallback.onTokenError();
								}
								break;
							case 3:
								LogManager.onLogStart();
								if (mTokenCallback != null) {
									mTokenCallback.onTokenExpired();
								}
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}//end of requestToken
	
}//end of class
