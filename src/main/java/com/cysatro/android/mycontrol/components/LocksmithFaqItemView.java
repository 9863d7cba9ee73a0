/*
 * Expandable FAQ entry that shows a numbered title above a description panel. The constructor
 * reads the position, title and description from XML, inflates the item layout and fills the three
 * text views. expand() and collapse() restyle the title and arrow and animate the description
 * panel's height, with the expanded flag recording which state was last requested. All child
 * lookups go through getCachedView, which keeps each view found by id in a map.
 */
package com.cysatro.android.mycontrol.components;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import java.util.HashMap;

import com.cysatro.android.mycontrol.R;
import unnamed.ExpandAnimation;
import unnamed.CollapseAnimation;

/**
 * A custom UI control that represents a 'Frequently asked question item with
 * title and description'.
 */
public final class LocksmithFaqItemView extends LinearLayout {
    private int position;
    private String title;
    private String description;
    
    /**
     * Set by expand() and cleared by collapse(); collapse() does nothing while it is false.
     */
    public boolean expanded;

    public final void expand() {
        expanded = true;

        // Highlight the title and swap the arrow icon
        VeriTextView tvFaqTitle = (VeriTextView) getCachedView(R.id.tvFaqTitle);
        tvFaqTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        ImageView ivFaqArrow = (ImageView) getCachedView(R.id.ivFaqArrow);
        ivFaqArrow.setImageResource(R.drawable.locksmith_arrow_up);

        // Expand text description
        LinearLayout llFaqDescription = (LinearLayout) getCachedView(R.id.faqItemContent);
        View view = llFaqDescription;
        // The panel is measured before being shown so its full height is known as the animation's
        // target.
        view.measure(-1, -2);
        int initialHeight = view.getMeasuredHeight();
        // Height is forced to 0 before the panel is made visible, so the animation starts from a
        // closed panel.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        ExpandAnimation animation = new ExpandAnimation(view, initialHeight);
        Context viewContext = view.getContext();
        Resources res = viewContext.getResources();
        // Duration scales with the height in density-independent units, e.g. a 300 px panel at
        // density 2.0 animates for 300 * 1.5 / 2.0 = 225 ms.
        animation.setDuration((long)(initialHeight * 1.5D / (double)res.getDisplayMetrics().density));
        view.startAnimation((Animation)animation);
    }

    public final void collapse() {
        if (!expanded) {
            return;
        }

        expanded = false;

        // Restore the title colour and swap the arrow icon
        VeriTextView tvFaqTitle = (VeriTextView) getCachedView(R.id.tvFaqTitle);
        tvFaqTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.locksmith_faq_title));
        ImageView ivFaqArrow = (ImageView) getCachedView(R.id.ivFaqArrow);
        ivFaqArrow.setImageResource(R.drawable.locksmith_arrow_down);

        // Collapse text description
        LinearLayout llFaqDescription = (LinearLayout) this.getCachedView(R.id.faqItemContent);
        View view = llFaqDescription;
        // Uses the measured height left over from the last measure or layout pass as the starting
        // height of the collapse.
        int initialHeight = view.getMeasuredHeight();

        CollapseAnimation animation = new CollapseAnimation(view, initialHeight);
        Context viewContext = view.getContext();
        Resources res = viewContext.getResources();
        animation.setDuration((long)(initialHeight * 1.5D / (double)res.getDisplayMetrics().density));
        view.startAnimation((Animation)animation);
    }

    public LocksmithFaqItemView(Context context) {
        this(context, (AttributeSet)null, 0);
    }

    public LocksmithFaqItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocksmithFaqItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // With null attrs no XML values are supplied, so every field below takes its fallback.
        TypedArray typedArray =  context.getTheme().obtainStyledAttributes(attrs, R.styleable.LocksmithFaqItemView, 0, 0);

            // check attrs.xml LocksmithFaqItemView styleable
            try {
                // A missing position reads as 0 and is displayed as "0.".
                position = typedArray.getInteger(R.styleable.LocksmithFaqItemView_lf_position, 0);
                String titleString = typedArray.getString(R.styleable.LocksmithFaqItemView_lf_title);
                // A missing title or description is stored as an empty string, so setText never
                // receives null below.
                if(titleString != null) {
                    title = titleString;
                } else
                    title = "";

                String descString = typedArray.getString(R.styleable.LocksmithFaqItemView_lf_description);
                if(descString != null) {
                    description = descString;
                } else
                    description = "";
            } finally {
                typedArray.recycle();
            }


            // Inflation must precede the lookups below, because getCachedView searches this view's
            // children.
            LayoutInflater.from(context).inflate(R.layout.locksmith_faq_item, this);

        VeriTextView tvFaqPosition = (VeriTextView) this.getCachedView(R.id.tvFaqPosition);
        // The position is shown with a trailing dot, e.g. 3 becomes "3.".
        tvFaqPosition.setText((CharSequence)(position + "."));

        VeriTextView tvFaqTitle = (VeriTextView) this.getCachedView(R.id.tvFaqTitle);
        tvFaqTitle.setText((CharSequence)title);
        VeriTextView tvFaqDescription = (VeriTextView) this.getCachedView(R.id.tvFaqDescription);
        tvFaqDescription.setText((CharSequence)description);
    }

    /**
     * Created lazily on first lookup; maps a view id to the view found for it.
     */
    private HashMap viewCache;

    /**
     * Looks up a child by id once and serves later calls for that id from the map; a lookup that
     * finds nothing stores null, so it is searched again on the next call.
     */
    private View getCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View cachedView = (View) this.viewCache.get(i);
        if (cachedView == null) {
            cachedView = this.findViewById(i);
            this.viewCache.put(i, cachedView);
        }
        return cachedView;
    }
}
