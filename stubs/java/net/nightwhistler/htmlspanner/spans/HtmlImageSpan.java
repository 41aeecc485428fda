// Stand-in for HtmlSpanner (net.nightwhistler.htmlspanner.spans.HtmlImageSpan), with only the members the app calls.
package net.nightwhistler.htmlspanner.spans;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image of an HTML &lt;img&gt;, drawn in place of the character it covers.
 */
public class HtmlImageSpan extends ImageSpan {

    public HtmlImageSpan(Drawable drawable) {
        super(drawable);
    }
}
