package app.chart.axis;

import android.view.View;
import android.widget.ImageView;

import org.ElvaNor.more.view.PlatformView;

/**
 * A tap on one icon of the about page's PlatformView, reported to its adapter with the icon's
 * position.
 */
public final class ImageClickListener implements View.OnClickListener {
    public final PlatformView.ImageAdapter adapter;
    public final ImageView image;
    public final int position;

    public ImageClickListener(PlatformView.ImageAdapter adapter, ImageView image, int position) {
        this.adapter = adapter;
        this.image = image;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.onItemClick(image, position);
    }
}
