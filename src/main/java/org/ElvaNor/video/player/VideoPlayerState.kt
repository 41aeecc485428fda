package org.ElvaNor.video.player

import com.blankj.utilcode.util.ActivityUtils
import org.ElvaNor.video.BaseVideoPlayerActivity

/**
 * Whether a video player screen is open, so that a link does not stack a second player on it.
 */
object VideoPlayerState {
    fun isActive(): Boolean = ActivityUtils.getActivityList().any { it is BaseVideoPlayerActivity }
}
