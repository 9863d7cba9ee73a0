/*
 * Helpers behind the service redirect flow. buildServiceUrl encodes the current installation
 * number in Base64 and sends it with the locale and a base URL taken from service 76's second
 * attribute. buildBasicAuth pairs the current and stored user hashes as Basic credentials.
 * openInBrowser opens the final address in a Custom Tab with the app's toolbar colour.
 */
package unnamed

import android.content.Context
import android.net.Uri
import android.util.Base64
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.cysatro.android.mycontrol.App
import com.cysatro.android.mycontrol.R

object WebAuthHelper {

    @JvmStatic
    fun openInBrowser(context: Context, redirectUrl: String) {
        val builder = CustomTabsIntent.Builder()
        builder.setToolbarColor(ContextCompat.getColor(context, R.color.states_v2))
        builder.build().launchUrl(context, Uri.parse(redirectUrl))
    }

    @JvmStatic
    fun buildBasicAuth(): String {
        // Joined as "current:stored", encoded as UTF-8 and then Base64 with NO_WRAP, so the header
        // value stays on one line.
        val credentials = "${Session.getCurrentUserHash()}:${Session.getStoredUserHash()}"
        Session.getCurrentUserHash()
        Session.getStoredUserHash()
        return Base64.encodeToString(credentials.toByteArray(Charsets.UTF_8),
                Base64.NO_WRAP)
    }

    @JvmStatic
    fun buildServiceUrl(context: Context): String? {
        // With no current installation, the template writes "selectedInstNumber=null".
        val params = "selectedInstNumber=${Session.getCurrentInstallation()?.number}"
        val encodedParams = Base64.encodeToString(params.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

        // Base URL is the content of the second attribute of service 76
        val baseUrl = Session.getCurrentInstallation()?.getServiceByIdService(76)
                ?.srvAttList?.srvAtt?.getOrNull(1)?.content ?: ""
        // An empty or missing base URL yields null, which RedirectUrlTask turns into an error.
        if (baseUrl.isNotEmpty()) {
            // The locale is passed as language and country joined by an underscore, such as
            // "en_US".
            return App.getDataSource().getServiceUrl(context, "code", baseUrl, "${Session.getLanguageCode()}_${Session.getCountryCode()}", encodedParams)
        }

        return null
    }
}
