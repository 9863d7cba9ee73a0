/*
 * View that draws a list of straight lines with one shared paint, where each line is a pair of
 * integer (x, y) points. The varargs constructor supplies the paint and the lines, and onDraw
 * draws them in list order.
 */
package com.cysatro.android.mycontrol.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.core.util.Pair;

public final class DrawCanvasLines extends View {
    private Paint paint;
    /**
     * The outer pair holds the start and end points; each inner pair holds x and y in view pixels.
     */
    private List<Pair<Pair<Integer, Integer>, Pair<Integer, Integer>>> lines = new ArrayList<>();

    public DrawCanvasLines(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public DrawCanvasLines(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public DrawCanvasLines(Context context, Paint paint, Pair<Pair<Integer, Integer>, Pair<Integer, Integer>>... lines) {
        this(context, null, 0);
        this.paint = paint;

        // The varargs array is wrapped and copied into a new ArrayList.
        this.lines = new ArrayList<>(Arrays.asList(lines));
        // render with a software layer
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (Pair<Pair<Integer, Integer>, Pair<Integer, Integer>> line : lines) {
            if (canvas != null) {
                // The boxed coordinates are unboxed and widened to float for drawLine.
                float startX = line.first.first.intValue();
                float startY = line.first.second.intValue();
                float stopX = line.second.first.intValue();
                float stopY = line.second.second.intValue();

                canvas.drawLine(startX, startY, stopX, stopY, this.paint);

            }
        }
    }
}
