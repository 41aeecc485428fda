// Stand-in for HtmlSpanner (net.nightwhistler.htmlspanner.TagNodeHandler), with only the members the app calls.
package net.nightwhistler.htmlspanner;

import android.text.SpannableStringBuilder;

import org.htmlcleaner.TagNode;

/**
 * Turns one kind of HTML tag into spans (or more text) once the tag's content has been added to
 * the builder between start and end.
 */
public abstract class TagNodeHandler {

    public abstract void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack spanStack);

    /** Makes sure the text ends with a line break, so that what follows starts a new paragraph. */
    protected static void appendNewLine(SpannableStringBuilder builder) {
        if (builder.length() > 0 && builder.charAt(builder.length() - 1) != '\n') builder.append('\n');
    }
}
