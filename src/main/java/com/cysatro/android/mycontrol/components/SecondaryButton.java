/*
 * Builds on VeriButton with red text and one of two outline backgrounds chosen by a single flag.
 * Every constructor calls initView, which reaches applyStyle here and sets the defaults;
 * setIsBlackColorStyle later switches both the text colour and the outline.
 */
package com.cysatro.android.mycontrol.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.cysatro.android.mycontrol.R;

/**
 * The outlined button beside a PrimaryButton, mostly for cancel.
 */
public class SecondaryButton extends VeriButton {

    /**
     * Stays false until setIsBlackColorStyle is called, so a newly built button gets the red
     * outline.
     */
    private boolean blackColorStyle;

    public SecondaryButton(Context context) {
        super(context);
        initView();
    }

    public SecondaryButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SecondaryButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void applyStyle() {
        // Keeps VeriButton's font and mixed-case text before the colours are added.
        super.applyStyle();
        setTextColor(ContextCompat.getColor(getContext(), R.color.red));
        applyColorStyle();
    }

    /** Black text and outline for light rows, else the red outline. */
    public void setIsBlackColorStyle(boolean black) {
        blackColorStyle = black;
        setTextColor(ContextCompat.getColor(getContext(), black ? R.color.black : R.color.red));
        applyColorStyle();
    }

    public void applyColorStyle() {
        // The background depends only on the flag; both applyStyle and setIsBlackColorStyle go
        // through here.
        setBackgroundResource(blackColorStyle ? R.drawable.secondary_button_background_black : R.drawable.secondary_button_background);
    }
}
