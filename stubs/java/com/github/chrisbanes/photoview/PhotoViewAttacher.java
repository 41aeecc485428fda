// Stand-in for the PhotoView library (com.github.chrisbanes.photoview.PhotoViewAttacher), with only the members the app calls.
package com.github.chrisbanes.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Makes an ImageView zoomable: a double tap zooms in at the tapped point or back out, a single
 * tap goes to the {@link OnViewTapListener}.
 */
public class PhotoViewAttacher implements View.OnTouchListener {
    private static final float ZOOMED_SCALE = 2.5f;

    private final ImageView imageView;
    private final GestureDetector gestureDetector;
    private OnViewTapListener viewTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewTapListener != null) viewTapListener.onViewTap(PhotoViewAttacher.this.imageView, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                ImageView view = PhotoViewAttacher.this.imageView;
                if (view.getScaleX() > 1f) {
                    update();
                } else {
                    view.setPivotX(e.getX());
                    view.setPivotY(e.getY());
                    view.setScaleX(ZOOMED_SCALE);
                    view.setScaleY(ZOOMED_SCALE);
                }
                return true;
            }
        });
        imageView.setOnTouchListener(this);
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    /** Shows the (new) image whole again, unzoomed. */
    public void update() {
        imageView.setScaleX(1f);
        imageView.setScaleY(1f);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
