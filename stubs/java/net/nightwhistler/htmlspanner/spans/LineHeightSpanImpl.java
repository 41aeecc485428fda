// Stand-in for HtmlSpanner (net.nightwhistler.htmlspanner.spans.LineHeightSpanImpl), with only the members the app calls.
package net.nightwhistler.htmlspanner.spans;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

import net.nightwhistler.htmlspanner.style.StyleValue;

/**
 * Sets the height of the lines it covers from a CSS line-height: pixels as given, em and bare
 * factors as multiples of the text's own line height (relativeSize, the size change of the text
 * against the base size, scales em heights further).
 */
public class LineHeightSpanImpl implements LineHeightSpan {

    public final StyleValue height;
    public float relativeSize = 1f;

    public LineHeightSpanImpl(StyleValue height) {
        this.height = height;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
        int current = fm.descent - fm.ascent;
        if (current <= 0) return;
        int wanted;
        switch (height.getUnit()) {
            case PX:
                wanted = height.getIntValue();
                break;
            case EM:
                wanted = Math.round(current * relativeSize * height.getFloatValue());
                break;
            default:
                wanted = Math.round(current * height.getFloatValue());
                break;
        }
        // The extra room (or the cut) goes above the text, so the baseline gap below stays.
        fm.ascent = fm.descent - wanted;
        fm.top = Math.min(fm.top, fm.ascent);
    }
}
