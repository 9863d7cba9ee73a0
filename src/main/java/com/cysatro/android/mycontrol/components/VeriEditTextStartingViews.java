/*
 * Keeps all of VeriEditText's input, validation and error handling and changes only how the label
 * is drawn: a non-empty label is always dark turquoise, whatever the highlight attribute says. The
 * base constructor calls applyLabel, so this override runs while the view is being built.
 */
package com.cysatro.android.mycontrol.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.cysatro.android.mycontrol.R;

public class VeriEditTextStartingViews extends VeriEditText {

    /* *********************************************************************************************
     *                                         CONSTRUCTOR            
     * *********************************************************************************************/

    public VeriEditTextStartingViews(Context context) {
        super(context);
    }

    public VeriEditTextStartingViews(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VeriEditTextStartingViews(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
    }

    /* *********************************************************************************************
     *                                         VIEW SETUP               
     * *********************************************************************************************/

    @Override
    final protected void applyLabel() {
        // A null or empty label is skipped here too, while the hint and input type are still set.
        if (!TextUtils.isEmpty(labelText)) {
            label.setSelected(true);
            label.setText(labelText + (required ? requiredMark : ""));
            // The colour is fixed here; the highlightLabel setting read from XML has no effect in
            // this class.
            label.setTextColor(ContextCompat.getColor(getContext(), R.color.darkTurquoise));
        }

        // These two lines repeat the base version, because this override replaces it entirely.
        editText.setHint(hintText);
        editText.setInputType(inputType);
    }

}
