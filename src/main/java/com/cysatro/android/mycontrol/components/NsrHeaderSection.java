/*
 * Builds a header row from styled attributes: construction reads an icon resource and a title,
 * inflates its own layout into itself, then fills the icon and title children when those
 * attributes are present. setExpanded swaps the arrow drawable between an up and a down image.
 * Every child lookup goes through one lazily created cache keyed by view id. The shorter
 * constructors reach the three-argument one through a mask constructor that substitutes default
 * arguments.
 */
package com.cysatro.android.mycontrol.components;

import com.cysatro.android.mycontrol.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NsrHeaderSection extends LinearLayout {
    public static final Companion companion = new Companion((byte) 0);
    private HashMap viewCache;
    private String title;
    private int iconResId;

    // Finds a child view once and keeps it cached by its id
    private View findCachedView(int id) {
        // The cache is created on first lookup, so no lookup can happen before construction.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(Integer.valueOf(id));
        // A miss stores null, but get returns null for it again, so the next call searches anew
        // rather than being stuck with the miss.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    public final void setExpanded(boolean isExpanded) {
        if (isExpanded) {
            ((ImageView)this.findCachedView(R.id.arrowIcon)).setImageResource(R.drawable.nsr_arrow_up);
        } else {
            ((ImageView)this.findCachedView(R.id.arrowIcon)).setImageResource(R.drawable.nsr_arrow_down);
        }
    }

    /**
     * Context must be non-null; the check throws otherwise.
     */
    public NsrHeaderSection(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        Intrinsics.checkParameterIsNotNull(context, "context");

        // Default style attribute and resource are both 0 here, so the style argument i only
        // reaches the superclass, not this lookup.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.NsrHeaderSection,
                0, 0
        );

        try {
            iconResId = typedArray.getResourceId(R.styleable.NsrHeaderSection_nhs_icon, 0);
            title = typedArray.getString(R.styleable.NsrHeaderSection_nhs_title);
        } finally {
            // Recycling in finally returns the array even if a read throws.
            typedArray.recycle();
        }

        // Inflating with this as root attaches the layout's children directly to this view; the
        // icon and title lookups below depend on it.
        LayoutInflater.from(context).inflate(R.layout.nsr_header_section, (ViewGroup)this);
        // 0 means the icon attribute was absent, so the layout's own image stays.
        if (iconResId != 0) {
            ((ImageView)this.findCachedView(R.id.sectionIcon)).setImageResource(iconResId);
        }

        if (title != null) {
            VeriTextView titleView = (VeriTextView)this.findCachedView(R.id.sectionTitle);
            Intrinsics.checkExpressionValueIsNotNull(titleView, "sectionTitle");
            titleView.setText((CharSequence)title);
        }
    }

    // Bits set in mask mark the arguments that fall back to their defaults
    public NsrHeaderSection(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Example: mask 6 (bits 2 and 4) gives null attributes and style 0, while mask 4 keeps the
        // attributes and zeroes only the style.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public NsrHeaderSection(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public NsrHeaderSection(Context context) {
        this(context, null, 0, 6, null);
    }

    /**
     * Holds no fields or methods; the byte argument is ignored.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(byte unused) {
            this();
        }
    }
}
