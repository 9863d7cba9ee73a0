/*
 * Tertiary button with underlined, bold, black text at its own size. It overrides the parent's
 * text-style and dimension hooks, and each constructor calls init() after the parent constructor.
 */
package com.cysatro.android.mycontrol.components;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.cysatro.android.mycontrol.R;

import unnamed.ViewUtils;

public class BoldRedTertiaryButton extends RedTertiaryButton {
    public BoldRedTertiaryButton(Context context) {
        super(context);
        init();
    }

    public BoldRedTertiaryButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BoldRedTertiaryButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    @Override
    protected final void applyTextStyle() {
        // OR-ing the new flags into the current ones keeps any paint flags already set while
        // adding underline and synthetic bold.
        setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);

        setTextColor(ContextCompat.getColor(getContext(), R.color.black));
    }

    @Override
    protected final void applyDimensions() {
        // The parent's dimensions go first, so the bold text size below takes precedence over any
        // size they set.
        super.applyDimensions();

        ViewUtils.setTextSizeRes(getContext(), this,
                R.dimen.tertiary_button_text_size_bold);
    }
}
