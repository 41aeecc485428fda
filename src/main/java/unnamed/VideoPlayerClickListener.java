/*
 * Back action for the video player screen: id 0 slides out through getSlidingCloseHelper with no
 * API level check, and id 1 calls finish directly.
 */
package unnamed;

import android.view.View;

import org.ElvaNor.video.BaseVideoPlayerActivity;

/**
 * 视频播放页面，返回逻辑。
 *
 * BaseVideoPlayerActivity
 */
public final class VideoPlayerClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View it) {
        switch (this.id) {
            case 0: {
                ((BaseVideoPlayerActivity)activity).getSlidingCloseHelper().slideOutAndFinish();
                return;
            }
            case 1: {
                ((BaseVideoPlayerActivity)activity).finish();
                return;
            }
            default: {
                // Any other id throws NullPointerException.
                throw null;
            }
        }
    }

    public final int id;
    public final Object activity;

    public VideoPlayerClickListener(int id, Object activity) {
        this.id = id;
        this.activity = activity;
    }
}
