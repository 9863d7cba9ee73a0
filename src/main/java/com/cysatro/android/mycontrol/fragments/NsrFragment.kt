/*
 * Fetches NSR details from the app data source and shows them: a disabled seekbar animates up to
 * the returned value, then up to three child section fragments are committed into their
 * containers. onViewCreated must run initViews first, because it creates the child fragments and
 * sets the seekbar start value, then setupListeners, then getNsrDetails. The response callback
 * stores the three sections in fields that updateViews and the delayed loadSectionViews read
 * later. Each child gets an expand listener, so expanding one section collapses the other two.
 */
package com.cysatro.android.mycontrol.fragments

import android.animation.ValueAnimator
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.transition.TransitionManager
import com.cysatro.android.mycontrol.App
import com.cysatro.android.mycontrol.R
import com.cysatro.android.mycontrol.base.BaseFragment
import com.cysatro.android.mycontrol.model.NsrResponse
import com.cysatro.android.mycontrol.model.NsrSectionAlarmUse
import com.cysatro.android.mycontrol.model.NsrSectionComponents
import com.cysatro.android.mycontrol.model.NsrSectionMain
import com.cysatro.android.mycontrol.network.request.ErrorResponse
import kotlinx.android.synthetic.main.fragment_nsr.*
import unnamed.ExpandListener
import unnamed.Listeners
import unnamed.Session
import unnamed.commitFragment
import unnamed.showFragment
import java.io.Serializable

class NsrFragment: BaseFragment() {

    /**
     * All three stay null until a response arrives, and after it if the response lacks them; a
     * null section gets no child fragment and its layout is not made visible here.
     */
    private var sectionMain: NsrSectionMain? = null
    private var sectionAlarmUse: NsrSectionAlarmUse? = null
    private var sectionComponents: NsrSectionComponents? = null

    /**
     * Assigned only in initViews; loadSectionViews and collapseOtherFragments need initViews to
     * have run, or the lateinit access throws.
     */
    private lateinit var nsrSectionMainFragment: NsrSectionMainFragment
    private lateinit var nsrSectionAlarmUseFragment: NsrSectionAlarmUseFragment
    private lateinit var nsrSectionComponentsFragment: NsrSectionComponentsFragment

    override fun loadComponents() {
        // Falls back to the string resource when no service with this id is found or its
        // description is null.
        val nsrService = Session.getServiceById(74)

        val subHeaderLabelText = nsrService?.description ?: getString(R.string.service_name_security_grading)

        setSubheaderLabel(subHeaderLabelText)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()

        setupListeners()

        getNsrDetails()
    }

    private fun initViews() {
        nsrSectionMainFragment = NsrSectionMainFragment()
        nsrSectionAlarmUseFragment = NsrSectionAlarmUseFragment()
        nsrSectionComponentsFragment = NsrSectionComponentsFragment()

        // Initialize NSR percentage SeekBar
        nsrSeekbar.selectedMaxValue = NSR_SEEKBAR_START_VALUE
        nsrSeekbar.setValueIcon(BitmapFactory.decodeResource(resources, R.drawable.acv_shape))
    }

    private fun setupListeners() {
        nsrLegalNoteButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val bundleToShowReadLicense = Bundle()
                // Sends false under this key so the license screen is opened without its
                // read-license button.
                bundleToShowReadLicense.putBoolean("SHOW_READ_LICENSE_BUTTON", false)
                activity?.showFragment(ViewFactory.ViewId.NSR_READ_LICENSE, bundleToShowReadLicense)
            }
        })
    }

    private fun getNsrDetails() {
        showProgress(getString(R.string.progress_loading))
        // Both callbacks call hideProgress first, so the progress shown above is dismissed on
        // success and on error alike.
        App.getDataSource().getNsr(activity, object : Listeners.ResponseListener<NsrResponse> {
            override fun onResponse(response: NsrResponse?) {
                hideProgress()
                // A null response or nsr sets all three sections to null, and updateViews still
                // runs, animating the seekbar from 0 to 0.
                sectionMain = response?.nsr?.nsrSectionMain
                sectionAlarmUse = response?.nsr?.nsrSectionAlarmUse
                sectionComponents = response?.nsr?.nsrSectionComponents
                updateViews()
            }
        }, object : Listeners.ErrorListener {
            override fun onErrorResponse(error: ErrorResponse?) {
                hideProgress()
                notifyMessage(error?.errorMessage ?: getString(R.string.error_unknown_error))
            }
        })
    }

    private fun updateViews() {

        // Animate SeekBar to NSR percentage value
        val animator = ValueAnimator.ofInt(NSR_SEEKBAR_START_VALUE, sectionMain?.nsrValue ?: NSR_SEEKBAR_START_VALUE)
        // With nsrValue 80, frames step selectedMaxValue from 0 toward 80 over 750 ms.
        animator.duration = NSR_SEEKBAR_ANIM_DURATION_MS
        // The safe call skips the frame when the synthetic view reference is null, for example
        // once the view is gone.
        animator.addUpdateListener { animation -> nsrSeekbar?.selectedMaxValue = animation.animatedValue as Int }
        animator.start()
        nsrSeekbar?.selectedMaxValue = sectionMain?.nsrValue
        // Disabled so the seekbar only displays the value and cannot be dragged.
        nsrSeekbar?.isEnabled = false

        // Load section views
        loadSectionViews()
    }

    private fun loadSectionViews() {
        // The post delay equals the animation duration, so the sections appear only after the
        // seekbar has finished moving.
        val handler = Handler()
        handler.postDelayed({

            try {
                // Animates the visibility changes made below inside nsrContainer.
                TransitionManager.beginDelayedTransition(nsrContainer)

                sectionMain?.let {
                    nsrSectionMainLayout.visibility = View.VISIBLE
                    val bundle = Bundle().apply {
                        // The cast throws ClassCastException if the model is not Serializable; the
                        // key matches the tag the expand listener reports.
                        putSerializable(NSR_SECTION_MAIN, it as Serializable)
                    }
                    // Registered before the commit so the listener is already in place when the
                    // child is shown.
                    nsrSectionMainFragment.setOnExpandListener(object : ExpandListener {
                        override fun onSectionExpanded(nsrTag: String) {
                            collapseOtherFragments(nsrTag)
                        }
                    })
                    commitFragment(activity, nsrSectionMainFragment, bundle, R.id.nsrSectionMainLayout, false)
                }

                sectionAlarmUse?.let {
                    nsrSectionAlarmUseLayout.visibility = View.VISIBLE
                    val bundle = Bundle().apply {
                        putSerializable(NSR_SECTION_ALARM_USE, it as Serializable)
                    }
                    nsrSectionAlarmUseFragment.setOnExpandListener(object : ExpandListener {
                        override fun onSectionExpanded(nsrTag: String) {
                            collapseOtherFragments(nsrTag)
                        }
                    })
                    commitFragment(activity, nsrSectionAlarmUseFragment, bundle, R.id.nsrSectionAlarmUseLayout, false)
                }

                sectionComponents?.let {
                    nsrSectionComponentsLayout.visibility = View.VISIBLE
                    val bundle = Bundle().apply {
                        putSerializable(NSR_SECTION_COMPONENTS, it as Serializable)
                    }
                    nsrSectionComponentsFragment.setOnExpandListener(object : ExpandListener {
                        override fun onSectionExpanded(nsrTag: String) {
                            collapseOtherFragments(nsrTag)
                        }
                    })
                    commitFragment(activity, nsrSectionComponentsFragment, bundle, R.id.nsrSectionComponentsLayout, false)
                }
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }

        }, NSR_SEEKBAR_ANIM_DURATION_MS)
    }

    /**
     * Example: an ALARM_USE tag collapses the main and components sections; an unknown tag
     * collapses nothing.
     */
    private fun collapseOtherFragments(tag: String) {
        when (tag) {
            NSR_SECTION_MAIN -> {
                nsrSectionAlarmUseFragment.collapse()
                nsrSectionComponentsFragment.collapse()
            }
            NSR_SECTION_ALARM_USE -> {
                nsrSectionMainFragment.collapse()
                nsrSectionComponentsFragment.collapse()
            }
            NSR_SECTION_COMPONENTS -> {
                nsrSectionMainFragment.collapse()
                nsrSectionAlarmUseFragment.collapse()
            }
        }
    }

    /**
     * Layout id handed to BaseFragment for this screen.
     */
    override fun getLayoutResourceId(): Int {
        return R.layout.fragment_nsr
    }

    companion object {
        /**
         * These strings serve both as bundle keys for the sections and as the tags compared in
         * collapseOtherFragments.
         */
        const val NSR_SECTION_MAIN = "NSR_SECTION_MAIN"
        const val NSR_SECTION_ALARM_USE = "NSR_SECTION_ALARM_USE"
        const val NSR_SECTION_COMPONENTS = "NSR_SECTION_COMPONENTS"

        private const val NSR_SEEKBAR_START_VALUE = 0
        /**
         * Used both as the seekbar animation length and as the delay before the sections load.
         */
        private const val NSR_SEEKBAR_ANIM_DURATION_MS = 750L
    }
}
