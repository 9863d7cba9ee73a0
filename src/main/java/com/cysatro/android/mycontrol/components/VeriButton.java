package com.cysatro.android.mycontrol.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import unnamed.FontUtils;

/**
 * Base of the app's buttons. Subclasses call initView from their constructors; applyStyle gives
 * the app font and mixed-case text, and subclasses add their colours and backgrounds.
 */
public class VeriButton extends AppCompatButton {

    public VeriButton(Context context) {
        super(context);
    }

    public VeriButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VeriButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void initView() {
        applyStyle();
    }

    protected void applyStyle() {
        setAllCaps(false);
        if (!isInEditMode()) {
            FontUtils.applyFont(getContext(), this);
        }
    }

    protected void applyUnderline() {
    }
}
