package popup.config

import android.content.Context
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import razerdp.basepopup.QuickPopupConfig

/**
 * Config of ThreeDotPopup. When the popup opens beside its anchor rather than below it, it grows
 * from and shrinks to its top corner next to the anchor.
 */
class PopupConfig(context: Context) : QuickPopupConfig() {
    private val duration = context.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()

    val relativeShowOption: Animation
        get() = scale(0f, 1f)

    val relativeAlignOption: Animation
        get() = scale(1f, 0f)

    private fun scale(from: Float, to: Float) = ScaleAnimation(from, to, from, to,
        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f).also { it.duration = duration }
}
