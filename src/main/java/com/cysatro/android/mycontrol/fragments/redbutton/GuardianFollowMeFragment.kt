/*
 * Runs the guardian follow-me screen: a timed location-tracking session plus a long-press SOS
 * button with a 20-second cancellable countdown. On view creation and on resume it fetches timers
 * from the data source, and the reply selects one of two views. An unexpired started timer shows
 * the active-timer view with a countdown to its server end time; otherwise the timer-list view
 * shows pickers pre-filled from the first saved timer. Starting a session validates the picker
 * time against the configured limits, which sets firstTimerDurationInSec. It then reads the last
 * known location and calls initTracking, whose success stores end timestamps in Session and starts
 * the countdown, the exact alarm, the pre-SOS work and a chronometer notification. Stopping asks
 * for confirmation and calls cancelTracking; the SOS countdown ends by sending ASSISTANCE_ACCEPTED
 * or ASSISTANCE_CANCELED to RedButtonSosService.
 */
package com.cysatro.android.mycontrol.fragments.redbutton

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import androidx.transition.Fade
import androidx.transition.TransitionManager

import com.cysatro.android.mycontrol.App
import com.cysatro.android.mycontrol.R
import com.cysatro.android.mycontrol.base.BaseFragment
import com.cysatro.android.mycontrol.dialogs.GenericTwoButtonsDialog
import com.cysatro.android.mycontrol.dialogs.InteractiveDialog
import com.cysatro.android.mycontrol.fragments.ViewFactory
import com.cysatro.android.mycontrol.model.GuardianFollowMeActiveTimer
import com.cysatro.android.mycontrol.model.GuardianFollowMeConf
import com.cysatro.android.mycontrol.model.GuardianFollowMeInitTrackingResponse
import com.cysatro.android.mycontrol.model.GuardianFollowMeTimer
import com.cysatro.android.mycontrol.model.GuardianFollowMeTimerConfig
import com.cysatro.android.mycontrol.model.GuardianFollowMeTimersResponse
import com.cysatro.android.mycontrol.model.ServerResponse
import com.cysatro.android.mycontrol.network.request.ErrorResponse
import com.cysatro.android.mycontrol.receivers.GuardianAlarmReceiver
import com.cysatro.android.mycontrol.services.redbutton.RedButtonSosService
import com.cysatro.android.mycontrol.widgets.BigGuardianWidgetProvider
import com.cysatro.android.mycontrol.widgets.SmallGuardianWidgetProvider

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_redbutton_guardian.*

import unnamed.CloseDialogFragment
import unnamed.ActivatingGuardianDialogFragment
import unnamed.AppNavigator
import unnamed.CoordinatesHelper
import unnamed.DialogResultListener
import unnamed.Listeners
import unnamed.PermissionHelper
import unnamed.NotificationUtils
import unnamed.ServiceUtils
import unnamed.Session
import unnamed.WorkScheduler
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener
import unnamed.DeviceInfo

/**
 * Views are reached through synthetic layout properties, so every view access is valid only
 * between onViewCreated and onDestroyView; many calls use safe calls for that reason.
 */
class GuardianFollowMeFragment : BaseFragment() {


    /******************************
     *    PROPERTIES AND WIDGETS
     */
    private var destinyDialog = CloseDialogFragment()

    var workManager = WorkScheduler()

    /**
     * Saved timers from the last fetch that found no active timer; only the first entry is used,
     * to pre-fill the pickers.
     */
    private var guardianFollowMeTimers: List<GuardianFollowMeTimer>? = null
    /**
     * Kept only when the fetched active timer is started and its end timestamp is still in the
     * future.
     */
    private var guardianFollowMeActiveTimer: GuardianFollowMeActiveTimer? = null
    /**
     * Built once in setupListeners; sendResult cancels it, so it closes whichever way the SOS
     * countdown ends.
     */
    private var cancelCountdownDialog: InteractiveDialog? = null

    /**
     * Number of SOS countdown ticks since the last long press; the progress bar shows
     * PROGRESS_BAR_MAX minus this value, so it drains from 20 toward 0.
     */
    private var progressStatus: Int = 0
    /**
     * Set only when isTimeValid succeeds, so isTimeValid must run before activateFirstTimer;
     * initTracking, the stored duration, the active-timer label and both worker computations read
     * it. Picker 0:15:00 gives 900.
     */
    var firstTimerDurationInSec: Int = 0
    /**
     * Minute ranges with a tracking interval each, used by computeNumberOfTrackings and
     * computeFrequencyOfTracking to pick the interval for the chosen duration.
     */
    private var timerConfigurations: List<GuardianFollowMeConf>? = null
    /**
     * Decides whether the tracking button starts or stops a session, and whether the running
     * countdown keeps updating or stops and refetches.
     */
    var isTrackingActive: Boolean = false

    /**
     * Server min and max timer limits; null until the first successful fetch, so isTimeValid and
     * the pickers fall back to the constants until then.
     */
    private var confTimers: GuardianFollowMeTimerConfig? = null

    /**
     * Countdown of the active tracking session, held so it can be cancelled when replaced or when
     * the view is destroyed.
     */
    private var activeCountdownTimer: CountDownTimer? = null


    /*******************************
     *    FRAGMENT'S STANDARD SETUP
     */
    override fun getLayoutResourceId(): Int {
        return R.layout.fragment_redbutton_guardian
    }

    companion object {
        // Timestamps are expressed in milliseconds
        private const val TIME_POST_SOS_MS: Long = 16 * 60 * 1000L // 16 mins

        private const val HOUR_TO_SECONDS = 3600
        private const val MINUTE_TO_SECONDS = 60

        /**
         * Non-lenient parsing makes out-of-range fields such as "1:75:0" throw ParseException
         * instead of rolling over into the next hour; the colons let single-digit fields like
         * "0:5:0" parse.
         */
        private val sdf = SimpleDateFormat("HH:mm:ss", Session.getChosenLocale()).apply {
            isLenient = false
        }

        private const val HOUR_TO_MINUTES = 60
        private const val TIMER_HOUR_FORMAT = "HH:mm:ss"
        /**
         * Fallback limits used by isTimeValid when no server configuration, or no value in it, is
         * available.
         */
        private const val MAX_TIMER_MINUTES = 180
        private const val MIN_TIMER_MINUTES = 3

        /**
         * The SOS countdown lasts 20 one-second ticks, matching the 20 steps of the progress bar.
         */
        private const val PROGRESS_BAR_MAX = 20
        private const val COUNTDOWN_INTERVAL: Long = 1000 * 1
        private const val MILLIS_IN_FUTURE: Long = 20 * COUNTDOWN_INTERVAL

        private const val TENS_FACTOR = 10
        private const val COUNTDOWN_TIMER_FREQUENCY_MS: Long = 1000L

        /**
         * Sent as a fixed argument to initTracking, and also returned as the fallback tracking
         * interval in seconds by computeFrequencyOfTracking.
         */
        private const val FIRST_ORDER_SIGNAL = 1

        /**
         * Fixed-width coordinates that cancelTracking sends when no location can be read.
         */
        private const val DEFAULT_LATITUDE = "+00.00000000"
        private const val DEFAULT_LONGITUDE = "+000.00000000"
        private const val DEFAULT_TIMER_HOUR = "00:00:00"

        /**
         * Returned by computeNumberOfTrackings when no configured range contains the chosen
         * duration.
         */
        private const val MIN_NUMBER_OF_TRACKINGS = 1
    }

    /**
     * Setup happens in onViewCreated instead, once the synthetic views exist.
     */
    override fun loadComponents() {}
    /**
     * Pickers get default limits first, because getTimers replaces them only when the server
     * replies; on first display onResume also fetches, without the progress indicator.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setupListeners()
        setLimitsOnPikers(null)

        this.getTimers()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes quietly each time the screen returns, so the view follows whatever the server
        // reports as the current timer state.
        this.getTimers(false)
    }

    override fun onDestroyView() {
        // Stops the tracking countdown so its onTick no longer writes to views or calls getTimers
        // after the views are gone.
        activeCountdownTimer?.cancel()
        activeCountdownTimer = null
        super.onDestroyView()
    }

    /****************************
     *           LISTENERS
     */


    /**
     * Initializes the widgets initial state after [onViewCreated] is called.
     */
    private fun initViews() {
        two_buttons_ok.text = getString(R.string.global_send)
        // The selected state reflects whether a red button token exists; the touch and long-click
        // handlers check the same token before acting.
        btnGuardianAskSos.isSelected = Session.hasRedButtonToken()
    }

    /**
     * Configures the behaviour of the components of the layout.
     */
    private fun setupListeners() {
        // For country code AR the action plan button is made INVISIBLE, keeping its space in the
        // layout; elsewhere it opens the action plan screen.
        if (Session.getCountryCode().equals("AR", true))
            btnSeeActionPlans?.let {
                it.visibility = View.INVISIBLE
            }
        else btnSeeActionPlans?.let {
            it.setOnClickListener {
                AppNavigator.navigateWithBackStack(activity, ViewFactory.ViewId.ACTION_PLAN)
            }
        }

        // Unchecking never sticks: the switch is set back to checked, and the unchecked case only
        // asks the parent GuardianFragment, if it is one, to show its unsubscribe dialog.
        switchGuardianState?.let { switch ->
            switch.setOnCheckedChangeListener { buttonView, checked ->
                if (!checked) {
                    // Unsubscribe alert
                    (parentFragment as? GuardianFragment)?.showUnsubscribeDialog()
                }

                // We will ensure the red button is displayed as active all the time
                buttonView?.isChecked = true
            }
        }
        // One button both starts and stops tracking; manageTracking chooses based on
        // isTrackingActive.
        btnTracking?.let {
            it.setOnClickListener {
                manageTracking()

            }
        }

        // Confirming cancels the SOS countdown, sends ASSISTANCE_CANCELED and restores the SOS
        // button; dismissing stops the countdown and sends ASSISTANCE_ACCEPTED right away, without
        // waiting for the remaining seconds.
        cancelCountdownDialog = GenericTwoButtonsDialog(
            activity,
            object : DialogResultListener {
                override fun onResult(intent: Intent?) {
                    finishCountdownErroneously()
                    showSosButton()
                    notifyMessage(getString(R.string.red_button_sending_cancelled_snack))
                }

                override fun onCancel() {
                    this@GuardianFollowMeFragment.guardianCountdownTimer.cancel()
                    finishCountdownSuccessfully()
                }
            },
            getString(R.string.red_button_sent_confirm_title),
            getString(R.string.red_button_sent_confirm_text),
            getString(R.string.global_continue)
        )

        // The countdown keeps running while this dialog is open; if it finishes first, sendResult
        // cancels the dialog.
        two_buttons_cancel.setOnClickListener {
            cancelCountdownDialog?.show()
        }
        // Sends the request immediately instead of waiting for the countdown to reach 0.
        two_buttons_ok.setOnClickListener {
            this@GuardianFollowMeFragment.guardianCountdownTimer.cancel()
            finishCountdownSuccessfully()
        }

        // Starts the SOS animation while pressed and restores the icon on release
        btnGuardianAskSos.setOnTouchListener { v, event ->
            if (!Session.hasRedButtonToken()) return@setOnTouchListener false

            // The animation runs only while the finger is down; on release the static icon
            // returns, whether or not the long press fired.
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    val iv = v as? ImageView
                    iv?.let {
                        // The animation drawable needs a callback and setVisible(true, true) so it
                        // restarts from its first frame on every press before start() is called.
                        it.setImageDrawable(it.resources.getDrawable(R.drawable.animlist_sos_big_30s))

                        when (val animDrawable = it.drawable) {
                            is AnimationDrawable -> {
                                animDrawable.run {
                                    callback = btnGuardianAskSos
                                    setVisible(true, true)
                                    start()
                                }
                            }
                        }
                    }
                }
                MotionEvent.ACTION_UP -> {
                    val iv = v as? ImageView
                    iv?.let {
                        it.setImageDrawable(it.resources.getDrawable(R.drawable.ic_sos_big))
                        it.invalidate()
                    }
                }
            }

            false // Continue passing touch events flow
        }

        // The handler returns true even without a token, which consumes the long press so nothing
        // else reacts to it.
        btnGuardianAskSos.setOnLongClickListener {
            if (!Session.hasRedButtonToken()) return@setOnLongClickListener true
            // Resets the tick count so the progress bar starts full on every new countdown.
            progressStatus = 0
            two_buttons_ok.isEnabled = true
            showCountdownTimer()
            return@setOnLongClickListener true
        }

        btnKnowMore.setOnClickListener {
            AppNavigator.navigateWithBackStack(
                activity,
                ViewFactory.ViewId.RED_BUTTON_KNOW_MORE
            )
        }
    }


    /****************************
     *         COUNTDOWN
     */
    private fun showSosButton() {
        // Fades between the SOS button and the countdown panel; showCountdownTimer performs the
        // reverse switch.
        TransitionManager.beginDelayedTransition(vActiveTimer, Fade())
        vGuardianAskSos.visibility = View.VISIBLE
        vGuardianAskingSos.visibility = View.GONE
    }

    private fun showCountdownTimer() {
        TransitionManager.beginDelayedTransition(vActiveTimer, Fade())
        vGuardianAskSos.visibility = View.GONE
        vGuardianAskingSos.visibility = View.VISIBLE
        progressBar.max = PROGRESS_BAR_MAX


        // The same timer instance is reused; start() runs it again from the full 20 seconds.
        this@GuardianFollowMeFragment.guardianCountdownTimer.start()
    }

    /**
     * Reached from three paths: the countdown's onFinish, the OK button and dismissing the cancel
     * dialog. Each resets the counter, marks the SOS service state active, sends
     * ASSISTANCE_ACCEPTED and opens the full-screen dialog.
     */
    private fun finishCountdownSuccessfully() {
        this@GuardianFollowMeFragment.tvGuardianSosCounter?.text = "0"
        progressBar?.progress = 0

        Session.setRedButtonSosServiceState(true)
        sendResult("ASSISTANCE_ACCEPTED")
        showFullScreenSosDialog()
    }

    private fun finishCountdownErroneously() {
        this@GuardianFollowMeFragment.guardianCountdownTimer.cancel()
        sendResult("ASSISTANCE_CANCELED")
    }

    /**
     * The service receives the fragment's canonical class name under TRIGGER_CLASS and a true
     * boolean under the given key, which is ASSISTANCE_ACCEPTED or ASSISTANCE_CANCELED here.
     */
    private fun sendResult(key: String) {
        this@GuardianFollowMeFragment.cancelCountdownDialog?.cancel()

        val redButtonServiceIntent =
            Intent(context?.applicationContext, RedButtonSosService::class.java)
        redButtonServiceIntent.putExtra(
            "TRIGGER_CLASS",
            this@GuardianFollowMeFragment.javaClass.canonicalName
        )
        redButtonServiceIntent.putExtra(key, true)
        ServiceUtils.callService(context?.applicationContext, redButtonServiceIntent)
    }

    private fun showFullScreenSosDialog() {
        // Without a fragment manager (fragment detached) the dialog is not shown and no close
        // listener is set.
        val transaction = fragmentManager?.beginTransaction() ?: return
        val newFragment = ActivatingGuardianDialogFragment()
        // Closing the full-screen dialog restores the SOS button and refetches timers with the
        // progress indicator.
        newFragment.setCloseListener {
            showSosButton()
            getTimers()
        }
        newFragment.show(transaction, "FullScreenDialog")
    }


    /**
     * The progress flag pairs showProgress with hideProgress; onResume passes false so a
     * background refresh shows no indicator.
     */
    private fun getTimers(progress: Boolean = true) {
        if (progress) {
            showProgress()
        }
        App.getDataSource().fetchTimers(
            activity,
            Session.getRedButtonSosDeviceId(),
            Session.getRedButtonToken(),
            object : Listeners.ResponseListener<GuardianFollowMeTimersResponse> {
                override fun onResponse(fetchTimersResponse: GuardianFollowMeTimersResponse?) {
                    if (progress){
                        hideProgress()
                    }
                    fetchTimersResponse?.let { response ->
                        val dftTimer = response.timers?.timers?.getOrNull(0)?.seconds ?: null
                        Session.setGuardianDefaultTimerSecs(
                                dftTimer ?: 0
                        )
                        updateWidget()
                        this@GuardianFollowMeFragment.confTimers = response.conf
                        // Replaces the picker limits with the server's, e.g. maxTimerMinutes 150
                        // allows 0 to 2 hours.
                        setLimitsOnPikers(this@GuardianFollowMeFragment.confTimers)
                        response.conf?.configurations?.let {
                            this@GuardianFollowMeFragment.timerConfigurations = it
                            Session.setGuardianTimerConfigs(it)
                        }
                        // Assigned again so that a reply without configurations leaves the field
                        // null instead of keeping an older list.
                        this@GuardianFollowMeFragment.timerConfigurations =
                            response.conf?.configurations

                        // Case: when there is an active timer, switch to the active timer view
                        response.activeTimer?.run {
                            // Only an unexpired started timer switches to the active view; the
                            // return skips the timer list setup and the work and alarm
                            // cancellation below.
                            if (isStarted && System.currentTimeMillis() < timestampEndMs) {
                                guardianFollowMeActiveTimer = response.activeTimer
                                this@GuardianFollowMeFragment.isTrackingActive = true

                                configureActiveTimerView()
                                showActiveTimer(guardianFollowMeActiveTimer)
                                return
                            }
                        }

                        // No running timer: the list view is shown and isTrackingActive is
                        // cleared, so the tracking button will start a session next.
                        guardianFollowMeTimers = response.timers?.timers
                        this@GuardianFollowMeFragment.isTrackingActive = false

                        configureTimerListView()
                        showFirstTimer(guardianFollowMeTimers)

                        // Without an active timer, pending pre-SOS work and the end alarm are
                        // cancelled so neither fires for a session the server no longer reports.
                        WorkScheduler.cancelPreSosWork()
                        context?.let {
                            val intent = Intent(it, GuardianAlarmReceiver::class.java)
                            // This must match the PendingIntent built in initAlarmManager: same
                            // receiver, request code 0 and no extras. Only then does
                            // cancel remove the alarm scheduled there.
                            val pendingIntent = PendingIntent.getBroadcast(it, 0, intent, PendingIntent.FLAG_IMMUTABLE)
                            val alarmManager =
                                it.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
                            alarmManager?.cancel(pendingIntent)
                        }

                    }
                }
            },
            object : Listeners.ErrorListener {
                // On failure the screen falls back to the timer list view and shows the server
                // message or a generic connection error.
                override fun onErrorResponse(error: ErrorResponse?) {
                    if (progress){
                        hideProgress()
                    }
                    this@GuardianFollowMeFragment.isTrackingActive = false

                    configureTimerListView()
                    notifyMessage(error?.errorMessage ?: getString(R.string.global_connection_error))
                }
            }
        )
    }

    /**
     * Switches the layout to the active timer view.
     */
    fun configureActiveTimerView() {
        vActiveTimer?.visibility = View.VISIBLE
        vTimerList?.visibility = View.GONE

        btnTracking?.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.vector_stop_100,
            0,
            0,
            0
        )
        btnTracking?.text = getString(R.string.red_button_stop_tracking_button)
    }

    private fun configureTimerListView() {
        vActiveTimer?.visibility = View.GONE
        vTimerList?.visibility = View.VISIBLE

        btnTracking?.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.vector_play_100,
            0,
            0,
            0
        )
        btnTracking?.text = getString(R.string.red_button_track_me_button)
    }

    /**
     * Shows the active timer to allow its cancelation.
     *
     * @param timer
     */
    private fun showActiveTimer(timer: GuardianFollowMeActiveTimer?) {
        // The countdown runs for the remaining milliseconds until the server end time, and both
        // Session end timestamps are rewritten from that same end value.
        timer?.let {
            tvActiveTimerTotalDuration?.text = formatSeconds(it.totalDurationSec)

            initCountdown(it.timestampEndMs - System.currentTimeMillis())

            Session.setGuardianTimestampEnd(it.timestampEndMs)
            Session.setGuardianPostSosTimestampEnd(it.timestampEndMs + TIME_POST_SOS_MS)
        }
    }

    /**
     * Fills the pickers from the first saved timer; with a null or empty list the pickers are set
     * to zero and the save checkbox is cleared.
     */
    private fun showFirstTimer(timers: List<GuardianFollowMeTimer>?) {
        timers?.getOrNull(0)?.let {
            onTimerFound(it.seconds)
        } ?: onTimerError()
    }

    /**
     * Splits seconds for the three pickers, e.g. 3725 gives 1 hour, 2 minutes and 5 seconds; the
     * save box is checked because a saved timer exists.
     */
    private fun onTimerFound(seconds: Int) {
        val hours = formatTimestampSecToHours(seconds)
        val mins = formatTimestampSecToMins(seconds)
        val secs = formatTimestampSecToSecs(seconds)
        npHour?.setValue(hours)
        npMin?.setValue(mins)
        npSec?.setValue(secs)
        cbSaveTime?.setChecked(true)
    }

    private fun onTimerError() {
        npHour?.setValue(formatTimestampSecToHours(0))
        npMin?.setValue(formatTimestampSecToMins(0))
        npSec?.setValue(formatTimestampSecToSecs(0))
        cbSaveTime?.setChecked(false)
    }

    /**
     * Zero-pads each part to two digits, e.g. 3725 gives "01:02:05"; hours of 100 or more print
     * with three digits.
     */
    private fun formatSeconds(seconds: Int): String {
        val secs = formatTimestampSecToSecs(seconds)
        val mins = formatTimestampSecToMins(seconds)
        val hours = formatTimestampSecToHours(seconds)

        return "${formatToTens(hours)}:${formatToTens(mins)}:${formatToTens(secs)}"
    }

    private fun formatTimestampSecToSecs(seconds: Int): Int {
        // Taking the hour remainder first does not change the result, since 3600 is a multiple of
        // 60; 3725 gives 5.
        return seconds % HOUR_TO_SECONDS % MINUTE_TO_SECONDS
    }

    private fun formatTimestampSecToMins(seconds: Int): Int {
        return seconds % HOUR_TO_SECONDS / MINUTE_TO_SECONDS
    }

    private fun formatTimestampSecToHours(seconds: Int): Int {
        return seconds / HOUR_TO_SECONDS
    }

    private fun formatToTens(ts: Int): String {
        return if (ts < 10) "0$ts"
        else "$ts"
    }

    /**
     * Same HH:mm:ss layout but from milliseconds, e.g. 3725000 gives "01:02:05"; the countdown's
     * onTick uses it.
     */
    private fun formatTimestamp(timestamp: Long): CharSequence? {
        return String.format(
            "%02d:%02d:%02d",
            TimeUnit.MILLISECONDS.toHours(timestamp),
            TimeUnit.MILLISECONDS.toMinutes(timestamp) - TimeUnit.HOURS.toMinutes(
                TimeUnit.MILLISECONDS.toHours(
                    timestamp
                )
            ),
            TimeUnit.MILLISECONDS.toSeconds(timestamp) - TimeUnit.MINUTES.toSeconds(
                TimeUnit.MILLISECONDS.toMinutes(
                    timestamp
                )
            )
        )
    }

    /**
     * When no session is active, starting is blocked inside the post-SOS window, then needs
     * location permission and a valid picker time; when a session is active, a confirmation dialog
     * is shown before stopping.
     */
    private fun manageTracking() {
        if (!this.isTrackingActive) {
            // Check if it's in the postSosInterval and notify the user when it's not possible to track yet
            if (System.currentTimeMillis() < Session.getGuardianPostSosTimestampEnd()) {
                notifyMessage(getString(R.string.redbutton_tracking_is_not_possible_yet))
                return
            } else {
                // Proceeds only when the permission helper returns true; either way the method
                // returns without showing the stop dialog.
                if (PermissionHelper.requestLocationPermission(activity)) {
                    val hours: Int = npHour.getValue()
                    val minutes: Int = npMin.getValue()
                    val seconds: Int = npSec.getValue()

                    // Builds the time without zero padding, e.g. "0:15:0", which the strict parser
                    // still accepts; activateFirstTimer reads firstTimerDurationInSec, which this
                    // validation sets.
                    if (isTimeValid("$hours:$minutes:$seconds")) activateFirstTimer()
                }
                return
            }
        }

        // On confirmation, the last known location is sent if available; missing context, missing
        // permission or a null location fall back to the default coordinates. cancelTracking is
        // called only from the success listener of the location request.
        GenericTwoButtonsDialog(
            activity,
            object : DialogResultListener {
                override fun onResult(intent: Intent?) {
                    this@GuardianFollowMeFragment.context?.let {
                        if (PermissionHelper.hasLocationPermission(it)) {
                            LocationServices.getFusedLocationProviderClient(it).lastLocation
                                ?.addOnSuccessListener { location ->
                                    location?.let {
                                        cancelTracking(
                                            CoordinatesHelper.formatLongitude(location.longitude),
                                            CoordinatesHelper.formatLatitude(location.latitude)
                                        )
                                    } ?: run {
                                        cancelTracking()
                                    }
                                }
                        } else {
                            cancelTracking()
                        }
                    }
                    // use default longitude and latitude params
                    ?: run {
                        cancelTracking()
                    }
                }

                override fun onCancel() {
                    // nothing to do
                }
            },
            getString(R.string.red_button_stop_tracking_title),
            getString(R.string.red_button_stop_tracking_text_1),
            getString(R.string.red_button_stop_tracking_text_2)
        ).show()
    }

    /**
     * Arguments are longitude first, then latitude, matching the order passed to the data source;
     * 100 is sent when no activity is available for DeviceInfo.
     */
    private fun cancelTracking(
        longitude: String = DEFAULT_LONGITUDE,
        latitude: String = DEFAULT_LATITUDE
    ) {
        showProgress()

        App.getDataSource().cancelTracking(
            activity,
            Session.getRedButtonSosDeviceId(),
            Session.getRedButtonToken(),
            longitude,
            latitude,
            activity?.let { activity ->
                DeviceInfo.getInfo(activity)
            } ?: 100,
            object : Listeners.ResponseListener<ServerResponse> {
                // A successful cancel clears tracking state, the chronometer notification, widgets
                // and both scheduled works; the end alarm is cancelled later by getTimers when the
                // destiny dialog closes and no active timer is reported.
                override fun onResponse(response: ServerResponse?) {

                    hideProgress()
                    notifyMessage(response?.message)
                    this@GuardianFollowMeFragment.isTrackingActive = false
                    Session.resetGuardianTimers()
                    context?.let { NotificationUtils.cancelChronometerNotification(it) }
                    this@GuardianFollowMeFragment.updateWidget()

                    WorkScheduler.cancelPreSosWork()
                    WorkScheduler.cancelPostSosWork()
                    showDestinyReachedDialog()
                }
            },
            object : Listeners.ErrorListener {
                // The error path leaves isTrackingActive and scheduled work untouched, so the
                // session stays active and the user can retry stopping it.
                override fun onErrorResponse(error: ErrorResponse?) {
                    hideProgress()
                    notifyMessage(error?.message)
                }
            }
        )
    }

    /**
     * Reuses the single destinyDialog; each call sets its close listener to refetch timers.
     */
    private fun showDestinyReachedDialog() {
        val transaction = fragmentManager?.beginTransaction() ?: return
        this.destinyDialog.run {
            setCloseListener {
                getTimers()
            }
            show(transaction, "FullScreenDialog")
        }

    }

    /**
     * Example: "0:2:30" is 2.5 minutes, below the default 3, so the minutes message is shown with
     * 3 because 3 is not a whole number of hours; "3:0:1" is about 180.02 minutes, above the
     * default 180, so the hours message is shown with 3.
     */
    private fun isTimeValid(time: String): Boolean {
        try {
            val date = sdf.parse(time)
            // Parsing and Calendar both use the default time zone, so HOUR_OF_DAY, MINUTE and
            // SECOND give back the entered fields.
            val calendar: Calendar = Calendar.getInstance().apply {
                this.time = date
            }

            val timerInMinutes =
                calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE) + calendar.get(
                    Calendar.SECOND
                ) / 60.0

            if (timerInMinutes < (confTimers?.minTimerMinutes ?: MIN_TIMER_MINUTES)) {
                val minTimer = confTimers?.minTimerMinutes ?: MIN_TIMER_MINUTES
                if (minTimer % 60 == 0) {
                    notifyMessage(
                        getString(
                            R.string.guardian_timer_min_not_valid,
                            minTimer / 60
                        )
                    )
                } else notifyMessage(
                    getString(
                        R.string.guardian_timer_min_not_valid_minutes,
                        minTimer
                    )
                )
                return false
            }
            if (timerInMinutes > (confTimers?.maxTimerMinutes ?: MAX_TIMER_MINUTES)) {
                val maxTimer = confTimers?.maxTimerMinutes?: MAX_TIMER_MINUTES
                if (maxTimer % 60 == 0) {
                    notifyMessage(
                        getString(
                            R.string.guardian_timer_max_not_valid,
                            maxTimer / 60
                        )
                    )
                } else
                    notifyMessage(
                        getString(
                            R.string.guardian_timer_max_not_valid_minutes,
                           maxTimer
                        )
                    )
                return false
            }
            // Stored only when both limit checks pass, e.g. 1:30:15 gives 5415 seconds.
            firstTimerDurationInSec = calendar.get(Calendar.HOUR_OF_DAY) * 3600 +
                    calendar.get(Calendar.MINUTE) * 60 +
                    calendar.get(Calendar.SECOND)
        } catch (e: ParseException) {
            notifyMessage(getString(R.string.guardian_timer_value_not_valid))
            return false
        }
        return true
    }

    /**
     * Permission is checked again because the location request needs it; the result arrives
     * asynchronously in LocationFirstTimerListener.
     */
    private fun activateFirstTimer() {
        context?.let {
            if (PermissionHelper.hasLocationPermission(it)) {
                LocationServices.getFusedLocationProviderClient(it).lastLocation
                    ?.addOnSuccessListener(LocationFirstTimerListener())
            } else notifyMessage(getString(R.string.filter_location_permission_denied))
        }
    }

    /**
     * Starts the session once the last known location arrives; a null location (no fix yet) opens
     * the location settings through activateGps instead of calling the server.
     */
    inner class LocationFirstTimerListener : OnSuccessListener<Location> {
        override fun onSuccess(location: Location?) {
            location?.let {
                showProgress()
                // Sends coordinates, the fixed first-order value, device info or 100, the save
                // checkbox state and the validated duration in seconds.
                App.getDataSource().initTracking(
                    activity,
                    Session.getRedButtonSosDeviceId(),
                    Session.getRedButtonToken(),
                    CoordinatesHelper.formatLongitude(location.longitude),
                    CoordinatesHelper.formatLatitude(location.latitude),
                    FIRST_ORDER_SIGNAL,
                    activity?.let {
                        DeviceInfo.getInfo(it)
                    } ?: 100,
                    this@GuardianFollowMeFragment.cbSaveTime.isChecked(),
                    this@GuardianFollowMeFragment.firstTimerDurationInSec,
                    false,
                    InitTrackingResponseListener(),
                    InitTrackingErrorListener()
                )
            } ?: activateGps()
        }

        /**
         * Everything below depends on the reply carrying an end timestamp; without one only a
         * message is shown and the view stays unchanged.
         */
        inner class InitTrackingResponseListener : Listeners.ResponseListener<GuardianFollowMeInitTrackingResponse> {
            override fun onResponse(response: GuardianFollowMeInitTrackingResponse?) {
                hideProgress()

                response?.timerstampEndMs?.let { timestampEndMsReceived ->
                    var timestampEndMs = timestampEndMsReceived

                    // For country code AR a success message is shown in addition.
                    if (Session.getCountryCode().equals("AR", true)) {
                        notifyMessage(getString(R.string.guardian_init_tracking_success_message))
                    }
                    // "If the “Save this time” checkbox is selected, the selected time in the time picker is saved to the storage =>
                    //  it’s used for future activations"
                    Session.setGuardianDefaultTimer(this@GuardianFollowMeFragment.cbSaveTime.isChecked())

                    // The default duration is replaced only when the save box is checked;
                    // otherwise the earlier default stays in Session.
                    if (this@GuardianFollowMeFragment.cbSaveTime.isChecked()) {
                        Session.setGuardianDefaultTimerSecs(
                            this@GuardianFollowMeFragment.firstTimerDurationInSec
                        )
                    }
                    updateWidget()

                    Session.setStoredCounter(1)
                    Session.setGuardianTimerDuration(this@GuardianFollowMeFragment.firstTimerDurationInSec)

                    this@GuardianFollowMeFragment.isTrackingActive = true
                    // The view switches before the timestamps are stored; updateActiveTimer labels
                    // it with the chosen duration.
                    configureActiveTimerView()
                    updateActiveTimer()

                    // Timestamps are expressed in milliseconds
                    if (Session.isAppMode())
                        // An absolute end like the server value; the same absolute value feeds
                        // the stored end, the countdown, the alarm and the notification below.
                        timestampEndMs = System.currentTimeMillis() + 3 * 60 * 1000L // 3 mins
                    // The post-SOS end is the tracking end plus 16 minutes; manageTracking reads
                    // it to block restarting.
                    Session.setGuardianTimestampEnd(timestampEndMs)
                    Session.setGuardianPostSosTimestampEnd(timestampEndMs + TIME_POST_SOS_MS)

                    // The countdown and the notification take a remaining duration, whereas the
                    // alarm takes the absolute end time.
                    initCountdown(timestampEndMs - System.currentTimeMillis())
                    initAlarmManager(timestampEndMs)

                    // Pre-SOS work is scheduled with a count and interval derived from the chosen
                    // duration and the configured ranges.
                    initWorkers()
                    initNotification(timestampEndMs - System.currentTimeMillis())
                } ?: notifyMessage(
                    response?.message ?: getString(R.string.red_button_init_tracking_connection_error)
                )
            }
        }

        inner class InitTrackingErrorListener : Listeners.ErrorListener {
            override fun onErrorResponse(error: ErrorResponse?) {
                hideProgress()
                // For this code the token, stored timers and both scheduled works are cleared and
                // widgets refreshed; other errors only reset isTrackingActive and show a message.
                if (error?.code == 670503) {
                    Session.clearRedButtonToken()
                    Session.resetGuardianTimers()
                    WorkScheduler.cancelPreSosWork()
                    WorkScheduler.cancelPostSosWork()
                    updateWidget()
                }

                this@GuardianFollowMeFragment.isTrackingActive = false
                this@GuardianFollowMeFragment.notifyMessage(error?.errorMessage ?: getString(R.string.global_connection_error))
            }
        }
    }

    /**
     * Asks the user to enable location and opens the system location settings.
     */
    fun activateGps() {
        notifyMessage(getString(R.string.red_button_follow_me_tracking_by_gps))
        activity?.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }

    /**
     * Broadcasts an update to every instance of the big and the small guardian widget. A detached
     * fragment makes a !! throw NullPointerException, which is caught and printed, so any
     * broadcast not yet sent is skipped.
     */
    fun updateWidget() {
        try {
            var updateIntent = Intent(context!!.applicationContext, BigGuardianWidgetProvider::class.java).apply {
                action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            }
            val ids = AppWidgetManager.getInstance(context!!.applicationContext)
                .getAppWidgetIds(ComponentName(context!!.applicationContext, BigGuardianWidgetProvider::class.java))
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
            activity!!.sendBroadcast(updateIntent)
            updateIntent = Intent(context!!.applicationContext, SmallGuardianWidgetProvider::class.java).apply {
                action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            }
            val idSmall = AppWidgetManager.getInstance(context!!.applicationContext)
                .getAppWidgetIds(ComponentName(context!!.applicationContext, SmallGuardianWidgetProvider::class.java))
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, idSmall)
            activity!!.sendBroadcast(updateIntent)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the duration chosen in the pickers, not the time remaining.
     */
    fun updateActiveTimer() {
        tvActiveTimerTotalDuration.text = formatSeconds(firstTimerDurationInSec)
    }

    fun initWorkers() {
        WorkScheduler.schedulePreSosWork(
            computeNumberOfTrackings(),
            computeFrequencyOfTracking()
        )
    }

    /**
     * Request code 0 and an intent without extras make this PendingIntent match the one getTimers
     * cancels. Any earlier alarm is cancelled first; an exact alarm is used below Android 12 or
     * when exact alarms are allowed, otherwise an inexact one.
     */
    fun initAlarmManager(triggerAtMillis: Long) {
        val intent = Intent(context, GuardianAlarmReceiver::class.java)
        val pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        val alarmManager = context?.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
        alarmManager?.let {
            it.cancel(pendingIntent)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || it.canScheduleExactAlarms()) {
                it.setExact(
                    android.app.AlarmManager.RTC_WAKEUP,
                    triggerAtMillis,
                    pendingIntent
                )
            } else {
                it.set(android.app.AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent)
            }
        }
    }

    /**
     * The first range whose inclusive bounds contain the duration wins, and the division
     * truncates: 840 seconds with a 5-minute interval gives 840 / 300 = 2. The return inside map
     * leaves the whole function, since map is inline.
     */
    private fun computeNumberOfTrackings(): Int {
        /*
        Number of trackings = Timer duration / Interval between positions (taken from config).
        For example:
        Timer duration is 15 min.
        Interval between trackings in range 0-20 minutes is 5 min.
        Worker shall send 3 trackings => 15min / 5min = 3.
         */
        this@GuardianFollowMeFragment.timerConfigurations?.map {
            if (firstTimerDurationInSec >= it.fromMinutes * MINUTE_TO_SECONDS &&
                firstTimerDurationInSec <= it.untilMinutes * MINUTE_TO_SECONDS
            ) {
                return firstTimerDurationInSec / (it.freqBeforeTracking * MINUTE_TO_SECONDS)
            }
        }
        return MIN_NUMBER_OF_TRACKINGS
    }

    /**
     * Uses the same range match as computeNumberOfTrackings, returning that range's interval in
     * seconds, e.g. 5 minutes gives 300; it falls back to 1 when nothing matches.
     */
    private fun computeFrequencyOfTracking(): Int {
        /*
        Frequency of tracking is taken from config in seconds.
        Timer duration is 14 min.
        Interval between trackings in range 0-20min is 5 min (taken from config and converted to seconds).
         */
        this@GuardianFollowMeFragment.timerConfigurations?.map {
            if (firstTimerDurationInSec >= it.fromMinutes * MINUTE_TO_SECONDS &&
                firstTimerDurationInSec <= it.untilMinutes * MINUTE_TO_SECONDS
            ) {
                return it.freqBeforeTracking * MINUTE_TO_SECONDS
            }
        }
        return FIRST_ORDER_SIGNAL
    }


    /**
     * One 20-second SOS countdown, created with the fragment and restarted by showCountdownTimer;
     * the cancel paths stop it.
     */
    private val guardianCountdownTimer: CountDownTimer =
        object : CountDownTimer(MILLIS_IN_FUTURE, COUNTDOWN_INTERVAL) {
            override fun onTick(millisUntilFinished: Long) {
                this@GuardianFollowMeFragment.tvGuardianSosCounter?.text =
                    (millisUntilFinished / 1000).toString()
                // Each tick drains the bar by one step, e.g. after 5 ticks it shows 15 of 20.
                this@GuardianFollowMeFragment.progressStatus++
                this@GuardianFollowMeFragment.progressBar?.progress =
                    PROGRESS_BAR_MAX - this@GuardianFollowMeFragment.progressStatus
            }

            override fun onFinish() {
                finishCountdownSuccessfully()
            }
        }

    /**
     * Despite its name, the argument is a remaining duration in milliseconds; a value of zero or
     * less makes CountDownTimer finish right away and show 00:00:00.
     */
    fun initCountdown(triggerAtMillis: Long) {
        // The timer is kept in a field, so a new call or the view's destruction stops the previous
        // one, as do the cancel calls in onTick.
        activeCountdownTimer?.cancel()
        activeCountdownTimer = object : CountDownTimer(triggerAtMillis, COUNTDOWN_INTERVAL) {

            override fun onTick(millisUntilFinished: Long) {
                // A stored end of 0 means the session data in Session was cleared, so the
                // countdown stops and refetches unless the destiny dialog is open, whose close
                // listener refetches anyway.
                if (Session.getGuardianTimestampEnd() == 0L) {
                    // Don't show timer history if destiny reached
                    if (!(this@GuardianFollowMeFragment.destinyDialog?.dialog?.isShowing ?: false)) {
                        getTimers()
                    }
                    cancel()
                    return
                }

                // Tracking stopped in this fragment also stops the countdown, shows zero and
                // refetches timers.
                if (this@GuardianFollowMeFragment.isTrackingActive) {
                    this@GuardianFollowMeFragment.tvActiveTimerCountdown?.text =
                        formatTimestamp(millisUntilFinished)
                } else {
                    this@GuardianFollowMeFragment.tvActiveTimerCountdown?.text = DEFAULT_TIMER_HOUR
                    getTimers()
                    cancel()
                }
            }

            override fun onFinish() {
                // Finishing only shows zero; views switch when the next getTimers reply arrives.
                this@GuardianFollowMeFragment.tvActiveTimerCountdown?.text = DEFAULT_TIMER_HOUR
            }
        }.start()
    }

    /**
     * The notification receives the remaining duration in milliseconds, computed by the caller.
     */
    fun initNotification(triggerAtMillis: Long) {
        context?.let {
            NotificationUtils.showChronometerNotification(it, triggerAtMillis)
        }
    }

    /**
     * With no config, hours go from 0 to 10. Below 60 minutes the hour picker is locked to 0 and
     * minutes are capped, e.g. 45. From 60 minutes up, hours are capped at maxTimerMinutes / 60
     * while minutes stay 0 to 59, so 150 still allows 2:59; isTimeValid rejects such values.
     */
    private fun setLimitsOnPikers(config: GuardianFollowMeTimerConfig?) {
        npHour?.setMinValue(0)
        npMin?.setMinValue(0)
        npSec?.setMinValue(0)
        npSec?.setMaxValue(59)

        if (config == null) {
            npHour?.setMaxValue(10)
            npMin?.setMaxValue(59)

        } else {
            if (config.maxTimerMinutes < 60) {
                npHour?.setMaxValue(0)
                npMin?.setMaxValue(config.maxTimerMinutes)
            } else {
                npHour?.setMaxValue(config.maxTimerMinutes / 60)
                npMin?.setMaxValue(59)
            }


        }
    }
}
