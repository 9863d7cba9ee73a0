/*
 * Turns a one-finger horizontal drag on an unzoomed view into a swipe callback. ACTION_DOWN
 * records the start x only while the ZoomControl scale is exactly 1, a second finger cancels
 * tracking, and ACTION_UP fires a callback when the drag exceeds 60 pixels; startX 0 means nothing
 * is tracked.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

public class SwipeDetector {

    private static final String TAG = SwipeDetector.class.getSimpleName();

    public boolean enabled;
    private float startX;

    public SwipeListener listener;
    private ZoomControl gestureTracker;
    public View view;

    public interface SwipeListener {
        void onSwipeRight();
        void onSwipeLeft();
    }

    public SwipeDetector() {
        listener = null;
        gestureTracker = null;
        view = null;
        startX = 0;
        enabled = false;

        if(gestureTracker == null) {
            gestureTracker = ZoomControl.getInstance();
        }
    }

    public void onTouchEvent(MotionEvent event) {
        if(view == null || !enabled) {
            return;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP: {
                // Nothing is tracked, or a second finger cancelled this gesture; a touch-down at
                // exactly x 0 looks the same.
                if(startX == 0) {
                    return;
                }
                if(gestureTracker == null || gestureTracker.scale > 1.0f) {
                    startX = 0;
                    return;
                }
                float endX = event.getX();
                float distanceX = startX - endX;

                // distanceX is start minus end, so a finger moving right gives a negative value
                // and onSwipeLeft; listener is called without a null check and must be set first.
                if (Math.abs(distanceX) > 60) {
                    startX = 0;
                    if (distanceX < 0) {
                        listener.onSwipeLeft();
                    } else {
                        listener.onSwipeRight();
                    }
                }
            }
            break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startX = 0;
                break;
            case MotionEvent.ACTION_DOWN: {
                if(gestureTracker.scale != 1.0f) {
                    return;
                }

                float downX = event.getX();
                startX = downX;
            }
            break;
        }
    }
}
