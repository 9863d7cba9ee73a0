/*
 * Groups one enum of keys; ordinal() follows declaration order, so reordering or inserting
 * constants changes their ordinal values.
 */
package unnamed;

public final class ServiceKeys {
	public enum ServiceKey {
		SAVE_XMPP_SERVICE, 
		STOP_SERVICE,
		CHECK_LOGIN_3G,
		
		KEY_ID,
		KEY_PASSWORD,
		
		KEY_TEMP_ID,
		KEY_TEMP_PASSWORD,
		KEY_EXPIRE_TIME,
		KEY_PRIVATE_KEY,
		
		LOGIN_USER_STATUS,
		LOGIN_AUTO_STATUS,
		
		NOTIFY_REQUESTCODE
	}
}
