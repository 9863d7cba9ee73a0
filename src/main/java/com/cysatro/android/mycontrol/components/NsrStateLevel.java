/*
 * Shows one state as a small inflated layout with a name, an icon, a bar and an arrow. setData
 * fills the name, and setLightningColorFilter tints the icon, the bar background and the arrow
 * text with one color. Child views are found through an id-keyed cache, made public so
 * NsrStatesBar can reach a level's children directly.
 */
package com.cysatro.android.mycontrol.components;

import com.cysatro.android.mycontrol.R;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class NsrStateLevel extends LinearLayout {
    private HashMap viewCache;

    // Finds a child view once and keeps it cached by its id
    public final View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    /**
     * Text must be non-null; the check throws otherwise.
     */
    public final void setData(String text) {
        Intrinsics.checkParameterIsNotNull(text, "text");
        VeriTextView nameView = (VeriTextView)this.findCachedView(R.id.stateName);
        Intrinsics.checkExpressionValueIsNotNull(nameView, "stateName");
        nameView.setText((CharSequence)text);
    }

    /**
     * Package-private, so callers in this package such as NsrStatesBar can use it.
     */
    final void setLightningColorFilter(int color) {
        // Example: opaque red 0xFFFF0000 gives multiplier 0x1000FFFF, so each icon pixel's red
        // becomes 255 while green and blue keep their values.
        LightingColorFilter colorFilter = new LightingColorFilter(268435455 - color, color);
        ImageView iconView = (ImageView)this.findCachedView(R.id.stateIcon);
        Intrinsics.checkExpressionValueIsNotNull(iconView, "stateIcon");
        iconView.setColorFilter((ColorFilter)colorFilter);
        this.findCachedView(R.id.stateBar).setBackgroundColor(color);
        ((TextView)this.findCachedView(R.id.bottomArrow)).setTextColor(color);
    }

    public NsrStateLevel(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Inflation must come first so the ids used by the setters exist.
        LayoutInflater.from(context).inflate(R.layout.nsr_state_level, (ViewGroup)this);
    }

    // Bit 2 of mask makes the attribute set fall back to null
    public NsrStateLevel(Context context, AttributeSet attrs, int mask, byte marker) {
        // Style is always 0; mask 4 keeps attrs, mask 6 nulls them.
        this(context, (mask & 2) != 0 ? null : attrs, 0);
    }

    public NsrStateLevel(Context context, AttributeSet attrs) {
        this(context, attrs, 4, (byte) 0);
    }
}
