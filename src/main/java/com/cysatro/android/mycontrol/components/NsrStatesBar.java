/*
 * Renders an ordered map of state names to colors as a row of NsrStateLevel children, highlighting
 * the one at the current index. setStates must run before setCurrentState, which otherwise throws.
 * Each setCurrentState call clears the container and rebuilds every level from the stored map, so
 * the shown row always reflects the latest map contents and index.
 */
package com.cysatro.android.mycontrol.components;

import com.cysatro.android.mycontrol.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NsrStatesBar extends LinearLayout {
    /**
     * Keys are display names, values are colors; the map's iteration order sets each level's
     * position.
     */
    private Map<String, Integer> states;
    private HashMap viewCache;
    /**
     * Zero-based position in the map's iteration order.
     */
    private int currentState;

    // Finds a child view once and keeps it cached by its id
    private View findCachedView(int id) {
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

    public final void setStates(Map<String, Integer> states) {
        Intrinsics.checkParameterIsNotNull(states, "states");
        // The caller's map itself is kept, so later edits to it appear on the next
        // setCurrentState.
        this.states = states;
    }

    public final void setCurrentState(int current) {
        this.currentState = current;
        ((LinearLayout)this.findCachedView(R.id.barStatesContainer)).removeAllViews();
        Map statesMap = this.states;
        if (statesMap == null) {
            // This helper throws, so the loop below never runs on a null map.
            Intrinsics.throwUninitializedPropertyAccessException("statesMap");
        }

        // x counts entries in iteration order and is compared with currentState.
        int x = 0;
        Iterator iterator = statesMap.entrySet().iterator();

        while(true) {
            while(true) {
                // The only exit is this return, once every entry has been added.
                if (!iterator.hasNext()) {
                    return;
                }

                Entry state = (Entry)iterator.next();
                NsrStateLevel level;
                // Example: states Low, Mid, High with current 1 give plain Low and High and a
                // highlighted Mid; an index below 0 or past the last entry highlights none.
                if (x != this.currentState) {
                    Context context = this.getContext();
                    Intrinsics.checkExpressionValueIsNotNull(context, "context");
                    // Mask 6 makes the level's attribute set null.
                    level = new NsrStateLevel(context, (AttributeSet)null, 6, (byte) 0);
                    // Weight 1.0 lets the container split leftover space evenly among the levels.
                    level.setLayoutParams((ViewGroup.LayoutParams)(new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F)));
                    // Plain levels get only their name; their color is unused and icon and arrow
                    // keep the layout's visibility.
                    level.setData((String)state.getKey());
                    ((LinearLayout)this.findCachedView(R.id.barStatesContainer)).addView((View)level);
                } else {
                    // The current state shows its icon and arrow, tinted with its color
                    Context context = this.getContext();
                    Intrinsics.checkExpressionValueIsNotNull(context, "context");
                    level = new NsrStateLevel(context, (AttributeSet)null, 6, (byte) 0);
                    level.setLayoutParams((ViewGroup.LayoutParams)(new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F)));
                    String name = (String)state.getKey();
                    // Unboxing a null color value would throw a NullPointerException.
                    int color = ((Number)state.getValue()).intValue();
                    Intrinsics.checkParameterIsNotNull(name, "text");
                    ImageView iconView = (ImageView)level.findCachedView(R.id.stateIcon);
                    Intrinsics.checkExpressionValueIsNotNull(iconView, "stateIcon");
                    iconView.setVisibility(View.VISIBLE);
                    TextView arrowView = (TextView)level.findCachedView(R.id.bottomArrow);
                    Intrinsics.checkExpressionValueIsNotNull(arrowView, "bottomArrow");
                    arrowView.setVisibility(View.VISIBLE);
                    VeriTextView nameView = (VeriTextView)level.findCachedView(R.id.stateName);
                    Intrinsics.checkExpressionValueIsNotNull(nameView, "stateName");
                    nameView.setText((CharSequence)name);
                    // Tinting here colors the icon, bar and arrow that were just made visible.
                    level.setLightningColorFilter(color);
                    ((LinearLayout)this.findCachedView(R.id.barStatesContainer)).addView((View)level);
                }

                ++x;
            }
        }
    }

    public NsrStatesBar(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        Intrinsics.checkParameterIsNotNull(context, "context");
        LayoutInflater.from(context).inflate(R.layout.nsr_states_bar, (ViewGroup)this);
    }

    // Bits set in mask mark the arguments that fall back to their defaults
    public NsrStatesBar(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public NsrStatesBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, (DefaultConstructorMarker)null);
    }

    public NsrStatesBar(Context context) {
        this(context, (AttributeSet)null, 0, 6, (DefaultConstructorMarker)null);
    }
}
