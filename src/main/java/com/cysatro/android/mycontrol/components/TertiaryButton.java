/*
 * Turns VeriButton into a background-less text button. Every constructor calls init, which applies
 * the base style, clears the background, then calls the text-colour and size hooks that subclasses
 * such as RedTertiaryButton override.
 */
package com.cysatro.android.mycontrol.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.cysatro.android.mycontrol.R;

import unnamed.ViewUtils;

/**
 * A text-only button without background.
 */
public class TertiaryButton extends VeriButton {

    public TertiaryButton(Context context) {
        super(context);
        init();
    }

    public TertiaryButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TertiaryButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The order matters: initView applies the base style first, the background is cleared, and the
     * overridable hooks run last so a subclass's colour is the one that stays.
     */
    protected void init() {
        initView();
        setBackgroundColor(Color.TRANSPARENT);
        applyTextStyle();
        applyDimensions();
    }

    protected void applyTextStyle() {
        setTextColor(ContextCompat.getColor(getContext(), R.color.black));
    }

    protected void applyDimensions() {
        // The size comes from the tertiary_button_text_size dimension, so it can vary by resource
        // qualifier.
        ViewUtils.setTextSizeRes(getContext(), this, R.dimen.tertiary_button_text_size);
    }
}
