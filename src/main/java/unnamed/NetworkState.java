package unnamed;

import com.cysatro.android.mycontrol.App;

/** Whether the phone has a data connection, Wi-Fi or mobile, before a camera request is sent. */
public class NetworkState {
    public static boolean isConnected() {
        return NetworkUtils.isWifiConnected(App.getApplication()) || NetworkUtils.isMobileDataConnected(App.getApplication());
    }
}
