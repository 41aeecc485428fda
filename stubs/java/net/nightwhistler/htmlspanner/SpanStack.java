// Stand-in for HtmlSpanner (net.nightwhistler.htmlspanner.SpanStack), with only the members the app calls.
package net.nightwhistler.htmlspanner;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Spans collected while the HTML is walked; they are set on the text once it is complete.
 */
public class SpanStack {

    private final List<Object[]> spans = new ArrayList<>();

    public void pushSpan(Object span, int start, int end) {
        if (end > start) spans.add(new Object[]{span, start, end});
    }

    void applySpans(SpannableStringBuilder builder) {
        for (Object[] s : spans) {
            int start = Math.min((Integer) s[1], builder.length());
            int end = Math.min((Integer) s[2], builder.length());
            if (end > start) builder.setSpan(s[0], start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
