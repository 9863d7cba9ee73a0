/*
 * Shows a loading dialog, then fetches a service URL on a background thread and treats the
 * response's Location header as the address to open. Every outcome travels as a single String, and
 * failures are marked with an "Error:" prefix. onPostExecute hides the loading dialog, then either
 * shows an alert titled from service 76 or opens the URL in a Custom Tab. The context must be a
 * FragmentActivity, because it is cast to one for both dialogs.
 */
package unnamed

import android.content.Context
import android.os.AsyncTask
import com.cysatro.android.mycontrol.R
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.SSLException

class RedirectUrlTask(private val context: Context) : AsyncTask<Void, Void, String>() {

    override fun onPreExecute() {
        super.onPreExecute()
        DialogUtils.showLoading(context as androidx.fragment.app.FragmentActivity)
    }

    override fun doInBackground(vararg params: Void): String {
        var redirectUrl = ""
        var conn: HttpURLConnection? = null
        try {
            // A null URL returns the error at once. The finally block still runs, with conn still
            // null.
            val url = WebAuthHelper.buildServiceUrl(context) ?: return "Error: Client not correct."
            val sUrl = URL(url)
            val authString = WebAuthHelper.buildBasicAuth()
            conn = sUrl.openConnection() as HttpURLConnection
            conn.connectTimeout = 5000
            // Redirects are not followed, so a 302's Location header can be read here rather than
            // fetched.
            conn.instanceFollowRedirects = false
            conn.setRequestProperty("Authorization", "Basic $authString")
            val statusCode = conn.responseCode
            // A 200 or 302 without a Location header still becomes an error, for example "Error:
            // 200".
            if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                redirectUrl = conn.getHeaderField("Location") ?: "Error: $statusCode"
            } else {
                redirectUrl = "Error: $statusCode"
            }
        } catch (e: SSLException) {
            redirectUrl = "Error: $e.message"
        } catch (e: IOException) {
            redirectUrl = "Error: $e.message"

        } finally {
            // Runs on every path, including the early return and both catches.
            conn?.disconnect()
        }

        return redirectUrl
    }

    override fun onPostExecute(result: String) {
        super.onPostExecute(result)
        DialogUtils.hideLoading()
        // Any result containing "Error:" anywhere is treated as a failure.
        if (result.contains("Error:")) {
            val service = Session.getServiceById(76)
            val title = service?.description ?: context.getString(R.string.alt_editor_webview_title)
            DialogUtils.showAlert(context as androidx.fragment.app.FragmentActivity,
                    title, context.getString(R.string.alt_editor_webview_error_message_invalid), false)
        } else {
            WebAuthHelper.openInBrowser(context, result)
        }
    }
}
