/*
 * Thumbnail image view that shows placeholder or URL images and keeps them matched to night mode.
 * loadImage records the placeholder, URL and load state, shows the night-adjusted placeholder and
 * starts an asynchronous request. onThemeChanged later reapplies the mask, and for resource images
 * or URLs not yet loaded it redraws the placeholder and restarts the request. suppressSetImage is
 * set by the first loadImage and makes the setImageDrawable override ignore outside calls, so
 * drawables reach the view through setDrawableResource or superSetImageDrawable.
 */
package org.ElvaNor.arch.customSystemViews

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import app.common.UiUtils
import app.theme.listener.ThemeChangeListener
import app.view.GlideLoadListener
import app.view.ThumbnailLoadListener
import app.view.util.floatDpToPx
import app.view.util.isNightMode
import carbon.custom.ThumbnailView
import org.ElvaNor.arch.R

class CustomThumbnailView : ThumbnailView, ThemeChangeListener {
    private var needNightMask = true
    private var placeholderRes = 0
    /**
     * Reset to false at the start of each URL load; while it is false, onThemeChanged restarts the
     * request.
     */
    var imageLoaded = false
    private var imageUrl: String? = null
    private var isResourceImage = false
    /**
     * Once set to true, this stays true for the life of the view.
     */
    private var suppressSetImage = false

    companion object {

        const val INITIAL_FLAG = 0
    }


    constructor(context: Context, attributes: AttributeSet?, defStyleAttr: Int) : super(context, attributes, defStyleAttr) {
    }

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attributes: AttributeSet?) : this(context, attributes, 0)

    override fun onThemeChanged() {
        if (needNightMask) {
            UiUtils.applyMaskColor(this)
        } else {
            clearColorFilter()
        }
        // Resource images only need the placeholder swapped. URL images are redrawn and requested
        // again only when they are not yet loaded and a placeholder is known.
        if (isResourceImage) {
            if (placeholderRes != 0) {
                setDrawableResource(toNightDrawable(placeholderRes))
            }
        } else if (!imageLoaded && placeholderRes != 0) {
            // Clears this view's current request, shows the placeholder, then requests imageUrl
            // again with a ThumbnailLoadListener; any exception is only printed.
            try {
                if (!imageUrl.isNullOrEmpty()) {
                    d0.m.t.a.p.m.b1.a.G1(this).clear(this)
                    setDrawableResource(toNightDrawable(placeholderRes))
                    d0.m.t.a.p.m.b1.a.G1(this).asDrawable().load(imageUrl).placeholder(toNightDrawable(placeholderRes)).listener(ThumbnailLoadListener(this)).into(this)
                } else {
                    setDrawableResource(toNightDrawable(placeholderRes))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun setNeedNightMask(needNightMask: Boolean) {
        this.needNightMask = needNightMask
        // Turning the mask on reruns the whole onThemeChanged, including any reload; turning it
        // off only clears the colour filter.
        if (needNightMask) {
            onThemeChanged()
        } else {
            clearColorFilter()
        }
    }

    fun getNeedNightMask(): Boolean {
        return this.needNightMask
    }

    /**
     * In night mode, five known white drawables map to their night variants; other ids, and every
     * id in day mode, come back unchanged. Night ids map to themselves, so applying this twice, as
     * setDrawableResource does, gives the same result.
     */
    fun toNightDrawable(resId: Int): Int {
        var resId = resId
        if (isNightMode()) {
            if (resId == R.drawable.ic_video_default_white) {
                resId = R.drawable.ic_video_default_night
            } else if (resId == R.drawable.ic_placeholder_16_9_white) {
                resId = R.drawable.ic_placeholder_16_9_night
            } else if (resId == R.drawable.ic_placeholder_banner_white) {
                resId = R.drawable.ic_placeholder_banner_night
            } else if (resId == R.drawable.ic_about_app_default_white) {
                resId = R.drawable.ic_about_app_default_night
            } else if (resId == R.drawable.ic_placeholder_float_chat_btn_white) {
                resId = R.drawable.ic_placeholder_float_chat_btn_night
            }
        }
        return resId
    }

    fun setDrawableResource(resId: Int) {
        super.setImageDrawable(ContextCompat.getDrawable(context, toNightDrawable(resId)))
    }

    fun loadUrl(url: String?, placeHolder: Int, lowMemoryCost: Boolean = false) {
        loadImage(url, placeHolder, false, lowMemoryCost = lowMemoryCost)
    }

    /**
     * A resource image only sets placeholderRes and shows it, returning before the URL, the load
     * flag or any request is touched. A null or empty url leaves just the placeholder shown with
     * imageLoaded false, so each theme change redraws it.
     */
    fun loadImage(url: String?, placeHolder: Int, resourceImage: Boolean = false, onLoad: ((resource: Any?) -> Unit)? = null, onError: (() -> Unit)? = null, lowMemoryCost: Boolean = false) {
        isResourceImage = resourceImage
        suppressSetImage = true
        if (resourceImage) {
            placeholderRes = placeHolder
            setImageResource(toNightDrawable(placeHolder))
            return
        } else {
            placeholderRes = placeHolder
            imageLoaded = false
            imageUrl = url
        }

        if (!url.isNullOrEmpty()) {
            d0.m.t.a.p.m.b1.a.G1(this).clear(this)
            setDrawableResource(toNightDrawable(placeholderRes))
            d0.m.t.a.p.m.b1.a.G1(this).asDrawable().load(url).placeholder(toNightDrawable(placeHolder)).listener(GlideLoadListener(this, onError, onLoad)).optionalCenterCrop().into(this)
        } else {
            setDrawableResource(toNightDrawable(placeholderRes))
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // When duration is non-empty, the measured height is reduced by 2dp.
        if (!duration.isNullOrEmpty()) {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() - dp2)
        }
    }

    private val dp2: Int by lazy { floatDpToPx(2f) }

    override fun setImageDrawable(drawable: Drawable?) {
        if (suppressSetImage) {
            return
        }
        super.setImageDrawable(drawable)
    }

    /** Sets a loaded drawable even while suppressSetImage blocks the override. */
    fun superSetImageDrawable(drawable: Drawable?) = super.setImageDrawable(drawable)

}
