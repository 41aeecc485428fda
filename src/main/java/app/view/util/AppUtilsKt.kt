/*
 * Holds app-wide Android helpers around one stored Application: init saves it and registers
 * ActivityTracker for activity lifecycle callbacks, and getApp hands it out, so isNightMode,
 * getString, migrateChatPrefs and init's own registration need init to have run first. The other
 * helpers pick themes and night mode, measure views off-screen, read animation durations, bind a
 * ChatModel into a LiveChatContainer and route chat clicks, tint drawables and text, convert dp to
 * pixels, check arguments and state, find an activity behind wrapped contexts, and turn gravity
 * flags into text.
 */
@file:JvmName("AppUtilsKt")

package app.view.util

import android.animation.Animator
import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.preference.PreferenceManager
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import carbon.widget.LinearLayout

import cn.callarel.nightmodel.NightModelManager
import cn.callarel.nightmodel.ThemeModelManager

import app.chat.model.OtherChatAdapter
import app.click.ClickGuard
import app.common.LocaleUtil
import app.common.UiUtils
import app.contract.VideoPlayerCallback
import app.screen.adapt.ActivityUtil
import app.livechat.ui.LiveChatStatusListener
import app.rating.dialog.socialChat
import app.service.ServiceLocator
import app.view2.ActivityTracker
import app.view2.ActivityUtils
import app.view2.SharedPrefsHelper
import app.view2.hide
import app.view2.show
import app.view2.textOrGone

import java.io.File
import java.util.Locale

import org.ElvaNor.arch.R
import org.ElvaNor.arch.config.ReadSettings
import org.ElvaNor.arch.dialog.sharedialog.ShareBottomDialog
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.more.livechat.ChatActivity
import org.ElvaNor.more.livechat.ChatClickCurrentPage
import org.ElvaNor.more.livechat.ChatImageLoader
import org.ElvaNor.more.livechat.ChatResizeAction

import org.checkerframework.checker.nullness.qual.EnsuresNonNull

import org.lorsavan.livechat.ChatBean
import org.lorsavan.livechat.ChatConfig
import org.lorsavan.livechat.ChatModel
import org.lorsavan.livechat.LiveChatButton
import org.lorsavan.livechat.LiveChatContainer
import org.lorsavan.livechat.PlatformView

@SuppressLint("StaticFieldLeak")
@JvmField
var application: Application? = null

/**
 * Only the first call counts; later calls return at once, so the tracker's list is cleared and its
 * lifecycle callbacks are registered just once.
 */
fun init(app: Application) {
    if (application != null) return
    application = app

    ActivityTracker.INSTANCE.apply {
        activityList.clear()
        getApp().registerActivityLifecycleCallbacks(this)
    }
}

fun getApp(): Application {
    if (application != null) {
        return application!!
    }
    // Reached only when init has not run yet.
    throw NullPointerException("UtilsFileProvider load failed.")
}

inline fun <T> createLazy(mode: LazyThreadSafetyMode, noinline initializer: () -> T): Lazy<T> = lazy(mode = mode, initializer = initializer)

inline fun <T> createSynchronizedLazy(noinline initializer: () -> T): Lazy<T> = lazy(initializer)

fun Activity.isTransparent(): Boolean {

    val typed = TypedValue()
    // resolveAttribute returns false when the theme lacks the attribute; for a boolean attribute,
    // data is nonzero when it is true.
    val canBeTransparent: Boolean = theme.resolveAttribute(android.R.attr.windowIsTranslucent, typed, true)
    return canBeTransparent && typed.data != 0
}

fun Activity.setupTheme() {

    val typed = TypedValue()

    // Themes set here only affect views inflated afterwards, so this must run before the content
    // view is set.
    val isFullscreen: Boolean = theme.resolveAttribute(android.R.attr.windowFullscreen, typed, true)
    val isFullscreenEnabled = isFullscreen && typed.data != 0

    when {
        // A fullscreen theme is kept unchanged; otherwise a translucent window gets
        // TransparentTheme and any other window gets AppTheme.
        isFullscreenEnabled -> { /*do nothing*/ }

        isTransparent() -> setTheme(R.style.TransparentTheme)
        else -> setTheme(R.style.AppTheme)
    }
}

fun isNightMode(): Boolean {
    val app = getApp()
    val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(app)
    // Reads the "isNight" flag from the default shared preferences and defaults to day when the
    // key is absent.
    return sharedPreferences.getBoolean("isNight", false)
}

fun updateNightMode() {

    if (isNightMode()) {
        // In AppCompatDelegate, 2 forces night resources and 1 forces day resources, whatever the
        // system setting.
        AppCompatDelegate.setDefaultNightMode(2)
    } else {
        AppCompatDelegate.setDefaultNightMode(1)
    }
}

fun View.measureView(): IntArray {
    var layoutParams = this.layoutParams
    // A view with no layout params is measured as if it were full width and wrapped in height.
    if (layoutParams == null) layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    // Parent spec 0 means an unspecified parent of size 0, so a fixed pixel width gives an exact
    // spec and MATCH_PARENT or WRAP_CONTENT give an unspecified one.
    val widthSpec: Int = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width)
    val lpHeight: Int = layoutParams.height
    val heightSpec: Int
    // A positive height such as 120 is measured exactly at 120; MATCH_PARENT, WRAP_CONTENT or 0
    // let the view take its natural height.
    heightSpec = if (lpHeight > 0) {
        View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY)
    } else {
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    }
    try {
        this.measure(widthSpec, heightSpec)
    } catch (e: Exception) {
        // If measuring throws, the error is printed and the previous measured size is returned,
        // which is 0 for a view never measured.
        e.printStackTrace()
    }

    return intArrayOf(this.measuredWidth, this.measuredHeight)
}

fun getMeasuredHeight(view: View): Int = view.measureView()[1]

fun getMeasuredWidth(view: View): Int = view.measureView()[0]

fun getAnimatorDuration(animator: Animator?, defValue: Long): Long {
    if (animator == null) return defValue
    var duration: Long
    if (animator is AnimatorSet) {
        // An AnimatorSet reports a negative duration when none was set on it; the longest child
        // then stands in, e.g. children of 300 and 500 ms give 500.
        duration = animator.duration
        if (duration < 0) {
            for (a in animator.childAnimations) {
                duration = Math.max(duration, a.duration)
            }
        }
    } else {
        duration = animator.duration
    }
    // A negative result, including a set whose children are all unset, falls back to defValue.
    return if (duration >= 0) duration else defValue
}

fun getAnimationDuration(animation: Animation?, defValue: Long): Long {
    if (animation == null) return defValue
    val duration = animation.duration
    return if (duration >= 0) duration else defValue
}

/**
 * Applies the theme and the chat entries of [chatModel] to the container.
 * @receiver LiveChatContainer
 * @param chatModel ChatModel
 */
fun LiveChatContainer.setAppChatModel(chatModel: ChatModel) {
    // The theme comparison below only matches when an activity was found, so activity is treated
    // as non-null inside that branch.
    val activity: Activity? = findActivity(this.context)
    val theme: Resources.Theme? = activity?.theme
    //有皮肤换肤的
    if (ThemeModelManager.theme == theme) {
        NightModelManager.apply {
            val llChatMulti = findViewById<LinearLayout>(org.ElvaNor.more.R.id.ll_chat_multi)
            // Drops the entry tracked for the multi-chat layout from the list NightModelManager
            // keeps under this activity's hash code.
            attrViewMaps.get(activity!!.hashCode())?.apply {
                val index = indexOfFirst { it.viewRef.get() == llChatMulti }
                if (index >= 0) {
                    removeAt(index)
                }
            }
        }

        // Assumes the activity is a LifecycleOwner; any other activity throws ClassCastException
        // here.
        ReadSettings.addObserver(
            activity as LifecycleOwner,
            LiveChatStatusListener(this)
        )
        // Night mode gives style 1; otherwise ReadSettings.theme 0 gives style 0 and any other
        // value gives style 2.
        if (isNightMode()) {
            applyStyle(1)
        } else {
            if (ReadSettings.theme == 0) {
                applyStyle(0)
            } else {
                applyStyle(2)
            }
        }
    }

    val onClickChat = ChatClickCurrentPage
    val onLoadIcon = ChatImageLoader
    // Child 0 is the single-entry layout and child 1 the multi-entry layout; a null or empty list
    // hides both.
    if (chatModel.other.isNullOrEmpty()) {
        getChildAt(0).hide()
        getChildAt(1).hide()
    } else if (chatModel.other!!.size == 1) {
        findViewById<TextView>(org.lorsavan.livechat.R.id.tv_guide1).textOrGone(chatModel.guide)
        getChildAt(0).show()
        getChildAt(1).hide()
        // One entry is bound straight into the live chat button with the guide text above it.
        findViewById<LiveChatButton>(org.lorsavan.livechat.R.id.btn_live_chat).bind(
            chatModel.other!![0],
            1,
            onClickChat,
            onLoadIcon
        )
    } else {
        getChildAt(1).show()
        getChildAt(0).hide()
        findViewById<TextView>(org.lorsavan.livechat.R.id.tv_guide2).textOrGone(chatModel.guide)
        // Two or more entries go through OtherChatAdapter; its callbacks skip null URLs and null
        // beans instead of passing them on.
        findViewById<PlatformView>(org.lorsavan.livechat.R.id.platform_view).setImageViews(
            OtherChatAdapter(
                model = chatModel,
                attach = { view, url -> if (url != null) onLoadIcon(view, url) },
                click = { bean -> if (bean != null) onClickChat(bean) }
            )
        )
    }
    // The resize manager only keeps actions on tablets.
    if (UiUtils.isTablet()) {
        // Needs a top activity to be tracked; a null one throws here.
        ActivityUtil.safeEnsureScreenAdapter(ActivityUtils.getTopActivity()!!, ChatResizeAction(this))
    }
}

/**
 * Opens the chat of [chatBean] and reports the click at [clickPos].
 */
fun handleChatClick(chatBean: ChatBean, clickPos: String, onClick: (() -> Unit)?) {
    // When ClickGuard reports a block, nothing opens and no event is logged.
    if (!ClickGuard.isBlocked()) {
        if (chatBean.platform == "chat") {
            // The "chat" platform opens ChatActivity and calls onClick directly; other platforms
            // pass onClick on to socialChat.
            com.blankj.utilcode.util.ActivityUtils.startActivity(ChatActivity::class.java)
            onClick?.invoke()
        } else {
            val url = chatBean.url
            if (url != null) {
                // A bean with no URL opens nothing and onClick is not called, yet the click is
                // still logged below.
                url.socialChat(chatBean.platform, onClick)
            }
        }
        GAEventSendUtil.logChatOnline(clickPos, chatBean.platform)
    }
}

val Context.isLayoutRtl: Boolean
    get() {
        // Before API 17 layout is always left to right; from API 24 the first locale of the list
        // decides.
        return if (Build.VERSION.SDK_INT >= 17) {
            val locale: Locale = if (Build.VERSION.SDK_INT >= 24) {
                this.resources.configuration.locales[0]
            } else {
                this.resources.configuration.locale
            }
            // 1 is View.LAYOUT_DIRECTION_RTL.
            TextUtils.getLayoutDirectionFromLocale(locale) == 1
        } else {
            false
        }
    }

fun Drawable.tint(color: Int): Drawable {
    // Changes this drawable in place and returns the same instance, so calls can be chained.
    setColorFilter(
        color,
        PorterDuff.Mode.SRC_IN
    )
    return this
}

/** Sets the adapter again with an empty pool, so every view holder is created anew. */
fun RecyclerView.recreateViewHolders() {
    val current = adapter ?: return
    // Detaching the adapter first and clearing the pool means no old holder can be reused when the
    // same adapter is attached again.
    adapter = null
    recycledViewPool.clear()
    adapter = current
}

/**
 * [TextView] DSL 风格语法糖，动态设置TextView Drawable Color
 * @receiver [TextView] 作为参数的对象
 * @param color value
 */
@JvmName("tintTextView")
fun TextView.tint(color: Int) {
    this.apply {
        setTextColor(color)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Relative drawables come in the order start, top, end, bottom; empty slots stay null.
            val relativeDrawables = this.compoundDrawablesRelative
            // The non-intrinsic setter keeps each drawable's current bounds.
            setCompoundDrawablesRelative(
                relativeDrawables[0]?.tint(color),
                relativeDrawables[1]?.tint(color),
                relativeDrawables[2]?.tint(color),
                relativeDrawables[3]?.tint(color)
            )
        } else {
            val drawables = this.compoundDrawables
            setCompoundDrawables(
                drawables[0]?.tint(color),
                drawables[1]?.tint(color),
                drawables[2]?.tint(color),
                drawables[3]?.tint(color)
            )
        }
    }
}

/**
 * Range from [from] up to, but not including, [to].
 */
fun exclusiveRange(from: Int, to: Int): IntRange {
    // Guards the to - 1 below: Int.MIN_VALUE minus one would wrap to Int.MAX_VALUE. E.g. from 2,
    // to 5 gives 2..4; from 5, to 5 gives the empty range 5..4.
    if (to <= Int.MIN_VALUE) {
        return IntRange.EMPTY
    }
    return IntRange(from, to - 1)
}

/**
 * 迁移旧版数据
 * LiveChat
 */
fun migrateChatPrefs() {
    try {
        // shared_prefs sits beside the cache folder inside the app's data directory.
        val prefFolder =
            File(getApp().cacheDir.parentFile, "shared_prefs")
        val lc = File(prefFolder, "LiveChat.xml")

        if (!prefFolder.exists() || !lc.exists()) return

        val preferencesInfo = SharedPrefsHelper.getInstance("LiveChat")

        // Keys carry the current language, so only that language's values move; each one is copied
        // into ChatConfig and then removed, so running again finds nothing to move.
        val isChatKey = "isChat_${LocaleUtil.currentLanguage()}"
        if (preferencesInfo.preferences.contains(isChatKey)) {
            ChatConfig.instance.run {
                chatted = preferencesInfo.getBoolean(isChatKey)
            }
            preferencesInfo.remove(isChatKey)
        }

        val numberKey = "number_${LocaleUtil.currentLanguage()}"
        if (preferencesInfo.preferences.contains(numberKey)) {
            ChatConfig.instance.run {
                messageCount = preferencesInfo.getInt(numberKey, 0)
            }
            preferencesInfo.remove(numberKey)
        }
    } catch (e: Exception) {
    }
}

val pageName: String
    get() {
        val articleLinkCallback: VideoPlayerCallback? =
            ServiceLocator.find(VideoPlayerCallback::class.java)
        // Needs a top activity; returns the article-reading label when the registered callback
        // says the top activity is an article page, else the video-player label.
        if (articleLinkCallback != null && articleLinkCallback.isArticlePage(ActivityUtils.getTopActivity()!!)) {
            return "文章阅读页"
        }
        return "视频播放页"
    }

/**
 * Shows the share sheet for the intent that [intent] builds and returns the dialog.
 */
fun Activity.startShareIntent(intent: () -> Intent): ShareBottomDialog {
    val dialog = ShareBottomDialog(this)
    // The builder runs once, before the sheet is shown.
    dialog.intent = intent()
    dialog.show()
    return dialog
}

/**
 * Appends [element] using [transform] if given, else as text.
 */
fun <T> Appendable.appendElement(element: T, transform: ((T) -> CharSequence)?) {
    when {
        transform != null -> append(transform(element))
        // The nullable check also matches null, which Appendable writes as the text "null".
        element is CharSequence? -> append(element)
        element is Char -> append(element)
        else -> append(element.toString())
    }
}

fun checkArgument(expression: Boolean) {
    if (!expression) {
        throw IllegalArgumentException()
    }
}

fun checkArgument(expression: Boolean, errorMessage: Any?) {
    if (!expression) {
        throw IllegalArgumentException(errorMessage.toString())
    }
}

/**
 * Returns [index] if it lies in [start] until [end], else throws.
 */
fun checkIndex(index: Int, start: Int, end: Int): Int {
    // end is exclusive: index 5 with start 0 and end 5 throws, while 4 is returned.
    if (index < start || index >= end) {
        throw IndexOutOfBoundsException()
    }
    return index
}

fun checkState(expression: Boolean) {
    if (!expression) {
        throw IllegalStateException()
    }
}

/**
 * Tells the nullness checker that the argument is non-null once this returns.
 */
@EnsuresNonNull("#1")
fun <T> checkStateNotNull(reference: T?): T {
    if (reference == null) {
        throw IllegalStateException()
    }
    return reference
}

fun coerceIn(value: Float, minimumValue: Float, maximumValue: Float): Float {
    // An empty range throws instead of returning either bound; e.g. value 12 in 0..10 gives 10 and
    // -3 gives 0.
    if (minimumValue > maximumValue) {
        throw IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue
                + " is less than minimum " + minimumValue + ".")
    }
    if (value < minimumValue) {
        return minimumValue
    }
    if (value > maximumValue) {
        return maximumValue
    }
    return value
}

fun coerceIn(value: Int, minimumValue: Int, maximumValue: Int): Int {
    if (minimumValue > maximumValue) {
        throw IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue
                + " is less than minimum " + minimumValue + ".")
    }
    if (value < minimumValue) {
        return minimumValue
    }
    if (value > maximumValue) {
        return maximumValue
    }
    return value
}

fun dp2px(dp: Int): Int {
    val system = Resources.getSystem()
    // Uses the system display density and rounds to the nearest pixel: 10 dp at density 2.75 gives
    // 27.5 + 0.5 = 28.
    return (dp * system.displayMetrics.density + 0.5f).toInt()
}

fun dpToPx(dp: Int): Int {
    val system = Resources.getSystem()
    return (dp * system.displayMetrics.density + 0.5f).toInt()
}

fun floatDpToPx(dp: Float): Int {
    return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}

@JvmName("floatDpToPxExt")
fun Float.floatDpToPx(): Int = floatDpToPx(this)

val Float.floatDpToPx: Int
    get() = floatDpToPx(this)

/**
 * Walks up the context wrappers (at most about 20 levels) looking for an activity,
 * falling back to the tracked top activity.
 */
fun findActivity(context: Context?): Activity? {
    if (context is Activity) {
        return context
    }
    var current = context
    var depth = 0
    // The context at depth 21 is the last one checked, so at most 22 contexts are examined before
    // giving up.
    while (current is ContextWrapper) {
        if (current is Activity) {
            return current
        }
        if (depth > 20) {
            break
        }
        current = current.baseContext
        depth++
    }
    // Returns null when no activity is open.
    return com.blankj.utilcode.util.ActivityUtils.getTopActivity()
}

/**
 * Formatted string for [resId]; null for id 0, empty if it can't be loaded.
 */
fun getString(resId: Int, vararg formatArgs: Any?): String? {
    if (resId == 0) {
        return null
    }
    // A missing resource or format arguments that don't fit the pattern give "" instead of
    // throwing.
    return try {
        getApp().resources.getString(resId, *formatArgs)
    } catch (e: Exception) {
        ""
    }
}

/**
 * Readable names of the gravity flags, joined by " | ".
 */
fun gravityToString(gravity: Int): String {
    val builder = StringBuilder()
    // Whole-axis fills are tested first so that their parts, such as TOP and BOTTOM, aren't listed
    // as well; START and END are tested before LEFT and RIGHT for the same reason.
    if ((gravity and 0x77) == 0x77) {
        builder.append("FILL")
        builder.append(" | ")
    } else {
        if ((gravity and 0x70) == 0x70) {
            builder.append("FILL_VERTICAL")
            builder.append(" | ")
        } else {
            if ((gravity and 0x30) == 0x30) {
                builder.append("TOP")
                builder.append(" | ")
            }
            if ((gravity and 0x50) == 0x50) {
                builder.append("BOTTOM")
                builder.append(" | ")
            }
        }
        if ((gravity and 7) == 7) {
            builder.append("FILL_HORIZONTAL")
            builder.append(" | ")
        } else {
            if ((gravity and 0x800003) == 0x800003) {
                builder.append("START")
                builder.append(" | ")
            } else if ((gravity and 3) == 3) {
                builder.append("LEFT")
                builder.append(" | ")
            }
            if ((gravity and 0x800005) == 0x800005) {
                builder.append("END")
                builder.append(" | ")
            } else if ((gravity and 5) == 5) {
                builder.append("RIGHT")
                builder.append(" | ")
            }
        }
    }
    // 0x11 gives CENTER: none of the earlier masks match in full, so the result is just "CENTER".
    if ((gravity and 0x11) == 0x11) {
        builder.append("CENTER")
        builder.append(" | ")
    } else {
        if ((gravity and 0x70) == 16) {
            builder.append("CENTER_VERTICAL")
            builder.append(" | ")
        }
        if ((gravity and 7) == 1) {
            builder.append("CENTER_HORIZONTAL")
            builder.append(" | ")
        }
    }
    // An empty builder gets "NO GRAVITY", so there is always a trailing " | " for the delete below
    // to remove.
    if (builder.isEmpty()) {
        builder.append("NO GRAVITY")
        builder.append(" | ")
    }
    if ((gravity and 0x10000000) == 0x10000000) {
        builder.append("DISPLAY_CLIP_VERTICAL")
        builder.append(" | ")
    }
    if ((gravity and 0x1000000) == 0x1000000) {
        builder.append("DISPLAY_CLIP_HORIZONTAL")
        builder.append(" | ")
    }
    builder.delete(builder.length - 3, builder.length)
    return builder.toString()
}

fun isTransparentDrawable(drawable: Drawable?): Boolean {
    // Null counts as transparent, as does a ColorDrawable whose color is 0, with every channel
    // including alpha at zero; any other drawable does not.
    return drawable == null || drawable is ColorDrawable && drawable.color == 0
}
