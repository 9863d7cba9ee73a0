/*
 * NumberPicker that shows every value with at least two digits, so 5 displays as 05, by installing
 * the shared TwoDigitFormatter from each constructor.
 */
package com.cysatro.android.mycontrol.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public final class GuardianNumberPicker extends NumberPicker {

    public GuardianNumberPicker(Context context) {
        super(context);
        this.initFormatter();
    }

    public GuardianNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initFormatter();
    }

    public GuardianNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initFormatter();
    }

    private final void initFormatter() {
        // One shared stateless formatter instance is reused by all pickers.
        this.setFormatter((Formatter)TwoDigitFormatter.INSTANCE);
    }
}
