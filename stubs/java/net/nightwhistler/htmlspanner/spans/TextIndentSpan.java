// Part of the HtmlSpanner stand-in (the app's fork): the CSS text-indent of a paragraph, with only the members the app calls.
package net.nightwhistler.htmlspanner.spans;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;
import android.util.TypedValue;

import net.nightwhistler.htmlspanner.style.StyleValue;

/**
 * Indents the first line of a paragraph. The indent is given in em, so it follows the reader's
 * text size: getLeadingMargin(textSize, first) takes the text size in dp.
 */
public class TextIndentSpan implements LeadingMarginSpan {

    private static final int DEFAULT_TEXT_SIZE = 16;

    public final StyleValue indent;

    public TextIndentSpan(StyleValue indent) {
        this.indent = indent;
    }

    /** The indent in pixels for a text size in dp; lines after the first get none. */
    public int getLeadingMargin(int textSize, boolean first) {
        if (!first) return 0;
        return Math.round(toPx(indent, textSize, 0));
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return getLeadingMargin(DEFAULT_TEXT_SIZE, first);
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
    }

    /** A CSS length in pixels: px and em as dp of the text size, a factor of the line height. */
    static float toPx(StyleValue value, int textSize, int lineHeight) {
        float dp = Resources.getSystem().getDisplayMetrics().density;
        switch (value.getUnit()) {
            case PX:
                return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.getFloatValue(), Resources.getSystem().getDisplayMetrics());
            case EM:
                return value.getFloatValue() * textSize * dp;
            default:
                return value.getFloatValue() * lineHeight;
        }
    }
}
