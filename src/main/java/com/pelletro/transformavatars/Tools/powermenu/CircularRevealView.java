/*
 * Draws an expanding filled circle for a reveal transition. reveal sets the centre and the colour,
 * then animates radius from the start value to the distance of the farthest corner, redrawing on
 * every frame. At the end the colour becomes the view's background and the circle is cleared.
 */
package com.pelletro.transformavatars.Tools.powermenu;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circle of the given colour grows from a point until it covers the view, which then keeps
 * that colour.
 */
public class CircularRevealView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float centerX, centerY, radius;

    public CircularRevealView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void reveal(int x, int y, final int color, int startRadius, long duration, Animator.AnimatorListener listener) {
        centerX = x;
        centerY = y;
        paint.setColor(color);
        // The farthest of the four corners sets the end radius, so the circle covers the whole
        // view. At (0,0) in a 300x400 view the end radius is hypot(300,400) = 500.
        float end = (float) Math.max(Math.hypot(x, y), Math.max(Math.hypot(getWidth() - x, y),
                Math.max(Math.hypot(x, getHeight() - y), Math.hypot(getWidth() - x, getHeight() - y))));
        ValueAnimator animator = ValueAnimator.ofFloat(startRadius, end);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            radius = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setBackgroundColor(color);
                radius = 0;
                invalidate();
            }
        });
        // The caller's listener is added after the internal one, so the background is already set
        // when the caller is told the animation ended.
        if (listener != null) animator.addListener(listener);
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (radius > 0) canvas.drawCircle(centerX, centerY, radius, paint);
    }
}
