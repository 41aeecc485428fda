/*
 * Starts playback for a tapped row in a numbered-title list, then logs an analytics event. The
 * player is a VideoPlayerCallback from ServiceLocator; if none is registered, the ?. call skips
 * playback but the analytics event is still sent. Mode 0 plays a classic piece using the book id
 * and category name of the adapter's outer model. Mode 1 plays a piece by ids when both are
 * present, else builds a listen URL from a prefix and the item name.
 */
package unnamed

import android.view.View
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.HomeClassicModel
import org.ElvaNor.arch.api.model.HomeNormalModel
import org.ElvaNor.arch.util.GAEventSendUtil
import app.contract.VideoPlayerCallback
import org.ElvaNor.home.viewholder.NumberTitleVH
import app.service.ServiceLocator

/**
 * Adapter must be a NumberTitleVH.NumberTitleAdapter; item must be a HomeClassicModel.ListBean in
 * mode 0 and a HomeNormalModel.ListBean in mode 1, otherwise a cast throws. Other modes throw
 * NullPointerException.
 */
class NumberTitleClickListener(@JvmField val mode: Int, @JvmField val adapter: Any, @JvmField val item: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        var category = ""
        val service: VideoPlayerCallback?
        var name = ""
        when (mode) {
            0 -> {
                val classicCategory = (adapter as NumberTitleVH.NumberTitleAdapter).outer.category
                // Category stays "" when the outer category is not a HomeClassicModel or its
                // bookName is null.
                if (classicCategory is HomeClassicModel) {
                    category = classicCategory.bookName ?: ""
                }
                service = ServiceLocator.get(VideoPlayerCallback::class.java)
                service?.onPlayClassic((adapter as NumberTitleVH.NumberTitleAdapter).outer.bookId, (item as HomeClassicModel.ListBean).pieceId, category, (item as HomeClassicModel.ListBean).title)
                GAEventSendUtil.sendListenClassicPlay((item as HomeClassicModel.ListBean).title)
            }

            1 -> {
                // Only when bookId and pieceId are both non-null and non-empty is the piece played
                // by id; the return then skips the listen path.
                if (!(item as HomeNormalModel.ListBean).bookId.isNullOrEmpty()) {
                    if (!(item as HomeNormalModel.ListBean).pieceId.isNullOrEmpty()) {
                        val service1 = ServiceLocator.get(VideoPlayerCallback::class.java)
                        service1?.playPiece((item as HomeNormalModel.ListBean).bookId, (item as HomeNormalModel.ListBean).pieceId, (item as HomeNormalModel.ListBean).share)
                        GAEventSendUtil.logArticleRead((adapter as NumberTitleVH.NumberTitleAdapter).outer.title, (item as HomeNormalModel.ListBean).title)
                        return
                    }
                }
                // The prefix depends on the outer subtitle: exactly "listen" picks
                // placeholderText, anything else picks subtitle2. For example, subtitle2 "a/" and
                // name "b" give "a/b".
                if ((adapter as NumberTitleVH.NumberTitleAdapter).outer.subtitle == "listen") {
                    name = (adapter as NumberTitleVH.NumberTitleAdapter).outer.placeholderText + (item as HomeNormalModel.ListBean).name
                } else {
                    name = (adapter as NumberTitleVH.NumberTitleAdapter).outer.subtitle2 + (item as HomeNormalModel.ListBean).name
                }
                val service1 = ServiceLocator.get(VideoPlayerCallback::class.java)
                // The name is appended to AppClient's base URL, so "a/b" becomes the base URL
                // followed by "a/b"; the outer subtitle is passed along and the fourth argument is
                // an empty string.
                service1?.playListen(AppClient.getBaseUrl() + name, (item as HomeNormalModel.ListBean).id, (adapter as NumberTitleVH.NumberTitleAdapter).outer.subtitle, "", (item as HomeNormalModel.ListBean).share)
                GAEventSendUtil.logArticleRead((adapter as NumberTitleVH.NumberTitleAdapter).outer.title, (item as HomeNormalModel.ListBean).title)
            }

            else -> throw NullPointerException()
        }
    }
}
