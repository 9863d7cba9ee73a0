/*
 * A RelativeLayout that always sets one fixed drawable resource as its background. Every
 * constructor funnels into the three-argument one, which applies the drawable after the superclass
 * has read the XML attributes, so it replaces any background given in layout XML.
 */
package com.cysatro.android.mycontrol.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import com.cysatro.android.mycontrol.R;

public final class WhiteClickableRelativeLayout extends RelativeLayout {

    /**
     * Class Constructors
     */

    public WhiteClickableRelativeLayout(Context context) {
        this(context, (AttributeSet) null);
    }

    public WhiteClickableRelativeLayout(Context context,  AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WhiteClickableRelativeLayout(Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setBackgroundResource(R.drawable.common_google_signin_btn_text_light_normal_background);
    }
}
