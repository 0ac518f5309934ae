/*
 * A TextView whose text is drawn a quarter turn counterclockwise, reading bottom to top, by
 * rotating the canvas before the normal text drawing. When currentAngle differs from targetAngle,
 * onDraw moves it along a timed rotation and invalidates itself to redraw until endTime passes.
 */
package com.lorsatec.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

public class RotateTextView extends TextView {
    // The text stands a quarter turn, as onMeasure and the pivot at the bottom-left corner expect.
    private int currentAngle = 90;
    /**
     * startAngle and startTime mark where a rotation began, endTime is when it snaps to
     * targetAngle, and reverse picks the direction.
     */
    private int startAngle = 90;
    private int targetAngle = 90;
    private boolean reverse = false;
    private long startTime = 0;
    private long endTime = 0;

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Width and height are swapped so the text can be drawn rotated.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.d("RotateImageView", "w=" + getMeasuredWidth() + ";h=" + getMeasuredHeight());
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
        Log.d("RotateImageView", "w=" + getMeasuredWidth() + ";h=" + getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect r = new Rect();
        getDrawingRect(r);
        int w = r.right - r.left;
        int h = r.bottom - r.top;
        // A view with no area has nothing to draw.
        if (w == 0 || h == 0) {
            return;
        }
        if (this.currentAngle != this.targetAngle) {
            long time = AnimationUtils.currentAnimationTimeMillis();
            if (time < this.endTime) {
                // Rotate at 180 degrees per second from the start angle.
                int deltaAngle = (int) (time - this.startTime);
                int directedDeltaAngle = !this.reverse ? -deltaAngle : deltaAngle;
                int directedDegrees = (directedDeltaAngle * 180) / 1000;
                int angle = directedDegrees + this.startAngle;
                // Java's % keeps the sign, so -30 becomes -30+360 = 330, keeping the angle in
                // 0..359.
                this.currentAngle = angle >= 0 ? angle % 360 : (angle % 360) + 360;
                invalidate();
            } else {
                // Once time passes endTime, the angle snaps to the target so no further frames are
                // requested.
                this.currentAngle = this.targetAngle;
            }
        }
        int pleft = getPaddingLeft();
        int ptop = getPaddingTop();
        int pright = getPaddingRight();
        int pbottom = getPaddingBottom();
        int pw = (getWidth() - pleft) - pright;
        int ph = (getHeight() - ptop) - pbottom;
        Log.d("RotateImageView", "canvas.w=" + canvas.getWidth() + ";canvas.h=" + canvas.getHeight());
        int sc = canvas.save();
        // Moving the origin to the bottom-left first lets the rotation pivot there, so text drawn
        // along x runs upward.
        canvas.translate(0.0f, getHeight());
        canvas.rotate(-this.currentAngle);
        super.onDraw(canvas);
        // Restoring stops the rotation from leaking into later drawing on this canvas.
        canvas.restoreToCount(sc);
    }
}
