/*
 * Draws a blurred shadow behind one child of a ConstraintLayout: the first ImageView found
 * depth-first, or else the first direct child. The constructor reads XML attributes into public
 * fields, and applyShadowPaint turns color, alpha, blur and offset into a transparent Paint with a
 * shadow layer. onDraw rebuilds that Paint on every draw, so field changes show on the next draw.
 * onMeasure grows the padding on the sides chosen in shadowSide so the shadow has room, and onDraw
 * pulls in the child's bounds on the other sides before drawing a rounded rectangle or a circle.
 * When no color was given, onDraw takes one from the child on each draw.
 */
package org.ElvaNor.arch.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.palette.graphics.Palette;

import org.ElvaNor.arch.R;

/**
 * 自定义阴影布局
 */
public class ShadowLayout extends ConstraintLayout {
    public Paint shadowPaint = new Paint();
    public RectF shadowBounds = new RectF();
    public int shadowColor = Color.BLACK;
    public boolean hasShadowColor = false;

    /**
     * These initializers run after the ConstraintLayout constructor, so getContext() in dpToPx is
     * already set; at density 2, dpToPx(6) gives 12.5 px.
     */
    public float blurRadius = dpToPx(6);    // 模糊半径
    public float cornerRadius = 0;     // 圆角弧度
    public float shadowAlpha = 0.16f;   // 透明
    public float shadowDx = 0;  // 阴影偏移量
    public float shadowDy = dpToPx(3);
    /**
     * Bit flags, one per hex digit, as tested in onDraw and onMeasure: 0x0001 left, 0x0010 top,
     * 0x0100 right, 0x1000 bottom; the default enables all four.
     */
    public int shadowSide = 0x1111;    //阴影的边
    /**
     * onDraw draws a rounded rectangle for 0x0001 and a circle for 0x0010; any other value draws
     * no shadow.
     */
    public int shadowShape = 0x0001;   //阴影的形状

    public final float dpToPx(float dp) {//dp转化为像素返回
        return getContext().getResources().getDisplayMetrics().density * dp + 0.5f;
    }

    /**
     * 寻找imageview，找不到时返回第一个子控件
     */
    public final View findImageView(ViewGroup viewGroup) {
        // Depth-first over children: a nested group's result counts only if it is an ImageView. A
        // nested group's own first-child fallback is ignored, so only the outermost call's
        // fallback is returned. That fallback is null for an empty group.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View v = viewGroup.getChildAt(i);
            if (v instanceof ImageView) {
                return v;
            } else if (v instanceof ViewGroup) {
                View v1 = findImageView((ViewGroup) v);
                if (v1 instanceof ImageView) {
                    return v1;
                }
            }
        }
        return viewGroup.getChildAt(0);
    }

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);   //阴影需要软件层绘制
        setWillNotDraw(false);  //显示自己的布局
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ShadowLayout);
        if (typedArray != null) {
            if (typedArray.hasValue(R.styleable.ShadowLayout_shadowColor)) {
                // Set from XML or setShadowColor. While it stays false, onDraw derives the color from the child
                // on every draw.
                hasShadowColor = true;
                shadowColor = typedArray.getColor(R.styleable.ShadowLayout_shadowColor, Color.BLACK);
            }
            if (typedArray.hasValue(R.styleable.ShadowLayout_blurRadius)) {
                blurRadius = typedArray.getDimension(R.styleable.ShadowLayout_blurRadius, blurRadius);
            }
            // XML values overwrite the field defaults only where present; cornerRadius defaults to
            // 0 either way.
            cornerRadius = typedArray.getDimension(R.styleable.ShadowLayout_cornerRadius, 0);
            shadowDx = typedArray.getDimension(R.styleable.ShadowLayout_shadowDx, shadowDx);
            shadowDy = typedArray.getDimension(R.styleable.ShadowLayout_shadowDy, shadowDy);
            shadowSide = typedArray.getInt(R.styleable.ShadowLayout_shadowSide, shadowSide);
            shadowShape = typedArray.getInt(R.styleable.ShadowLayout_shadowShape, shadowShape);
            shadowAlpha = typedArray.getFloat(R.styleable.ShadowLayout_shadowAlpha, shadowAlpha);
            typedArray.recycle();
        }
        applyShadowPaint();
    }

    public final void applyShadowPaint() {
        // Alpha is clamped to 0..255 and replaces the top byte of the color. Example: 0.16 gives
        // (int)40.8 = 40, and black becomes 0x28000000.
        int alpha = (int) (shadowAlpha * 255);
        alpha = Math.max(0, alpha);
        alpha = Math.min(255, alpha);
        int color = shadowColor;
        color = color & (0x00ffffff);
        color += (alpha << 24);
        shadowPaint.reset();
        shadowPaint.setAntiAlias(true);
        // The paint itself is transparent, so only the shadow layer shows and the shape it is
        // drawn from stays invisible.
        shadowPaint.setColor(Color.TRANSPARENT);    //透明色
        //模糊半径，阴影x偏移，阴影y偏移，阴影颜色
        shadowPaint.setShadowLayer(blurRadius, shadowDx, shadowDy, color);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制阴影
        if (this.getChildCount() == 0) return;
        final View lastView = findImageView(this);
        if (lastView.getVisibility() == INVISIBLE || lastView.getVisibility() == GONE) {
            return;
        }
        // setShadowColor sets hasShadowColor, so a color given there is kept here for ImageView
        // children.
        if (!hasShadowColor && lastView instanceof ImageView) {//如果shadowColor没有值，则在子控件中寻找颜色
            if (lastView instanceof ColorSource) {
                shadowColor = ((ColorSource) lastView).getColor2();
            } else {
                ImageView view = (ImageView) lastView;
                if (view.getDrawable() instanceof ColorDrawable) {
                    shadowColor = ((ColorDrawable) view.getDrawable()).getColor();
                } else if (view.getDrawable() instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
                    //取该bitmap下方四分之一区域中最多的颜色
                    Palette.Swatch swatch = Palette.from(bitmap)
                            .setRegion(0, bitmap.getHeight() / 4 * 3, bitmap.getWidth(), bitmap.getHeight())
                            .generate()
                            .getDominantSwatch();
                    if (swatch != null) {
                        shadowColor = swatch.getRgb();
                    } else {
                        shadowColor = Color.parseColor("#8D8D8D");
                    }
                } else {
                    shadowColor = Color.BLACK;
                }
            }
        }
        // Rebuilt here so a color taken from the child, or a changed field, applies on this draw.
        applyShadowPaint();
        shadowBounds.left = lastView.getLeft();
        shadowBounds.right = lastView.getRight();
        shadowBounds.top = lastView.getTop();
        shadowBounds.bottom = lastView.getBottom();
        // A side without its flag has its edge pulled in by blurRadius, so the blur hardly shows
        // past the child there. Example: with shadowSide 0x1000, left, top and right are inset and
        // only the bottom edge stays.
        if ((shadowSide & 0x0001) != 0x0001) {   //区分阴影方向
            shadowBounds.left += blurRadius;
        }
        if ((shadowSide & 0x0010) != 0x0010) {
            shadowBounds.top += blurRadius;
        }
        if ((shadowSide & 0x0100) != 0x0100) {
            shadowBounds.right -= blurRadius;
        }
        if ((shadowSide & 0x1000) != 0x1000) {
            shadowBounds.bottom -= blurRadius;
        }
        this.getChildAt(0);
        if (shadowShape == 0x0001) {
            canvas.drawRoundRect(shadowBounds, cornerRadius, cornerRadius, shadowPaint);    //添加圆角
        } else if (shadowShape == 0x0010) {
            // The radius is half the shorter side, so the circle fits inside the bounds.
            canvas.drawCircle(shadowBounds.centerX(), shadowBounds.centerY(),
                    Math.min(shadowBounds.width(), shadowBounds.height()) / 2f, shadowPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass measures with the current padding. The padding is then widened and the
        // layout measured again, so children fit inside the new padding.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //对内间距进行设置
        int paddingLeft = getPaddingLeft(), paddingTop = getPaddingTop(),
                paddingRight = getPaddingRight(), paddingBottom = getPaddingBottom();
        if ((shadowSide & 0x0001) == 0x0001) {
            // The offset shifts the shadow, so it needs less room on its own side and more on the
            // other. Example: blur 12.5 and dy 6.5 give top (int)6.0 = 6 and bottom 19. Math.max
            // keeps any larger padding already set, so running this again does not change it.
            paddingLeft = Math.max((int) (blurRadius - shadowDx), getPaddingLeft());
        }
        if ((shadowSide & 0x0100) == 0x0100) {
            paddingRight = Math.max((int) (blurRadius + shadowDx), getPaddingRight());
        }
        if ((shadowSide & 0x0010) == 0x0010) {
            paddingTop = Math.max((int) (blurRadius - shadowDy), getPaddingTop());
        }
        if ((shadowSide & 0x1000) == 0x1000) {
            paddingBottom = Math.max((int) (blurRadius + shadowDy), getPaddingBottom());
        }
        this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        // Corner radius does not affect padding, so only a redraw is needed.
        this.postInvalidate();  //在UI控件中运行invalidate
    }

    public void setShadowAlpha(float shadowAlpha) {
        this.shadowAlpha = shadowAlpha;
        // applyShadowPaint in onDraw picks up the new alpha, so invalidate is enough.
        invalidate();
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        this.hasShadowColor = true;
        // Layout is requested as well as a redraw, though padding does not depend on the color.
        requestLayout();
        postInvalidate();
    }

    public void setShadowRadius(float radius) {
        this.blurRadius = radius;
        // Padding in onMeasure depends on blurRadius, so a new layout pass is needed before the
        // redraw.
        requestLayout();
        postInvalidate();
    }

    public void setShadowShape(int shadowShape) {
        this.shadowShape = shadowShape;
        invalidate();
    }

    /**
     * 通过该接口来设置颜色
     */
    public interface ColorSource {
        /**
         * Checked in onDraw only when the child is also an ImageView and no color was set; it then
         * replaces sampling the drawable.
         */
        int getColor2();
    }
}
