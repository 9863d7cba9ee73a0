/*
 * A VeriButton whose every constructor calls initView after the superclass constructor, and whose
 * applyStyle adds the primary background on top of the inherited styling.
 */
package com.cysatro.android.mycontrol.components;

import android.content.Context;
import android.util.AttributeSet;
import com.cysatro.android.mycontrol.R;

public class PrimaryButton extends VeriButton {
    public PrimaryButton(Context context) {
        super(context);
        this.initView();
    }

    public PrimaryButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public PrimaryButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView();
    }

    @Override
    protected final void applyStyle() {
        super.applyStyle();
        // Set after the super call, so it overrides any background the superclass style applies.
        this.setBackgroundResource(R.drawable.primary_button_background);
    }
}
