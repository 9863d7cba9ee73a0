/*
 * A GridView that, when expanded, measures itself tall enough for all of its rows and pins its
 * layout height to that size, instead of scrolling inside a height set by its parent. When not
 * expanded, it measures like a normal GridView.
 */
package com.cysatro.android.mycontrol.components.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class VeriCalendarGridView extends GridView {

    boolean expanded = false;

    public VeriCalendarGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VeriCalendarGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Takes effect on the next measure pass; this setter does not request a new layout itself.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // Measure with a very large AT_MOST height so every row is laid out, then keep that height.
            int unspecifiedExpandedHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0xFFFFFF, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, unspecifiedExpandedHeightMeasureSpec);
            // Needs layout params already set by a parent, or this dereference fails; writing the
            // measured height into them keeps that height for later layout passes.
            ViewGroup.LayoutParams vlp = getLayoutParams();
            vlp.height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
