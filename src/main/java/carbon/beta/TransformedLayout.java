/*
 * Draws its children through an arbitrary matrix and maps incoming touches back through the
 * inverse of that matrix, so a touch lands on the child drawn under it. setMatrix keeps the two
 * matrix fields paired: dispatchDraw reads the forward matrix and dispatchTouchEvent reads the
 * inverse. The remaining overrides forward the deprecated max-size calls to the inherited getters
 * and setters, and the margin setters to MarginUtils.
 */
package carbon.beta;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;

import carbon.widget.FrameLayout;

import carbon.view.MarginUtils;

/**
 * View, that applies any matrix transform to its canvas.
 */
public class TransformedLayout extends FrameLayout {
    /**
     * Replaces the current canvas matrix while children draw. setMatrix stores the caller's own
     * object here, so later changes to it reach drawing but not inverseMatrix.
     */
    public Matrix canvasMatrix = new Matrix();
    public Matrix inverseMatrix = new Matrix();

    public TransformedLayout(Context context) {
        super(context);
    }

    public TransformedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransformedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        int state = canvas.save();

        // setMatrix replaces the canvas matrix rather than concatenating with it. restoreToCount
        // then undoes that, so drawing after the children is unaffected.
        canvas.setMatrix(canvasMatrix);
        super.dispatchDraw(canvas);

        canvas.restoreToCount(state);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The transform is applied to a copy because the caller still owns ev. The copy is
        // recycled once the children have handled it.
        MotionEvent copy = MotionEvent.obtain(ev);
        copy.transform(inverseMatrix);
        boolean b = super.dispatchTouchEvent(copy);
        copy.recycle();
        return b;
    }

    public void setMatrix(Matrix matrix) {
        this.canvasMatrix = matrix;
        // Call this again after mutating the matrix, because the inverse is computed only here.
        matrix.invert(inverseMatrix);
    }

    @Override
    @Deprecated
    public int getMaximumHeight() {
        return getMaxHeight();
    }

    @Override
    @Deprecated
    public int getMaximumWidth() {
        return getMaxWidth();
    }

    @Override
    @Deprecated
    public void setMaximumHeight(int maxHeight) {
        setMaxHeight(maxHeight);
    }

    @Override
    @Deprecated
    public void setMaximumWidth(int maxWidth) {
        setMaxWidth(maxWidth);
    }

    @Override
    public void setMargins(int margins) {
        MarginUtils.setMargins(this, margins);
    }

    @Override
    public void setMarginStart(int marginStart) {
        MarginUtils.setMarginStart(this, marginStart);
    }

    @Override
    public void setMarginEnd(int marginEnd) {
        MarginUtils.setMarginEnd(this, marginEnd);
    }

    @Override
    public void setMarginLeft(int marginLeft) {
        MarginUtils.setMarginLeft(this, marginLeft);
    }

    @Override
    public void setMarginRight(int marginRight) {
        MarginUtils.setMarginRight(this, marginRight);
    }

    @Override
    public void setMarginTop(int marginTop) {
        MarginUtils.setMarginTop(this, marginTop);
    }

    @Override
    public void setMarginBottom(int marginBottom) {
        MarginUtils.setMarginBottom(this, marginBottom);
    }

}
