package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One notification button: a label plus the action run when it is tapped.
 */
public final class MessageButton {
    /**
     * The label
     */
    String label;
    /**
     * The action
     */
    ActionMessage action;

    /**
     * MessageButton constructor with JSONObject o JSONString
     *
     * @param obj the object parameters
     * @throws JSONException if cannot parse json
     */
    public MessageButton(Object obj) throws JSONException {
        if (obj != null) {
            JSONObject jsonObject;
            if(obj instanceof String) jsonObject = new JSONObject((String)obj);
            else jsonObject = (JSONObject)obj;

            if(jsonObject.has("label"))this.label = jsonObject.getString("label");
            // ActionMessage accepts both a nested object and a JSON string.
            if(jsonObject.has("action")) this.action = new ActionMessage(jsonObject.get("action"));
        }
    }

    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        try {

            object.put("label", label);
            // The action is omitted when not set. The action is nested as a JSON string, not an object.
            object.put("action", action != null ? action.toString() : null);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
