/*
 * A TextView that renders its text rotated about the center of its padded area. It animates toward
 * a target angle the same way as RotateImageView, but at 180 degrees per second. onMeasure swaps
 * the measured width and height, and onDraw rotates the canvas before letting TextView draw the
 * text into it.
 */
package com.lorsatec.gif.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

public class RotateTextView extends TextView implements Rotatable {
	
	private int currentAngle = 0;
	private int startAngle = 0;
	private int targetAngle = 0;
	private boolean clockwise = false;

	private long animStartTime = 0;
	private long animEndTime = 0;
	
	public RotateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void rotateTo(int degrees) {
		setTargetAngle(degrees);
	}
	
	public void setTargetAngle(int angle) {
		angle = angle >= 0 ? angle % 360 : angle % 360 + 360;    // make sure 0 <= degrees < 360
		
		if(angle != targetAngle){
			targetAngle = angle;
			
			startAngle = currentAngle;

			animStartTime = AnimationUtils.currentAnimationTimeMillis();
	           
	        int diff = targetAngle - currentAngle;
	        // Make it in the range [-179, 180]
	        diff = diff < 0 ? diff + 360 : diff;
	        diff = diff > 180 ? diff - 360 : diff;
	        clockwise = (diff >= 0);
	    
			// At 180 degrees per second, a 90-degree turn lasts 500 ms and a 180-degree turn lasts
			// 1000 ms.
			animEndTime = animStartTime + Math.abs(diff) * 1000 / 180;	
			
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect bound = new Rect();
		// The size comes from the visible drawing rectangle, which includes scroll offsets,
		// because there is no drawable to measure.
		getDrawingRect(bound);
		int w = bound.right - bound.left;
        int h = bound.bottom - bound.top;

        if (w == 0 || h == 0) {
        	return; // nothing to draw
        }
       
		if(currentAngle != targetAngle){
			long curTime = AnimationUtils.currentAnimationTimeMillis();
			if(curTime < animEndTime){
				int rotation = (int) (curTime - animStartTime);
				rotation = clockwise ? (rotation) : -rotation; 
				// At 250 ms of elapsed time this adds or subtracts 45 degrees.
				currentAngle = startAngle + rotation * 180 / 1000;
				currentAngle = currentAngle >= 0 ? currentAngle % 360 : currentAngle % 360 + 360; 
				invalidate();
            }
			else{
				currentAngle = targetAngle;
			}
		}
        
        /// prepare render state
        // get the padding first
        int vleft = getPaddingLeft();
        int vtop = getPaddingTop();
        int vright = getPaddingRight();
        int vbottom = getPaddingBottom();

        int vw = getWidth() - vleft - vright;
        int vh = getHeight() - vtop - vbottom;
        
        int saveCount = canvas.save();

        canvas.translate(vleft + vw / 2, vtop + vh / 2);
        canvas.rotate(-currentAngle);
        canvas.translate(-w / 2, -h / 2);
       
        // TextView's own drawing runs inside the rotated transform, and restoreToCount then undoes
        // that transform.
        super.onDraw(canvas);            	
        canvas.restoreToCount(saveCount);
	}

	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Width becomes the text's measured height and height becomes its width, so the view's box
		// matches the text turned by 90 or 270 degrees.
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
		Log.d("RotateTextView", "w=" + getMeasuredWidth() + ";h=" + getMeasuredHeight());
	}
}
