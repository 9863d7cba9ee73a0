package com.elvodex.test;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import unnamed.SwipeCallback;

/**
 * ViewPager that holds back horizontal paging until the finger has moved at least 100 px from
 * where the touch went down, and ignores pinches.
 */
public class TestSwipePager extends ViewPager {
    private static String TAG = TestSwipePager.class.getSimpleName();
    private boolean touchDown;
    private boolean pointerDown;
    private float downX = 0;
    private boolean swiping = false;
    private boolean pagingEnabled = true;
    private SwipeCallback callBack = null;

    public TestSwipePager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchDown = false;
        pointerDown = false;
    }

    public TestSwipePager(Context context) {
        super(context);
        touchDown = false;
        pointerDown = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (pagingEnabled) {
            // Intercepts only while paging is enabled; otherwise children receive every touch.
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    public void setCallBack(SwipeCallback callBack) {
        this.callBack = callBack;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Masking drops the pointer index, so a second finger's ACTION_POINTER_DOWN matches its
        // case.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        int xDiff = 0;

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                touchDown = true;
                final float x = ev.getX();
                // The anchor is kept until ACTION_UP or ACTION_CANCEL resets it to 0, so the distance is measured
                // from the first down of the gesture.
                if (downX == 0.0f)
                    downX = x;
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                pointerDown = true;
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = ev.getX();
                // Only ACTION_MOVE sets xDiff; every other action leaves it 0 and is swallowed
                // while not swiping. Down at 50, move to 170 gives 120, which passes.
                xDiff = (int) Math.abs(downX - x);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downX = 0.0f;
                pointerDown = false;
                touchDown = false;
                break;
        }

        if (pagingEnabled) {
            // Swallow the event while pinching or before the horizontal move exceeds the threshold
            if (!swiping) {
                if (pointerDown || xDiff < 100)
                    return true;
            }
            // Once past the threshold, events go to ViewPager until ACTION_UP or ACTION_CANCEL clears touchDown,
            // which resets swiping for the next gesture.
            swiping = true;

            if (!touchDown)
                swiping = false;

            return super.onTouchEvent(ev);
        }
        return false;
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }
}
