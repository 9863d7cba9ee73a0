/*
 * Tertiary button that differs from RedTertiaryButton only in its text size. Each constructor runs
 * the parent constructor and then init(), and the applyDimensions hook swaps in the big text size
 * dimension.
 */
package com.cysatro.android.mycontrol.components;

import android.content.Context;
import android.util.AttributeSet;

import com.cysatro.android.mycontrol.R;

import unnamed.ViewUtils;

public class BigRedTertiaryButton extends RedTertiaryButton {
    public BigRedTertiaryButton(Context context) {
        super(context);
        init();
    }

    public BigRedTertiaryButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BigRedTertiaryButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected final void applyDimensions() {
        // The parent's dimensions are applied first, so the big text size set below overrides any
        // text size they set.
        super.applyDimensions();

        ViewUtils.setTextSizeRes(getContext(), this,
                R.dimen.tertiary_button_text_size_big);
    }
}
