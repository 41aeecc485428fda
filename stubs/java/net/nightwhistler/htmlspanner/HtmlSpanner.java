// Stand-in for HtmlSpanner (net.nightwhistler.htmlspanner.HtmlSpanner, in the app's form with a CSS stylesheet), with only the members the app calls.
package net.nightwhistler.htmlspanner;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AlignmentSpan;
import android.text.style.BulletSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import net.nightwhistler.htmlspanner.spans.CenterSpan;
import net.nightwhistler.htmlspanner.spans.LineHeightSpanImpl;
import net.nightwhistler.htmlspanner.style.StyleValue;

import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.ContentNode;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns HTML into styled text. HtmlCleaner parses the HTML; each tag with a handler (see
 * registerHandler) adds spans over its content. A stylesheet (setCss, plus any &lt;style&gt; in the
 * HTML) and style attributes add spans for text-align, line-height, font-weight, font-style,
 * font-size and color; its rules match a tag name, a .class or tag.class.
 */
public class HtmlSpanner {

    private static final Pattern RULE = Pattern.compile("([^{}]+)\\{([^}]*)\\}");
    private static final Pattern COLOR_RGB = Pattern.compile("rgb\\(\\s*(\\d+)\\s*,\\s*(\\d+)\\s*,\\s*(\\d+)\\s*\\)");

    private final Map<String, TagNodeHandler> handlers = new HashMap<>();
    private final HtmlCleaner cleaner;
    private String css = "";

    public HtmlSpanner() {
        CleanerProperties properties = new CleanerProperties();
        properties.setTranslateSpecialEntities(true);
        properties.setRecognizeUnicodeChars(true);
        properties.setOmitComments(true);
        cleaner = new HtmlCleaner(properties);
        registerBuiltInHandlers();
    }

    public void registerHandler(String tagName, TagNodeHandler handler) {
        handlers.put(tagName, handler);
    }

    public void unregisterHandler(String tagName) {
        handlers.remove(tagName);
    }

    /** The stylesheet applied to the HTML given to fromHtml. */
    public void setCss(String css) {
        this.css = css == null ? "" : css;
    }

    public Spannable fromHtml(String html) {
        TagNode root = cleaner.clean(html);
        Map<String, Map<String, String>> rules = new LinkedHashMap<>();
        parseCss(css, rules);
        for (TagNode style : root.getElementListByName("style", true)) {
            parseCss(style.getText().toString(), rules);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpanStack stack = new SpanStack();
        walk(root, builder, stack, rules);
        stack.applySpans(builder);
        // Trailing line breaks of the last paragraph are not shown.
        int end = builder.length();
        while (end > 0 && builder.charAt(end - 1) == '\n') end--;
        builder.delete(end, builder.length());
        return builder;
    }

    private void walk(TagNode node, SpannableStringBuilder builder, SpanStack stack, Map<String, Map<String, String>> rules) {
        String name = node.getName().toLowerCase(Locale.ROOT);
        if (name.equals("style") || name.equals("script") || name.equals("head")) return;
        int start = builder.length();
        for (Object child : node.getAllChildren()) {
            if (child instanceof ContentNode) {
                appendText(builder, ((ContentNode) child).getContent());
            } else if (child instanceof TagNode) {
                walk((TagNode) child, builder, stack, rules);
            }
        }
        int end = builder.length();
        TagNodeHandler handler = handlers.get(name);
        if (handler != null) handler.handleTagNode(node, builder, start, end, stack);
        applyStyle(node, name, start, builder.length(), stack, rules);
    }

    /** White space runs become one space, and none is added at the start of a line. */
    private static void appendText(SpannableStringBuilder builder, String text) {
        String collapsed = text.replaceAll("\\s+", " ");
        if (collapsed.startsWith(" ") && (builder.length() == 0 || builder.charAt(builder.length() - 1) == '\n'
                || builder.charAt(builder.length() - 1) == ' ')) {
            collapsed = collapsed.substring(1);
        }
        builder.append(collapsed);
    }

    private static void parseCss(String css, Map<String, Map<String, String>> rules) {
        Matcher m = RULE.matcher(css.replaceAll("/\\*.*?\\*/", ""));
        while (m.find()) {
            Map<String, String> declarations = parseDeclarations(m.group(2));
            for (String selector : m.group(1).split(",")) {
                String key = selector.trim().toLowerCase(Locale.ROOT);
                if (key.isEmpty()) continue;
                Map<String, String> rule = rules.get(key);
                if (rule == null) rules.put(key, rule = new LinkedHashMap<>());
                rule.putAll(declarations);
            }
        }
    }

    private static Map<String, String> parseDeclarations(String text) {
        Map<String, String> declarations = new LinkedHashMap<>();
        for (String declaration : text.split(";")) {
            int colon = declaration.indexOf(':');
            if (colon <= 0) continue;
            declarations.put(declaration.substring(0, colon).trim().toLowerCase(Locale.ROOT),
                    declaration.substring(colon + 1).trim());
        }
        return declarations;
    }

    private void applyStyle(TagNode node, String name, int start, int end, SpanStack stack, Map<String, Map<String, String>> rules) {
        if (end <= start) return;
        Map<String, String> style = new LinkedHashMap<>();
        List<String> selectors = new ArrayList<>();
        selectors.add(name);
        String classes = node.getAttributeByName("class");
        if (classes != null) {
            for (String c : classes.trim().split("\\s+")) {
                selectors.add("." + c.toLowerCase(Locale.ROOT));
                selectors.add(name + "." + c.toLowerCase(Locale.ROOT));
            }
        }
        for (String selector : selectors) {
            Map<String, String> rule = rules.get(selector);
            if (rule != null) style.putAll(rule);
        }
        String inline = node.getAttributeByName("style");
        if (inline != null) style.putAll(parseDeclarations(inline));
        for (Map.Entry<String, String> entry : style.entrySet()) {
            Object span = spanFor(entry.getKey(), entry.getValue().toLowerCase(Locale.ROOT));
            if (span != null) stack.pushSpan(span, start, end);
        }
    }

    private static Object spanFor(String property, String value) {
        switch (property) {
            case "text-align":
                if (value.equals("center")) return new CenterSpan();
                if (value.equals("right")) return new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE);
                if (value.equals("left")) return new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL);
                return null;
            case "line-height": {
                StyleValue height = StyleValue.parse(value);
                return height == null ? null : new LineHeightSpanImpl(height);
            }
            case "font-weight":
                return value.equals("bold") || value.startsWith("7") || value.startsWith("8") || value.startsWith("9")
                        ? new StyleSpan(Typeface.BOLD) : null;
            case "font-style":
                return value.equals("italic") ? new StyleSpan(Typeface.ITALIC) : null;
            case "font-size": {
                StyleValue size = StyleValue.parse(value);
                return size == null || size.getUnit() == StyleValue.Unit.PX ? null : new RelativeSizeSpan(size.getFloatValue());
            }
            case "color": {
                Integer color = parseColor(value);
                return color == null ? null : new ForegroundColorSpan(color);
            }
            default:
                return null;
        }
    }

    private static Integer parseColor(String value) {
        Matcher rgb = COLOR_RGB.matcher(value);
        if (rgb.matches()) {
            return Color.rgb(Integer.parseInt(rgb.group(1)), Integer.parseInt(rgb.group(2)), Integer.parseInt(rgb.group(3)));
        }
        try {
            if (value.matches("#[0-9a-f]{3}")) {
                return Color.parseColor("#" + value.charAt(1) + value.charAt(1) + value.charAt(2) + value.charAt(2)
                        + value.charAt(3) + value.charAt(3));
            }
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Unlike the HtmlSpanner library, which also has built-in handlers for img, pre, code, tt,
     * font, big and small, this stub registers none for them. Those tags keep only their text with
     * no span, and an img, having no text, adds nothing.
     */
    private void registerBuiltInHandlers() {
        TagNodeHandler bold = spanHandler(() -> new StyleSpan(Typeface.BOLD));
        TagNodeHandler italic = spanHandler(() -> new StyleSpan(Typeface.ITALIC));
        registerHandler("b", bold);
        registerHandler("strong", bold);
        registerHandler("i", italic);
        registerHandler("em", italic);
        registerHandler("cite", italic);
        registerHandler("u", spanHandler(UnderlineSpan::new));
        registerHandler("s", spanHandler(StrikethroughSpan::new));
        registerHandler("strike", spanHandler(StrikethroughSpan::new));
        registerHandler("del", spanHandler(StrikethroughSpan::new));
        registerHandler("sup", spanHandler(SuperscriptSpan::new));
        registerHandler("sub", spanHandler(SubscriptSpan::new));
        registerHandler("center", paragraphHandler(CenterSpan::new));
        registerHandler("blockquote", paragraphHandler(QuoteSpan::new));
        registerHandler("li", paragraphHandler(BulletSpan::new));
        TagNodeHandler paragraph = paragraphHandler(null);
        for (String tag : new String[]{"p", "div", "ul", "ol", "tr", "section", "article"}) {
            registerHandler(tag, paragraph);
        }
        float[] headerSizes = {1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1f};
        for (int level = 1; level <= 6; level++) {
            float size = headerSizes[level - 1];
            registerHandler("h" + level, new TagNodeHandler() {
                @Override
                public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack spanStack) {
                    spanStack.pushSpan(new StyleSpan(Typeface.BOLD), start, end);
                    spanStack.pushSpan(new RelativeSizeSpan(size), start, end);
                    appendNewLine(builder);
                    builder.append('\n');
                }
            });
        }
        registerHandler("br", new TagNodeHandler() {
            @Override
            public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack spanStack) {
                builder.append('\n');
            }
        });
        registerHandler("a", new TagNodeHandler() {
            @Override
            public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack spanStack) {
                String href = node.getAttributeByName("href");
                if (href != null) spanStack.pushSpan(new URLSpan(href), start, end);
            }
        });
    }

    private interface SpanFactory {
        Object create();
    }

    private static TagNodeHandler spanHandler(SpanFactory factory) {
        return new TagNodeHandler() {
            @Override
            public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack spanStack) {
                spanStack.pushSpan(factory.create(), start, end);
            }
        };
    }

    /** A block tag: its content ends its paragraph, with an empty line after p and div. */
    private static TagNodeHandler paragraphHandler(SpanFactory factory) {
        return new TagNodeHandler() {
            @Override
            public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack spanStack) {
                appendNewLine(builder);
                if (factory != null) spanStack.pushSpan(factory.create(), start, builder.length());
                else if (end > start) builder.append('\n');
            }
        };
    }
}
