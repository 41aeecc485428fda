// Part of the HtmlSpanner stand-in (the app's fork): the CSS margin above and below a paragraph, with only the members the app calls.
package net.nightwhistler.htmlspanner.spans;

import android.text.style.ParagraphStyle;

import net.nightwhistler.htmlspanner.style.StyleValue;

/** Space before (top) and after (bottom) a paragraph; either may be null. */
public class ParagraphMarginSpan implements ParagraphStyle {

    public final Margin top;
    public final Margin bottom;

    public ParagraphMarginSpan(StyleValue top, StyleValue bottom) {
        this.top = top == null ? null : new Margin(top);
        this.bottom = bottom == null ? null : new Margin(bottom);
    }

    /** One margin. */
    public static class Margin {
        public final StyleValue value;

        Margin(StyleValue value) {
            this.value = value;
        }

        /** The margin in pixels for a line of the given height and a text size in dp. */
        public float toPx(int lineHeight, int textSize) {
            return TextIndentSpan.toPx(value, textSize, lineHeight);
        }
    }
}
