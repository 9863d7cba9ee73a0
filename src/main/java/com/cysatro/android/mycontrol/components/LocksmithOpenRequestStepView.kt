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
import unnamed.ResourceIds

class LocksmithOpenRequestStepView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    /**
     * The layout is inflated with this view as its root, so every findViewById below depends on
     * those ids being in that layout.
     */
    init {
        LayoutInflater.from(context).inflate(
            R.layout.view_locksmith_requests_open_request_step,
            this
        )
    }

    fun setStepName(name: CharSequence) {
        val stepNameTextView = findViewById<VeriTextView>(ResourceIds.ViewIds.stepNameTextView)
        stepNameTextView.text = name
    }

    fun setStepDescription(name: CharSequence) {
        val stepInfoLayout = findViewById<LinearLayout>(ResourceIds.ViewIds.stepInfoContainer)
        // This cast requires the info container's parent to be a LinearLayout, or it throws
        // ClassCastException.
        val layoutParams = stepInfoLayout.layoutParams as LayoutParams
        layoutParams.topMargin = DensityUtils.dpToPx(context, -5)
        // The params are set back because changing the margin on the existing object alone does
        // not request a new layout.
        findViewById<LinearLayout>(ResourceIds.ViewIds.stepInfoContainer).layoutParams = layoutParams
        val stepDescriptionContainer = findViewById<LinearLayout>(ResourceIds.ViewIds.stepDescriptionContainer)
        stepDescriptionContainer.visibility = View.VISIBLE
        val stepDescriptionTextView = findViewById<VeriTextView>(ResourceIds.ViewIds.stepDescriptionTextView)
        stepDescriptionTextView.text = name
    }

    fun setStepIconResId(@DrawableRes stepIconId: Int) {
        val stepIconImageView = findViewById<ImageView>(ResourceIds.ViewIds.stepIconImageView)
        stepIconImageView.setImageResource(stepIconId)
    }

    /**
     * This reverses setNextStepView. The number view is made INVISIBLE, not GONE, so it keeps its
     * space and the row does not shift.
     */
    internal fun showCompleted() {
        val stepNameTextView = findViewById<VeriTextView>(ResourceIds.ViewIds.stepNameTextView)
        stepNameTextView.setTextColor(ContextCompat.getColor(stepNameTextView.context, R.color.base_success_pure))
        stepNameTextView.setTypeface(null, Typeface.BOLD)
        val stepIconCompleted = findViewById<ImageView>(ResourceIds.ViewIds.stepIconCompletedImageView)
        stepIconCompleted.visibility = VISIBLE
        stepIconCompleted.setImageResource(R.drawable.ic_status_green)
        findViewById<CircularTextView>(ResourceIds.ViewIds.stepNumberTextView).visibility = INVISIBLE
        val stepIcon = findViewById<ImageView>(ResourceIds.ViewIds.stepIconImageView)
        ImageFilters.applyColorFilter(stepIcon, ContextCompat.getColor(context, R.color.base_success_pure))
    }

    /**
     * Restyles every view that showCompleted touches, so calling either method after the other
     * fully switches the step's look.
     */
    fun setNextStepView(currentStepNumber: String) {
        val stepNameTextView = findViewById<VeriTextView>(ResourceIds.ViewIds.stepNameTextView)
        stepNameTextView.setTextColor(ContextCompat.getColor(stepNameTextView.context, R.color.base_text_disabled))
        stepNameTextView.setTypeface(null, Typeface.NORMAL)
        val stepNumberTextView = findViewById<CircularTextView>(ResourceIds.ViewIds.stepNumberTextView)
        stepNumberTextView.visibility = VISIBLE
        stepNumberTextView.text = currentStepNumber
        stepNumberTextView.setTextColor(
            ContextCompat.getColor(
                stepNumberTextView.context,
                R.color.base_text_disabled
            )
        )
        findViewById<ImageView>(ResourceIds.ViewIds.stepIconCompletedImageView).visibility = INVISIBLE
        val stepIconImageView = findViewById<ImageView>(ResourceIds.ViewIds.stepIconImageView)
        ImageFilters.applyColorFilter(stepIconImageView, ContextCompat.getColor(context, R.color.base_text_disabled))
    }
}
