/*
 * Reuses TertiaryButton whole and overrides only its text-colour hook, so the red replaces the
 * default black when TertiaryButton.init runs from each constructor.
 */
package com.cysatro.android.mycontrol.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.cysatro.android.mycontrol.R;

/**
 * A text-only button in the app's red.
 */
public class RedTertiaryButton extends TertiaryButton {

    public RedTertiaryButton(Context context) {
        super(context);
    }

    public RedTertiaryButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedTertiaryButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void applyTextStyle() {
        // Runs from the superclass constructor, before this class's constructor body, so it must
        // not depend on fields of this class.
        setTextColor(ContextCompat.getColor(getContext(), R.color.red));
    }
}
