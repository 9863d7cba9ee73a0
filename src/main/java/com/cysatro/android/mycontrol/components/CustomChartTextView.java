/*
 * AppCompat text view that adds setStyle, which applies a text appearance style resource using
 * whichever setTextAppearance overload the running API level supports.
 */
package com.cysatro.android.mycontrol.components;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Enables having font styles on API < 23
 */

public class CustomChartTextView extends AppCompatTextView {

    public CustomChartTextView(Context context) {
        super(context);
    }

    public CustomChartTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomChartTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStyle(int textAppearance) {
        // API 23 and later take the one-argument setTextAppearance. Older versions need the
        // overload that takes a context, which is deprecated from 23 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setTextAppearance(textAppearance);
        } else {
            setTextAppearance(getContext(), textAppearance);
        }
    }

}
