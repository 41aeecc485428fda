// Stand-in for RichPath (com.richpath.RichPathView), with only the members the app calls.
package com.richpath;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.graphics.PathParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws a vector drawing (a &lt;vector&gt; file) scaled to fit the view, keeping each &lt;path&gt; as a
 * RichPath that can be found by its android:name and changed while shown.
 */
public class RichPathView extends View {

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private final List<RichPath> paths = new ArrayList<>();
    private final Matrix matrix = new Matrix();
    private float viewportWidth;
    private float viewportHeight;

    public RichPathView(Context context) {
        this(context, null);
    }

    public RichPathView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RichPathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Reads the vector drawing in this xml (or drawable) resource and shows it. */
    public void setVectorDrawable(int resId) {
        paths.clear();
        try (XmlResourceParser parser = getResources().getXml(resId)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Only <vector> and <path> tags are read in this stub, so the transforms of a
                // <group> are never applied to its paths, unlike RichPath, which applies a group's
                // transforms to the paths inside it.
                if (event != XmlPullParser.START_TAG) continue;
                if ("vector".equals(parser.getName())) {
                    viewportWidth = parser.getAttributeFloatValue(ANDROID, "viewportWidth", 0f);
                    viewportHeight = parser.getAttributeFloatValue(ANDROID, "viewportHeight", 0f);
                } else if ("path".equals(parser.getName())) {
                    paths.add(readPath(parser));
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Not a vector drawing: " + resId, e);
        }
        requestLayout();
        invalidate();
    }

    private RichPath readPath(XmlResourceParser parser) {
        String data = parser.getAttributeValue(ANDROID, "pathData");
        RichPath path = new RichPath(parser.getAttributeValue(ANDROID, "name"),
                PathParser.createPathFromPathData(data),
                parser.getAttributeFloatValue(ANDROID, "trimPathStart", 0f),
                parser.getAttributeFloatValue(ANDROID, "trimPathEnd", 1f));
        path.setFillColor(color(parser, "fillColor"));
        path.setStrokeColor(color(parser, "strokeColor"));
        path.setStrokeWidth(parser.getAttributeFloatValue(ANDROID, "strokeWidth", 0f));
        path.setFillAlpha(parser.getAttributeFloatValue(ANDROID, "fillAlpha", 1f));
        path.setStrokeAlpha(parser.getAttributeFloatValue(ANDROID, "strokeAlpha", 1f));
        String cap = parser.getAttributeValue(ANDROID, "strokeLineCap");
        if ("round".equals(cap) || "1".equals(cap)) path.setStrokeCap(Paint.Cap.ROUND);
        else if ("square".equals(cap) || "2".equals(cap)) path.setStrokeCap(Paint.Cap.SQUARE);
        path.onChanged = this::invalidate;
        return path;
    }

    private int color(XmlResourceParser parser, String attr) {
        int resId = parser.getAttributeResourceValue(ANDROID, attr, 0);
        if (resId != 0) return getContext().getColor(resId);
        String value = parser.getAttributeValue(ANDROID, attr);
        if (value == null) return Color.TRANSPARENT;
        if (value.startsWith("#")) return Color.parseColor(value);
        // A colour compiled to a number is kept as its integer text.
        return (int) Long.parseLong(value);
    }

    /** The path with this android:name, or null. */
    public RichPath findRichPathByName(String name) {
        for (RichPath path : paths) {
            if (name.equals(path.getName())) return path;
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewportWidth <= 0 || viewportHeight <= 0) return;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float scale = Math.min(width / viewportWidth, height / viewportHeight);
        matrix.setScale(scale, scale);
        matrix.postTranslate(getPaddingLeft() + (width - viewportWidth * scale) / 2,
                getPaddingTop() + (height - viewportHeight * scale) / 2);
        for (RichPath path : paths) path.draw(canvas, matrix, scale);
    }
}
