/*
 * Dialog that shows the user's account name with three actions. The copy button puts the name on
 * the clipboard and shows a toast. The OK button navigates to the LOGIN view and then dismisses,
 * and the close icon only dismisses. Each view lookup is null-safe, so a view missing from the
 * layout just gets no text or handler.
 */
package unnamed

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.cysatro.android.mycontrol.R
import com.cysatro.android.mycontrol.components.PrimaryButton
import com.cysatro.android.mycontrol.components.SecondaryButton
import com.cysatro.android.mycontrol.components.VeriTextView
import com.cysatro.android.mycontrol.fragments.ViewFactory

/**
 * Username Dialog
 * for show user account name and copy it
 */
class UsernameDialog(context: FragmentActivity, private val username: String) : BaseDialog(context) {

    /**
     * Kept as a FragmentActivity for the clipboard service, the toast and navigation.
     */
    private val fragmentActivity = context

    override fun getLayoutId(): Int =
        R.layout.dialog_show_username

    override fun setupViews() {

        // The two-button layout's cancel slot is relabelled and reused as the copy action.
        findViewById<SecondaryButton>(R.id.two_buttons_cancel)?.setText(getStringRes(R.string.buttons_copy))

        findViewById<PrimaryButton>(R.id.two_buttons_ok)?.setText(getStringRes(R.string.buttons_ok))

        findViewById<VeriTextView>(R.id.usernameAccount)?.setText(username)

        findViewById<SecondaryButton>(R.id.two_buttons_cancel)?.setOnClickListener {
            val clipboardManager = fragmentActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(getStringRes(R.string.username_dialog_clipboard_label), username)
            clipboardManager.setPrimaryClip(clip)
            Toast.makeText(fragmentActivity, R.string.username_dialog_copy_success, Toast.LENGTH_LONG).show()
        }

        findViewById<PrimaryButton>(R.id.two_buttons_ok)?.setOnClickListener {
            AppNavigator.navigate(fragmentActivity, ViewFactory.ViewId.LOGIN)
            // Navigation starts before the dialog closes.
            dismissSafely()
        }

        findViewById<ImageView>(R.id.dialog_close)?.setOnClickListener { dismissSafely() }

    }

    /**
     * Cancels only while showing, and swallows any exception. This lets the close icon and the OK
     * button both call it without checking state.
     */
    fun dismissSafely() {
        try {
            if (this.isShowing)
                cancel()
        } catch (e: Exception) {
            // Ignored
        }
    }
}
