/*
 * Models a tappable action parsed from a JSON object or JSON text and turns it into an Android
 * Intent. The constructor fills the type plus whichever of the app, url, call, market and share
 * fields the JSON carries, and createIntent then switches on type and reads only the field
 * matching it. toString writes the type and that one field back, with destroy and topics, as JSON
 * text the constructor can parse again. Both createIntent and toString use type directly, so it
 * must be set before either is called.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ActionMessage {
    /**
     * The enum Action type.
     */
    public enum ActionType {
        /**
         * The App.
         */
        APP("app"),
        /**
         * The Url.
         */
        URL("url"),
        /**
         * The Call.
         */
        CALL("call"),
        /**
         * The Market.
         */
        MARKET("market"),
        /**
         * The Share.
         */
        SHARE("share");

        /**
         * The JSON token for this type. toString returns it, so a serialised MARKET action writes
         * "market", the same string the constructor's switch matches.
         */
        private final String value;

        ActionType(String value) { this.value = value; }

        @Override
        public String toString() {
            return this.value;
        }
    }
    /**
     * The type.
     */
    ActionType type;
    /**
     * Only parsed from JSON and written back by toString; nothing in this class acts on it.
     */
    private boolean destroy;

    /**
     * Filled element by element from the JSON "topics" array. It stays null when the key is
     * absent, and toString then omits topics.
     */
    private String[] topics;

    /**
     * Payloads for each action type. createIntent reads only the one matching type and toString
     * writes only that one; the others are kept but ignored.
     */
    private String app;
    private String url;
    private String call;
    private String market;
    private String share;

    /**
     * Creates the intent for the action.
     *
     * @param context Application context
     * @return Intent intent
     */
    public Intent createIntent(Context context) {
        // Stays null when the matching payload gives no intent, e.g. a URL action with an empty
        // url, so callers must check the result.
        Intent intent = null;
        switch (type) {
            case URL:
                if (StringUtils.isNotEmpty(url)) {
                    intent = StoreIntents.createViewIntent(url);
                }
                break;
            case MARKET:
                // A store intent is built first. When market is non-empty it is replaced by a
                // plain view intent for the market string, so the store intent is returned only
                // for an empty or null market.
                intent = StoreIntents.createStoreIntent(context, market);
                if (StringUtils.isNotEmpty(market)) {
                    intent = StoreIntents.createViewIntent(market);
                }
                break;
            case CALL:
                // The number is trimmed and prefixed, so " 555 0100 " becomes "tel:555 0100".
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                String callUrl = "tel:" + call.trim();
                intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(callUrl));
                break;
            case SHARE:
                String message = share;
                // The text is sent as a plain-text ACTION_SEND intent, with no chooser wrapped
                // around it.
                intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
                intent.setType("text/plain");
                break;
            case APP:
                // The default activity name comes from the stored preference when present,
                // otherwise from the app manifest's meta-data. A missing package or an absent
                // meta-data bundle is caught and printed, leaving the name null.
                String defaultActivity = null;
                if (PrefsHelper.getString(context, "com.oblazo.prefs.defaultActivity") != null) {
                    defaultActivity = PrefsHelper.getString(context, "com.oblazo.prefs.defaultActivity");
                } else {
                    try {
                        ApplicationInfo appinfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                        Bundle bundle = appinfo.metaData;
                        defaultActivity = bundle.getString("oblazo.activity");

                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                if (this.app != null && this.app.matches("^[A-Za-z0-9]*+\\:\\/\\/.*")) {
                    intent = StoreIntents.createViewIntent(this.app);
                } else {
                    // When the class name loads, that activity starts in a fresh task. CLEAR_TASK
                    // only takes effect together with NEW_TASK.
                    Class activityClass = StoreIntents.loadClass(defaultActivity);
                    if (activityClass != null) {
                        intent = new Intent(context, activityClass);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else {
                        // Without a loadable class, a MAIN/LAUNCHER intent with no component set
                        // is returned.
                        intent = new Intent(Intent.ACTION_MAIN, null);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                }
                break;
            default:
                break;
        }
        return intent;
    }

    /**
     * ActionMessage constructor with JSONObject or JSONString.
     *
     * @param obj The object parameters
     * @throws JSONException if cannot parse json
     */
    public ActionMessage(Object obj) throws JSONException {

        if (obj != null) {
            JSONObject jsonObj;
            // A String is parsed as JSON text, and any other object is cast to JSONObject. A null
            // obj leaves every field at its default, including a null type.
            if (obj instanceof String) jsonObj = new JSONObject((String) obj);
            else jsonObj = (JSONObject) obj;

            // Each key is optional and read only if present. A destroy or topics value of the
            // wrong JSON type throws JSONException out of the constructor.
            if (jsonObj.has("destroy")) {
                this.destroy = jsonObj.getBoolean("destroy");
            }
            if (jsonObj.has("topics")) {
                JSONArray topicsArray = jsonObj.getJSONArray("topics");
                if (topicsArray != null) {
                    topics = new String[topicsArray.length()];
                    for (int i = 0; i < topicsArray.length(); i++) {
                        topics[i] = topicsArray.getString(i);
                    }
                }
            }
            if (jsonObj.has("type")) {
                String value = jsonObj.getString("type");
                // Unknown type strings fall back to APP, e.g. "sms" yields APP. A missing "type"
                // key leaves type null.
                switch (value) {
                    case "url":
                        this.type = ActionType.URL;
                        break;
                    case "market":
                        this.type = ActionType.MARKET;
                        break;
                    case "share":
                        this.type = ActionType.SHARE;
                        break;
                    case "call":
                        this.type = ActionType.CALL;
                        break;
                    case "app":
                    default:
                        this.type = ActionType.APP;
                        break;
                }
            }
            if (jsonObj.has("app")) {
                this.app = jsonObj.getString("app");
            }
            if (jsonObj.has("url")) {
                this.url = jsonObj.getString("url");
            }
            if (jsonObj.has("call")) {
                this.call = jsonObj.getString("call");
            }
            if (jsonObj.has("market")) {
                this.market = jsonObj.getString("market");
            }
            if (jsonObj.has("share")) {
                this.share = jsonObj.getString("share");
            }

        }
    }


    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        try {
            object.put("destroy", this.destroy);
            if (topics != null) {
                JSONArray topicsArray = new JSONArray();
                for (int i = 0; i < topics.length; i++) {
                    topicsArray.put(topics[i]);
                }
                // topics is written as a nested array, e.g. ["a","b"], as the constructor reads it.
                object.put("topics", topicsArray);
            }
            object.put("type", this.type.toString());
            // Only the payload matching type is written, so a URL action that also parsed an app
            // value loses it on a round trip.
            if (type == ActionType.APP) {
                object.put("app", this.app);
            } else if (type == ActionType.URL) {
                object.put("url", this.url);
            } else if (type == ActionType.CALL) {
                object.put("call", this.call);
            } else if (type == ActionType.MARKET) {
                object.put("market", this.market);
            } else if (type == ActionType.SHARE) {
                object.put("share", this.share);
            }

        } catch (JSONException e) {
            // A JSONException is printed, and whatever was put before it is still returned.
            e.printStackTrace();
        }
        return object.toString();
    }


}
