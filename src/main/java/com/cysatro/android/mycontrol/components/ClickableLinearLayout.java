/*
 * Linear layout that always uses button_states_background as its background. The two shorter
 * constructors delegate to the three-argument one with null attributes and style 0, and that one
 * sets the background.
 */
package com.cysatro.android.mycontrol.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cysatro.android.mycontrol.R;

public final class ClickableLinearLayout extends LinearLayout {

    public ClickableLinearLayout(Context context) {
        this(context, null, 0);
    }

    public ClickableLinearLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ClickableLinearLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // The background is set after super, so it replaces any background given through XML
        // attributes.
        setBackgroundResource(R.drawable.button_states_background);
    }
}
