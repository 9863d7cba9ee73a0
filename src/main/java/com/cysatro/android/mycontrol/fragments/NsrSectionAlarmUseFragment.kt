/*
 * Shows one alarm-use report section from a serialized NsrSectionAlarmUse passed in the fragment
 * arguments: connection counts, request counts, total use, a coloured state bar and a level
 * sentence. Tapping the header toggles the content with an animated transition and reports the
 * toggle to the ExpandListener, while collapse() hides the content without notifying it. After the
 * data is bound, a global layout listener waits for the content to be measured and then adds a
 * canvas with two dashed lines joining the top icons to the centre.
 */
package com.cysatro.android.mycontrol.fragments

import android.graphics.DashPathEffect
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.transition.TransitionManager

import com.cysatro.android.mycontrol.base.BaseFragment
import com.cysatro.android.mycontrol.components.CircularTextView
import com.cysatro.android.mycontrol.components.DrawCanvasLines
import com.cysatro.android.mycontrol.components.NsrHeaderSection
import com.cysatro.android.mycontrol.components.NsrStatesBar
import com.cysatro.android.mycontrol.components.VeriTextView
import com.cysatro.android.mycontrol.model.NsrLevel
import com.cysatro.android.mycontrol.model.NsrSectionAlarmUse

import java.util.Locale

import com.cysatro.android.mycontrol.R
import unnamed.ExpandListener
import unnamed.DensityUtils

class NsrSectionAlarmUseFragment : BaseFragment() {

    private lateinit var sectionAlarmUse: NsrSectionAlarmUse
    /**
     * Only set through setOnExpandListener, which must be called before the header is tapped or
     * the click fails with an uninitialized-property error.
     */
    private lateinit var onSectionExpandListener: ExpandListener

    override fun getLayoutResourceId(): Int {
        return R.layout.fragment_nsr_section_alarm_use
    }

    override fun loadComponents() {
        setSubheaderLabel("")

        // A missing or mistyped argument makes this non-null cast throw, and this must run before
        // showData reads sectionAlarmUse in onViewCreated.
        sectionAlarmUse = arguments?.getSerializable("NSR_SECTION_ALARM_USE") as NsrSectionAlarmUse
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<NsrHeaderSection>(R.id.nsrHeaderSection).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                TransitionManager.beginDelayedTransition(requireView().findViewById<LinearLayout>(R.id.nsrSectionContainer))
                // mustExpand is read before the visibility changes, so hidden content becomes
                // visible and visible content becomes hidden.
                requireView().findViewById<LinearLayout>(R.id.nsrSectionContent).visibility = if (mustExpand()) View.VISIBLE else View.GONE
                // This second mustExpand call reads the visibility just set, so showing the
                // content passes false to the header and hiding it passes true, matching what
                // collapse passes.
                requireView().findViewById<NsrHeaderSection>(R.id.nsrHeaderSection).setExpanded(mustExpand())
                onSectionExpandListener.onSectionExpanded("NSR_SECTION_ALARM_USE")
            }
        })

        showData()
    }

    private fun mustExpand(): Boolean {
        // Content counts as collapsed only when GONE, so INVISIBLE content would be treated as
        // expanded.
        return requireView().findViewById<LinearLayout>(R.id.nsrSectionContent).visibility == View.GONE
    }

    private fun showData() {
        val numberOfTotalConnections = requireView().findViewById<VeriTextView>(R.id.numberOfTotalConnections)
        numberOfTotalConnections.text = "${sectionAlarmUse.totalModeAlarmUse}"
        val numberOfPartialConnections = requireView().findViewById<VeriTextView>(R.id.numberOfPartialConnections)
        numberOfPartialConnections.text = "${sectionAlarmUse.partialModeAlarmUse}"
        val numberOfPhotoRequests = requireView().findViewById<CircularTextView>(R.id.numberOfPhotoRequests)
        numberOfPhotoRequests.text = "${sectionAlarmUse.numberOfImageRequests}"
        val numberOfStatusRequests = requireView().findViewById<CircularTextView>(R.id.numberOfStatusRequests)
        numberOfStatusRequests.text = "${sectionAlarmUse.numberOfStatusRequests}"

        val labelTotalAlarmUse = requireView().findViewById<CircularTextView>(R.id.totalAlarmUse)
        labelTotalAlarmUse.text = "${sectionAlarmUse.totalAlarmUse}"

        requireView().findViewById<NsrStatesBar>(R.id.nsrStatesBar).setStates(createStatesMap())
        // The bar's states are zero-based while level values start at one, so a level value of 1
        // selects state 0.
        requireView().findViewById<NsrStatesBar>(R.id.nsrStatesBar).setCurrentState(sectionAlarmUse.nsrLevel.value - 1)

        val nsrLevelLabel = requireView().findViewById<VeriTextView>(R.id.nsrLevel)
        // The level name is lowercased so it reads as part of the sentence built from
        // nsr_alarm_use_level.
        val bodyMessage = getString(NsrLevel.getStringResource(sectionAlarmUse.nsrLevel)).lowercase(Locale.getDefault())
        val levelString = getString(R.string.nsr_alarm_use_level, bodyMessage)

        // FROM_HTML_MODE_LEGACY is only available from API 24, so older devices fall back to the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            nsrLevelLabel.text = Html.fromHtml(levelString, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            nsrLevelLabel.text = Html.fromHtml(levelString)
        }
        observeConnectionCanvas()
    }

    private fun createStatesMap(): Map<String, Int> {
        val statesStrings = resources.getStringArray(R.array.nsr_alarm_use_labels)
        val statesFlags = resources.getIntArray(R.array.nsr_alarm_use_colors)
        // zip stops at the shorter array, so any extra labels or colours are dropped, and if a
        // label repeats, toMap keeps the colour of its last occurrence.
        val zip = statesStrings.zip(statesFlags.toList())
        return zip.toMap()
    }

    /**
     * Observe the alarm use content until its size is measured
     */
    private fun observeConnectionCanvas() {
        requireView().findViewById<LinearLayout>(R.id.nsrAlarmUseContent)?.viewTreeObserver?.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Before the first layout pass the measured size is 0, and the line positions
                    // would all collapse to the top-left.
                    if (requireView().findViewById<LinearLayout>(R.id.nsrAlarmUseContent) != null &&
                        requireView().findViewById<LinearLayout>(R.id.nsrAlarmUseContent).measuredWidth != 0 &&
                        requireView().findViewById<LinearLayout>(R.id.nsrAlarmUseContent).measuredHeight != 0
                    ) {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                            // The listener removes itself once the size is known so the canvas is
                            // added only once, not on every later layout.
                            requireView().findViewById<LinearLayout>(R.id.nsrAlarmUseContent).viewTreeObserver.removeOnGlobalLayoutListener(this)
                        } else {
                            @Suppress("DEPRECATION")
                            requireView().findViewById<LinearLayout>(R.id.nsrAlarmUseContent).viewTreeObserver.removeGlobalOnLayoutListener(this)
                        }
                        // Runs from inside the layout callback, after the content has a non-zero
                        // width and height.
                        showConnectionsCanvas()
                    }
                }
            }
        )
    }

    /**
     * Calculate points and draw dashed lines from both top icons to the center of the alarm use content
     */
    private fun showConnectionsCanvas() {
        // With a measured width of 800 px the left point sits at x 100, the right at x 700 and the
        // centre at x 400; each top point's y is half its icon's intrinsic height, or 0 if the
        // drawable is absent.
        val pointTopLeft = Pair(
            requireView().findViewById<LinearLayout>(R.id.nsrAlarmUseContent).measuredWidth / 8,
            ContextCompat.getDrawable(context!!, R.drawable.nsr_alarm_use_icon_left)?.intrinsicHeight?.div(2) ?: 0
        )
        val pointTopRight = Pair(
            requireView().findViewById<LinearLayout>(R.id.nsrAlarmUseContent).measuredWidth * 7 / 8,
            ContextCompat.getDrawable(context!!, R.drawable.nsr_alarm_use_icon_right)?.intrinsicHeight?.div(2) ?: 0
        )
        val pointCenter = Pair(
            requireView().findViewById<LinearLayout>(R.id.nsrAlarmUseContent).measuredWidth / 2,
            requireView().findViewById<LinearLayout>(R.id.nsrAlarmUseContent).measuredHeight / 2 - DensityUtils.dpToPx(context!!, 18)
        )
        // Each pair is one line from a top icon to the shared centre point.
        val pointCenterLeft = Pair(pointTopLeft, pointCenter)
        val pointCenterRight = Pair(pointTopRight, pointCenter)

        // Dashes and gaps are both 3 dp long, starting at phase 0.
        val pathEffect = DashPathEffect(floatArrayOf(DensityUtils.dpToPx(context, 3).toFloat(), DensityUtils.dpToPx(context, 3).toFloat()), 0F)
        val paint = Paint().apply {
            color = ContextCompat.getColor(context!!, R.color.nsr_alarm_use_level)
            // The stroke width is 2 raw pixels, not scaled by density.
            strokeWidth = 2F
            style = Paint.Style.STROKE
            this.pathEffect = pathEffect
        }

        val drawCanvasLines = DrawCanvasLines(
            context!!,
            paint,
            *arrayOf(pointCenterLeft, pointCenterRight)
        )
        // The canvas gets the content's measured size so its coordinates match those computed
        // above.
        drawCanvasLines.layoutParams = LinearLayout.LayoutParams(
            requireView().findViewById<LinearLayout>(R.id.nsrAlarmUseContent).measuredWidth,
            requireView().findViewById<LinearLayout>(R.id.nsrAlarmUseContent).measuredHeight
        )
        // Inserting at index 0 draws the lines before the other children, so the icons and labels
        // appear over them.
        requireView().findViewById<RelativeLayout>(R.id.nsrAlarmUseRelativeContent).addView(drawCanvasLines, 0)
    }

    fun setOnExpandListener(onSectionExpandListener: ExpandListener) {
        this.onSectionExpandListener = onSectionExpandListener
    }

    /**
     * Hides the content and passes true to the header, the same values a tap on expanded content
     * produces, but it does not call the expand listener.
     */
    fun collapse() {
        TransitionManager.beginDelayedTransition(requireView().findViewById<LinearLayout>(R.id.nsrSectionContainer))
        requireView().findViewById<LinearLayout>(R.id.nsrSectionContent).visibility = View.GONE
        requireView().findViewById<NsrHeaderSection>(R.id.nsrHeaderSection).setExpanded(true)
    }
}
