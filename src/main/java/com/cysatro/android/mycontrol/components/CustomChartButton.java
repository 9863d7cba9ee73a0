/*
 * Subclass of CustomChartTextView that adds nothing of its own. Its three constructors only pass
 * through, so it inherits setStyle for applying a text appearance on any API level.
 */
package com.cysatro.android.mycontrol.components;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Custom  button that allows using font styles on API < 23
 */

public class CustomChartButton extends CustomChartTextView {
    
    public CustomChartButton(Context context) {
        super(context);
    }

    public CustomChartButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomChartButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
