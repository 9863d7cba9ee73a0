/*
 * Draws the dial's pointer: a line of lineLength from (centerX, centerY) that ends in a circle of
 * the given radius, the whole shape turned clockwise by degree from twelve o'clock.
 * SearchTimeLineView sets the centre, length, radius and angle, and also reads them to hit-test
 * touches.
 */
package com.priveria.shc.main.playback;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ArrowView extends View 
{
	float centerX, centerY;
	float degree;
	float lineLength;
	private static int color = Color.rgb(0, 84, 255);
	boolean visible = true;
	int radius;
	
	private Paint fillPaint = new Paint();;
	private Paint strokePaint;
	public ArrowView(Context context, AttributeSet attr)
	{
		super(context, attr);
		fillPaint.setAntiAlias(true);
		fillPaint.setColor(color);
		strokePaint = new Paint();
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(1);
		strokePaint.setAntiAlias(true);
		strokePaint.setColor(color);
	}
	public void setLineLength(float lineLength)
	{
		this.lineLength = lineLength;
	}
	
	public void setTouchColor(boolean touched){
	}
	
	public void setDegree(float degree)
	{
		this.degree = degree;
	}
	public void setRadius(int radius)
	{
		this.radius = radius;
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		if(!visible)
			return;
		
		// Rotating the canvas about the centre lets the line always be drawn straight up; each
		// shape is drawn with the fill paint and again with the one-pixel stroke paint.
		canvas.rotate(degree, centerX, centerY);
		canvas.drawLine(centerX, centerY, centerX,  centerY - lineLength, fillPaint);
		canvas.drawLine(centerX, centerY, centerX,  centerY - lineLength, strokePaint);
		
		canvas.drawCircle(centerX, centerY - lineLength - radius, radius, fillPaint);
		canvas.drawCircle(centerX, centerY - lineLength - radius, radius, strokePaint);
		
	}
	
}
