package unnamed;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * Pinch zoom and drag on the live picture. Turns the touches on the live view into the part of
 * the video frame the renderer draws (getSourceRect). The option menu is hidden while pinching.
 */
public class ZoomControl {
    private static final ZoomControl instance = new ZoomControl();
    public View optionLayout;
    public float scale = 1.0f;
    // Centre of the shown part, as a fraction of the video's width and height.
    private float centerX = 0.5f;
    private float centerY = 0.5f;
    private int videoWidth, videoHeight, surfaceWidth, surfaceHeight;
    private double startDistance;
    private float startScale, lastX, lastY;

    public static ZoomControl getInstance() {
        return instance;
    }

    public static double getDistance(double x1, double x2, double y1, double y2) {
        return Math.hypot(x2 - x1, y2 - y1);
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public void setSurfaceSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    /** The view showing the zoomed picture (playback screens). */
    public View zoomLayout;

    /** The screen goes: zoom back to 1 and the views are dropped. */
    public void release() {
        reset();
        zoomLayout = null;
        optionLayout = null;
    }

    public void reset() {
        scale = 1.0f;
        centerX = centerY = 0.5f;
        startDistance = 0;
    }

    public void handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = getDistance(event.getX(0), event.getX(1), event.getY(0), event.getY(1));
                startScale = scale;
                if (optionLayout != null) {
                    optionLayout.setVisibility(View.GONE);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1 && startDistance > 0) {
                    double d = getDistance(event.getX(0), event.getX(1), event.getY(0), event.getY(1));
                    scale = (float) Math.max(1.0, Math.min(4.0, startScale * d / startDistance));
                } else if (startDistance == 0 && surfaceWidth > 0 && surfaceHeight > 0) {
                    centerX -= (event.getX() - lastX) / surfaceWidth / scale;
                    centerY -= (event.getY() - lastY) / surfaceHeight / scale;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() == 2) {
                    startDistance = 0;
                    int keep = event.getActionIndex() == 0 ? 1 : 0;
                    lastX = event.getX(keep);
                    lastY = event.getY(keep);
                    return;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_DOWN:
                startDistance = 0;
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        float half = 0.5f / scale;
        centerX = Math.max(half, Math.min(1 - half, centerX));
        centerY = Math.max(half, Math.min(1 - half, centerY));
    }

    /** A pinch is going on. */
    public boolean isInteracting() {
        return startDistance > 0;
    }

    /** The part of the video frame to draw, in video pixels. */
    public Rect getSourceRect() {
        int w = (int) (videoWidth / scale), h = (int) (videoHeight / scale);
        int left = (int) (centerX * videoWidth) - w / 2, top = (int) (centerY * videoHeight) - h / 2;
        return new Rect(left, top, left + w, top + h);
    }
}
