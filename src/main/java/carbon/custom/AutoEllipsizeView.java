/*
 * Lowers a TextView's max line count to the number of lines that fully fit its measured height, so
 * the END ellipsis falls on the last visible line instead of text being clipped. onDraw lays out
 * the whole text in a cached StaticLayout and compares its height with the content height. When
 * the limit must change, it posts the change and skips drawing for that pass. setTextSize discards
 * the cache, so the next draw measures again.
 */
package carbon.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.view.util.EllipsizeRunnable;

import java.lang.reflect.Method;

public class AutoEllipsizeView extends androidx.appcompat.widget.AppCompatTextView {
    /**
     * Upper bound for the computed line count, taken from android:maxLines when that attribute is
     * given.
     */
    public int maxLinesLimit = 1000;

    public AutoEllipsizeView(Context context) {
        this(context, null);
    }

    public StaticLayout cachedLayout;

    public AutoEllipsizeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoEllipsizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null)
            this.maxLinesLimit = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLines", 1000);

        this.setEllipsize(TextUtils.TruncateAt.END);
        this.setIncludeFontPadding(true);
        // On API 28 and up, fallback line spacing is turned off, so line heights come from the
        // primary font's metrics.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P)
            setFallbackLineSpacing(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        boolean allowAndroidEllipsize = true;
        try {
            // lay out the whole text to find how many lines fit into the available height
            if (cachedLayout == null || cachedLayout.getWidth() != getMeasuredWidth() - getPaddingLeft() - getPaddingRight() || cachedLayout.getText() != getText()) {
                // The private TextView alignment is read by reflection so the cached layout wraps
                // like the view's own text. A failure here is caught below, the flag stays true,
                // and the view draws normally.
                Method method = TextView.class.getDeclaredMethod("getLayoutAlignment");
                method.setAccessible(true);
                Layout.Alignment alignment = (Layout.Alignment) method.invoke(this);
                cachedLayout = new StaticLayout(getText(), 0, getText().length(), getPaint(), getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), alignment, getLineSpacingMultiplier(), getLineSpacingExtra(), false);
            }
            if (getLayout() != null && getLayout().getLineCount() > 0) {
                // When the full text fits, a reset through EllipsizeRunnable is posted unless
                // maxLines already equals min(1000, maxLinesLimit).
                if (cachedLayout.getHeight() <= getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) {
                    if (getMaxLines() != Math.min(1000, maxLinesLimit)) {
                        allowAndroidEllipsize = false;
                        post(new EllipsizeRunnable(this));
                    }
                } else {
                    int height = 0;
                    int lines = 0;
                    boolean overflows = false;
                    for (int i = 0; i < cachedLayout.getLineCount(); i++) {
                        // height tracks the bottom of the last line that fits. Because a line's
                        // top equals the previous line's bottom, the sum tested here is line i's
                        // bottom.
                        if (height + cachedLayout.getLineBottom(i) - cachedLayout.getLineTop(i) <= getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) {
                            height = cachedLayout.getLineBottom(i);
                        } else {
                            lines = i - 1;
                            if (height + (cachedLayout.getLineBottom(i) - cachedLayout.getLineTop(i)) <= getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) {
                                lines++;
                            }
                            overflows = true;
                            break;
                        }
                    }
                    if (overflows) {
                        if (lines <= -1)
                            lines = 0;
                        final int lin = Math.min(lines + 1, maxLinesLimit);

                        if (getMaxLines() != lin) {
                            allowAndroidEllipsize = false;
                            // setMaxLines is posted rather than called during drawing. This pass
                            // also skips super.onDraw, so the text is not drawn once with the old
                            // limit.
                            post(() -> setMaxLines(lin));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (allowAndroidEllipsize)
            super.onDraw(canvas);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // The cached layout was built with the old paint size, so it must be rebuilt on the next
        // draw.
        cachedLayout = null;
    }
}
