/*
 * Turns a JSON notice response into a MessageInfo and stores it on the NoticeManager, then signals
 * showListener. A message with what == 1 clears the notice but still calls onDone, so the caller
 * goes on either way.
 */
package unnamed;

import android.os.Message;
import android.text.Html;

import org.json.JSONException;
import org.json.JSONObject;

/**********************************************
 * NoticeResponseHandler
 **********************************************/
public final class NoticeResponseHandler extends JsonResponseHandler {
	final NoticeManager manager;

	public NoticeResponseHandler(NoticeManager parentObj) {
		super();
		manager = parentObj;
	}

	@Override
	final public void onMessage(Message msg) {
		if (msg.what == 1) {
			{
				LogManager.onLogStart();

				// Clearing the notice makes a later showNotice() report failure instead of showing
				// stale data.
				manager.notice = null;
				if (manager.showListener != null) {
					manager.showListener.onDone();
				}
			}
		}
		super.onMessage(msg);
	}

	@Override
	final public void onSuccess(JSONObject data) {
		super.onSuccess(data);
		{
			LogManager.onLogStart();
			MessageInfo tempNotice = null;
			tempNotice = new MessageInfo();
			// If a key is missing, the JSONException leaves the remaining fields unset, but the
			// partly filled notice is still stored.
			try {
				tempNotice.title = Html.fromHtml(data.getString("title")).toString();
				tempNotice.body = data.getString("body");
				tempNotice.index = data.getInt("idx");
				tempNotice.hasError = data.getBoolean("error");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			manager.notice = tempNotice;
			{
				LogManager.onLogStart();
			}

			if (manager.showListener != null) {
				manager.showListener.onDone();
			}

		}

	}

}
