/*
 * Keeps a single shared checker that answers three kinds of lookup. It reads a firmware list from
 * a JSON file once and caches it in versions, so later findVersion calls match a product name
 * against that cache. It parses an access-point list and a device-info block from XML strings
 * using the same pull-parser pattern: a start tag sets a flag, the next text fills the matching
 * field, and any end tag clears the flags. It also runs a one-second polling task whose result
 * reaches the caller through a TaskCallback.
 */
package unnamed;

import android.app.Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class VersionChecker {
    public static final String TAG = VersionChecker.class.getSimpleName();
    private static VersionChecker instance = null;
    /**
     * Cache filled by findVersion. Loading happens only while the list is empty, so after a
     * successful load, later changes to the JSON file are not read again.
     */
    public List<FirmwareEntry> versions = new ArrayList<>();
    Activity activity = null;
    URLConnection connection = null;

    // Polls once per second until the task is cancelled (202) or times out (203).
    final class TimeoutTask extends BackgroundTask {
        public TimeoutTask(TaskCallback<Integer> callback) {
            super(callback);
        }

        @Override
        public final int doInBackground() throws InterruptedException {
            while (true) {
                Thread.sleep(1000L);
                if (!isCancel()) {
                    new StringBuilder("isTimeout() = ").append(isTimeout());
                    LogUtil.verbose();
                    new StringBuilder("getCheckTime() = ").append(getRemainTime());
                    LogUtil.verbose();
                    if (isTimeout()) {
                        return 203;
                    }
                    VersionChecker.isReady();
                    LogUtil.debug();
                } else {
                    return 202;
                }
            }
        }

        @Override
        public final void onCancelled() {
        }

        @Override
        public final void onTimeout() {
        }

        @Override
        public final void onPreExcute() {
        }

        /**
         * Passes the 202 or 203 code from doInBackground straight back as the task result.
         */
        @Override
        public final Object onPostExcute(int result) {
            LogUtil.verbose();
            return result;
        }
    }

    /**
     * Built on the first call, and the same object is returned on every later call.
     */
    public static VersionChecker getInstance() {
        if (instance == null) {
            instance = new VersionChecker();
        }
        return instance;
    }

    public final void startTimeout(TaskCallback<Integer> callback) {
        LogUtil.verbose();
        TimeoutTask task = new TimeoutTask(callback);
        // What unit 1000 is in depends on BackgroundTask, whose timeout drives isTimeout inside
        // the loop.
        task.setTimeout(1000);
        task.start();
    }

    private static boolean isReady() {
        return false;
    }

    public final String findVersion(String product) {
        try {
            // This is true only for a non-null list with no entries. A list left empty by a
            // missing file or an empty array is therefore retried on each call.
            if (this.versions != null && this.versions.size() == 0 && (this.versions == null || this.versions.size() <= 0)) {
                try {
                    File jsonFile = new File(Constants.firmwareJsonPath);
                    FileInputStream stream = new FileInputStream(jsonFile);
                    // Sizes the buffer from available() and does a single read, so the parsed text
                    // is whatever that one read returned.
                    byte[] buffer = new byte[stream.available()];
                    stream.read(buffer);
                    stream.close();
                    try {
                        JSONArray jsonArray = new JSONArray(new String(buffer));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            FirmwareEntry entry = new FirmwareEntry();
                            // getString throws when a key is missing. The catch below then stops
                            // the loop, but entries added before the faulty object stay in the
                            // cache.
                            entry.name = object.getString("name");
                            entry.major = object.getString("major");
                            entry.minor = object.getString("minor");
                            entry.date = object.getString("date");
                            entry.file = object.getString("file");
                            this.versions.add(entry);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (this.versions != null) {
                int size = this.versions.size();
                for (int i = 0; i < size; i++) {
                    FirmwareEntry entry = this.versions.get(i);
                    // An entry matches in two cases. Either both names contain the P6410BN model
                    // name, so any variant of that model shares one entry, or the names are
                    // exactly equal. The first match in file order wins.
                    if ((entry.name.contains(DeviceModels.Model.MODEL_SNH_P6410BN.modelName) && product.contains(DeviceModels.Model.MODEL_SNH_P6410BN.modelName)) || entry.name.equals(product)) {
                        // For example, major "2", minor "5" and date "X" give "2.5_X".
                        return entry.major + "." + entry.minor + "_" + entry.date;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned when nothing matches, when the list is null, or when a null product throws
        // inside the loop and is caught.
        return "-";
    }

    /**
     * Each aplist element becomes one ConnectInfo. The text of id goes to errorCode, ssid to
     * message, rssi to retryCount and security to detail. Any failure returns null instead of a
     * partial list.
     */
    public final ArrayList<ConnectInfo> parseApList(String xml, boolean sort) {
        ArrayList<ConnectInfo> apInfos = new ArrayList<>();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(xml));
            ConnectInfo ap = null;
            boolean bId = false;
            boolean bSsid = false;
            boolean bRssi = false;
            boolean bSecurity = false;
            // The loop runs until the end of the document.
            for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next()) {
                if (eventType == XmlPullParser.START_DOCUMENT) {
                    LogUtil.verbose();
                } else if (eventType == XmlPullParser.START_TAG) {
                    if ("aplist".equalsIgnoreCase(xpp.getName())) {
                        // A new object is created for each aplist, so fields from one access point
                        // never carry into the next.
                        ap = new ConnectInfo();
                    } else if ("id".equalsIgnoreCase(xpp.getName())) {
                        bId = true;
                    } else if ("ssid".equalsIgnoreCase(xpp.getName())) {
                        bSsid = true;
                    } else if ("rssi".equalsIgnoreCase(xpp.getName())) {
                        bRssi = true;
                    } else if ("security".equalsIgnoreCase(xpp.getName())) {
                        bSecurity = true;
                    }
                    new StringBuilder("          Start tag = ").append(xpp.getName());
                    LogUtil.verbose();
                } else if (eventType == XmlPullParser.END_TAG) {
                    if ("aplist".equalsIgnoreCase(xpp.getName())) {
                        // The object is added on the closing tag, after all its child fields have
                        // been read.
                        apInfos.add(ap);
                        if (sort) {
                            Collections.sort(apInfos, new Comparator<ConnectInfo>() {
                                @Override
                                public final int compare(ConnectInfo info1, ConnectInfo info2) {
                                    // Sorts in descending order of rssi. For example, values 40
                                    // and 70 give 70 first. Sorting again after every aplist keeps
                                    // the list ordered whenever it is returned.
                                    return info2.retryCount - info1.retryCount;
                                }
                            });
                        }
                    }
                    new StringBuilder("End tag ").append(xpp.getName());
                    LogUtil.verbose();
                    // Clearing the flags on any end tag means whitespace between elements is never
                    // written into a field.
                    bId = false;
                    bSsid = false;
                    bRssi = false;
                    bSecurity = false;
                } else if (eventType == XmlPullParser.TEXT) {
                    LogUtil.verbose();
                    new StringBuilder("xpp.getName() = ").append(xpp.getName());
                    LogUtil.verbose();
                    new StringBuilder("xpp.getText() = ").append(xpp.getText());
                    LogUtil.verbose();
                    // If a field appears twice, the later text overwrites the earlier one.
                    if (xpp.getText() != null) {
                        if (bId) {
                            // Non-numeric id or rssi text throws NumberFormatException. So does
                            // field text outside any aplist, because ap is still null. Either case
                            // makes the whole call return null.
                            ap.errorCode = Integer.parseInt(xpp.getText().trim());
                        } else if (bSsid) {
                            ap.message = xpp.getText().trim();
                        } else if (bRssi) {
                            ap.retryCount = Integer.parseInt(xpp.getText().trim());
                        } else if (bSecurity) {
                            ap.detail = xpp.getText().trim();
                        }
                    }
                }
            }
            LogUtil.verbose();
            return apInfos;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes manufacturer to first, modelID to second, swVersion to third and SerialNumber to
     * fourth, matching tag names without regard to case. The caller's holder is changed in place
     * and returned. Fields whose tags are absent keep their previous values.
     */
    public static ValueHolder parseDeviceInfo(ValueHolder deviceInfo, String xml) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(xml));
            boolean inManufacturer = false;
            boolean inModelId = false;
            boolean inSwVersion = false;
            boolean flag = false;
            for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next()) {
                if (eventType == XmlPullParser.START_DOCUMENT) {
                    LogUtil.verbose();
                } else if (eventType == XmlPullParser.START_TAG) {
                    if ("manufacturer".equalsIgnoreCase(xpp.getName())) {
                        inManufacturer = true;
                    } else if ("modelID".equalsIgnoreCase(xpp.getName())) {
                        inModelId = true;
                    } else if ("swVersion".equalsIgnoreCase(xpp.getName())) {
                        inSwVersion = true;
                    } else if ("SerialNumber".equalsIgnoreCase(xpp.getName())) {
                        flag = true;
                    }
                    new StringBuilder("          Start tag = ").append(xpp.getName());
                    LogUtil.verbose();
                } else if (eventType == XmlPullParser.END_TAG) {
                    new StringBuilder("End tag ").append(xpp.getName());
                    LogUtil.verbose();
                    inManufacturer = false;
                    inModelId = false;
                    inSwVersion = false;
                    // Reset on every end tag, so only text directly inside one of the four
                    // elements is stored.
                    flag = false;
                } else if (eventType == XmlPullParser.TEXT) {
                    LogUtil.verbose();
                    new StringBuilder("xpp.getName() = ").append(xpp.getName());
                    LogUtil.verbose();
                    new StringBuilder("xpp.getText() = ").append(xpp.getText());
                    LogUtil.verbose();
                    if (xpp.getText() != null) {
                        if (inManufacturer) {
                            deviceInfo.first = xpp.getText().trim();
                        } else if (inModelId) {
                            deviceInfo.second = xpp.getText().trim();
                        } else if (inSwVersion) {
                            // If a tag repeats, the last value wins.
                            deviceInfo.third = xpp.getText().trim();
                        } else if (flag) {
                            deviceInfo.fourth = xpp.getText().trim();
                        }
                    }
                }
            }
            LogUtil.verbose();
            return deviceInfo;
        } catch (Exception e) {
            e.printStackTrace();
            // Fields already written before the exception stay set on the caller's holder, even
            // though null is returned.
            return null;
        }
    }
}
