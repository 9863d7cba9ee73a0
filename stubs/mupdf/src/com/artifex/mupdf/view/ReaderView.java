// Stand-in for the MuPDF library's ReaderView (com.artifex.mupdf.view): lays the adapter's
// pages out one under another and reports touches to its listener and gesture callbacks.
package com.artifex.mupdf.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

public class ReaderView extends LinearLayout implements GestureDetector.OnGestureListener {
    public interface OnUpDownListener {
        void onMotionEvent(MotionEvent event);
    }

    private final GestureDetector gestureDetector;
    private OnUpDownListener upDownListener;

    public ReaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        gestureDetector = new GestureDetector(context, this);
    }

    public void setAdapter(Adapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
        if (getChildCount() > 0) {
            onMoveToChild(getChildAt(0), 0);
        }
    }

    public void setOnUpDownListener(OnUpDownListener listener) {
        upDownListener = listener;
    }

    public void onMoveToChild(View view, int i) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (upDownListener != null) {
            upDownListener.onMotionEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Does not scroll and returns false, unlike MuPDF's ReaderView, which moves its pages by the
     * scroll distance.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
