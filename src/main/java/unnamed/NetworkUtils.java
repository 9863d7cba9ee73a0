/*
 * Static helpers for the app's screens: network and Wi-Fi state and setup, device-model checks
 * keyed on firmware strings, input filters for EditText fields, display unit conversions, file
 * handling, and a few settings and time utilities. The class keeps no per-call state; its only
 * shared fields are the two blocked-string arrays read by the text and name filters, and the
 * public filter arrays that callers attach to their fields. Every model check, and
 * isFirmwareVersionNewer, goes through findModel, so the order of the Model enum decides which
 * model a string resolves to. Most failures are caught and printed, and the method then returns a
 * fallback such as false, null or its input unchanged.
 */
package unnamed;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TabWidget;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.cysatro.android.mycontrol.R;
import unnamed.DeviceModels.Model;

public class NetworkUtils {

    private static final String TAG = NetworkUtils.class.getSimpleName();

    /**
     * An insertion exactly equal to one of these strings is rejected by textFilters before its
     * pattern check runs.
     */
    private static final String[] blockedSymbols = { "º" };
    /**
     * Read by nameFilters in the same way as blockedSymbols is read by textFilters.
     */
    private static final String[] blockedNames = { "º" };

    /**
     * Needs the Wi-Fi service; the DHCP lease gives the gateway as one int whose lowest byte is
     * the first octet.
     */
    public static String getGatewayIp(Context ctx) {
        WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo d = wm.getDhcpInfo();
        int gateway = d.gateway;
        String gatewayIp = String.format("%d.%d.%d.%d", (gateway & 0xff), (gateway >> 8 & 0xff), (gateway >> 16 & 0xff), (gateway >> 24 & 0xff));
        "getGateWayIpAddress() == ".concat(String.valueOf(gatewayIp));
        LogManager.flushLog();
        return gatewayIp;
    }

    /**
     * Posts the credentials as form fields to the ClientLogin endpoint. The result is delivered to
     * handler.
     */
    public static void requestClientLogin(String email, String password, final NetworkResponseHandler handler) {
        // The request is asynchronous; this method returns at once and only the handler sees the
        // response or failure.
        final NetworkClient client = new NetworkClient();
        final RequestParams params = new RequestParams();
        params.add("accountType", "HOSTED_OR_GOOGLE");
        params.add("Email", email);
        params.add("Passwd", password);
        params.add("service", "lh2");
        params.add("source", "Google-cURL-Example");

        LogManager.logDebug();
        client.post("https://www.google.com/accounts/ClientLogin", params, handler);
    }

    /**
     * Toggles between plain and masked display of an EditText's text.
     */
    public static void setPasswordVisible(EditText e, boolean visible) {
        // Swapping the transformation method can move the cursor, so the selection is saved first
        // and restored afterwards.
        int start = e.getSelectionStart();
        int end = e.getSelectionEnd();
        if (visible)
            e.setTransformationMethod(null);
        else
            e.setTransformationMethod(PasswordTransformationMethod.getInstance());
        try {
            // Restoring can throw if the indices no longer fit the text; that case is printed and
            // the field is left as is.
            e.setSelection(start, end);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Accepts null or an already recycled bitmap, so callers may pass any reference without
     * checking it first.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        try {
            if (bitmap != null && !bitmap.isRecycled())
                bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String withScheme(String url) {
        return url + "://";
    }

    public static boolean isScreenOff(Context context) {
        try {
            // If the power service cannot be reached, the exception is caught and the screen
            // counts as on, giving false.
            boolean isNotOn = !((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
            return isNotOn;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isKeyguardLocked(Context context) {
        try {
            // Returns true while the lock screen restricts input; any failure gives false.
            return ((KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isMobileDataConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null NetworkInfo means the device has no mobile network type, which counts as not
        // connected.
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if(mobileInfo == null) {
            System.out.println("Is3G - NULL");
            return false;
        }

        return mobileInfo.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // As with mobile data, a missing Wi-Fi NetworkInfo counts as not connected rather than as
        // an error.
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if(wifiInfo == null) {
            System.out.println("IsWiFi - NULL");
            return false;
        }

        return wifiInfo.isConnected();

    }

    public static boolean enableWifi(Context context) {
        // Only asks the system to turn Wi-Fi on; true means the request was accepted, not that
        // Wi-Fi is up yet.
        return ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
    }

    /**
     * Builds a configuration for a network with no key management, ready for the caller to add
     * through WifiManager.
     */
    public static WifiConfiguration createOpenWifiConfig(String ssid, int priority) {
        WifiConfiguration wifiConfig = new WifiConfiguration();
        // WifiConfiguration expects a text SSID wrapped in double quotes, so "home" is stored as
        // "\"home\"".
        wifiConfig.SSID = "\"" + ssid + "\"";
        wifiConfig.priority = priority;

        wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);	//WPA2
        wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);	//WPA

        // Clearing the auth algorithms leaves the system default in place.
        wifiConfig.allowedAuthAlgorithms.clear();

        wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);

        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);

        return wifiConfig;
    }

    /**
     * Builds a WPA2 pre-shared-key configuration; both CCMP and TKIP are allowed so the same
     * config fits either cipher the router offers.
     */
    public static WifiConfiguration createWpaWifiConfig(String ssid, int priority, String key) {
        WifiConfiguration wifiConfig = new WifiConfiguration();
        wifiConfig.SSID = "\"" + ssid + "\"";
        wifiConfig.priority = priority;

        wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);	//WPA_PSK

        wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);

        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);

        // A quoted key is read as an ASCII passphrase rather than a raw hex key.
        wifiConfig.preSharedKey = "\"" + key + "\"";

        return wifiConfig;
    }

    /**
     * Reuses currentBitmap when it fits and makes a new one otherwise, so callers must keep the
     * returned reference and drop their old one. Synchronized on the class, so only one decode
     * runs at a time.
     */
    public synchronized static Bitmap loadBitmapFromBytes(Bitmap currentBitmap, byte[] imgBytes, int width, int height) {
        // Negative sizes leave the existing bitmap untouched.
        if (width < 0 || height < 0)
            return currentBitmap;
        try {
            ByteBuffer b = ByteBuffer.wrap(imgBytes);
            b.rewind();
            // A bitmap is reallocated only when missing, recycled or a different size, so a stream
            // of equal-sized frames reuses one bitmap.
            if (currentBitmap == null || currentBitmap.isRecycled() || currentBitmap.getWidth() != width || currentBitmap.getHeight() != height) {
                LogManager.logError();
                recycleBitmap(currentBitmap);
                // RGB_565 takes 2 bytes per pixel, so imgBytes must hold at least width*height*2
                // bytes, e.g. 640x480 needs 614400; a shorter buffer makes the copy throw, which
                // is caught, and the bitmap keeps its previous pixels.
                currentBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            }
            if (currentBitmap != null && !currentBitmap.isRecycled())
                currentBitmap.copyPixelsFromBuffer(b);
        } catch(OutOfMemoryError oom) {
            oom.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentBitmap;
    }

    /**
     * Returns null unless storage is mounted and the root is both readable and writable.
     */
    public static String getExternalStorageDirPath() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (Environment.getExternalStorageDirectory().canRead() &&
                    Environment.getExternalStorageDirectory().canWrite()) {
                return Environment.getExternalStorageDirectory().getAbsolutePath();
            }
        }
        return null;
    }

    public static void hideKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Returns true when the current firmware number is at least the one stored for the matching
     * model, and false on any parse failure.
     */
    public static boolean isFirmwareVersionNewer(String curVersion, String googleDriveVersion){
        try{
            int nCurVersion = 0, nGoogleVersion = 0;
            String subVersion = null;

            "isGoogleDriveFirmwareVersion curVersion = ".concat(String.valueOf(curVersion));
            LogManager.logDebug();
            // Dots are removed and the part before the first '_' is read as an int, e.g.
            // "1.06_140101" becomes "106_140101" and then 106.
            subVersion = curVersion.replace(".", "");
            // A version with no '_' makes indexOf return -1, the substring call throws, and the
            // catch yields false.
            nCurVersion = Integer.parseInt(subVersion.substring(0, subVersion.indexOf('_')));

            // The second argument is a model search string; it is replaced by the version held on
            // the model findModel returns, and a null model throws and yields false.
            googleDriveVersion = findModel(googleDriveVersion).version;

            subVersion = null;
            "isGoogleDriveFirmwareVersion googleDriveVersion = ".concat(String.valueOf(googleDriveVersion));
            LogManager.logDebug();
            subVersion = googleDriveVersion.replace(".", "");
            nGoogleVersion = Integer.parseInt(subVersion.substring(0, subVersion.indexOf('_')));

            "isGoogleDriveFirmwareVersion nCurVersion = ".concat(String.valueOf(nCurVersion));
            LogManager.logDebug();
            "isGoogleDriveFirmwareVersion nGoogleVersion = ".concat(String.valueOf(nGoogleVersion));
            LogManager.logDebug();
            // Equal numbers also count as newer-or-same, e.g. 106 against 106 gives true.
            if(nCurVersion >= nGoogleVersion){
                return true;
            }

        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Compares two versions such as "1.06_140101" part by part as numbers, the parts split at '.'
     * and '_', so "1.10" is after "1.9". A missing or non-numeric part counts as -1, so "" is
     * before any numbered version and equal strings give 0.
     */
    public static int compareVersion(String a, String b) {
        // split drops trailing empty strings, so "1.0" gives two parts and "1" one; at i = 1 the
        // missing part is -1 against 0, and "1.0" sorts after "1".
        String[] pa = a.split("[._]"), pb = b.split("[._]");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long na = -1, nb = -1;
            // Long parsing lets parts such as dates of six or more digits compare correctly; a
            // part like "a1" counts as -1.
            if (i < pa.length) try { na = Long.parseLong(pa[i]); } catch (NumberFormatException e) {}
            if (i < pb.length) try { nb = Long.parseLong(pb[i]); } catch (NumberFormatException e) {}
            if (na != nb) {
                return na < nb ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * True only for the two 1011 variants; a blank string or one that matches no model gives
     * false.
     */
    public static boolean isModel1011(String curVersion){
        if (NetworkUtils.isBlank(curVersion))
            return false;

        Model deviceModel = NetworkUtils.findModel(curVersion);
        if (deviceModel == null)
            return false;
        switch(deviceModel){
            case MODEL_SNH_1011N:
            case MODEL_SNH_1011NV:
                return true;
            default:
                return false;
        }
    }

    /**
     * Like isModel1011 but also accepts the 1010 model.
     */
    public static boolean isModel1010Or1011(String curVersion){
        if (NetworkUtils.isBlank(curVersion))
            return false;

        Model deviceModel = NetworkUtils.findModel(curVersion);
        if (deviceModel == null)
            return false;
        switch(deviceModel){
            case MODEL_SNH_1011N:
            case MODEL_SNH_1011NV:
            case MODEL_SNH_1010N:
                return true;
            default:
                return false;
        }
    }

    /**
     * Whitespace-only text counts as blank, e.g. "  " gives true.
     */
    public static boolean isBlank(String s) {
        if (s == null) {
            return true;
        }

        if (s.trim().isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Reads a 4-byte value from fixed offsets 6 to 9 with byte 9 as the most significant, e.g.
     * bytes 6..9 = 01 00 00 00 give 1.
     */
    public static int readIntFromBytes(byte[] buffer) {
        long v = 0;
        int shiftVal = 24;

        try {
            for (int index = 9; index >= 6; index--, shiftVal -= 8) {
                // Java bytes are signed, so adding 256 turns -1 back into 255 before shifting.
                int byteValue = buffer[index] < 0 ? buffer[index] + 256 : buffer[index];
                // The sum is kept in a long so byte 9 shifted by 24 cannot overflow during the
                // loop; the final cast keeps the low 32 bits.
                v += (long)(byteValue) << shiftVal;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int)v;
    }

    public static boolean isValidEmail(String mEmail)
    {
        String mPattern = "^[A-Z0-9a-z\\.\\_\\%\\+\\-]+@[A-Za-z0-9\\.\\-]+\\.[A-Za-z]{2,4}$";

        Pattern mRegex = Pattern.compile(mPattern, Pattern.CASE_INSENSITIVE);
        Matcher mMatcher = mRegex.matcher(mEmail);
        return mMatcher.matches();
    }

    public static final String identity(String s) {
        return s;
    }

    /**
     * Gives a filter array that only caps the length, for fields with no character rules.
     */
    public static InputFilter[] createLengthFilters(int length) {
        InputFilter lengthFilter = new InputFilter.LengthFilter(length);
        InputFilter[] filters = new InputFilter[] { lengthFilter };
        return filters;
    }

    /**
     * For each insertion Android calls filter with the new text as source; returning the source
     * keeps it, "" drops all of it, and null keeps it unchanged. The length filter after it caps
     * the field at 20 characters.
     */
    public static final InputFilter[] textFilters = new InputFilter[] {
            new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end,
                                           Spanned dest, int dstart, int dend) {
                    for (String blockedSymbol : blockedSymbols)
                        if (source.equals(blockedSymbol))
                            return "";

                    // Deletions arrive as an empty source, which must pass through or the user
                    // could not erase text.
                    if (source.equals(""))
                        return source;
                    // Allows letters of any script, digits, space and the listed punctuation; one
                    // disallowed character rejects the whole insertion, so a paste with a single
                    // bad character inserts nothing.
                    if (source.toString().matches("[~`!@#$%^&*()_\\-|{};',./?\\[\\]\\p{L} 0-9]+"))
                        return source;
                    else
                        return "";
                }
            },
            new InputFilter.LengthFilter(20)
    };

    /**
     * Host fields take only ASCII letters, digits and dots, up to 14 characters.
     */
    public static final InputFilter[] hostFilters = new InputFilter[] {
            new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end,
                                           Spanned dest, int dstart, int dend) {
                    // An empty source fails this pattern and gets "", which still matches the
                    // empty replacement a deletion needs.
                    if (!Pattern.compile("^[a-zA-Z0-9\\.]+$").matcher(source).matches())
                        return "";
                    return null;
                }
            },
            new InputFilter.LengthFilter(14)
    };

    /**
     * Passwords allow ASCII letters, digits and a fixed punctuation set plus the won sign, capped
     * at 14 characters; a space is never accepted.
     */
    public static final InputFilter[] passwordFilters = new InputFilter[] {
            new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end,
                                           Spanned dest, int dstart, int dend) {
                    if (!Pattern.compile("^[a-zA-Z0-9\\\\\\~\\!\\@\\#\\$\\%\\^\\&\\*\\(\\)\\-\\|\\_\\[\\]\\{\\}\\;\"\\`\\,\\'\\<\\>\\:\\.\\₩\\/\\?+=]+$").matcher(source).matches())
                        return "";
                    return null;
                }
            },
            new InputFilter.LengthFilter(14)
    };

    /**
     * Accepts the characters isValidEmail allows plus '@', up to 40; it checks characters only,
     * and the full address shape is left to isValidEmail.
     */
    public static final InputFilter[] emailFilters = new InputFilter[] {
            new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end,
                                           Spanned dest, int dstart, int dend) {
                    if (!Pattern.compile("^[a-zA-Z0-9\\.\\_\\%\\+\\-\\@]+$").matcher(source).matches())
                        return "";
                    return null;
                }
            },
            new InputFilter.LengthFilter(40)
    };

    /**
     * Names allow letters of any script, digits and spaces, but no punctuation, up to 20
     * characters.
     */
    public static final InputFilter[] nameFilters = new InputFilter[] {
            new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end,
                                           Spanned dest, int dstart, int dend) {
                    for (String blockedName : blockedNames)
                        if (source.equals(blockedName))
                            return "";
                    if (!Pattern.compile("[\\p{L} 0-9]+").matcher(source).matches())
                        return "";
                    return null;
                }
            },
            new InputFilter.LengthFilter(20)
    };


    /**
     * Usernames are ASCII letters and digits only, up to 15 characters.
     */
    public static final InputFilter[] usernameFilters = new InputFilter[] {
            new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end,
                                           Spanned dest, int dstart, int dend) {
                    Pattern p = Pattern.compile("^[a-zA-Z0-9]+$");
                    Pattern m = Pattern.compile("^[^ ]+$");
                    if (!p.matcher(source).matches())
                        return "";
                    if (!m.matcher(source).matches())
                        return "";
                    return null;
                }
            },
            new InputFilter.LengthFilter(15)
    };

    /**
     * Keys allow ASCII letters, digits and a smaller punctuation set than passwordFilters, and at
     * most 8 characters.
     */
    public static final InputFilter[] keyFilters = new InputFilter[] {
            new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end,
                                           Spanned dest, int dstart, int dend) {
                    if (!Pattern.compile("^[a-zA-Z0-9\\~\\!\\@\\$\\^\\(\\)\\-\\`\\_\\[\\]\\{\\}\\|\\;\\.\\?]+$").matcher(source).matches())
                        return "";
                    return null;
                }
            },
            new InputFilter.LengthFilter(8)
    };


    /**
     * Divides by the density factor, e.g. 300 px at density 2.0 gives 150 dp; the result is not
     * rounded.
     */
    public static float pxToDpActivity(float px, Activity applicationActivity) {
        DisplayMetrics metrics = applicationActivity.getResources().getDisplayMetrics();
        float dp = px / metrics.density;
        return dp;
    }

    /**
     * Same conversion as dpToPxActivity, for callers that hold only a Context.
     */
    public static float dpToPxContext(float dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float px = dp * metrics.density;
        return px;
    }

    public static float dpToPxActivity(float dp, Activity applicationActivity) {
        DisplayMetrics metrics = applicationActivity.getResources().getDisplayMetrics();
        float px = dp * metrics.density;
        return px;
    }

    /**
     * Scales by two thirds of the density, e.g. 30 at density 3.0 gives 30 * 2.0 = 60.
     */
    public static int scaleForDisplay(int dpSize, Context applicationContext) {
        float scale = applicationContext.getResources().getDisplayMetrics().density;
        return (int) (dpSize * (scale * 2f / 3f));
    }

    /**
     * Replaces the tab strip drawables through reflection on the framework's private fields; when
     * those fields do not exist the strip is turned off through setStripEnabled instead.
     */
    public static void hideTabWidgetStrips(Context context, TabWidget tabWidget) {
        try {
            Field leftStripField = tabWidget.getClass().getDeclaredField("mBottomLeftStrip");
            Field rightStripField = tabWidget.getClass().getDeclaredField("mBottomRightStrip");

            // The fields are private, so access has to be opened before set can write them.
            if (!leftStripField.isAccessible()) {
                leftStripField.setAccessible(true);
            }
            if (!rightStripField.isAccessible()) {
                rightStripField.setAccessible(true);
            }

            leftStripField.set(tabWidget, context.getResources().getDrawable(R.drawable.divider_tabwidget_default));
            rightStripField.set(tabWidget, context.getResources().getDrawable(R.drawable.divider_tabwidget_default));
        } catch (java.lang.NoSuchFieldException nse) {
            try {
                Method stripEnabledMethod = tabWidget.getClass().getDeclaredMethod("setStripEnabled", boolean.class);
                stripEnabledMethod.invoke(tabWidget, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Any other reflection failure is only logged; the tabs keep their default strips.
            LogManager.logResumeLogin();
        }
    }

    /**
     * Deletes every file under path; with deleteDirectory true the folders are removed too,
     * otherwise the whole folder tree stays in place, empty.
     */
    public static void deleteFiles(String path, boolean deleteDirectory){
        File folder = new File(path);
        deleteRecursively(folder, deleteDirectory);
    }

    /**
     * Recurses depth-first so each folder is already empty by the time it is deleted; a missing
     * path returns at once.
     */
    private static void deleteRecursively(File folder, boolean deleteDirectory){
        if(!folder.exists()){
            return;
        }

        File[] files = folder.listFiles();
        // listFiles returns null for a non-directory or an I/O error, in which case only the
        // folder delete below can run.
        if(files!=null){
            for(int i=0 ;i<files.length; i++){
                if(files[i].isDirectory()){
                    deleteRecursively(files[i], deleteDirectory);
                }else{
                    files[i].delete();
                }
            }
        }

        if(deleteDirectory){
            folder.delete();
        }
    }

    private static float getDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.density;
    }

    /**
     * Rounds to the nearest pixel, e.g. 3 dip at density 1.5 gives 4.5 + 0.5 = 5.0, hence 5;
     * density 1.0 returns the input unchanged.
     */
    public static int dipToPx(Context context, int dip) {
        float density = getDensity(context);
        if (density != 1.0f) {
            return (int) ((dip * density) + 0.5);
        }
        return dip;
    }

    public static int pxToDip(Context context, int px) {
        float density = getDensity(context);
        if (density != 1.0f) {
            return (int) ((px - 0.5) / density);
        }
        return px;
    }

    /**
     * True only for an extra-large screen layout at the default 160 dpi density; every other size
     * or density gives false.
     */
    public static boolean isNormalSizeScreen(Context context) {
        Configuration config = context.getResources().getConfiguration();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        return (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE &&
                (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Looks up the platform dimension by name; getIdentifier returns 0 when it is missing, and the
     * height then stays 0.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int statusBarHeight = 0;
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int navBarHeight = 0;
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            navBarHeight = resources.getDimensionPixelSize(resourceId);
        }
        return navBarHeight;
    }

    /**
     * An odd byte count drops the last byte, since the array holds length / 2 shorts.
     */
    public static short[] bytesToShorts(byte[] bytes) {
        short[] shorts = new short[bytes.length / 2];
        // reads the bytes as little-endian shorts
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
        return shorts;
    }

    /**
     * Returns the first Model in enum order whose modelName contains the argument as a substring,
     * so a short string such as one digit can match an earlier model than intended; a blank
     * argument gives null.
     */
    public static Model findModel(String model_name){
        for(int i=0; i<Model.values().length; i++){
            if(isBlank(model_name))
                break;
            if(Model.values()[i].modelName.contains(model_name)){
                return Model.values()[i];
            }
        }
        return null;
    }

    /**
     * True for the BN models listed here; a blank or unknown string gives false, as in the other
     * model checks.
     */
    public static boolean isBnModel(String curVersion) {
        if (isBlank(curVersion))
            return false;
        Model deviceModel = findModel(curVersion);
        if (deviceModel == null)
            return false;
        switch (deviceModel) {
            case MODEL_SNH_P6410BN:
            case MODEL_SNH_E6110BN:
            case MODEL_SNH_E6411BN:
            case MODEL_SNH_E6440BN:
            case MODEL_SNH_C6111BN:
            case MODEL_SNH_C6112BN:
            case MODEL_SNH_C6440BN:
            case MODEL_SNH_C6430BN:
            case MODEL_SNH_C6415BN:
                return true;
            default:
                return false;
        }
    }

    public static boolean isP6410Model(String curVersion) {
        if (isBlank(curVersion))
            return false;
        Model deviceModel = findModel(curVersion);
        if (deviceModel == null)
            return false;
        switch (deviceModel) {
            case MODEL_SNH_P6410BN:
                return true;
            default:
                return false;
        }
    }

    /** The SD-card models other than the C6415. */
    public static boolean isFhdModel(String curVersion) {
        // Same lookup as isBnModel, restricted to four models.
        if (isBlank(curVersion))
            return false;
        Model deviceModel = findModel(curVersion);
        if (deviceModel == null)
            return false;
        switch (deviceModel) {
            case MODEL_SNH_P6410BN:
            case MODEL_SNH_E6411BN:
            case MODEL_SNH_E6440BN:
            case MODEL_SNH_C6430BN:
                return true;
            default:
                return false;
        }
    }

    public static boolean isC6415Model(String curVersion) {
        if (isBlank(curVersion))
            return false;
        Model deviceModel = findModel(curVersion);
        if (deviceModel == null)
            return false;
        switch (deviceModel) {
            case MODEL_SNH_C6415BN:
                return true;
            default:
                return false;
        }
    }

    /**
     * Sorts names in descending string order, e.g. "b", "a", "c" become "c", "b", "a"; returns
     * null when the path is not a readable directory.
     */
    public static String[] listFilesReversed(String dirPath) {
        File dir = new File(dirPath);
        String[] list = dir.list();
        if (list != null)
            Arrays.sort(list, Collections.reverseOrder());
        return list;
    }

    /**
     * Asks the media scanner to index one file through a file URI so it shows up in media apps.
     */
    public static void scanMediaFile(Context context, String filePath){
        Intent mediaScanIntent = new Intent();
        mediaScanIntent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.parse("file://"+filePath));
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Copies the file in 1 KB chunks and deletes the source only after both streams have closed
     * without error; on an IOException the source stays and the output may be partial.
     */
    public static void moveFile(String inputFile, String outputFile) {
        try {
            File in_file = new File(inputFile);
            File out_file = new File(outputFile);

            InputStream in = new FileInputStream(in_file);
            try {
                OutputStream out = new FileOutputStream(out_file);
                try {
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    // The nested finally blocks make sure each stream is closed even when a write
                    // or an earlier close fails.
                    out.close();
                }
            } finally {
                in.close();
            }

            in_file.delete();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the watchdog flag named by replayQueries from system settings, falling back to a
     * framework default when the setting is absent.
     */
    public static boolean isWifiWatchdogEnabled(Context context, boolean replayQueries) {
        ContentResolver contentResolver = context.getContentResolver();
        int result = -1;
        String settingsKey = null;

        if (replayQueries)
            settingsKey = "wifi_watchdog_on";
        else
            settingsKey = "wifi_watchdog_poor_network_test_enabled";

        // One manufacturer string on SDK 28 is read from the Global table; below API 15 the answer
        // is false; all others read the Secure table. -1 marks an unset setting.
        if (Build.MANUFACTURER.toLowerCase().contains("samsung") && Build.VERSION.SDK_INT == 28)
            result = Settings.Global.getInt(contentResolver, settingsKey, -1);
        else if (Build.VERSION.SDK_INT < 15)
            return false;
        else
            result = Settings.Secure.getInt(contentResolver, settingsKey, -1);

        if (result != -1)
            return result == 1;
        else {
            // On API 17 and later, an unset value falls back to a static default read by
            // reflection, and any reflection failure gives false.
            if (Build.VERSION.SDK_INT >= 17) {
                // DEFAULT_POOR_NETWORK_AVOIDANCE_ENABLED
                try {
                    Field f = Class.forName("android.net.wifi.WifiWatchdogStateMachine").getField("DEFAULT_POOR_NETWORK_AVOIDANCE_ENABLED");

                    if (!f.isAccessible())
                        f.setAccessible(true);

                    return f.getBoolean(null);
                } catch (IllegalAccessException e) {
                    return false;
                } catch (NoSuchFieldException e) {
                    return false;
                } catch (ClassNotFoundException e) {
                    return false;
                } catch (IllegalArgumentException e) {
                    return false;
                }
            }
            else
                return Settings.Secure.getInt(contentResolver, settingsKey, 0) == 1;
        }
    }

    /**
     * MATCH_DEFAULT_ONLY limits the lookup to activities that accept the default category, which
     * is what startActivity needs to resolve.
     */
    public static boolean isIntentResolvable(Context context, Intent intent) {
        if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null)
            return true;
        else
            return false;
    }

    /**
     * Opens a Wi-Fi settings screen; devices whose model string contains "g900" get the general
     * Wi-Fi screen and the rest get the Wi-Fi IP screen.
     */
    public static void openWifiSettings(Context context) {
        Intent wifiIntent = null;
        if (Build.MODEL.toLowerCase().contains("g900"))
            wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        else
            wifiIntent = new Intent("android.settings.WIFI_IP_SETTINGS");

        if (isIntentResolvable(context, wifiIntent)) {
            // NEW_TASK lets this start from a non-Activity context; if nothing handles the intent,
            // nothing happens.
            wifiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(wifiIntent);
        }
    }

    public static void openDataUsageSettings(Context context) {
        Intent dataUsageIntent = new Intent("android.settings.DATA_USAGE_SETTINGS");

        if (isIntentResolvable(context, dataUsageIntent)) {
            dataUsageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(dataUsageIntent);
        }
    }

    /**
     * Returns null when there is no package manager or the package is not installed, so callers
     * need not catch NameNotFoundException.
     */
    private static Resources getResourcesForPackage(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        if (pm == null)
            return null;

        try {
            return pm.getResourcesForApplication(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Reads a string resource by name from another installed package, e.g. a settings app's label,
     * and returns defaultValue when the package or the key is missing.
     */
    public static String getStringFromPackage(Context context, String packageName, String stringKey, String defaultValue) {
        Resources resources = NetworkUtils.getResourcesForPackage(context, packageName);
        // getIdentifier returns 0 for an unknown name, so 0 marks a missing resource.
        final int resourceId = (resources == null) ? 0 : resources.getIdentifier(stringKey, "string", packageName);
        if (resourceId != 0)
            return NetworkUtils.getResourcesForPackage(context, packageName).getString(resourceId);
        else
            return defaultValue;
    }

    /**
     * The context must be an Activity or the cast throws; the result is 40% of the display height,
     * e.g. 1920 px gives 768.
     */
    public static int getDialogHeight(Context context) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        final float height = displaymetrics.heightPixels;
        return (int) (height * 0.4f);
    }

    /**
     * Returns false only when the storage root is measured and found to have less usable space
     * than the minimum in bytes; any exception leads to true.
     */
    public static boolean hasEnoughSpace(long MINIMUM_USEABLE_SPACE){
        try {
            String outputPath = NetworkUtils.getExternalStorageDirPath();

            File folder = new File(outputPath);
            new StringBuilder("folder.getUsableSpace() = ").append(folder.getUsableSpace())
                    .append(" , MINIMUM_USEABLE_SPACE = ").append(MINIMUM_USEABLE_SPACE);
            LogManager.logDebug();
            if (folder.getUsableSpace() < MINIMUM_USEABLE_SPACE){
                LogManager.logDebug();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Formats the current time as UTC wall-clock fields and sets them on a Calendar in the
     * device's zone, so the millis are offset by the local zone, e.g. at UTC+2 a UTC time of 12:00
     * is stored as 12:00 local.
     */
    public static long getUtcTimeMillis(){
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar cal = Calendar.getInstance();
        new StringBuilder("f.format(new Date()) = ").append(f.format(new Date()));
        LogManager.logDebug();

        // The split yields year, month, day, hour, minute and second in that order, read by index
        // in the next line.
        String[] dm = f.format(new Date()).split("-| |:|\\.");
        // Calendar months start at 0, hence the minus one; the millisecond field keeps whatever
        // getInstance set.
        cal.set(Integer.parseInt(dm[0]), Integer.parseInt(dm[1]) - 1, Integer.parseInt(dm[2]), Integer.parseInt(dm[3]), Integer.parseInt(dm[4]), Integer.parseInt(dm[5]));
        return cal.getTimeInMillis();
    }

    /**
     * Swaps the first and third dash-separated parts, e.g. "1-2-3" becomes "3-2-1"; any other part
     * count returns the input unchanged.
     */
    public static String reverseDateString(String inStr){
        String dateString = inStr;
        try{
            String[] date = dateString.split("-");
            if(date.length==3)
                dateString = date[2] + "-" + date[1] + "-" + date[0];
        }catch(Exception e){
            // A null input throws at the split, is caught and logged, and null is returned.
            e.getLocalizedMessage();
            LogManager.logError();
        }
        return dateString;
    }


}
