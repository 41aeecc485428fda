/*
 * Back action for the video player screen: id 1 finishes the activity directly, and id 0 slides
 * the screen out through getSlidingCloseHelper on API 21 and above.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import org.ElvaNor.video.BaseVideoPlayerActivity;

/**
 * 视频播放页面，返回逻辑。
 */
public final class VideoBackClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View it) {
        switch (this.id) {
            case 0: {
                // Below API 21 the activity is only cast to Activity and finished at once, with no
                // sliding close.
                if(Build.VERSION.SDK_INT >= 21) {
                    ((BaseVideoPlayerActivity)activity).getSlidingCloseHelper().slideOutAndFinish();
                } else {
                    ((Activity)activity).finish();
                }

                return;
            }
            case 1: {
                ((Activity)activity).finish();
                return;
            }
            default: {
                throw null;
            }
        }
    }

    public final int id;
    public final Object activity;

    public VideoBackClickListener(int id, Object activity) {
        this.id = id;
        this.activity = activity;
    }
}
