// Stand-in for Spotlight (com.takusemba.spotlight.SpotlightView, the 1.x form the app's guide uses), with only the members the app calls.
package com.takusemba.spotlight;

import android.animation.ValueAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

/**
 * An overlay over the whole window in a translucent colour, with a round hole that shows the
 * target below it. A tap anywhere is handed to the listener.
 */
public class SpotlightView extends FrameLayout {

    /** Told when the overlay is tapped. */
    public interface OnSpotlightListener {
        void onTargetClicked();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PointF hole;
    private float radius;
    private ValueAnimator animator;

    public SpotlightView(Context context, int overlayColorRes, final OnSpotlightListener listener) {
        super(context);
        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        paint.setColor(ContextCompat.getColor(context, overlayColorRes));
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onTargetClicked();
            }
        });
    }

    /** Opens the hole at [point] to [radius] pixels over [duration] ms. */
    public void turnUp(PointF point, float radius, long duration, TimeInterpolator interpolator) {
        hole = point;
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(0f, radius);
        animator.setDuration(duration);
        if (interpolator != null) animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                SpotlightView.this.radius = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        if (hole != null && radius > 0) canvas.drawCircle(hole.x, hole.y, radius, holePaint);
    }
}
