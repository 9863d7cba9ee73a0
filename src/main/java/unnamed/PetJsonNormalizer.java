/*
 * Rewrites a JSON response in place so that list-like containers under its PET object hold arrays
 * even when a single entry arrives as a bare object, and so that containers sent as empty strings
 * become empty lists or are dropped. normalizePet walks a fixed sequence of paths. It calls
 * wrapAsArray to turn a lone object into a one-element array and ensureNestedArray to replace an
 * empty value with an object holding an empty array. Each method catches JSONException and prints
 * it instead of throwing, and returns nothing. Order matters where a later step reads, with
 * getJSONArray or getJSONObject, a value that an earlier step converted.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PetJsonNormalizer {

    public static final String logTag = PetJsonNormalizer.class.getSimpleName();

    /**
     * Only static methods are offered, so no instance is ever created.
     */
    private PetJsonNormalizer() {
    }

    /**
     * The response is changed in place and must hold a PET object; otherwise getJSONObject throws
     * and nothing is changed. The first JSONException at any step skips all remaining steps, but
     * conversions already made stay in the response.
     */
    public static void normalizePet(JSONObject response) {
        try {
            JSONObject pet = response.getJSONObject("PET");
            if (pet.has("INSTALATIONS")) {
                // The SERVICE array must exist before the loops below, which read it with
                // getJSONArray. If SERVICES has no SERVICE, an empty SERVICE array is put there
                // first.
                wrapAsArray(pet.getJSONObject("INSTALATIONS"), "INSTALATION");
            }
            // SERVICE must end up as an object or array here. Another value, such as a string,
            // makes the getJSONArray calls in the loops below throw, which ends the whole
            // normalization.
            if (pet.has("INSTALATION") && pet.getJSONObject("INSTALATION").has("SERVICES")) {
                if (!pet.getJSONObject("INSTALATION").getJSONObject("SERVICES").has("SERVICE")) {
                    // An empty SERVICE array lets each loop below run zero times instead of
                    // throwing on the missing key.
                    pet.getJSONObject("INSTALATION").getJSONObject("SERVICES").put("SERVICE", new JSONArray());
                }
                wrapAsArray(pet.getJSONObject("INSTALATION").getJSONObject("SERVICES"), "SERVICE");
            }

            if (pet.has("INSTALATION") && pet.getJSONObject("INSTALATION").has("SERVICES")) {
                // In each service, DEVICE sits directly in the service object, while SRVATT sits
                // one level down inside SRVATTLIST.
                for(int i=0; i<pet.getJSONObject("INSTALATION").getJSONObject("SERVICES").getJSONArray("SERVICE").length(); i++){
                    if(pet.getJSONObject("INSTALATION").getJSONObject("SERVICES").getJSONArray("SERVICE").getJSONObject(i).has("DEVICE")){
                        wrapAsArray(pet.getJSONObject("INSTALATION").getJSONObject("SERVICES").getJSONArray("SERVICE").getJSONObject(i), "DEVICE");
                    }
                    if(pet.getJSONObject("INSTALATION").getJSONObject("SERVICES").getJSONArray("SERVICE").getJSONObject(i).has("SRVATTLIST")){
                        wrapAsArray(pet.getJSONObject("INSTALATION").getJSONObject("SERVICES").getJSONArray("SERVICE").getJSONObject(i).getJSONObject("SRVATTLIST"), "SRVATT");
                    }
                }
            }

            if (pet.has("INSTALATION") && pet.getJSONObject("INSTALATION").has("SERVICES")) {
                for(int i=0; i<pet.getJSONObject("INSTALATION").getJSONObject("SERVICES").getJSONArray("SERVICE").length(); i++){
                    if(pet.getJSONObject("INSTALATION").getJSONObject("SERVICES").getJSONArray("SERVICE").getJSONObject(i).has("SRVATTLIST") &&
                            pet.getJSONObject("INSTALATION").getJSONObject("SERVICES").getJSONArray("SERVICE").getJSONObject(i)
                                    .getJSONObject("SRVATTLIST").has("SRVATT")){
                        wrapAsArray(pet.getJSONObject("INSTALATION").getJSONObject("SERVICES").getJSONArray("SERVICE").getJSONObject(i).getJSONObject("SRVATTLIST"), "SRVATT");
                    }
                }
            }

            if (pet.has("INSTALATION") && pet.getJSONObject("INSTALATION").has("SERVICES")) {
                for(int i=0; i<pet.getJSONObject("INSTALATION").getJSONObject("SERVICES").getJSONArray("SERVICE").length(); i++){
                    // Per service, a lone CAMARA inside CAMARAS becomes a one-element array.
                    if(pet.getJSONObject("INSTALATION").getJSONObject("SERVICES").getJSONArray("SERVICE").getJSONObject(i).has("CAMARAS")){
                        wrapAsArray(pet.getJSONObject("INSTALATION").getJSONObject("SERVICES").getJSONArray("SERVICE").getJSONObject(i).getJSONObject("CAMARAS"), "CAMARA");
                    }
                }
            }

            if (pet.has("INSTALATION") && pet.getJSONObject("INSTALATION").has("SERVICES")) {
                for(int i=0; i<pet.getJSONObject("INSTALATION").getJSONObject("SERVICES").getJSONArray("SERVICE").length(); i++){
                    if(pet.getJSONObject("INSTALATION").getJSONObject("SERVICES").getJSONArray("SERVICE").getJSONObject(i).has("SRVATTLIST")){
                        wrapAsArray(pet.getJSONObject("INSTALATION").getJSONObject("SERVICES").getJSONArray("SERVICE").getJSONObject(i).getJSONObject("SRVATTLIST"), "SRVATT");
                    }
                }
            }
            if (pet.has("INSTALLATION") && pet.getJSONObject("INSTALLATION").has("DEVICES")) {
                // Only an empty-string DEVICES is changed here, becoming {"DEVICE": []}. A DEVICES
                // object gives non-empty text from getString, and DEVICE is not one of the EMAIL
                // or PHONE keys that the helper wraps.
                ensureNestedArray(pet.getJSONObject("INSTALLATION"), "DEVICES", "DEVICE");
            }
            if (pet.has("CAMARAS")) {
                wrapAsArray(pet.getJSONObject("CAMARAS"), "CAMARA");
            }
            if (pet.has("INSTALATION") && pet.getJSONObject("INSTALATION").has("SERVICES")) {
                for(int i=0; i<pet.getJSONObject("INSTALATION").getJSONObject("SERVICES").getJSONArray("SERVICE").length(); i++){
                    // LISTDIY and CONFIGAPPS are each handled only if present in the service.
                    if(pet.getJSONObject("INSTALATION").getJSONObject("SERVICES").getJSONArray("SERVICE").getJSONObject(i).has("LISTDIY")){
                        wrapAsArray(pet.getJSONObject("INSTALATION").getJSONObject("SERVICES").getJSONArray("SERVICE").getJSONObject(i).getJSONObject("LISTDIY"), "DIY");
                    }
                    if(pet.getJSONObject("INSTALATION").getJSONObject("SERVICES").getJSONArray("SERVICE").getJSONObject(i).has("CONFIGAPPS")){
                        wrapAsArray(pet.getJSONObject("INSTALATION").getJSONObject("SERVICES").getJSONArray("SERVICE").getJSONObject(i).getJSONObject("CONFIGAPPS"), "CONFIGAPP");
                    }
                }
            }

            if (pet.has("INSTALATION") && pet.getJSONObject("INSTALATION").has("SERVICES")) {
                for(int i=0; i<pet.getJSONObject("INSTALATION").getJSONObject("SERVICES").getJSONArray("SERVICE").length(); i++){
                    if(pet.getJSONObject("INSTALATION").getJSONObject("SERVICES").getJSONArray("SERVICE").getJSONObject(i).has("LISTPROMPT")){
                        wrapAsArray(pet.getJSONObject("INSTALATION").getJSONObject("SERVICES").getJSONArray("SERVICE").getJSONObject(i).getJSONObject("LISTPROMPT"), "PROMPT");
                    }
                }
            }

            if(pet.has("CONTACT_LIST")) {
                try {
                    // getJSONObject throws when CONTACT_LIST is not an object, sending control to
                    // the catch below.
                    if (pet.getJSONObject("CONTACT_LIST").has("CONTACT")) {
                        wrapAsArray(pet.getJSONObject("CONTACT_LIST"), "CONTACT");
                    }
                } catch (Exception e) {
                    // CONTACT_LIST is not an object (e.g. an empty string): clear it
                    try {
                        if (pet.optJSONObject("CONTACT_LIST") == null) {
                            // Putting a null value removes the key from a JSONObject, so the has
                            // check at the next step is false and contact processing is skipped.
                            pet.put("CONTACT_LIST", (Object) null);
                        }
                    } catch (JSONException e1) {
                        e1.getMessage();
                        e1.printStackTrace();
                    }
                }

            }

            if(pet.has("CONTACT_LIST") && pet.getJSONObject("CONTACT_LIST").has("CONTACT")){
                final JSONArray contactList = pet.getJSONObject("CONTACT_LIST").getJSONArray("CONTACT");
                for(int i=0; i<contactList.length(); i++){
                    final JSONObject contact = pet.getJSONObject("CONTACT_LIST").getJSONArray("CONTACT").getJSONObject(i);
                    if (contact.has("EMAIL_LIST")) {
                        // For example, "EMAIL_LIST": "" becomes {"EMAIL": []}, and {"EMAIL": "a"}
                        // becomes {"EMAIL": ["a"]}.
                        ensureNestedArray(contact, "EMAIL_LIST", "EMAIL");
                    }
                    if (contact.has("PHONE_LIST")) {
                        ensureNestedArray(contact, "PHONE_LIST", "PHONE");
                    }
                }
            }

            if(pet.has("SECURITY") && pet.getJSONObject("SECURITY").has("PHONES") && pet.getJSONObject("SECURITY").getJSONObject("PHONES").has("PHONE")){
                wrapAsArray(pet.getJSONObject("SECURITY").getJSONObject("PHONES"), "PHONE");
            }
            // LIST is wrapped three times, here and further down, for REG, CAMP and ONROADKEY.
            // Each call acts only on the key actually present.
            if(pet.has("LIST")){
                wrapAsArray(pet.getJSONObject("LIST"), "REG");
            }
            if(pet.has("DEVICES")){
                // IMG is handled while DEVICE is still a single object. Once the next line turns
                // DEVICE into an array, optJSONObject returns null and IMG would no longer be
                // reached.
                if (pet.getJSONObject("DEVICES").optJSONObject("DEVICE") != null) {
                    wrapAsArray(pet.getJSONObject("DEVICES").getJSONObject("DEVICE"), "IMG");
                }
                wrapAsArray(pet.getJSONObject("DEVICES"), "DEVICE");
            }
            if(pet.has("CALENDAR") && pet.getJSONObject("CALENDAR").has("SCHEDULING_LIST")){
                // The empty-string case is settled first, because getJSONObject on the next line
                // would throw on a string.
                ensureNestedArray(pet.getJSONObject("CALENDAR"), "SCHEDULING_LIST", "SCHEDULING");
                wrapAsArray(pet.getJSONObject("CALENDAR").getJSONObject("SCHEDULING_LIST"), "SCHEDULING");
            }
            if(pet.has("USERS")){
                ensureNestedArray(pet, "USERS", "USER");
                wrapAsArray(pet.getJSONObject("USERS"), "USER");
                // Only the text of the first user is searched, and a match anywhere in it counts.
                // Every user is then expected to hold an INSTALLATIONS object. An empty USER array
                // is skipped.
                if(pet.getJSONObject("USERS").getJSONArray("USER").length() > 0
                        && pet.getJSONObject("USERS").getJSONArray("USER").get(0).toString().contains("INSTALLATIONS")) {
                    final JSONArray users = pet.getJSONObject("USERS").getJSONArray("USER");
                    for (int i = 0; i < users.length(); i++) {
                        // Each USER entry must be an object. A failed cast raises
                        // ClassCastException, which the JSONException handler of this method does
                        // not catch.
                        final JSONObject user = (JSONObject) users.get(i);
                        wrapAsArray(user.getJSONObject("INSTALLATIONS"), "INSTALLATION");
                    }
                }
            }
            if(pet.has("LIST")){
                wrapAsArray(pet.getJSONObject("LIST"), "CAMP");
            }
            if(pet.has("KEYLIST")){
                wrapAsArray(pet.getJSONObject("KEYLIST"), "KEY");
            }
            if(pet.has("MYSDRECORDS")){
                wrapAsArray(pet.getJSONObject("MYSDRECORDS"), "RECORD");
            }
            if(pet.has("LANGUAGES")){
                wrapAsArray(pet.getJSONObject("LANGUAGES"), "LANGUAGE");
            }
            if(pet.has("IMG")){
                // This step needs a DEVICES object on PET; if DEVICES is missing, getJSONObject
                // throws. It changes only an empty-string DEVICE, turning it into {"IMG": []}.
                ensureNestedArray(pet.getJSONObject("DEVICES"), "DEVICE", "IMG");
            }
            if(pet.has("BILLS")){
                wrapAsArray(pet.getJSONObject("BILLS"), "BILL");
            }
            if (pet.has("MANT") && pet.getJSONObject("MANT").has("PREFS")) {
                // getString on an object returns its JSON text, so only an empty string is
                // removed. For example, "PREFS": "" is dropped, and {"DATE": {...}} goes on to the
                // else branch.
                if (pet.getJSONObject("MANT").getString("PREFS").isEmpty()) {
                    pet.getJSONObject("MANT").remove("PREFS");
                } else {
                    wrapAsArray(pet.getJSONObject("MANT").getJSONObject("PREFS"), "DATE");
                }
            }
            if (pet.has("MANT") && pet.getJSONObject("MANT").has("NORMAL")) {
                // The same rule as PREFS applies: an empty NORMAL is removed, and an object has
                // its DATE wrapped.
                if (pet.getJSONObject("MANT").getString("NORMAL").isEmpty()) {
                    pet.getJSONObject("MANT").remove("NORMAL");
                } else {
                    wrapAsArray(pet.getJSONObject("MANT").getJSONObject("NORMAL"), "DATE");
                }
            }
            if (pet.has("ASISTENCIA") && pet.getJSONObject("ASISTENCIA").has("LICENSE")
                    && pet.getJSONObject("ASISTENCIA").getJSONObject("LICENSE").has("CONTACTS")
                    && pet.getJSONObject("ASISTENCIA").getJSONObject("LICENSE").getJSONObject("CONTACTS").has("CONTACT")) {
                wrapAsArray(pet.getJSONObject("ASISTENCIA").getJSONObject("LICENSE").getJSONObject("CONTACTS"), "CONTACT");
            }
            if (pet.has("LOCKSMITHREQUESTS") && pet.getJSONObject("LOCKSMITHREQUESTS").has("LOCKSMITH")) {
                wrapAsArray(pet.getJSONObject("LOCKSMITHREQUESTS"), "LOCKSMITH");
            }
            if (pet.has("TIMERS")) {
                wrapAsArray(pet.getJSONObject("TIMERS"), "TIMER");
            }
            if (pet.has("TIMER_CONFIGURATIONS")) {
                wrapAsArray(pet.getJSONObject("TIMER_CONFIGURATIONS"), "CONF");
            }
            if(pet.has("VIDEOS")){
                wrapAsArray(pet.getJSONObject("VIDEOS"), "VIDEO");
            }
            if(pet.has("LIST")){
                wrapAsArray(pet.getJSONObject("LIST"), "ONROADKEY");
            }
            if(pet.has("TIMER_CONFIGURATIONS")){
                wrapAsArray(pet.getJSONObject("TIMER_CONFIGURATIONS"), "CONF");
            }
            if(pet.has("PENDINGBILLSLIST")){
                // An object gets its lone PENDINGBILL wrapped. A string, such as an empty one, is
                // removed by putting null, and an array is left as it is.
                if( pet.get("PENDINGBILLSLIST") instanceof JSONObject) {
                    wrapAsArray(pet.getJSONObject("PENDINGBILLSLIST"), "PENDINGBILL");
                } else if (pet.get("PENDINGBILLSLIST") instanceof String){
                    pet.put("PENDINGBILLSLIST", (Object)null);
                }
            }
        } catch (JSONException e) {
            e.getMessage();
            e.printStackTrace();
        }
    }

    // Replaces a single object stored under key with a one-element array holding it
    private static void wrapAsArray(JSONObject parent, String key) {
        try {
            // A value is changed only when it is a JSONObject. For example, {"KEY": {"a": 1}}
            // becomes {"KEY": [{"a": 1}]}, while an array, a string or a missing key stays
            // unchanged. A second call on the same key therefore does nothing.
            if (parent.optJSONObject(key) != null && parent.optJSONArray(key) == null) {
                    parent.put(key, new JSONArray().put(parent.getJSONObject(key)));
            }
        } catch (JSONException e) {
            e.getMessage();
            e.printStackTrace();
        }
    }

    // Replaces an empty value under key with an object holding an empty childKey array;
    // a plain EMAIL or PHONE value is wrapped into a one-element array
    private static void ensureNestedArray(JSONObject parent, String key, String childKey) {
        try {
            // getString throws when key is missing, so nothing changes; callers check has(key)
            // first. An object value yields its non-empty JSON text, so only an empty string is
            // replaced.
            if (TextUtils.isEmpty(String.valueOf(parent.getString(key)))) {
                parent.put(key, new JSONObject().put(childKey, new JSONArray()));
            }
            // This step runs only for EMAIL and PHONE, and only when the child is neither an
            // object nor an array. The {"EMAIL": []} made just above is therefore skipped, and a
            // missing child makes get throw.
            if (parent.optJSONObject(key) != null && (parent.optJSONObject(key).optJSONObject(childKey) == null
                    && parent.optJSONObject(key).optJSONArray(childKey) == null)
                    && (childKey.equals("EMAIL") || childKey.equals("PHONE"))) {
                // String.valueOf stores the value as text, so a numeric PHONE of 600 becomes
                // ["600"].
                String email_or_phone = String.valueOf(parent.optJSONObject(key).get(childKey));
                parent.optJSONObject(key).put(childKey, new JSONArray().put(email_or_phone));
            }
        } catch (JSONException e) {
            e.getMessage();
            e.printStackTrace();
        }
    }
}
