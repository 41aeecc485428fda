/*
 * Looks up a color resource by name and sets it as the stroke of a StrokeView, then schedules a
 * redraw. Other views and unknown names are ignored.
 */
package app.theme.attr.handlers;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import carbon.view.StrokeView;

import app.theme.attr.AttributeHandler;

public class StrokeHandler extends AttributeHandler {
    public StrokeHandler() {
        super("carbon_stroke");
    }

    @Override
    public void apply(View view, String value) {
        Context context = view.getContext();
        Resources resources = view.getResources();
        // carbon_stroke color
        int resId = resources.getIdentifier(value, "color", context.getPackageName());
        if (resId != 0){
            if (view instanceof StrokeView) {
                StrokeView strokeView = (StrokeView) view;
                int colorStroke = resources.getColor(resId);
                strokeView.setStroke(colorStroke);
                // postInvalidate queues the redraw and can be called from any thread.
                view.postInvalidate();
            }
        }
    }
}
