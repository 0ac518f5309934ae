/*
 * An ImageView that draws its drawable rotated about the center of the padded content area and
 * animates between angles. setTargetAngle normalizes the target and records the start angle, start
 * time and end time. Each onDraw then moves currentAngle by elapsed time at 270 degrees per second
 * along the shorter way round. It keeps invalidating until the end time passes, and then snaps the
 * angle to the target.
 */
package com.lorsatec.gif.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class RotateImageView extends ImageView implements Rotatable {
	
	private int currentAngle = 0;
	private int startAngle = 0;
	private int targetAngle = 0;
	private boolean clockwise = false;

	private boolean smooth = true;

	private long animStartTime = 0;
	private long animEndTime = 0; 
	
	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void rotateTo(int degrees) {
		setTargetAngle(degrees);
	}
	
	public void setTargetAngle(int angle) {
		// Example: -90 % 360 is -90, and adding 360 gives 270.
		angle = angle >= 0 ? angle % 360 : angle % 360 + 360;    // make sure 0 <= degrees < 360
		
		if(angle != targetAngle){
			targetAngle = angle;
			
			// The animation starts from wherever the previous one had reached, so retargeting
			// mid-turn does not jump.
			startAngle = currentAngle;

			animStartTime = AnimationUtils.currentAnimationTimeMillis();
	           
	        int diff = targetAngle - currentAngle;
	        // Make it in the range [-179, 180]
	        diff = diff < 0 ? diff + 360 : diff;
	        // Example: current 350 and target 10 give -340, which becomes 20, so the view turns 20
	        // degrees with increasing angle instead of 340 the other way.
	        diff = diff > 180 ? diff - 360 : diff;
	        clockwise = (diff >= 0);
	    
			// Duration in ms at 270 degrees per second; a 90-degree turn gives 90*1000/270 = 333
			// ms.
			animEndTime = animStartTime + Math.abs(diff) * 1000 / 270;	
			
			invalidate();
		}
	}

	@Override 
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if(drawable != null){
			Rect bounds = drawable.getBounds();
	        int w = bounds.right - bounds.left;
	        int h = bounds.bottom - bounds.top;

	        if (w == 0 || h == 0) {
	            return; // nothing to draw
	        }
	       
			if(currentAngle != targetAngle){
				long curTime = AnimationUtils.currentAnimationTimeMillis();
				if(curTime < animEndTime){
					int rotation = (int) (curTime - animStartTime);
					rotation = clockwise ? (rotation) : -rotation; 
					// Elapsed ms times 270/1000 gives the degrees turned; at 200 ms that is 54.
					currentAngle = startAngle + rotation * 270 / 1000;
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

	        if ((getScaleType() == ScaleType.FIT_CENTER) && ((vw < w) || (vh < h))) {
	            // When the image size is bigger than the view size and the 
	            // scale type is FIT_CENTER, we downscale the image to fit the
	            // view and then rotate it. 
	            
	            float s = Math.min((float) vw / w, (float) vh / h);
	            canvas.scale(s, s, (float) vw / 2, (float) vh / 2);
	        }

	        // Move the origin to the content center and rotate there, then shift back by half the
	        // drawable size so the drawable's middle lands on that center.
	        canvas.translate(vleft + vw / 2, vtop + vh / 2);
	        canvas.rotate(-currentAngle);
	        canvas.translate(-w / 2, -h / 2);
	        
	        drawable.draw(canvas);            	
			canvas.restoreToCount(saveCount);
		}
	}
}
