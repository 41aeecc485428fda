// Stand-in for HtmlSpanner (net.nightwhistler.htmlspanner.spans.CenterSpan), with only the members the app calls.
package net.nightwhistler.htmlspanner.spans;

import android.text.Layout;
import android.text.style.AlignmentSpan;

/**
 * Centres the paragraphs it covers.
 */
public class CenterSpan implements AlignmentSpan {

    @Override
    public Layout.Alignment getAlignment() {
        return Layout.Alignment.ALIGN_CENTER;
    }
}
