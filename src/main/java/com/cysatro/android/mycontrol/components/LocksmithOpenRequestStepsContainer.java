/*
 * Vertical progress indicator for an open request: one step view per name in the ls_stepNames XML
 * attribute, each optionally given an icon from ls_stepIcons. The constructor reads both
 * attributes, inflates the container layout, builds the step views into its rounds container and
 * resets progress to step 0. setCurrentStep then marks the steps up to the given index as
 * completed, numbers the rest, and can write a location into the second step.
 */
package com.cysatro.android.mycontrol.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import java.util.ArrayList;
import java.util.HashMap;

import com.cysatro.android.mycontrol.R;

/**
 * Locksmith Open Request View which contains steps progress
 */
public final class LocksmithOpenRequestStepsContainer extends RelativeLayout {
    private CharSequence[] stepNames;
    private int[] stepIconResIds;
    /**
     * Holds the step views in display order; setCurrentStep relies on that order to compare
     * indices.
     */
    private final ArrayList<LocksmithOpenRequestStepView> stepViews;

    /**
     * Resets progress so the first step is marked completed and every later one shows its number.
     */
    private static void resetSteps(LocksmithOpenRequestStepsContainer container) {
        container.setCurrentStep(0, null);
    }

    private void buildStepViews() {
        CharSequence[] names = stepNames;

        int count = names.length;

        for(int index = 0; index < count; ++index) {
            CharSequence stepName = names[index];
            LocksmithOpenRequestStepView stepView = new LocksmithOpenRequestStepView(getContext());
            stepView.setStepName(stepName);
            // Icons are applied only when there is exactly one per name, e.g. three names with two
            // icons leaves every step without an icon.
            if (stepIconResIds.length == stepNames.length) {
                stepView.setStepIconResId(stepIconResIds[index]);
            }

            // The step whose name is the same object as the last entry of stepNames hides its
            // vertical line, so no line trails below the final step.
            if (stepNames[stepNames.length - 1] == stepName) {
                View verticalLineView = stepView.findViewById(R.id.verticalLineView);
                verticalLineView.setVisibility(View.INVISIBLE);
            }

            this.stepViews.add(stepView);
            // The rounds container is looked up once and then served from viewCache for the
            // remaining steps.
            int containerId = R.id.locksmithOpenRequestStepRoundsContainer;
            if (this.viewCache == null) {
                this.viewCache = new HashMap();
            }
            View roundsContainer = (View) this.viewCache.get(containerId);
            if (roundsContainer == null) {
                roundsContainer = this.findViewById(containerId);
                this.viewCache.put(containerId, roundsContainer);
            }
            ((LinearLayout) roundsContainer).addView((View)stepView);
            // Each step gets weight 1, so all steps share the container's space equally.
            stepView.setLayoutParams((ViewGroup.LayoutParams)(new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F)));
        }

    }

    /**
     * Views at indices up to and including step are shown as completed; later ones get their
     * 1-based number, e.g. step 1 with four views marks indices 0 and 1 and labels the others "3"
     * and "4".
     */
    public final void setCurrentStep(int step, String locationNameOrCity) {
        int index = 0;

        for (LocksmithOpenRequestStepView stepView : this.stepViews) {
            int nextIndex = index + 1;
            if (index < step) {
                stepView.showCompleted();
            } else if (index == step) {
                stepView.showCompleted();
            } else {
                String stepNumber = Integer.toString(nextIndex);
                stepView.setNextStepView(stepNumber);
            }
            index = nextIndex;
        }

        // Writing the location requires at least two step views, since it reads index 1.
        if (step > 0 && locationNameOrCity != null) {
            // Show the location in the second step's description
            LocksmithOpenRequestStepView secondStepView = this.stepViews.get(1);
            secondStepView.setStepDescription(locationNameOrCity);
        }

    }

    public LocksmithOpenRequestStepsContainer(Context context) {
        this(context, (AttributeSet)null, 0);
    }

    public LocksmithOpenRequestStepsContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocksmithOpenRequestStepsContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.stepNames = new CharSequence[0];
        this.stepIconResIds = new int[0];
        this.stepViews = new ArrayList<>();
        // Without XML attributes nothing is inflated and no steps are built, leaving stepViews
        // empty.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LocksmithOpenRequestStepsContainer, 0, 0);

            try {
                this.stepNames = typedArray.getTextArray(R.styleable.LocksmithOpenRequestStepsContainer_ls_stepNames);
                int stepIconsResId = typedArray.getResourceId(R.styleable.LocksmithOpenRequestStepsContainer_ls_stepIcons, 0);
                // A resource id of 0 means no icon array was given, so stepIconResIds stays empty.
                if (stepIconsResId != 0) {
                    TypedArray stepIcons = this.getResources().obtainTypedArray(stepIconsResId);
                    this.stepIconResIds = new int[stepIcons.length()];
                    int iconCount = stepIcons.length();

                    for(int i = 0; i < iconCount; ++i) {
                        // An entry that is not a resource reads as 0.
                        this.stepIconResIds[i] = stepIcons.getResourceId(i, 0);
                    }

                    stepIcons.recycle();
                }
            } finally {
                typedArray.recycle();
            }

            // Steps are built only after inflation, because buildStepViews searches for the rounds
            // container among the inflated children.
            LayoutInflater.from(context).inflate(R.layout.locksmith_open_request_steps, (ViewGroup)this);
            this.buildStepViews();
            resetSteps(this);
        }

    }

    /**
     * Lazily created map from view id to the view found, used by buildStepViews.
     */
    private HashMap viewCache;

}
