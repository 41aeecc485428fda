/*
 * Animator update listener that reads each animated Float as a saturation level, writes it into
 * the shared ColorMatrix and sets a new ColorMatrixColorFilter on the image view on every frame.
 * Animating from 0 to 1 therefore fades the image from grayscale to full color.
 */
package app.view.color;

import android.animation.ValueAnimator;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

import carbon.widget.ImageView;

public final class SaturationListener
implements ValueAnimator.AnimatorUpdateListener {
    public final ImageView imageView;
    public final ColorMatrix colorMatrix;

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        android.widget.ImageView imageView = this.imageView;
        ColorMatrix colorMatrix = this.colorMatrix;
        // getClass throws NullPointerException here if the image view field is null, before the
        // matrix is changed.
        imageView.getClass();
        // The animator must produce Float values; any other type fails this cast.
        colorMatrix.setSaturation(((Float)valueAnimator.getAnimatedValue()).floatValue());
        imageView.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    public SaturationListener(ImageView imageView, ColorMatrix colorMatrix) {
        this.imageView = imageView;
        this.colorMatrix = colorMatrix;
    }
}
