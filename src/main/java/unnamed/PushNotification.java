/*
 * Parses a push notification payload into fields and writes it back out as JSON through toString.
 * The constructor reads anything only when appKey is present; without it every field keeps its
 * default and layout stays null. gif and buttons may arrive as real JSON arrays or as strings
 * holding JSON, and both become Java arrays. Action and button values are handed unchanged to
 * ActionMessage and MessageButton, and toString writes them back as their string forms. The
 * constructor can read those string forms back.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Representation of a Push Notification.
 */
public class PushNotification
{
    public String appKey;
    int id;
    String title;
    String body;
    String icon;
    String image;
    String[] gif;
    ActionMessage action;
    MessageButton[] buttons;
    NotificationLayout layout;
    private String data;
    boolean silent;

    public PushNotification(final JSONObject json) throws JSONException
    {
        if (json.has("appKey"))
        {
            appKey = json.getString("appKey");

            if (json.has("id"))
                id = json.getInt("id");

            if (json.has("title"))
                title = json.getString("title");

            if (json.has("body"))
                body = json.getString("body");

            if (json.has("icon"))
                icon = json.getString("icon");

            if (json.has("image"))
                image = json.getString("image");

            if (json.has("gif"))
            {
                JSONArray gifArray = null;

                Object objGifs = json.get("gif");
                // A string that starts with "[" is parsed as an array, so a two-item list gives
                // two entries. Any other string is wrapped as a single item, so "a.gif" becomes
                // ["a.gif"].
                if (objGifs instanceof String)
                {
                    String strGifs = (String) objGifs;

                    if (strGifs.startsWith("["))
                        gifArray = new JSONArray(strGifs);
                    else
                        gifArray = new JSONArray("[\"" + strGifs + "\"]");
                }
                else
                {
                    // Any value that is not a string is cast to JSONArray.
                    gifArray = (JSONArray) objGifs;
                }
                
                if (gifArray != null)
                {
                    gif = new String[gifArray.length()];

                    for (int i = 0; i < gifArray.length(); i++)
                    {
                        gif[i] = gifArray.getString(i);
                    }
                }
            }

            if (json.has("action"))
            {
                // The raw value, of whatever JSON type, goes to ActionMessage.
                action = new ActionMessage(json.get("action"));
            }

            if (json.has("buttons"))
            {
                JSONArray arrayButtonsJson = null;

                Object objButtons = json.get("buttons");
                // Unlike gif, a buttons string is always parsed as an array, so a bare string that
                // is not an array throws JSONException out of the constructor.
                if (objButtons instanceof String)
                    arrayButtonsJson = new JSONArray((String) objButtons);
                else
                    arrayButtonsJson = (JSONArray) objButtons;

                if (arrayButtonsJson != null)
                {
                    buttons = new MessageButton[arrayButtonsJson.length()];

                    for (int i = 0; i < arrayButtonsJson.length(); i++)
                    {
                        // Each element is passed unchanged, object or string, to MessageButton.
                        buttons[i] = new MessageButton(arrayButtonsJson.get(i));
                    }
                }
            }

            // Names other than half_width and full_width, such as "wide", also give basic.
            layout = NotificationLayout.basic;
            if (json.has("layout"))
            {
                String layoutStr = json.getString("layout");

                if (NotificationLayout.half_width.name().equals(layoutStr))
                    layout = NotificationLayout.half_width;
                else if (NotificationLayout.full_width.name().equals(layoutStr))
                    layout = NotificationLayout.full_width;
                else
                    layout = NotificationLayout.basic;
            }

            if (json.has("data"))
                data = json.getString("data");

            // Only a real boolean is read; the string "true" leaves silent false.
            if (json.has("silent") && json.get("silent") instanceof Boolean)
                silent = json.getBoolean("silent");
            else
                silent = false;
        }
    }

    /**
     * null appKey, title or body values are dropped by org.json. The layout is written through the
     * enum's name, for example "half_width". action and buttons are written as strings, which the
     * constructor accepts again.
     */
    @Override
    public String toString()
    {
        JSONObject json = new JSONObject();

        try
        {
            json.put("appKey", appKey);
            json.put("id", id);
            json.put("title", title);
            json.put("body", body);

            if (icon != null)
                json.put("icon", icon);

            if (image != null)
                json.put("image", image);

            if (gif != null)
            {
                JSONArray gifJson = new JSONArray();

                for (int i = 0; i < gif.length; i++)
                    gifJson = gifJson.put(gif[i]);

                json.put("gif", gifJson);
            }

            if (action != null)
                json.put("action", action.toString());
            if (buttons != null)
            {
                JSONArray buttonsJson = new JSONArray();
                for (MessageButton button : buttons)
                    buttonsJson.put(button.toString());

                json.put("buttons", buttonsJson);
            }

            json.put("layout", layout);

            if (data != null)
                json.put("data", data);

            json.put("silent", silent);
        }
        catch (final JSONException e)
        {
            e.printStackTrace();
        }

        return json.toString();
    }
}
