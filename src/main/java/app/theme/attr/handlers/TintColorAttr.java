/*
 * Themes the YouTube player's WebUiControllerView. It sets the tint from the named color, the
 * background from the video_controller color, and a matching color filter on the controller's seek
 * bar.
 */
package app.theme.attr.handlers;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.WebUiControllerView;

import org.ElvaNor.arch.R;

import app.theme.attr.AttributeHandler;
import app.view2.AppUtils;

public class TintColorAttr extends AttributeHandler {

    public TintColorAttr() {
        super("tintColor");
    }

    @Override
    public void apply(View view, String value) {
        Resources res = view.getResources();
        int id = res.getIdentifier(value, "color", view.getContext().getPackageName());
        if (id != 0 && view instanceof WebUiControllerView) {
            ((WebUiControllerView) view).setTintColor(AppUtils.getColor(id));
            ((WebUiControllerView) view).setBackgroundColor(AppUtils.getColor(R.color.video_controller));
            // findViewById searches the controller's own subtree, so a layout without this id
            // simply skips the seek bar step.
            SeekBar seek_bar = (SeekBar) ((ViewGroup) view).findViewById(R.id.seek_bar);
            if (seek_bar != null) {
                // The cast expects the seek bar's progress drawable to be a LayerDrawable.
                LayerDrawable progressDrawable = ((LayerDrawable) seek_bar.getProgressDrawable());
                // The filter is set on the whole LayerDrawable, and SRC_IN keeps each layer's
                // shape and alpha while replacing its color with the tint.
                if (progressDrawable != null)
                    progressDrawable.setColorFilter(AppUtils.getColor(id), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    @Override
    public String resolveName(String attributeValue, Resources resources) {
        return resolveEntryName(attributeValue, resources);
    }
}
