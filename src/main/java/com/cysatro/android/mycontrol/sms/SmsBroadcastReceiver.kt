/*
 * Listens for SMS Retriever broadcasts, takes the first six-digit run from a retrieved message
 * and, three seconds later, hands it to a listener held in the companion object. That listener
 * lives in one static slot shared by every receiver instance, and each registration replaces the
 * previous one. If no listener is registered, the code is dropped. When waiting for the SMS times
 * out, the receiver only logs.
 */
package com.cysatro.android.mycontrol.sms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import unnamed.LogManager
import unnamed.SmsListener

class SmsBroadcastReceiver : BroadcastReceiver() {

    /**
     * find returns the first match only, so a message "Code 1234567" yields "123456", and a
     * message with only five digits in a row yields no match.
     */
    private val codeRegex = Regex("(\\d{6})")

    override fun onReceive(context: Context, intent: Intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
            // A missing or non-Status extra leaves statusCode null, which matches neither branch,
            // so the broadcast is ignored.
            val message = intent.extras?.get(SmsRetriever.EXTRA_STATUS) as? Status
            when (message?.statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    val text = intent.extras?.get(SmsRetriever.EXTRA_SMS_MESSAGE) as String
                    "Retrieved message $text"
                    LogManager.logDebug()
                    val codeMatch = codeRegex.find(text)
                    // The Handler is bound to the looper of the thread running onReceive. A null
                    // match is still posted, and the runnable handles that case.
                    Handler().postDelayed(DeliverCodeRunnable(codeMatch), 3000)
                }
                CommonStatusCodes.TIMEOUT -> {
                    // Waiting for SMS timed out
                    LogManager.logDebug()
                }
            }
        }
    }

    companion object {
        /**
         * Stays null until registerSmsListener is called; delivery then becomes a no-op.
         */
        private var smsListener: SmsListener? = null

        @JvmStatic
        fun registerSmsListener(listener: SmsListener) {
            this.smsListener = listener
        }
    }

    private class DeliverCodeRunnable(private val match: MatchResult?) : Runnable {

        /**
         * Exceptions thrown by the listener are caught and logged, so they do not escape the
         * posted callback.
         */
        override fun run() {
            val code = match?.value
            if (code != null) {
                LogManager.logDebug()
                try {
                    smsListener?.onCodeReceived(code)
                } catch (e: RuntimeException) {
                    e.message
                    LogManager.logError()
                }
            } else {
                LogManager.logDebug()
            }
        }
    }
}
