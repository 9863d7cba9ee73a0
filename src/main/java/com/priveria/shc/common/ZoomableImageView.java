/*
 * Shows a bitmap through one Matrix: onMeasure fits and centers it, one finger pans it and two
 * fingers pinch-zoom it. onMeasure works out the fit scale, the centering offsets and the overflow
 * bounds from the bitmap size that setImageBitmap recorded. The touch listener passes every event
 * to a ScaleGestureDetector, whose ScaleListener changes currentScale within minScale..maxScale
 * and recomputes overflow. The listener itself clamps drags so the translation stays between
 * -overflow and 0. A tap that moves less than 10 pixels reports its position in bitmap coordinates
 * to the item click listener.
 */
package com.priveria.shc.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import unnamed.ItemClickListener;
import unnamed.LogManager;

public class ZoomableImageView extends ImageView {

	private Matrix imageMatrix = new Matrix();
	/**
	 * Holds NONE, MOVE or ZOOM. Drags pan only in ZOOM, or in MOVE once the image is zoomed past
	 * minScale.
	 */
	private int touchMode = 0;
	private static final int NONE = 0;
	private static final int MOVE = 1;
	private static final int ZOOM = 2;

	private PointF lastTouch = new PointF();
	private PointF downTouch = new PointF();
	private float minScale = 1;
	private float maxScale = 4;
	/**
	 * Relative to the fitted size, since onMeasure resets it to 1: minScale 1 means fit-to-view
	 * and maxScale 4 means four times that.
	 */
	private float currentScale = 1;
	private float deltaX = 0, deltaY = 0;
	private float scaledWidth = 0, scaledHeight = 0;
	// Not original image size. This value that can scale.
	private float imageWidth, imageHeight;
	private float offsetY, offsetX;
	/**
	 * Scaled image size minus view size, per axis. With a 1000-wide view, imageWidth 800 and scale
	 * 2, overflowX is 1600-1000=600, so x stays in [-600, 0]. The value is negative while the
	 * image is smaller than the view.
	 */
	private float overflowX, overflowY;


	private ScaleGestureDetector scaleDetector;
	private float[] matrixValues;
	private float viewWidth, viewHeight;
	// original image.
	private float bitmapWidth, bitmapHeight;

	private ItemClickListener itemClickListener = null;

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setClickable(true);

		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

		imageMatrix.setTranslate(1f, 1f);
		matrixValues = new float[9];
		setImageMatrix(imageMatrix);
		// MATRIX scale type makes the view draw with imageMatrix instead of fitting the image
		// itself.
		setScaleType(ScaleType.MATRIX);

		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// The detector sees each event first, so onScaleBegin can switch touchMode to ZOOM
				// before the switch below runs.
				scaleDetector.onTouchEvent(event);
				imageMatrix.getValues(matrixValues);
				// Indices 2 and 5 are the x and y translation of the 3x3 matrix.
				float x = matrixValues[2];
				float y = matrixValues[5];

				PointF curr = new PointF(event.getX(), event.getY());
				switch (event.getActionMasked()) {
					// 한손가락 터치 시작
					case MotionEvent.ACTION_DOWN:
						lastTouch.set(event.getX(), event.getY());
						downTouch.set(lastTouch);
						touchMode = MOVE;
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
						lastTouch.set(event.getX(), event.getY());
						downTouch.set(lastTouch);
						touchMode = ZOOM;
						break;
					case MotionEvent.ACTION_MOVE:
						if (touchMode == ZOOM || (touchMode == MOVE && currentScale > minScale)) {
							deltaX = curr.x - lastTouch.x;
							deltaY = curr.y - lastTouch.y;
							scaledWidth = Math.round(imageWidth * currentScale);
							scaledHeight = Math.round(imageHeight * currentScale);
							// View's width > image's width.
							if (scaledWidth < viewWidth) {
								deltaX = 0;
								if (y + deltaY > 0)
									deltaY = -y;
								else if (y + deltaY < -overflowY)
									deltaY = -(y + overflowY);
								// View's height > image's height.
							} else if (scaledHeight < viewHeight) {
								deltaY = 0;
								if (x + deltaX > 0)
									deltaX = -x;
								else if (x + deltaX < -overflowX)
									deltaX = -(x + overflowX);
							} else {
								if (x + deltaX > 0)
									deltaX = -x;
								else if (x + deltaX < -overflowX)
									deltaX = -(x + overflowX);
								if (y + deltaY > 0)
									deltaY = -y;
								else if (y + deltaY < -overflowY)
									deltaY = -(y + overflowY);
							}
							imageMatrix.postTranslate(deltaX, deltaY);
							// lastTouch moves only after a pan, so each delta measures from the
							// previous applied position.
							lastTouch.set(curr.x, curr.y);
						}
						break;

					case MotionEvent.ACTION_UP:
						float arr[] = new float[9];
						imageMatrix.getValues(arr);
						// Undoes scale and translation to get bitmap coordinates: with scale 2,
						// translation -100 and touch x 300, the result is 150+50=200.
						float absolute_x = event.getX()/arr[0] - (arr[2])/arr[0];
						float absolute_y = event.getY()/arr[4] - (arr[5])/arr[4];
						LogManager.onLogStart();
						touchMode = NONE;
						int xMoveDistance = (int) Math.abs(curr.x - downTouch.x);
						int yMoveDistance = (int) Math.abs(curr.y - downTouch.y);
						if (xMoveDistance < 10 && yMoveDistance < 10) {
							itemClickListener.onItemClick(absolute_x, absolute_y);
						}
						if (currentScale <= minScale) {
							imageMatrix.setScale(0.84f, 0.838f);
						}

						break;

					// Multi-touch. Pinch zoom.
					case MotionEvent.ACTION_POINTER_UP:
						// Lifting any finger ends panning until a new ACTION_DOWN.
						touchMode = NONE;
						break;
				}

				setImageMatrix(imageMatrix);
				invalidate();
				// Returning true consumes the event, so the rest of the gesture keeps arriving
				// here.
				return true;
			}
		});
	}

	public void setOnItemClickListener(ItemClickListener itemClickListener)
	{
		this.itemClickListener = itemClickListener;
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			super.setImageBitmap(bitmap);
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();
		}
	}

	public void setMaxZoom(float x) {
		maxScale = x;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The sizes come from the measure specs, not from the final measured dimensions.
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);

		//Fit to screen.
		float scale;
		// The smaller ratio fits the whole bitmap. For a 1000x800 view and a 2000x1000 bitmap, it
		// is min(0.5, 0.8)=0.5.
		scale = Math.min(viewWidth / bitmapWidth, viewHeight
				/ bitmapHeight);

		imageMatrix.setScale(scale, scale);
		setImageMatrix(imageMatrix);
		currentScale = 1f;

		// 축소되어 이미지 ImageView 안 중간으로 배치시키기 위해.
		offsetY = viewHeight - scale * bitmapHeight;
		offsetX = viewWidth - scale * bitmapWidth;
		// Continuing the example, offsetX is (1000-1000)/2=0 and offsetY is (800-500)/2=150, which
		// centers the image.
		offsetY = offsetY / (float) 2;
		offsetX = offsetX / (float) 2;
		imageMatrix.postTranslate(offsetX, offsetY);

		// scale 한 사진의 width 값. matrix 안에서 실질적으로 보이는 이미지의 넓이를 측정하기 위해.
		imageWidth = viewWidth - (2 * offsetX);
		// The fitted image size on screen, 1000x500 in the example.
		imageHeight = viewHeight - (2 * offsetY);
		overflowX = (currentScale * viewWidth) - viewWidth
				- (2 * offsetX * currentScale);
		overflowY = (currentScale * viewHeight) - viewHeight
				- (2 * offsetY * currentScale);
		setImageMatrix(imageMatrix);
	}


	/**
	 * Detecting scale
	 *
	 */
	private final class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			touchMode = ZOOM;
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float mScaleFactor = detector.getScaleFactor();
			float origScale = currentScale;

			// Clamping also rewrites the factor, so the matrix gets exactly the ratio that reaches
			// the bound: 3.8×1.1=4.18 clamps to 4 with factor 4/3.8≈1.053.
			currentScale *= mScaleFactor;

			if (currentScale > maxScale) {
				currentScale = maxScale;
				mScaleFactor = maxScale / origScale;
			} else if (currentScale < minScale) {
				currentScale = minScale;
				mScaleFactor = minScale / origScale;
			}

			overflowX = (currentScale * viewWidth) - viewWidth
					- (2 * offsetX * currentScale);
			overflowY = (currentScale * viewHeight) - viewHeight
					- (2 * offsetY * currentScale);

			// Keep image in center of screen while scaling.
			if (imageWidth * currentScale <= viewWidth
					|| imageHeight * currentScale <= viewHeight){
				// While either side still fits in the view, the image scales about the view center
				// to stay centered.
				imageMatrix.postScale(mScaleFactor, mScaleFactor, viewWidth / 2, viewHeight / 2);
				if (mScaleFactor < 1) {
					imageMatrix.getValues(matrixValues);
					float x = matrixValues[Matrix.MTRANS_X];
					float y = matrixValues[Matrix.MTRANS_Y];
					if (mScaleFactor < 1) {
						// When zooming out, only one axis is corrected: y if the image is narrower
						// than the view, otherwise x.
						if (Math.round(imageWidth * currentScale) < viewWidth) {
							if (y < -overflowY){
								imageMatrix.postTranslate(0, -(y + overflowY));
							}else if (y > 0){
								imageMatrix.postTranslate(0, -y);
							}
						} else {
							if (x < -overflowX){
								imageMatrix.postTranslate(-(x + overflowX), 0);
							} else if (x > 0){
								imageMatrix.postTranslate(-x, 0);
							}
						}
					}
				}
			}else{
				// Once both sides exceed the view, the image scales about the fingers' focus. A
				// zoom-out then clamps both translations to [-overflow, 0] so no gap opens at an
				// edge.
				imageMatrix.postScale(mScaleFactor, mScaleFactor,
						detector.getFocusX(), detector.getFocusY());

				imageMatrix.getValues(matrixValues);
				float x = matrixValues[Matrix.MTRANS_X];
				float y = matrixValues[Matrix.MTRANS_Y];
				if (mScaleFactor < 1) {
					if (x < -overflowX){
						imageMatrix.postTranslate(-(x + overflowX), 0);
					} else if (x > 0){
						imageMatrix.postTranslate(-x, 0);
					}
					if (y < -overflowY){
						imageMatrix.postTranslate(0, -(y + overflowY));
					} else if (y > 0){
						imageMatrix.postTranslate(0, -y);
					}
				}
			}
			return true;
		}
	}
}
