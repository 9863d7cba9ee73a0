/*
 * Compound view for one step of a locksmith open request. It inflates its own layout into itself
 * and has setters that fill in the step's name, description and icon. showCompleted and
 * setNextStepView switch the step between two looks. The completed look shows a status icon in the
 * success colour, makes the name bold and hides the number. The next-step look shows the given
 * number, greys out the name, number and icon, and hides the completed icon. Each method looks up
 * its child views by id on every call, so callers can use them in any order after construction.
 */
package com.cysatro.android.mycontrol.components

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.cysatro.android.mycontrol.R

import unnamed.DensityUtils
import unnamed.ImageFilters

class LocksmithOpenRequestStepView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    init {
        // Passing this as the root attaches the inflated children directly to this LinearLayout,
        // which is how the later findViewById calls on this view find them.
        LayoutInflater.from(context).inflate(
            R.layout.view_locksmith_requests_open_request_step,
            this
        )
    }

    fun setStepName(name: CharSequence) {
        val stepNameTextView = findViewById<VeriTextView>(R.id.stepNameTextView)
        stepNameTextView.text = name
    }

    /**
     * Showing a description also pulls the info container up by 5 dp through a negative top
     * margin, and nothing in this class hides the description or restores the margin.
     */
    fun setStepDescription(description: CharSequence) {
        val stepInfoLayout = findViewById<LinearLayout>(R.id.stepInfoContainer)
        // This cast to LinearLayout.LayoutParams throws unless the container sits directly inside
        // a LinearLayout.
        val layoutParams = stepInfoLayout.layoutParams as LayoutParams
        layoutParams.topMargin = DensityUtils.dpToPx(context, -5)
        // Assigning layoutParams again makes the container request a new layout with the changed
        // margin.
        findViewById<LinearLayout>(R.id.stepInfoContainer).layoutParams = layoutParams
        val stepDescriptionContainer = findViewById<LinearLayout>(R.id.stepDescriptionContainer)
        stepDescriptionContainer.visibility = View.VISIBLE
        val stepDescriptionTextView = findViewById<VeriTextView>(R.id.stepDescriptionTextView)
        stepDescriptionTextView.text = description
    }

    fun setStepIconResId(@DrawableRes stepIconId: Int) {
        val stepIconImageView = findViewById<ImageView>(R.id.stepIconImageView)
        stepIconImageView.setImageResource(stepIconId)
    }

    fun showCompleted() {
        val stepNameTextView = findViewById<VeriTextView>(R.id.stepNameTextView)
        stepNameTextView.setTextColor(ContextCompat.getColor(stepNameTextView.context, R.color.base_success_pure))
        stepNameTextView.setTypeface(null, Typeface.BOLD)
        val stepIconCompleted = findViewById<ImageView>(R.id.stepIconCompletedImageView)
        stepIconCompleted.visibility = VISIBLE
        stepIconCompleted.setImageResource(R.drawable.ic_status_green)
        // INVISIBLE rather than GONE keeps the space the number took up in the layout.
        findViewById<CircularTextView>(R.id.stepNumberTextView).visibility = INVISIBLE
        val stepIcon = findViewById<ImageView>(R.id.stepIconImageView)
        ImageFilters.applyColorFilter(stepIcon, ContextCompat.getColor(context, R.color.base_success_pure))
    }

    /**
     * Sets the pending look by undoing each change that showCompleted makes to the name colour and
     * weight, the number, the completed icon and the step icon's colour filter.
     */
    fun setNextStepView(currentStepNumber: String) {
        val stepNameTextView = findViewById<VeriTextView>(R.id.stepNameTextView)
        stepNameTextView.setTextColor(ContextCompat.getColor(stepNameTextView.context, R.color.base_text_disabled))
        stepNameTextView.setTypeface(null, Typeface.NORMAL)
        val stepNumberTextView = findViewById<CircularTextView>(R.id.stepNumberTextView)
        stepNumberTextView.visibility = VISIBLE
        stepNumberTextView.text = currentStepNumber
        stepNumberTextView.setTextColor(
            ContextCompat.getColor(
                stepNumberTextView.context,
                R.color.base_text_disabled
            )
        )
        findViewById<ImageView>(R.id.stepIconCompletedImageView).visibility = INVISIBLE
        val stepIconImageView = findViewById<ImageView>(R.id.stepIconImageView)
        ImageFilters.applyColorFilter(stepIconImageView, ContextCompat.getColor(context, R.color.base_text_disabled))
    }
}
