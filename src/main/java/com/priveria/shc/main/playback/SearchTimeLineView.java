/*
 * Shows a 24-hour clock dial on a SurfaceView, paints recorded time ranges on it as wedges, and
 * lets the user drag an ArrowView pointer around the ring to pick a time of day. surfaceCreated
 * sizes the dial, lays out the arrow and draws everything once; setTimeAndDraw and touch handling
 * only move the arrow. Angles are degrees clockwise from midnight at the top, and currentAngle
 * holds the pointer position. Picked times go to the TimeUpdateListener as seconds since midnight,
 * either when a drag is released or when setTimeAndDraw snaps to the start of a range.
 */
package com.priveria.shc.main.playback;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import unnamed.LogManager;
import unnamed.NetworkUtils;
import unnamed.TimeRange;
import unnamed.TimeUpdateListener;

public class SearchTimeLineView  extends SurfaceView implements SurfaceHolder.Callback{
	// degrees of the 24-hour dial per second of the day
	private static final float SEC2DEGREE = 0.004166715F;
	/**
	 * Static, so every instance shares the ring width set by the most recent surfaceCreated call.
	 */
	private static int ringWidth;
	private RectF outerRect;
	private RectF innerRect;
	private Paint segmentPaint;
	private Paint textPaint;
	private Paint subTextPaint;
	private Paint accentPaint;
	private Paint innerPaint;
	private Paint outerPaint;
	private float textHeight;
	private float margin;
	private boolean isDown = false;
	/**
	 * startAngle and sweepAngle are scratch values that both setTimeAndDraw and drawTimeRanges
	 * overwrite.
	 */
	private float startAngle = 0;
	private float sweepAngle = 0;
	private float currentAngle = 0;
	
	private ArrayList<TimeRange> timeRanges;
	private SurfaceHolder holder;
	private ArrowView arrowView;
	private Context mContext;
	private TimeUpdateListener timeLineCallback = null;
	
	public SearchTimeLineView(Context context, AttributeSet attr) {
		super(context, attr);
		timeRanges = new ArrayList<TimeRange>();
		holder = getHolder();
		holder.addCallback(this);
		holder.setFormat(PixelFormat.RGBA_8888);
		mContext = context;
	}
	
	public void setITimeLineCallBack(TimeUpdateListener cb){
		timeLineCallback = cb;
	}
	
	/**
	 * The list is kept by reference; the dial draws ranges only in surfaceCreated, so ranges set
	 * later appear at the next surface creation.
	 */
	public void setTimeLineDataList(ArrayList<TimeRange> list){
		timeRanges = list;
	}
	
	public void setArrowView(ArrowView arrow){
		arrowView = arrow;
	}
	
	/**
	 * Snaps the pointer to the first range, in list order, whose start is at or after the given
	 * time, and reports that start through the callback; an exact match stops the search with no
	 * report. Example: with ranges starting at 02:00 (30°) and 08:00 (120°), a time of 05:00
	 * (about 75°) passes the first range and snaps to 08:00, reporting 28800.
	 */
	public void setTimeAndDraw(GregorianCalendar cal){
		setTimeOnly(cal);
		int first = -1;
		if(timeRanges != null){
			for(int i = 0; i < timeRanges.size(); i++){
				if(first == -1)
					first = i;
				startAngle = toSeconds(timeRanges.get(i).startTime);
				sweepAngle = (toSeconds(timeRanges.get(i).endTime) - toSeconds(timeRanges.get(i).startTime));
				
				startAngle *= SEC2DEGREE;
				sweepAngle *= SEC2DEGREE;
				
				if(currentAngle == startAngle){
					break;
				}else if(currentAngle < startAngle){
					setTimeOnly(timeRanges.get(i).startTime);
					if(timeLineCallback != null)
						timeLineCallback.onUpdateTime(toSeconds(timeRanges.get(i).startTime));
					break;
				}
			}
			// past the last range: fall back to the first one
			if(currentAngle > startAngle && !timeRanges.isEmpty()) {
				// Reached only when the time is later than the start of the last range examined,
				// because a snap or exact match leaves currentAngle equal to startAngle; with the
				// ranges above, 23:00 jumps back to 02:00 and reports 7200.
				int rangeIndex = (first != -1) ? first : 0;
				setTimeOnly(timeRanges.get(rangeIndex).startTime);
				if(timeLineCallback != null)
					timeLineCallback.onUpdateTime(toSeconds(timeRanges.get(rangeIndex).startTime));
			}
		}
		if(arrowView != null){
			arrowView.setDegree(currentAngle);
			arrowView.invalidate();
		}
	}
	
	private void setTimeOnly(GregorianCalendar time){
		currentAngle = toSeconds(time) * SEC2DEGREE;
	}
	
	/**
	 * Takes degrees, not seconds, as drag handling supplies.
	 */
	private void setTimeOnly(float startTime){
		currentAngle = startTime;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		if(arrowView == null) 
			return super.onTouchEvent(event);

		float x = event.getX(); 
		float y = event.getY(); 

		switch(event.getAction()) 
		{ 
			case MotionEvent.ACTION_DOWN: 
				arrowView.setTouchColor(true);
				if(arrowView.visible)
				{
					double len = (arrowView.lineLength + arrowView.radius); 
					// The knob centre lies lineLength + radius from the dial centre; subtracting
					// 90° turns the pointer's clockwise-from-top angle into the screen angle that
					// cos and sin expect, so degree 0 gives a point straight above the centre.
					float cx = (float)(arrowView.centerX + len * Math.cos((arrowView.degree - 90) * Math.PI / 180));
					float cy = (float)(arrowView.centerY + len * Math.sin((arrowView.degree - 90) * Math.PI / 180));
				
					
					// A touch grabs the pointer only inside the knob's bounding square.
					RectF rect = new RectF();
					rect.left = cx - arrowView.radius;
					rect.top = cy - arrowView.radius;
					rect.right = cx + arrowView.radius;
					rect.bottom = cy + arrowView.radius;
					if(rect.contains(x, y))
						isDown = true;
				}
				break;
			
			// Any action other than down or move, such as up or cancel, ends a drag.
			default:
				arrowView.setTouchColor(false);
				if(isDown)
				{
					isDown = false;

					// report the selected time truncated to the minute
					int secondsOfDay = (int)(currentAngle / SEC2DEGREE);
					// Example: secondsOfDay 21683 (06:01:23) gives minSec 83, sec 23, and 21660 (06:01:00)
					// is reported.
					int minSec = (secondsOfDay - ((secondsOfDay /3600) * 3600));
					int sec = minSec - ((minSec / 60) * 60);
					if(timeLineCallback != null)
						timeLineCallback.onUpdateTime(secondsOfDay - sec);
				}
				break;
			
			case MotionEvent.ACTION_MOVE:
				if(isDown)
				{
					// atan2 gets dx first and dy second, so it measures from the downward axis,
					// and 180 minus it gives degrees clockwise from the top: straight above gives
					// 0, right gives 90, below gives 180, left gives 270.
					float degree = (float)(180 - Math.atan2(
							x - outerRect.centerX(), 
							y - outerRect.centerY()) * 180 / Math.PI);
					
					// During a drag only the pointer moves; the callback learns the time on
					// release.
					setTimeOnly(degree);
					arrowView.setDegree(currentAngle);
					arrowView.invalidate();
				}
				break;
		} 

		return true; 
	
	}
	
	/**
	 * Seconds since midnight, 0 to 86399, ignoring the date; null counts as midnight.
	 */
	private static int toSeconds(GregorianCalendar time){
		if(time == null) return 0;
		return time.get(Calendar.HOUR_OF_DAY) * 3600 + time.get(Calendar.MINUTE)*60 + time.get(Calendar.SECOND);
	}
	
	private void drawTimeRanges(Canvas canvas){
		float sweep = 0;
		if(timeRanges != null){
			for(TimeRange range : timeRanges){ 

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
				"onDrawTimeLine start = ".concat(String.valueOf(sdf.format(range.startTime.getTime()))).concat(", end = ").concat(String.valueOf(sdf.format(range.endTime.getTime())));
				LogManager.onLogStop();
				
				// Each range becomes a wedge from its start; 90° is subtracted because Canvas arcs
				// start at three o'clock, which puts midnight at the top.
				startAngle = toSeconds(range.startTime);
				sweepAngle = (toSeconds(range.endTime) - toSeconds(range.startTime));
				
				startAngle *= SEC2DEGREE;
				
				// Sweeps are raised to at least 60 seconds so short ranges stay visible: 06:00:00
				// to 06:00:30 is drawn 0.25° wide, and a range ending at or before its start is
				// drawn one minute wide.
				sweep = Math.max(sweepAngle, 60);
				sweep = sweep * SEC2DEGREE;
				canvas.drawArc(innerRect, startAngle - 90 , sweep, true, segmentPaint);
			}
		}
	}

	
	@Override
	public void surfaceCreated(SurfaceHolder holder){
		final int dpLength = 600;
		int width = this.getWidth();
		int height = this.getHeight();
		// A camera's answer can come before the first layout: the surface's own callback draws the dial then
		if (width == 0) return;
		
		// The dial fits in a square the size of the smaller view side, capped at 600 dp.
		int min = NetworkUtils.pxToDip(mContext, width);
		min = Math.min(min, NetworkUtils.pxToDip(mContext, height));
		min = Math.min(min, dpLength);
		min = NetworkUtils.dipToPx(mContext, min);
		
		if(NetworkUtils.isNormalSizeScreen(mContext)){
			ringWidth = NetworkUtils.dipToPx(mContext, 40);
			textHeight = NetworkUtils.dipToPx(mContext, 26);
			margin = NetworkUtils.dipToPx(mContext, 17);
		}else {
			ringWidth = NetworkUtils.dipToPx(mContext, 20);
			textHeight = NetworkUtils.dipToPx(mContext, 11);
			margin = NetworkUtils.dipToPx(mContext, 10);
		}
		
		outerRect = new RectF();
		// Each side is inset by two margins plus one text height to leave room for the hour labels
		// outside the ring; on a normal-size screen a 600 dp square gives a diameter of 600 - 2 ×
		// (34 + 26) = 480 dp.
		outerRect.left = (width / 2) - (min / 2) + (margin * 2 + textHeight);
		outerRect.top = (height / 2) - (min / 2) + (margin * 2 + textHeight);
		outerRect.right = (width / 2) + (min / 2) - (margin * 2 + textHeight);
		outerRect.bottom = (height / 2) + (min / 2) - (margin * 2 + textHeight);
		
		int[] colorsForShader = new int[2];
		colorsForShader[0] = Color.BLACK;
		colorsForShader[1] = Color.BLACK;
		// Both colour stops are black, so the outer disc is a flat fill.
		RadialGradient shader = new RadialGradient(outerRect.centerX(), outerRect.centerY(), outerRect.width() / 2, colorsForShader, null, Shader.TileMode.CLAMP);
		
		outerPaint = new Paint();
		outerPaint.setAntiAlias(true);
		outerPaint.setStyle(Paint.Style.FILL);
		outerPaint.setDither(true);
		outerPaint.setShader(shader);
		
		// The inner disc is inset by twice ringWidth, which leaves a ring 2 × ringWidth wide; the
		// 480 dp dial above gets a 320 dp inner disc.
		innerRect = new RectF(outerRect);
		innerRect.left += ringWidth * 2;
		innerRect.top += ringWidth * 2;
		innerRect.right -= ringWidth * 2;
		innerRect.bottom -= ringWidth * 2;
		
		int[] colorsForShader2 = new int[2];
		colorsForShader2[0] = Color.rgb(0x3F, 0x3F, 0x3F);
		colorsForShader2[1] = Color.rgb(0x3F, 0x3F, 0x3F);
		RadialGradient shader2 = new RadialGradient(innerRect.centerX(), innerRect.centerY(), innerRect.width() / 2.0f, colorsForShader2, null, Shader.TileMode.CLAMP);
		
		innerPaint = new Paint();
		innerPaint.setAntiAlias(true);
		innerPaint.setDither(true);
		innerPaint.setStyle(Paint.Style.FILL);
		innerPaint.setShader(shader2);
		
		segmentPaint = new Paint();
		segmentPaint.setColor(Color.rgb(0x0, 0x90, 0xFF));
		segmentPaint.setAntiAlias(true);
		segmentPaint.setStyle(Paint.Style.FILL);
		
		accentPaint = new Paint();
		accentPaint.setAntiAlias(true);
		accentPaint.setStyle(Paint.Style.FILL);
		accentPaint.setColor(Color.rgb(0x0, 0x58, 0xA2));
		
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.WHITE);
		
		textPaint.setTextAlign(Paint.Align.CENTER);
		subTextPaint = new Paint();
		subTextPaint.setAntiAlias(true);
		subTextPaint.setColor(Color.rgb(121, 121, 121));
		subTextPaint.setTextAlign(Paint.Align.CENTER);
		if(NetworkUtils.isNormalSizeScreen(mContext)){
			textPaint.setTextSize(NetworkUtils.dipToPx(getContext(), 32));
			subTextPaint.setTextSize(NetworkUtils.dipToPx(getContext(), 28));
		}else{
			textPaint.setTextSize(NetworkUtils.dipToPx(getContext(), 16));
			subTextPaint.setTextSize(NetworkUtils.dipToPx(getContext(), 12));
		}
		
		if(arrowView != null)
		{
			float cx = outerRect.centerX();
			float cy = outerRect.centerY();
			arrowView.centerX = cx;
			arrowView.centerY = cy;
			// The line reaches the edge of the inner disc and the knob's radius is ringWidth, so
			// the knob sits centred in the ring.
			arrowView.setLineLength(innerRect.width() / 2.0f);
			arrowView.setRadius(ringWidth);
		}
		
		Canvas canvas = null;
		try
		{
			canvas = this.holder.lockCanvas();
			if(canvas != null)
			{
				canvas.drawColor(Color.rgb(0x3F, 0x3F, 0x3F));
				
				float cx = outerRect.centerX();
				float cy = outerRect.centerY();
				float radius = outerRect.width() / 2;
				
				canvas.drawCircle(cx, cy, radius, outerPaint);
				canvas.drawCircle(cx, cy, radius - (ringWidth * 2), innerPaint);
				
				// Labels mark every three hours, 45° apart; the offset r/√2 puts the 3, 9, 15 and
				// 21 labels on the diagonals, and each label is aligned to extend away from the
				// dial.
				int offset = (int)((1 / Math.sqrt(2)) * radius);
				textPaint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText("24", cx, cy - radius  - margin, textPaint);
				
				subTextPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText("3", cx + offset + margin, cy - offset - margin, subTextPaint);
				textPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText("6", cx + radius + margin, cy + (textHeight/2), textPaint);
				subTextPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText("9", cx + offset + margin, cy + offset + margin + textHeight/2, subTextPaint);
				textPaint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText("12", cx, cy + radius + margin + textHeight, textPaint);
				subTextPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText("15", cx - offset - margin, cy + offset + margin + textHeight/2, subTextPaint);
				textPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText("18", cx - radius - margin, cy + (textHeight/2), textPaint);
				subTextPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText("21", cx - offset - margin, cy - offset - margin, subTextPaint);

				long time = System.currentTimeMillis();
				drawTimeRanges(canvas);
				
				"[onMyDraw] TimeLine Draw Time : ".concat(String.valueOf(System.currentTimeMillis() - time));
				LogManager.onLogStop();
			}else
				LogManager.flushLog();
		}catch (Exception e) {
			"[onMyDraw] onReceiveVideo Exception : ".concat(String.valueOf(e));
			LogManager.flushLog();
			e.printStackTrace();
		}finally{
			// Posted only when the lock succeeded.
			if(canvas != null)
				this.holder.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * Nothing is redrawn on a size change; the dial keeps the layout computed in surfaceCreated.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}

}
