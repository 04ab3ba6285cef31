/*
 * Draws a horizontal line whose length is a percentage of the view's width, using the colour and
 * stroke thickness set on its Paint; setProgress stores the value and requests a redraw.
 */
package com.abc.def.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class LineProgressBar extends View {
	 private Paint mPaint = new Paint();

	    private int mMax;

	    private float mProgress;

	    public LineProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
	        super(context, attrs, defStyleAttr);
	    }

	    public LineProgressBar(Context context, AttributeSet attrs) {
	        this(context, attrs, 0);
	    }

	    public LineProgressBar(Context context) {
	        this(context, null);
	    }

	    @Override
	    protected void onDraw(Canvas canvas) {
	        super.onDraw(canvas);

	        mMax = getWidth();

	        mPaint.setStyle(Paint.Style.STROKE);
	        mPaint.setAntiAlias(true);
	        canvas.drawLine(0, 0, mProgress / 100 * mMax, 0, mPaint);
	    }

	    public void setColor(String color) {
	        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
	        mPaint.setColor(Color.parseColor(color));
	    }

	    public void setHeight(float height) {
	        // Sets the line's thickness only; the view's own height is unchanged.
	        mPaint.setStrokeWidth(height);
	    }

	    /**
	     * Negative values throw, values above 100 are clamped to 100, and postInvalidate lets
	     * callers on any thread trigger the redraw.
	     */
	    public synchronized void setProgress(float progress) {
	        if (progress < 0) {
	            throw new IllegalArgumentException("progress not less than 0");
	        }

	        if (progress > 100) {
	            progress = 100;
	        }

	        if (progress <= 100) {
	            mProgress = progress;
	            postInvalidate();
	        }
	    }
}
