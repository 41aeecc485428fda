/*
 * Forwards a click to the given ImageAdapter's onItemClick with the image and position fixed at
 * construction; the clicked view passed to onClick is ignored, so one instance serves one item.
 */
package app.chat.model;

import android.view.View;
import android.widget.ImageView;

import org.lorsavan.livechat.PlatformView;

public final class ItemClickListener implements View.OnClickListener {
    public final PlatformView.ImageAdapter listener;
    public final ImageView image;
    public final int position;

    public ItemClickListener(PlatformView.ImageAdapter listener, ImageView image, int position) {
        this.listener = listener;
        this.image = image;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        listener.onItemClick(image, position);
    }
}
