/*
 * Gathers app-wide helpers in one singleton. They cover view and system-bar tweaks, privacy and
 * terms dialogs, FCM token and topic upkeep, mobile data accounting, book download, status-based
 * insert and delete rules for notes, labels and bookmarks, thin file wrappers over FileRef, and
 * bitmap capture and blurring. getViewBitmap draws a view into a scaled bitmap, while blur and
 * fastBlur soften a bitmap and share blurStartTime to time the work. The note, label and
 * note-label helpers share createFlag and a numeric status field, so their transitions must be
 * changed together. getScreenSize, isLandscape, isPortrait and isTablet need appContext to be
 * assigned first, and the URLs built here all start from AppClient.getBaseUrl().
 */
package app.common

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.Rect
import android.os.Build
import android.os.Looper
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RSIllegalArgumentException
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewSwitcher
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.audio.db.DownloadCompleteListener as TrackDao
import app.book.data.BookmarkDao
import app.book.data.BookPiecePosition as BookmarkDeleteParams
import app.book.data.LabelDao
import app.book.data.NoteDao
import app.book.data.BookPieceRange as NoteDeleteParams
import app.book.data.NoteLabelDao
import app.book.label.sync.BookDownloadListener
import app.more.DataUsageSettings
import app.data.dao.UserSession
import app.fcm.settings.FcmSettings
import app.fcm.settings.DialogCancelWrapper
import app.fcm.settings.OpenAppSettingsListener
import app.fcm.settings.PlayServicesDismissListener
import app.rating.dialog.ToggledLinkSpan
import app.rating.dialog.PrimaryLinkSpan
import app.rating.dialog.SecondaryLinkSpan
import app.tips.TipsPreferences
import app.data.VideoCacheHelper
import app.util.FileRef
import app.view.util.getApp
import app.view.util.isNightMode
import app.view2.TextWidthChecker
import app.book.ui.StatusBarColorTask
import carbon.custom.LoadingLayout
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ReflectUtils
import com.blankj.utilcode.util.ThreadUtils
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.bumptech.glide.Glide
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.nio.file.DirectoryStream
import java.nio.file.FileVisitor
import java.nio.file.Files
import java.nio.file.NoSuchFileException
import java.nio.file.Path
import java.nio.file.StandardOpenOption
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.BitSet
import java.util.LinkedList
import java.util.Locale
import java.util.Random
import java.util.TimeZone
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import org.ElvaNor.arch.R
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.entity.Track
import org.ElvaNor.arch.api.model.Bookmark
import org.ElvaNor.arch.api.model.Label
import org.ElvaNor.arch.api.model.Note
import org.ElvaNor.arch.api.model.NoteLabel
import org.ElvaNor.arch.api.model.SearchModel
import org.ElvaNor.arch.config.ReadSettings
import org.ElvaNor.arch.dialog.AlertDialogBuilder
import org.ElvaNor.arch.util.SingleFileDownloader
import org.ElvaNor.arch.view.DotTextView
import org.ElvaNor.book.BookCaseFragment
import org.ElvaNor.book.dao.BookDatabase
import org.ElvaNor.book.model.ReadPosition
import org.ElvaNor.more.db.DataUsageRepository
import org.ElvaNor.more.db.UserDb
import org.ElvaNor.more.entity.DataUsage
import org.ElvaNor.router.model.PlaylistData
import org.ElvaNor.router.model.Video
import org.ElvaNor.video.youtubeApi.VideoRequest
import org.ElvaNor.video.youtubeApi.model.YoutubeVideoModel
import org.json.JSONObject
import org.ElvaNor.more.fcm.refreshFcmTopics as refreshTopics
import org.ElvaNor.more.fcm.syncFcmToken as uploadFcmToken
import org.apache.lucene.store.RandomAccessInput
import org.apache.lucene.util.CollectionUtil
import org.apache.lucene.util.LongValues
import org.apache.lucene.util.automaton.Automaton
import org.apache.lucene.util.automaton.MinimizationOperations
import org.apache.lucene.util.packed.DirectReader
import org.jsoup.nodes.Document
import org.jsoup.nodes.Node
import org.slf4j.helpers.Util
import razerdp.util.PopupUiUtils
import razerdp.util.log.PopupLog
import app.view2.f0_2
import org.ElvaNor.book.R as BookR
import org.ElvaNor.more.R as MoreR

object UiUtils {
    /**
     * Held as nullable. getScreenSize, isLandscape, isPortrait and isTablet dereference it with
     * !!, so it must be assigned before any of them runs, or they throw a NullPointerException.
     */
    @JvmField
    var appContext: Context? = null

    /** Start time of the current blur, used for the timing log. */
    @JvmField
    var blurStartTime: Long = 0L

    /**
     * The returned LongValues decodes values packed at bitsPerValue bits each and reads them from
     * slice as they are requested, so slice must stay open while the reader is in use.
     */
    fun getDirectReader(slice: RandomAccessInput, bitsPerValue: Int): LongValues {
        return DirectReader.getInstance(slice, bitsPerValue)
    }

    /**
     * A color value of 0 (fully transparent) clears any filter instead. Multiplying by transparent
     * black would blank the whole image.
     */
    fun applyMaskColor(imageView: ImageView) = with(imageView) {
        val color = ContextCompat.getColor(app.view2.r.c(), R.color.image_mask_color_filter)
        if (color != 0) {
            setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        } else {
            clearColorFilter()
        }
    }

    /**
     * Each access runs a fresh findViewById on the receiver, so nothing is cached, and the result
     * is null when the id is absent from that view's tree.
     */
    val View.iv_avatar_edit_ext
        get() = findViewById<ImageView>(R.id.iv_avatar_edit)

    /**
     * Walks the view tree depth first from view. Every view that is not an EditText, containers
     * included, gets a HideKeyboardTouchListener bound to the activity, and the children of each
     * ViewGroup are visited in index order.
     */
    fun setTouchToHideKeyboard(activity: Activity, view: View): Unit = with(activity) {
        // Touching anything but a text box hides the keyboard.
        if (view !is EditText) {
            // setOnTouchListener replaces any touch listener the view already had, so views that
            // need their own touch handling must be set up after this walk.
            view.setOnTouchListener(HideKeyboardTouchListener(this))
        }

        // Recurse into layout containers.
        if (view is ViewGroup && view !is TextInputLayout) {
            val childCount = view.childCount
            for (index in 0 until childCount) {
                val innerView = view.getChildAt(index)
                setTouchToHideKeyboard(activity, innerView)
            }
        }
    }

    val View.iv_avatar_ext
        get() = findViewById<carbon.widget.ImageView>(R.id.iv_avatar)

    /**
     * Chooses between the two LoadingLayout states from current connectivity alone. A server error
     * while connected shows showError, and any failure while offline shows showNoWifi.
     */
    @JvmStatic
    fun showNetworkError(layout: LoadingLayout) {
        if (NetworkUtils.isConnected()) {
            layout.showError()
        } else {
            layout.showNoWifi()
        }
    }

    /**
     * LocaleUtil.getApiLang() is passed along with noteFlag, so the query depends on the current
     * API language as well as on the note.
     */
    fun getLabelsOfNote(dao: LabelDao, noteFlag: String): List<Label> {
        val lang = LocaleUtil.getApiLang()
        return dao.queryLabelsOfNote(noteFlag, lang)
    }

    /**
     * When LocaleUtil.isTawkSupported() is false, no dialog appears and onClickListener is called
     * at once with a null dialog and which = 0, so that listener must cope with a null
     * DialogInterface. In the dialog path, setCancelable(false) leaves the two buttons as the only
     * way out.
     */
    fun showPrivacyDialog(
        context: Context,
        onClickListener: DialogInterface.OnClickListener,
        onClickListener2: DialogInterface.OnClickListener?
    ) {
        if (LocaleUtil.isTawkSupported()) {
            val inflate = LayoutInflater.from(context).inflate(MoreR.layout.dialog_privacy, null as ViewGroup?)
            val textView = inflate.findViewById<TextView>(MoreR.id.tv_privacy)
            textView.text = makeClickableText(context, MoreR.string.privacy_dialog_privacy_prompt, MoreR.string.privacy_submit_privacy)
            // LinkMovementMethod lets the span inside the TextView receive clicks. Without it the
            // link text would render but do nothing.
            textView.movementMethod = LinkMovementMethod.getInstance()
            val builder = AlertDialogBuilder(context)
            builder.setView(inflate)
            builder.setPositiveButton(MoreR.string.privacy_agree, onClickListener)
            builder.setNegativeButton(MoreR.string.app_cancel, onClickListener2)
            builder.setCancelable(false)
            builder.show()
            return
        }
        onClickListener.onClick(null as DialogInterface?, 0)
    }

    /**
     * Both strings pass through getLocalizedString, and only the first occurrence of the link text
     * in the source gets a PrimaryLinkSpan. Example: source "Read our Privacy Policy" with link
     * "Privacy Policy" gives index 9, so the span covers 9 until 23. If the link text is not found
     * verbatim (index -1), the text comes back without a span.
     */
    fun makeClickableText(context: Context, sourceRes: Int, linkRes: Int): CharSequence {
        val span = PrimaryLinkSpan(context)
        val linkText = getLocalizedString(linkRes)
        val source = getLocalizedString(sourceRes)
        val indexOfLink = source.indexOf(linkText)
        val spannableString = SpannableString(source)
        if (indexOfLink >= 0) {
            spannableString.setSpan(span, indexOfLink, linkText.length + indexOfLink, 18)
        }
        val text = TextUtils.concat(spannableString)
        return text
    }

    /**
     * Nothing changes unless d0.m.t.a.p.m.b1.a.t0() holds. After that a base flag set is used, a
     * second set applies when w0() holds and night mode is off, and a third applies when y0() also
     * holds. Only the third case posts StatusBarColorTask on the main handler 50 ms later, so it
     * runs after the flags below are set.
     */
    fun showSystemUI(activity: Activity) = with(activity) {
        if (d0.m.t.a.p.m.b1.a.t0()) {
            var uiFlags = 1792
            if (d0.m.t.a.p.m.b1.a.w0() && !isNightMode()) {
                uiFlags = 9984
                if (d0.m.t.a.p.m.b1.a.y0()) {
                    ThreadUtils.getMainHandler().postDelayed(StatusBarColorTask(this), 50L)
                    uiFlags = 10000
                }
            }
            window.decorView.systemUiVisibility = uiFlags
        }
    }

    /**
     * Two API languages are remapped before the path is built: "ne" uses the "hi" page and "ta"
     * uses the "en" page, and every other code is used as is. Example: "ne" gives
     * AppClient.getBaseUrl() + "/terms/privacy-policy-hi.html".
     */
    @JvmStatic
    fun getPrivacyPolicyUrl(): String {
        var localeCode = LocaleUtil.getApiLang()
        if ("ne" == localeCode) {
            localeCode = "hi"
        } else if ("ta" == localeCode) {
            localeCode = "en"
        }
        return AppClient.getBaseUrl() + "/terms/privacy-policy-" + localeCode + ".html"
    }

    /**
     * Follows the same flow as showPrivacyDialog, but the prompt carries two links built by
     * buildTermsPrivacyText with isPureBlack set to true. Without Tawk support, onClickListener
     * again runs at once with a null dialog and which = 0.
     */
    fun showTermsPrivacyDialog(
        context: Context,
        onClickListener: DialogInterface.OnClickListener,
        onClickListener2: DialogInterface.OnClickListener?
    ) {
        if (LocaleUtil.isTawkSupported()) {
            val inflate = LayoutInflater.from(context).inflate(MoreR.layout.dialog_privacy, null as ViewGroup?)
            inflate.findViewById<TextView>(MoreR.id.tv_privacy).let {
                it.text = buildTermsPrivacyText(
                    context,
                    MoreR.string.privacy_dialog_terms_privacy_prompt,
                    MoreR.string.privacy_dialog_terms,
                    MoreR.string.privacy_dialog_privacy,
                    true
                )
                it.movementMethod = LinkMovementMethod.getInstance()
                val builder = AlertDialogBuilder(context)
                builder.setView(inflate)
                builder.setPositiveButton(MoreR.string.privacy_agree, onClickListener)
                builder.setNegativeButton(MoreR.string.app_cancel, null)
                builder.setCancelable(false)
                builder.show()
            }
            return
        }
        onClickListener.onClick(null as DialogInterface?, 0)
    }

    val View.rv_more_recommend_ext
        get() = findViewById<RecyclerView>(R.id.rv_more_recommend)

    /**
     * VideoCacheHelper is checked first for a detailed entry (true). On a hit, onSuccess runs
     * synchronously on the calling thread and no request is made. On a miss, requestSingleVideo
     * configures a VideoRequest inside requestVideos, and delivering onSuccess or onError is left
     * to that request. createPlaylistData is one place that fills this cache.
     */
    fun fetchVideo(videoId: String, onSuccess: (Video) -> Unit, onError: (String) -> Unit) {
        val video = VideoCacheHelper.getCachedVideo(videoId, true)
        if (video != null) {
            onSuccess(video)
            return
        }
        requestVideos {
            requestSingleVideo(videoId, onSuccess, onError)
        }
    }

    /**
     * Declared on Activity rather than on View, so the lookup runs against the activity's window
     * instead of one subtree.
     */
    val Activity.sc_more_night_mode_ext
        get() = findViewById<SwitchCompat>(R.id.sc_more_night_mode)

    /** Changes the checked state without notifying the checked-change listener. */
    fun CheckBox.softCheck(checked: Boolean) {
        // The listener is read by reflection from CompoundButton's private
        // mOnCheckedChangeListener field, because there is no public getter. The order matters:
        // read it, clear it, change the state, then restore it, so only this one change goes
        // unreported and the listener stays attached afterwards.
        val listener = ReflectUtils.reflect(this).field("mOnCheckedChangeListener").get<CompoundButton.OnCheckedChangeListener?>()
        setOnCheckedChangeListener(null)
        isChecked = checked
        setOnCheckedChangeListener(listener)
    }

    /**
     * Returns [width, height] in pixels for the display's current orientation, so the two values
     * swap on rotation. API 17 and above use getRealSize, which includes the system bar areas.
     * Older versions use getSize, which leaves them out.
     */
    fun getScreenSize(): IntArray {
        val manager = appContext!!.getSystemService("window") as WindowManager
        val point = Point()
        if (Build.VERSION.SDK_INT >= 17) {
            manager.defaultDisplay.getRealSize(point)
        } else {
            manager.defaultDisplay.getSize(point)
        }
        return intArrayOf(point.x, point.y)
    }

    /** Throws this exception after a dispatch, so the throw happens in a new frame. */
    suspend fun Exception.suspendAndThrow() {
        // Returning COROUTINE_SUSPENDED parks the caller. The Runnable then resumes it with this
        // exception through the caller's own dispatcher (intercepted()), so the throw surfaces in
        // the caller's context, and the function never returns normally.
        suspendCoroutineUninterceptedOrReturn<Unit> { continuation ->
            Dispatchers.Default.dispatch(continuation.context, Runnable {
                continuation.intercepted().resumeWithException(this@suspendAndThrow)
            })
            COROUTINE_SUSPENDED
        }
    }

    /**
     * The terms text gets a SecondaryLinkSpan and the privacy text gets a ToggledLinkSpan, both
     * built with isPureBlack. Each span goes on the first occurrence of its text only, and text
     * that is not found stays plain. Example: in "Accept the Terms and Privacy", "Terms" spans 11
     * until 16 and "Privacy" spans 21 until 28.
     */
    fun buildTermsPrivacyText(context: Context, sourceRes: Int, termsRes: Int, privacyRes: Int, isPureBlack: Boolean): CharSequence {
        val termsSpan = SecondaryLinkSpan(isPureBlack, context)
        val privacySpan = ToggledLinkSpan(isPureBlack, context)
        val termsText = getLocalizedString(termsRes)
        val privacyText = getLocalizedString(privacyRes)
        val source = getLocalizedString(sourceRes)
        val termsIndex = source.indexOf(termsText)
        val privacyIndex = source.indexOf(privacyText)
        val ssb = SpannableString(source)
        if (termsIndex >= 0) ssb.setSpan(termsSpan, termsIndex, termsIndex + termsText.length, 18)
        if (privacyIndex >= 0) ssb.setSpan(privacySpan, privacyIndex, privacyIndex + privacyText.length, 18)
        val text = TextUtils.concat(ssb) as Spannable
        return text
    }

    /**
     * Does nothing when both the user id and the device sequence are empty. It also does nothing
     * while FirebaseInstanceId has no token. Otherwise FcmSettings.isTokenSynced is cleared before
     * uploadFcmToken starts. The user key comes from the user id only while the session is active;
     * in every other case the device key is sent in both places.
     */
    fun syncFcmToken() {
        if (TextUtils.isEmpty(UserSession.userId) && TextUtils.isEmpty(DeviceIdUtil.getInstance().sequence)) {
            return
        }

        val instance = FirebaseInstanceId.getInstance()
        if (!TextUtils.isEmpty(instance.token)) {
            FcmSettings.isTokenSynced = false
            val deviceKey = d0.m.t.a.p.m.b1.a.S(DeviceIdUtil.getInstance().sequence, null, 1)
            val userKey = if (UserSession.isStatusActive) d0.m.t.a.p.m.b1.a.S(UserSession.userId, null, 1) else deviceKey
            run {
                uploadFcmToken(userKey, deviceKey)
            }
        }
    }

    /**
     * Uses the same language remapping as getPrivacyPolicyUrl, so both legal pages resolve to the
     * same language. Example: "ta" gives base + "/terms/terms-of-use-en.html".
     */
    @JvmStatic
    fun getTermsOfUseUrl(): String {
        var localeCode = LocaleUtil.getApiLang()
        if ("ne" == localeCode) {
            localeCode = "hi"
        } else if ("ta" == localeCode) {
            localeCode = "en"
        }
        return AppClient.getBaseUrl() + "/terms/terms-of-use-" + localeCode + ".html"
    }

    /**
     * The flow is cold. Each collector registers its own TextWatcher, and awaitClose removes it
     * when that collector is cancelled or completes. Values are offered with trySend, so when the
     * channel buffer is full a change is dropped instead of blocking the UI thread. Only
     * onTextChanged emits.
     */
    fun textChanges(view: TextView): Flow<CharSequence> = callbackFlow {
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                trySend(s)
            }

            override fun afterTextChanged(s: Editable) = Unit
        }
        trySend(view.text) // the current text first, so combined flows start with a value
        view.addTextChangedListener(watcher)
        awaitClose { view.removeTextChangedListener(watcher) }
    }

    /** Rough region for the current time zone, by raw offset in hours. */
    val timeZoneRegion: String
        get() {
            // Integer division truncates toward zero, and rawOffset ignores daylight saving. So
            // +5:30 becomes 5 and maps to "asia", while −3:30 becomes −3 and maps to "europe".
            // More examples: −5 gives "america", 0 gives "europe" and +9 gives "asia"; −12 is sent
            // to "asia" by its explicit exclusion.
            val rawOffset = TimeZone.getDefault().rawOffset / 3600000
            return if (rawOffset < 5 && rawOffset != -12) {
                if (rawOffset <= -4) "america" else "europe"
            } else {
                "asia"
            }
        }

    /**
     * Lists of 0 or 1 elements come back untouched. The sorter keeps size / 64 temporary slots, so
     * 1000 items give 15.
     */
    fun <T> timSort(list: List<T>, comparator: Comparator<in T>) {
        // Sorts in place, so at runtime the list must be mutable and random-access even though the
        // parameter is typed as a read-only List. Lucene's CollectionUtil rejects lists that are
        // not random-access.
        CollectionUtil.timSort(list, comparator)
    }

    val View.tv_more_about_app_ext
        get() = findViewById<DotTextView>(R.id.tv_more_about_app)

    /**
     * SRC_IN keeps each drawable's own alpha shape and replaces its color with the given one. A
     * missing thumb or progress drawable is skipped by the ?. calls.
     */
    fun tintSeekBar(seekBar: SeekBar, color: Int) = with(seekBar) {
        thumb?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        progressDrawable?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    val View.tv_more_chat_ext
        get() = findViewById<DotTextView>(R.id.tv_more_chat)

    /**
     * Divides by 1048576 (1024 × 1024) and adds 0.5 before truncating, which rounds half up for
     * non-negative sizes. Example: 1,572,864 bytes is 1.5 MB and returns 2, and 1,000,000 bytes is
     * about 0.95 MB and returns 1.
     */
    fun bytesToMegabytes(bytes: Long): Int {
        val megabytes = (bytes.toFloat() / 1048576).toDouble()
        return (megabytes + 0.5).toInt()
    }

    val View.tv_more_recommend_app_ext
        get() = findViewById<TextView>(R.id.tv_more_recommend_app)

    /**
     * Copies the bookmark's location and content into a ReadPosition marked as a bookmark. Nothing
     * is looked up, so the result reflects the Bookmark exactly as it was passed in.
     */
    fun bookmarkToReadPosition(bookmark: Bookmark): ReadPosition = with(bookmark) {
        ReadPosition(bookId, pieceId, position, isBookmark = true, content = content)
    }

    /** Draws the view into a scaled bitmap, optionally cropping its top-left part. */
    fun getViewBitmap(view: View?, scale: Float, fullScreen: Boolean, cutoutX: Int, cutoutY: Int): Bitmap? {
        // A null view, or one not yet laid out (zero width or height), is logged as an error and
        // returns null.
        if (view != null && view.width > 0 && view.height > 0) {
            val statusBarHeight = PopupUiUtils.getStatusBarHeight()
            PopupLog.i("\u6a21\u7cca\u539f\u59cb\u56fe\u50cf\u5206\u8fa8\u7387 [" + view.width + " x " + view.height + "]")
            var bitmap: Bitmap
            try {
                // Output size is the view size times scale, truncated: a 1080 × 1920 view at scale
                // 0.25 gives 270 × 480. Running out of memory here is caught, a GC is requested
                // and null is returned, so callers must handle null.
                bitmap = Bitmap.createBitmap((view.width * scale).toInt(), (view.height * scale).toInt(), Bitmap.Config.ARGB_8888)
            } catch (e: OutOfMemoryError) {
                System.gc()
                return null
            }
            val canvas = Canvas(bitmap)
            val matrix = Matrix()
            // Putting the scale on the canvas matrix lets the background, the status bar strip and
            // the view below all draw in unscaled view coordinates and shrink together.
            matrix.preScale(scale, scale)
            canvas.setMatrix(matrix)
            val background = view.background
            // Drawing order matters. The background, or a fixed fill color when the view has none,
            // goes first, then the status bar strip, and the view last, so its content covers
            // both.
            if (background == null) {
                canvas.drawColor(Color.parseColor("#FAFAFA"))
            } else {
                background.draw(canvas)
            }
            // The strip is painted only when fullScreen is set, the status bar has a height, the
            // OS is API 21 or newer, and the view's context is an Activity. It covers the top
            // statusBarHeight rows in the window's status bar color.
            if (fullScreen && statusBarHeight > 0 && Build.VERSION.SDK_INT >= 21 && view.context is Activity) {
                val statusBarColor = (view.context as Activity).window.statusBarColor
                val paint = Paint(1)
                paint.color = statusBarColor
                canvas.drawRect(Rect(0, 0, view.width, statusBarHeight), paint)
            }
            view.draw(canvas)
            PopupLog.i("\u6a21\u7cca\u7f29\u653e\u56fe\u50cf\u5206\u8fa8\u7387 [" + bitmap.width + " x " + bitmap.height + "]")
            // The cutout is given in view pixels and scaled like the bitmap. At scale 0.25,
            // cutoutX 100 and cutoutY 40 become 25 and 10, so a 270 × 480 bitmap keeps the 245 ×
            // 470 region right of column 25 and below row 10. If the crop throws, the uncropped
            // bitmap is returned.
            if (cutoutX > 0 || cutoutY > 0) {
                val scaledX = (cutoutX * scale).toInt()
                val scaledY = (cutoutY * scale).toInt()
                try {
                    bitmap = Bitmap.createBitmap(bitmap, scaledX, scaledY, bitmap.width - scaledX, bitmap.height - scaledY, null, false)
                } catch (e: Exception) {
                    System.gc()
                }
            }
            return bitmap
        }
        PopupLog.e("getViewBitmap  >>  \u5bbd\u6216\u8005\u9ad8\u4e3a\u7a7a")
        return null
    }

    /**
     * offsetStart becomes the position and true is passed as the fourth argument. The end offset
     * and the note text are not carried over.
     */
    fun Note.toReadPosition(): ReadPosition {
        return ReadPosition(bookId, pieceId, offsetStart, true)
    }

    val View.vs_login_ext
        get() = findViewById<ViewSwitcher>(R.id.vs_login)

    /**
     * bookId and pieceId must be non-null in the model, or this throws NullPointerException. The
     * keyword travels with the position so the reader can use it.
     */
    fun searchToReadPosition(model: SearchModel, keyword: String): ReadPosition {
        val bookId = model.bookId!!
        val pieceId = model.pieceId!!
        return ReadPosition(bookId, pieceId, model.position, content = model.content, keyword = keyword)
    }

    /** Rounds the size up to the next step; steps above 500 are counted in units of 1024. */
    fun roundUpToStep(size: Float): Int {
        // Examples: 3 gives 5 and 500 gives 500 from the first list. 700 is 0.68 units of 1024 and
        // gives 1024, and 3000 is about 2.93 units and gives 5120. Zero and negative sizes give 1.
        for (step in listOf(1, 5, 10, 50, 100, 500)) {
            if (size <= step) {
                return step
            }
        }
        val kilo = size / 1024
        for (step in listOf(1, 5, 10, 50, 100, 500, 1000)) {
            if (kilo <= step) {
                return step * 1024
            }
        }
        // Beyond 1000 units the result is a multiple of 100 units. For example, 2,000,000 is
        // 1953.1 units; 19.53 + 1 truncates to 20, giving 2,048,000.
        return (kilo / 100 + 1).toInt() * 100 * 1024
    }

    fun nullSafeToString(value: Any?): String {
        return if (value == null) "null" else value.toString()
    }

    /**
     * Mirrors showSystemUI's three tiers, chosen by the same t0, w0 and y0 checks and night mode,
     * each with its own flag set, but posts no StatusBarColorTask. Nothing changes unless t0()
     * holds.
     */
    fun hideSystemUI(activity: Activity) = with(activity) {
        if (d0.m.t.a.p.m.b1.a.t0()) {
            var uiFlags = 3846
            if (d0.m.t.a.p.m.b1.a.w0() && !isNightMode()) {
                uiFlags = 12038
                if (d0.m.t.a.p.m.b1.a.y0()) {
                    uiFlags = 12054
                }
            }
            window.decorView.systemUiVisibility = uiFlags
        }
    }

    /**
     * On the main looper the toast is shown at once. From another thread it is posted through
     * runOnUiThread only when context is an Activity; otherwise nothing is shown. The toast itself
     * is built on the application context.
     */
    fun showToast(context: Context, text: String) {
        if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context.applicationContext, text, 0).show()
        } else if (context is Activity) {
            context.runOnUiThread { Toast.makeText(context.applicationContext, text, 0).show() }
        }
    }

    /** Records mobile data usage since the last network change and stores the current network type. */
    fun reportDataUsage() {
        // The current type is read first and saved as the last type at the very end, whichever
        // branch runs, so the next call judges the period that starts now.
        val networkType = if (NetworkUtils.isConnected()) NetworkUtils.getNetworkType() else NetworkUtils.NetworkType.NETWORK_NO
        // With tracking off, only DataUsageRepository.updateLastTotalData() runs, and no usage row
        // is written.
        if (!DataUsageRepository.getEnabled()) {
            DataUsageRepository.updateLastTotalData()
        } else {
            val prefs = DataUsageSettings()
            // The stored code is the ordinal written at the end of this method, so this mapping
            // must follow the declaration order of NetworkUtils.NetworkType. Any code not listed,
            // 6 included, maps to NETWORK_UNKNOWN.
            val lastType = when (prefs.lastNetTypeCode) {
                0 -> NetworkUtils.NetworkType.NETWORK_ETHERNET
                1 -> NetworkUtils.NetworkType.NETWORK_WIFI
                2 -> NetworkUtils.NetworkType.NETWORK_5G
                3 -> NetworkUtils.NetworkType.NETWORK_4G
                4 -> NetworkUtils.NetworkType.NETWORK_3G
                5 -> NetworkUtils.NetworkType.NETWORK_2G
                7 -> NetworkUtils.NetworkType.NETWORK_NO
                else -> NetworkUtils.NetworkType.NETWORK_UNKNOWN
            }
            // Bytes since the baseline were spent on the previous network, so usage is charged
            // only when that network was 5G, 4G, 3G or 2G. After ethernet, wifi, unknown or no
            // network, only the baseline is moved.
            when (lastType) {
                NetworkUtils.NetworkType.NETWORK_ETHERNET,
                NetworkUtils.NetworkType.NETWORK_WIFI,
                NetworkUtils.NetworkType.NETWORK_UNKNOWN,
                NetworkUtils.NetworkType.NETWORK_NO -> {
                    logDebug("\u7f51\u7edc\u5207\u6362\uff0c\u4e0d\u9700\u8981\u7edf\u8ba1\u6d41\u91cf")
                    DataUsageRepository.updateLastTotalData()
                }
                else -> {
                    logDebug("\u7f51\u7edc\u5207\u6362\uff0c\u9700\u8981\u7edf\u8ba1\u6d41\u91cf")
                    val now = System.currentTimeMillis()
                    val totalTraffic = DataUsageRepository.getCurrentTotalBytes()
                    // A negative total skips the write and leaves the baseline as it was.
                    // Otherwise usage is the current total minus the last baseline. For example, a
                    // 10 MB baseline and a 25 MB total add 15 MB to the day's row.
                    if (totalTraffic >= 0L) {
                        val usage = totalTraffic - DataUsageRepository.getLastTotalData()
                        val day = DataUsageRepository.formatMillis(now)
                        logDebug("DATA_USAGE \u4e0a\u6b21\u6d41\u91cf\u5c0f\u8ba1\uff1a" + (DataUsageRepository.getLastTotalData().toFloat() / 1024f / 1024f) + " MB")
                        prefs.lastTotalData = totalTraffic
                        // A result below 1 means no row for the day was updated, so a new
                        // DataUsage row for the day is inserted with usage and the current time.
                        if (UserDb.getDatabase(getApp()).getDataUsageDao().updateUsage(day, usage) < 1) {
                            UserDb.getDatabase(getApp()).getDataUsageDao().insert(DataUsage(day, usage, now))
                        }
                        if ("release" != "release") {
                            logDebug("DATA_USAGE \u4fdd\u5b58\u6570\u636e " + day + " \u6570\u636e\u7528\u91cf\u65b0\u589e " + (usage / 1024f / 1024f) + " MB \u4e0a\u6b21\u6d41\u91cf\uff1a" + (DataUsageRepository.getLastTotalData() / 1024f / 1024f) + " MB")
                        }
                    }
                }
            }
        }
        DataUsageSettings().lastNetTypeCode = networkType.ordinal
    }

    /**
     * Shows a non-cancellable dialog holding a progress bar, then starts SingleFileDownloader. The
     * dialog, progress bar, book id and both callbacks go to BookDownloadListener. Nothing here
     * dismisses the dialog, so it stays open until that listener acts on it.
     */
    fun downloadBook(bookId: String, onSuccess: (() -> Unit)?, onFailure: (() -> Unit)?) {
        val view = LayoutInflater.from(app.view2.r.c()).inflate(BookR.layout.dialog_book_download, null)
        val progressBar = view.findViewById<ProgressBar>(BookR.id.progress)
        val builder = AlertDialogBuilder(app.view2.r.c())
        builder.width = app.view2.r.c().resources.getDimension(BookR.dimen.dp200_320_x).toInt()
        builder.setView(view)
        builder.setCancelable(false)
        val dialog = builder.show()
        // The remote folder comes from the book case model when one exists; otherwise it is built
        // from the API language. Example: book "b12" in "en" with no model downloads base +
        // "/medias/en/books/b12.zip" into filesDir + "/books/b12.zip".
        val bookPath = BookCaseFragment.bookCaseModel?.bookPath ?: ("/medias/" + LocaleUtil.getApiLang() + "/books/")
        val url = AppClient.getBaseUrl() + bookPath + bookId + ".zip"
        val target = getApp().filesDir.absolutePath + "/books/" + bookId + ".zip"
        SingleFileDownloader.download(url, target, BookDownloadListener(progressBar, dialog, bookId, onSuccess, onFailure))
    }

    fun initBrightness(activity: Activity) = with(activity) {
        // Acts only when auto brightness is off and the saved value is not -1. The value passed on
        // with the window is floored at 10, so a saved 3 becomes 10.
        if (!ReadSettings.autoBrightness && ReadSettings.screenBrightness != -1) {
            val brightness = ReadSettings.screenBrightness
            v.a0.b.s0(window, if (brightness < 10) 10 else brightness)
        }
    }

    /**
     * Makes one DAO call per track, in list order, with every stored field and rowId last. An
     * empty list makes no calls.
     */
    fun updateTracks(dao: TrackDao, trackList: List<Track>) {
        for (track in trackList) {
            dao.updateTrack(
                track.albumId,
                track.title,
                track.albumTitle,
                track.name,
                track.type,
                track.duration,
                track.url,
                track.sizeLow,
                track.hymnAlbum,
                track.share,
                track.videoId,
                track.lastModified,
                track.orderNumberInt,
                track.downloaded,
                track.rowId
            )
        }
    }

    /**
     * Without isPlayServicesAvailable nothing is subscribed and topicSubscribed is left as it was.
     * Otherwise five fixed topics, the API language and timeZoneRegion are requested.
     * topicSubscribed is set as soon as the requests are issued, and Firebase completes them
     * asynchronously.
     */
    fun subscribeFcmTopics() {
        if (isPlayServicesAvailable()) {
            FirebaseMessaging.getInstance().subscribeToTopic("book")
            FirebaseMessaging.getInstance().subscribeToTopic("hymnAll")
            FirebaseMessaging.getInstance().subscribeToTopic("video")
            FirebaseMessaging.getInstance().subscribeToTopic("article")
            FirebaseMessaging.getInstance().subscribeToTopic("notification")
            FirebaseMessaging.getInstance().subscribeToTopic(LocaleUtil.getApiLang())
            val messaging = FirebaseMessaging.getInstance()
            val region = timeZoneRegion
            messaging.subscribeToTopic(region)
            app.fcm.settings.FcmSettings.topicSubscribed = true
        }
    }

    /**
     * The builder runs before request(), so everything the lambda configures is in place when the
     * request starts. The returned Job lets the caller cancel it.
     */
    internal fun requestVideos(buildRequest: VideoRequest<YoutubeVideoModel>.() -> Unit): Job {
        val request = VideoRequest<YoutubeVideoModel>()
        request.buildRequest()
        return request.request()
    }

    /**
     * A stored label with a non-empty flag is updated in place. Status 2 becomes 0, and a name
     * change sets the name and moves status 0 to 1. Both checks run in order, so a label at 2
     * whose name also changed ends at 1. It is saved only if something changed. Otherwise a new
     * Label is saved with the API language and status 3.
     */
    fun LabelDao.insertLabel(flag: String, name: String): Label {
        val label = getLabel(flag)
        if (label != null && label.flag.isNotEmpty()) {
            var changed = false
            if (label.status == 2) {
                label.status = 0
                changed = true
            }
            if (label.name != name) {
                label.name = name
                if (label.status == 0) {
                    label.status = 1
                }
                changed = true
            }
            if (changed) {
                saveLabel(label)
            }
            return label
        }
        val newLabel = Label(flag, name, LocaleUtil.getApiLang(), 3)
        saveLabel(newLabel)
        return newLabel
    }

    /**
     * Recurses depth first. Directories are descended but never passed to the visitor, and every
     * other entry gets visitFile with null attributes. The visitor's return value is ignored, so
     * it cannot stop or skip the walk.
     */
    @Throws(IOException::class)
    @JvmStatic
    fun walkFiles(start: FileRef, visitor: FileVisitor<in FileRef>): FileRef {
        if (start.file.isDirectory) {
            for (file in start.file.listFiles()) {
                walkFiles(FileRef(file), visitor)
            }
        } else {
            visitor.visitFile(start, null)
        }
        return start
    }

    /**
     * Matches a stored note by book, piece and both offsets. If it has a flag, the incoming note
     * takes that flag. A stored status of 2 gives the note 0, and a difference in any of the six
     * compared fields while the stored status is 0 gives it 1. Otherwise the note keeps the status
     * it arrived with, and it is saved only when one of these cases applied.
     */
    fun insertNote(dao: NoteDao, note: Note): Unit = with(dao) {
        val existing = getNote(note.bookId, note.pieceId, note.offsetStart, note.offsetEnd)
        if (existing != null && !existing.flag.isNullOrBlank()) {
            var changed = false
            if (existing.status == 2) {
                note.status = 0
                changed = true
            }
            note.flag = existing.flag
            if (note.bookName != existing.bookName ||
                note.title != existing.title ||
                note.content != existing.content ||
                note.date != existing.date ||
                note.userNote != existing.userNote ||
                note.color != existing.color
            ) {
                if (existing.status == 0) {
                    note.status = 1
                }
                changed = true
            }
            if (changed) {
                saveNote(note)
            }
            return@with
        }
        // A new note gets createFlag() plus "*" when its flag is empty, and always gets status 3.
        if (note.flag.isEmpty()) {
            note.flag = createFlag() + "*"
        }
        note.status = 3
        saveNote(note)
    }

    /**
     * Does nothing when the label exists in BookDatabase at status 2. A stored note label at
     * status 2 goes back to 0 and is saved, and one at any other status is left alone. Without a
     * stored link, a new NoteLabel is saved with the API language, a fresh createFlag() with no
     * "*" and status 3.
     */
    fun insertNoteLabel(dao: NoteLabelDao, noteFlag: String, labelFlag: String): Unit = with(dao) {
        val label = BookDatabase.instance.labelDao().getLabel(labelFlag)
        if (label != null && label.flag.isNotEmpty() && label.status == 2) {
            return@with
        }
        val noteLabel = getNoteLabel(noteFlag, labelFlag)
        if (noteLabel != null && noteLabel.flag.isNotEmpty()) {
            if (noteLabel.status == 2) {
                noteLabel.status = 0
                saveNoteLabel(noteLabel)
            }
        } else {
            saveNoteLabel(NoteLabel(noteFlag, labelFlag, LocaleUtil.getApiLang(), createFlag(), 3))
        }
    }

    fun requireFalse(value: Boolean) {
        if (value) {
            throw IllegalArgumentException("Must be false")
        }
    }

    /**
     * numVideo is the list size, and the videos are appended to the data's list. Each video is
     * also written into VideoCacheHelper under detailed, the cache fetchVideo reads first. An
     * empty list gives numVideo 0 and caches nothing.
     */
    fun createPlaylistData(list: List<Video>, token: String?, detailed: Boolean): PlaylistData {
        val data = PlaylistData()
        data.numVideo = list.size
        data.videos.addAll(list)
        data.token = token
        for (video in list) {
            VideoCacheHelper.putCachedVideo(video, detailed)
        }
        return data
    }

    /**
     * True only for availability result 0 or 2 together with an active connection. Any other
     * result, or no connection, gives false.
     */
    fun isPlayServicesAvailable(): Boolean {
        val result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApp())
        return (result == 0 || result == 2) && NetworkUtils.isConnected()
    }

    /**
     * Each animated value goes to a HeightUpdateListener built with the view and the duration. The
     * animator starts at once, so this must be called on a thread with a Looper, normally the main
     * thread.
     */
    fun animateHeight(view: View, fromHeight: Int, toHeight: Int, duration: Long) {
        val animator = ValueAnimator.ofInt(fromHeight, toHeight)
        animator.addUpdateListener(HeightUpdateListener(view, duration))
        animator.duration = duration
        animator.start()
    }

    /**
     * Reads the live configuration from appContext on every call, so the result follows rotation.
     * A configuration value other than 1 or 2 makes both this and isPortrait return false.
     */
    fun isLandscape(): Boolean {
        return appContext!!.resources.configuration.orientation == 2
    }

    /**
     * The raw resource string is passed, with the object from app.view2.r.c(), through v.a0.b.y0,
     * and that result is returned. makeClickableText and buildTermsPrivacyText search these
     * processed strings, so the link text and the source text must go through the same step.
     */
    fun getLocalizedString(resId: Int): String {
        val activityOrAppContext = app.view2.r.c()
        val string = app.view2.r.c().getString(resId)
        return v.a0.b.y0(activityOrAppContext, string)
    }

    /**
     * smallestScreenWidthDp does not change with rotation. 720 dp or more counts as a tablet, so a
     * 600 dp device returns false.
     */
    fun isTablet(): Boolean {
        return appContext!!.resources.configuration.smallestScreenWidthDp >= 720
    }

    /**
     * Null and empty text come back unchanged. Anything else is first turned into a plain String,
     * so any spans on text are lost.
     */
    fun translateText(text: CharSequence?): CharSequence? {
        return if (text.isNullOrEmpty()) {
            text
        } else {
            v.a0.b.T(app.view2.r.c(), text.toString())
        }
    }

    @JvmStatic
    fun isPortrait(): Boolean {
        return appContext!!.resources.configuration.orientation == 1
    }

    /**
     * A null input becomes "" before the call, so a String is always returned.
     */
    fun translate(text: String?): String {
        return v.a0.b.T(app.view2.r.c(), text ?: "")
    }

    fun requireTrue(value: Boolean) {
        if (!value) {
            throw IllegalArgumentException("Must be true")
        }
    }

    /** Blurs with RenderScript where available, else falls back to [fastBlur]. */
    fun blur(context: Context, bitmap: Bitmap?, outWidth: Int, outHeight: Int, radius: Float): Bitmap? {
        // Set before either path, so fastBlur measures its cost from this moment. A direct
        // fastBlur call with no blur before it measures from the previous blur's start.
        blurStartTime = System.currentTimeMillis()
        // API levels above 17 use RenderScript; 17 and below go straight to fastBlur.
        if (Build.VERSION.SDK_INT > 17) {
            PopupLog.i("BlurHelper", "\u811a\u672c\u6a21\u7cca")
            var script: ScriptIntrinsicBlur? = null
            var result: Bitmap? = null
            // On this path a null or recycled bitmap returns null without blurring.
            if (bitmap != null && !bitmap.isRecycled) {
                val renderScript = RenderScript.create(context.applicationContext)
                val input = Allocation.createFromBitmap(renderScript, bitmap)
                val output = Allocation.createTyped(renderScript, input.type)
                // ScriptIntrinsicBlur can reject the bitmap's element type. When the message
                // reports that, the script is recreated with Element.U8_4. Any other rejection
                // leaves script null and leads to the fallback.
                try {
                    script = ScriptIntrinsicBlur.create(renderScript, input.element)
                } catch (e: RSIllegalArgumentException) {
                    if (e.message!!.contains("Unsuported element type")) {
                        script = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
                    }
                }
                // The RenderScript context and both allocations are released before fastBlur runs,
                // since fastBlur does not use them.
                if (script == null) {
                    PopupLog.e("BlurHelper", "\u811a\u672c\u6a21\u7cca\u5931\u8d25\uff0c\u8f6cfastBlur")
                    renderScript.destroy()
                    input.destroy()
                    output.destroy()
                    result = fastBlur(context, bitmap, outWidth, outHeight, radius)
                } else {
                    // The radius is clamped to 0..20, so 35 becomes 20 and −2 becomes 0.
                    script.setRadius(Math.max(0.0f, Math.min(radius, 20.0f)))
                    script.setInput(input)
                    script.forEach(output)
                    // The blurred pixels overwrite the input bitmap, which is then scaled to
                    // outWidth × outHeight and recycled. On this path the caller's bitmap is
                    // consumed and must not be used afterwards, while the fastBlur path leaves it
                    // intact.
                    output.copyTo(bitmap)
                    renderScript.destroy()
                    input.destroy()
                    output.destroy()
                    result = Bitmap.createScaledBitmap(bitmap, outWidth, outHeight, true)
                    bitmap.recycle()
                    val cost = System.currentTimeMillis() - blurStartTime
                    if (PopupLog.isOpenLog()) {
                        showToast(context, "\u6a21\u7cca\u7528\u65f6\uff1a\u3010" + cost + "ms\u3011")
                    }
                    PopupLog.i("BlurHelper", "\u6a21\u7cca\u7528\u65f6\uff1a\u3010" + cost + "ms\u3011")
                }
            }
            return result
        }
        PopupLog.i("BlurHelper", "\u5feb\u901f\u6a21\u7cca")
        return fastBlur(context, bitmap, outWidth, outHeight, radius)
    }

    /** Integer logarithm of [value] to [base], rounded down. */
    fun logBase(value: Long, base: Int): Int {
        // A base below 2 would make the loop never end (base 1) or divide by zero (base 0), hence
        // this check.
        if (base <= 1) {
            throw IllegalArgumentException("base must be > 1")
        }
        var remaining = value
        var result = 0
        // Counts whole divisions. Value 1000 with base 10 gives 3, and 999 gives 2. Any value
        // below base, including zero and negatives, gives 0.
        while (remaining >= base) {
            remaining /= base
            result++
        }
        return result
    }

    fun lowerCaseOrEmpty(text: String?): String {
        // Locale.ENGLISH keeps the result independent of the device locale, so "I" becomes "i"
        // even under a Turkish locale.
        return text?.lowercase(Locale.ENGLISH) ?: ""
    }

    /**
     * Memory caches are cleared here on the calling thread, and Glide's clearMemory must run on
     * the main thread. Glide's disk cache and the cache folders are cleared by clearExternalCache
     * in a GlobalScope coroutine, because clearDiskCache must not run on the main thread. The
     * WebView exists only to reach the app-wide WebView cache, and a failure to create it is
     * printed and ignored.
     */
    fun clearAppCache() {
        try {
            WebView(getApp()).clearCache(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        Glide.get(getApp()).clearMemory()
        // StatusBarColorTask runs synchronously only when f0_2.c() yields an Activity.
        val activity = f0_2.c()
        if (activity is Activity) {
            StatusBarColorTask(activity).run()
        }
        GlobalScope.launch {
            clearExternalCache()
        }
    }

    /**
     * Returns true at once when notifications are enabled. Otherwise it shows a non-cancellable
     * dialog and returns false without waiting. The positive button opens OpenAppSettingsListener,
     * the negative button wraps listener in DialogCancelWrapper, and fromSettings only picks the
     * help message.
     */
    fun checkNotificationPermission(
        activity: Activity,
        listener: DialogInterface.OnCancelListener?,
        fromSettings: Boolean
    ): Boolean {
        if (!NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            val builder = AlertDialogBuilder(activity)
            builder.setTitle(MoreR.string.fcm_allow)
            builder.setMessage(if (fromSettings) MoreR.string.fcm_help_info_settings else MoreR.string.fcm_help_info)
            builder.setPositiveButton(MoreR.string.fcm_to_settings, OpenAppSettingsListener)
            builder.setNegativeButton(MoreR.string.fcm_later, DialogCancelWrapper(listener))
            builder.setCancelable(false)
            builder.show()
            return false
        }
        return true
    }

    /**
     * Uses the window token of the decor's root view, so no focused view needs to be found. A null
     * activity is ignored, and any exception is printed, not thrown.
     */
    fun hideKeyboard(activity: Activity?) {
        if (activity == null) return
        val rootView = activity.window.decorView.rootView
        try {
            val inputManager = rootView.context.getSystemService("input_method") as InputMethodManager?
            inputManager?.hideSoftInputFromWindow(rootView.windowToken, 2)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks for an error dialog whenever the availability result is not 2. If one is returned, it
     * is shown non-cancellable with listener wrapped in PlayServicesDismissListener, and false is
     * returned. When no dialog comes back, the result stays true.
     */
    fun checkPlayServices(activity: Activity, listener: DialogInterface.OnCancelListener? = null): Boolean = with(activity) {
        var available = true
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) != 2) {
            val errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(
                this,
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this),
                91,
                null
            )
            if (errorDialog != null) {
                errorDialog.setOnDismissListener(PlayServicesDismissListener(listener))
                errorDialog.setCancelable(false)
                errorDialog.show()
                available = false
            }
        }
        available
    }

    /**
     * Missing ancestors are created first by recursing on the parent, then this directory.
     * Example: with only /a present, asking for /a/b/c creates /a/b and then /a/b/c. An existing
     * non-directory at any level raises IOException, and an existing directory returns at once.
     */
    @Throws(IOException::class)
    fun createDirectories(dir: FileRef): FileRef {
        if (dir.file.exists()) {
            if (!dir.file.isDirectory) {
                throw IOException("Path is not a directory: $dir")
            }
            return dir
        }
        createDirectories(FileRef(dir.file.parent))
        if (!dir.file.mkdir()) {
            throw IOException("Failed creating directory: $dir")
        }
        return dir
    }

    /** Minimizes the automaton by refining state partitions until no block can be split. */
    fun minimize(automaton: Automaton, maxDeterminizedStates: Int): Automaton {
        return MinimizationOperations.minimize(automaton, maxDeterminizedStates)
    }

    @Throws(IOException::class)
    fun createFile(path: FileRef): FileRef {
        // createNewFile returns false when the file already exists, so an existing file raises
        // IOException here instead of being reused.
        if (!path.file.createNewFile()) {
            throw IOException("File cannot be created: $path")
        }
        return path
    }

    /**
     * Compares directly when TextWidthChecker.getSameWidth() holds. Otherwise only text is first
     * run through v.a0.b.U (null as ""), and other is compared as given. TextUtils.equals treats
     * two nulls as equal.
     */
    fun textEquals(text: String?, other: String?): Boolean {
        return if (TextWidthChecker.getSameWidth()) {
            TextUtils.equals(text, other)
        } else {
            TextUtils.equals(v.a0.b.U(app.view2.r.c(), text ?: ""), other)
        }
    }

    @Throws(IOException::class)
    fun createTempFile(dir: FileRef, prefix: String, suffix: String): FileRef {
        // File.createTempFile requires prefix to have at least three characters, otherwise it
        // throws IllegalArgumentException.
        return FileRef(File.createTempFile(prefix, suffix, dir.file))
    }

    /** Book name for this book id: from the book case, the cached book detail or the current intent. */
    fun getBookName(bookId: String): String {
            // Sources are tried in order, and the first that yields a name wins. An id match in
            // the book case list returns its title at once, or "" when the title is null, without
            // trying the other sources.
            val bookCase = BookCaseFragment.bookCaseModel
            if (bookCase != null) {
                val list = bookCase.list
                if (list != null) {
                    for (book in list) {
                        if (bookId == book.id) {
                            return book.title ?: ""
                        }
                    }
                }
            }
            var bookName: String
            try {
                // The cache key is the detail request path with the book id and API language.
                // Missing bytes, bad JSON or missing keys all end with an empty name.
                val key = "lite/v1/getBookDetail?bookId=" + bookId + "&lt=" + LocaleUtil.getApiLang()
                val bytes = v.a0.b.u(AppClient.getCacheDiskUtils().getBytes(key))
                val json = JSONObject(String(bytes, Charsets.UTF_8)).optJSONObject("result")
                bookName = if (json != null) {
                    val desc = json.optJSONObject("desc")
                    if (desc != null) desc.optString("bookName") ?: "" else ""
                } else {
                    ""
                }
            } catch (e: Exception) {
                bookName = ""
            }
            // Only a blank name falls through to the "bookName" extra of the intent reached
            // through f0_2.c(). If that is missing too, "" is returned.
            if (bookName.isBlank()) {
                var fromIntent = ""
                val activity = f0_2.c()
                if (activity != null) {
                    val intent = activity.intent
                    if (intent != null) {
                        val stringExtra = intent.getStringExtra("bookName")
                        if (stringExtra != null) {
                            fromIntent = stringExtra
                        }
                    }
                }
                bookName = fromIntent
            }
            return bookName
        }

    fun logDebug(string: String) {
        if ("release" == "release") {
            return
        }
        try {
            val time = com.blankj.utilcode.util.TimeUtils.millis2String(System.currentTimeMillis(), SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US))
            val dir = File("${app.view2.r.c().externalCacheDir}/crash")
            if (!dir.exists()) {
                FileUtils.createOrExistsDir(dir)
            }
            FileIOUtils.writeFileFromString(File(dir, "data_usage_logo.txt"), "$time $string \n", true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Throws(IOException::class)
    @JvmStatic
    fun openInputStream(path: FileRef): FileInputStream {
        return FileInputStream(path.file)
    }

    /** Appends the value, expanding arrays and marking self-containing arrays with "...". */
    fun deeplyAppendParameter(builder: StringBuilder, param: Any?, seenMap: MutableMap<Array<Any?>, Any?>) {
        if (param == null) {
            builder.append("null")
            return
        }
        if (!param.javaClass.isArray) {
            // A failing toString is reported through SLF4J's Util.report and replaced with a
            // marker, so one bad object does not stop the rest of the message.
            try {
                builder.append(param.toString())
            } catch (t: Throwable) {
                Util.report("SLF4J: Failed toString() invocation on an object of type [" + param.javaClass.name + "]", t)
                builder.append("[FAILED toString()]")
            }
        } else {
            // Primitive arrays are joined directly as "[1, 2]" and never recurse. Only object
            // arrays go through seenMap.
            when (param) {
                is BooleanArray -> param.joinTo(builder, ", ", "[", "]")
                is ByteArray -> param.joinTo(builder, ", ", "[", "]")
                is CharArray -> param.joinTo(builder, ", ", "[", "]")
                is ShortArray -> param.joinTo(builder, ", ", "[", "]")
                is IntArray -> param.joinTo(builder, ", ", "[", "]")
                is LongArray -> param.joinTo(builder, ", ", "[", "]")
                is FloatArray -> param.joinTo(builder, ", ", "[", "]")
                is DoubleArray -> param.joinTo(builder, ", ", "[", "]")
                else -> {
                    @Suppress("UNCHECKED_CAST")
                    val array = param as Array<Any?>
                    builder.append('[')
                    // seenMap holds only the arrays on the current path: an array is added before
                    // its elements and removed after them. So an array a holding 1 and itself
                    // prints "[1, [...]]", while the same array appearing twice as siblings is
                    // printed in full both times. In an ordinary map, array keys match by
                    // identity.
                    if (!seenMap.containsKey(array)) {
                        seenMap[array] = null
                        val length = array.size
                        for (index in 0 until length) {
                            deeplyAppendParameter(builder, array[index], seenMap)
                            if (index != length - 1) {
                                builder.append(", ")
                            }
                        }
                        seenMap.remove(array)
                    } else {
                        builder.append("...")
                    }
                    builder.append(']')
                }
            }
        }
    }

    @Throws(IOException::class)
    fun newOutputStream(path: FileRef): FileOutputStream {
        return FileOutputStream(path.file)
    }

    @JvmStatic
    fun BookmarkDao.deleteBookmark(bookmark: Bookmark) {
        val existing = getBookmark(bookmark.bookId, bookmark.pieceId, bookmark.position)
        if (existing != null && !existing.flag.isNullOrBlank()) {
            if (d0.m.t.a.p.m.b1.a.G0() && existing.status != 3) {
                if (existing.status != 2) {
                    updateBookmarkStatus(2, bookmark.bookId, bookmark.pieceId, bookmark.position)
                }
            } else {
                deleteByPosition(BookmarkDeleteParams(bookmark.bookId, bookmark.pieceId, bookmark.position))
            }
        }
    }

    fun checkArgNotNull(value: Any?) {
        if (value == null) {
            throw IllegalArgumentException("Object must not be null")
        }
    }

    /**
     * When G0() does not hold, every link of the note is removed in one call. Otherwise each link
     * is handled on its own: status 3 is removed, status 2 is left, and anything else is set to 2
     * and saved. An empty list does nothing.
     */
    fun deleteByNoteFlag(dao: NoteLabelDao, noteFlag: String): Unit = with(dao) {
        val list = getNoteLabelsByNote(noteFlag)
        if (!d0.m.t.a.p.m.b1.a.G0()) {
            removeAll(list)
        } else {
            for (label in list) {
                if (label.status == 3) {
                    remove(label)
                    continue
                }
                if (label.status != 2) {
                    label.status = 2
                    saveNoteLabel(label)
                }
            }
        }
    }

    /**
     * The lambda is wrapped in an AppBarOffsetListener that is not returned, so the caller has no
     * reference to pass to removeOnOffsetChangedListener later.
     */
    fun AppBarLayout.addOffsetListener(listener: (Float) -> Unit) {
        addOnOffsetChangedListener(AppBarOffsetListener(listener))
    }

    @Throws(IOException::class)
    fun deleteIfExists(path: FileRef): Boolean {
        if (path.file.exists()) {
            if (!path.file.delete()) {
                throw IOException("Could not delete path: $path")
            }
            return true
        }
        return false
    }

    @Throws(IOException::class)
    fun newFileChannel(path: FileRef, vararg options: StandardOpenOption): FileChannel {
        val list = Arrays.asList(*options)
        if (list.size == 1 && list.contains(StandardOpenOption.READ)) {
            return RandomAccessFile(path.file, "r").channel
        }
        if (!list.contains(StandardOpenOption.WRITE)) {
            throw IOException("Unknown options: $options")
        }
        if (!path.file.exists() && list.contains(StandardOpenOption.CREATE)) {
            createFile(path)
        }
        return RandomAccessFile(path.file, "rw").channel
    }

    /**
     * Uses the same status rule as deleteBookmark, matched by book, piece and both offsets.
     * Whichever branch runs, the note's label links are then cleared through deleteByNoteFlag,
     * using the flag of the note passed in rather than the stored row's flag. Nothing happens when
     * no flagged row is found.
     */
    fun NoteDao.deleteNote(note: Note) {
        val existing = getNote(note.bookId, note.pieceId, note.offsetStart, note.offsetEnd)
        if (existing != null && !existing.flag.isNullOrBlank()) {
            if (d0.m.t.a.p.m.b1.a.G0() && existing.status != 3) {
                if (existing.status != 2) {
                    updateNoteStatus(2, note.bookId, note.pieceId, note.offsetStart, note.offsetEnd)
                }
            } else {
                deleteByRange(NoteDeleteParams(note.bookId, note.pieceId, note.offsetStart, note.offsetEnd))
            }
            deleteByNoteFlag(BookDatabase.instance.noteLabelDao(), note.flag)
        }
    }

    /**
     * A node outside any Document gets the settings of a new empty Document, so changes made to
     * the returned object affect nothing else.
     */
    fun outputSettings(node: Node): Document.OutputSettings {
        val root = node.ownerDocument()
        val document = if (root is Document) root else null
        return (document ?: Document("")).outputSettings()
    }

    /**
     * Follows the same rule as the other deletes. With G0() and a status other than 3, the link is
     * kept and set to 2; otherwise it is removed. A missing link, or one with an empty flag, is
     * ignored.
     */
    fun deleteNoteLabel(dao: NoteLabelDao, noteFlag: String, labelFlag: String): Unit = with(dao) {
        val label = getNoteLabel(noteFlag, labelFlag)
        if (label != null && label.flag.isNotEmpty()) {
            if (d0.m.t.a.p.m.b1.a.G0() && label.status != 3) {
                if (label.status != 2) {
                    label.status = 2
                    saveNoteLabel(label)
                }
            } else {
                remove(label)
            }
        }
    }

    /**
     * First tries the pattern with a zone offset, then the same pattern without it, read in the
     * default time zone. The first that parses goes to TimeUtils.formatDate, and if neither
     * parses, the input is returned unchanged. A new SimpleDateFormat per call keeps concurrent
     * callers from sharing one, as that class is not thread-safe.
     */
    fun formatDate(str: String): String {
        return try {
            val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US).parse(str)
            if (date != null) TimeUtils.formatDate(date.time) else str
        } catch (e: Exception) {
            var result = str
            try {
                val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(str)
                if (date != null) {
                    result = TimeUtils.formatDate(date.time)
                }
            } catch (ignored: Exception) {
            }
            result
        }
    }

    /**
     * Must run off the main thread, as clearAppCache arranges, because Glide's clearDiskCache is
     * called here. One try covers every step, so an exception from Glide also skips the four
     * folder deletions.
     */
    fun clearExternalCache() {
        try {
            Glide.get(getApp()).clearDiskCache()

            val html = "${getApp().externalCacheDir}/html"
            deleteQuietly(File(html))

            val shareCacheDir = "${getApp().externalCacheDir}/share"
            deleteQuietly(File(shareCacheDir))

            val audioCacheDir = "${getApp().externalCacheDir}/audio-cache"
            deleteQuietly(File(audioCacheDir))

            val lrcCacheDir = "${getApp().externalCacheDir}/lrcCache"
            deleteQuietly(File(lrcCacheDir))
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun dpToPx(dp: Int): Int {
        return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }

    /** Lets a click anywhere on a radio row select its button. */
    fun enableRadioFullClick(group: RadioGroup) = with(group) {
        // Only direct children that are ViewGroups whose first child is a CompoundButton are
        // wired. The button loses its background and its own clickability, and the row's click
        // goes to RadioGroupClickListener with the group and the button. A button nested in a row
        // is not a direct child, so the RadioGroup does not manage it by itself.
        val childCount = childCount
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            if (child is ViewGroup) {
                val button = child.getChildAt(0)
                if (button is CompoundButton) {
                    button.background = null
                    button.isClickable = false
                    child.setOnClickListener(RadioGroupClickListener(this, button))
                }
            }
        }
    }

    @Throws(NoSuchFileException::class)
    fun newDirectoryStream(dir: FileRef): DirectoryStream<Path> {
        if (!dir.file.exists()) {
            throw NoSuchFileException(dir.toString())
        }
        return Files.newDirectoryStream(dir.file.toPath())
    }

    /**
     * On API 19 and above the script runs through evaluateJavascript with no result callback;
     * older versions load it as a "javascript:" URL. Either way this must run on the WebView's
     * thread.
     */
    fun executeJs(webView: WebView, js: String) = with(webView) {
        if (Build.VERSION.SDK_INT >= 19) {
            evaluateJavascript(js, null)
        } else {
            loadUrl("javascript:$js")
        }
    }

    /**
     * An existing file is read and passed through translate before it is returned. A missing file
     * is fetched from url and returned as fetched. It is written only when the text is not empty
     * and not "404", so an empty or "404" reply is fetched again next time.
     */
    fun readOrFetch(file: File, url: String): String = with(file) {
        val content: String
        if (exists()) {
            content = translate(FileIOUtils.readFile2String(this))
        } else {
            content = SingleFileDownloader.fetchText(url, true)
            if (content.isNotEmpty() && content != "404") {
                FileIOUtils.writeFileFromString(this, content)
            }
        }
        content
    }

    /** Stack blur on a copy of the bitmap, scaled to the given size afterwards. */
    fun fastBlur(context: Context, bitmap: Bitmap?, outWidth: Int, outHeight: Int, radius: Float): Bitmap? {
        if (bitmap != null && !bitmap.isRecycled) {
            // The radius is clamped to 0..20 and truncated, so 7.9 becomes 7. Below 1 the copy is
            // dropped and null is returned.
            val blurRadius = Math.max(0.0f, Math.min(radius, 20.0f)).toInt()
            var blurred: Bitmap? = bitmap.copy(bitmap.config, true)
            if (blurRadius < 1) {
                blurred = null
            } else {
                val target = blurred!!
                val width = target.width
                val height = target.height
                val pixelCount = width * height
                val pixels = IntArray(pixelCount)
                target.getPixels(pixels, 0, width, 0, 0, width, height)
                val widthMax = width - 1
                val heightMax = height - 1
                // div is the window width 2r+1. Each pixel in the window has weight r+1−|offset|,
                // and these weights add up to (r+1)², which is divSum. For r = 3: div 7, halfDiv
                // 4, divSum 16.
                val div = blurRadius + blurRadius + 1
                val red = IntArray(pixelCount)
                val green = IntArray(pixelCount)
                val blue = IntArray(pixelCount)
                val vMin = IntArray(Math.max(width, height))
                val halfDiv = (div + 1) shr 1
                val divSum = halfDiv * halfDiv
                // dv replaces dividing a weighted sum by divSum with a table lookup. For r = 3 it
                // has 16 × 256 = 4096 entries with dv[i] = i / 16, and the largest possible sum,
                // 255 × 16 = 4080, stays inside it.
                val dvSize = divSum * 256
                val dv = IntArray(dvSize)
                for (index in 0 until dvSize) {
                    dv[index] = index / divSum
                }
                // The stack is a ring of div RGB triples holding the pixels in the window.
                // stackPointer walks it, so each step replaces exactly one entry.
                val stack = Array(div) { IntArray(3) }
                val radiusPlusOne = blurRadius + 1
                var yIndex = 0
                var yOffset = 0
                // The first pass blurs each row into the red, green and blue arrays and leaves
                // pixels untouched, so the second pass can still read the original alpha.
                for (y in 0 until height) {
                    var rSum = 0
                    var gSum = 0
                    var bSum = 0
                    var rOutSum = 0
                    var gOutSum = 0
                    var bOutSum = 0
                    var rInSum = 0
                    var gInSum = 0
                    var bInSum = 0
                    // Fills the window centred on x = 0, with offsets left of the edge clamped to
                    // column 0. Offsets up to 0 go into the out sums and later ones into the in
                    // sums. For r = 3, offset −2 has weight 2 and offset 0 has weight 4.
                    for (offset in -blurRadius..blurRadius) {
                        val pixel = pixels[Math.min(widthMax, Math.max(offset, 0)) + yIndex]
                        val entry = stack[offset + blurRadius]
                        entry[0] = (pixel and 0xff0000) shr 16
                        entry[1] = (pixel and 0xff00) shr 8
                        entry[2] = pixel and 0xff
                        val weight = radiusPlusOne - Math.abs(offset)
                        rSum += entry[0] * weight
                        gSum += entry[1] * weight
                        bSum += entry[2] * weight
                        if (offset > 0) {
                            rInSum += entry[0]
                            gInSum += entry[1]
                            bInSum += entry[2]
                        } else {
                            rOutSum += entry[0]
                            gOutSum += entry[1]
                            bOutSum += entry[2]
                        }
                    }
                    var stackPointer = blurRadius
                    // For each x the weighted sums are written out, then the window slides one
                    // pixel right. The out sums are subtracted, the oldest entry leaves, the pixel
                    // r+1 to the right (clamped to the last column) enters, and one entry moves
                    // from the in side to the out side. Each step costs the same whatever the
                    // radius.
                    for (x in 0 until width) {
                        red[yIndex] = dv[rSum]
                        green[yIndex] = dv[gSum]
                        blue[yIndex] = dv[bSum]
                        rSum -= rOutSum
                        gSum -= gOutSum
                        bSum -= bOutSum
                        // stackPointer sits at the window centre, so stackPointer − r, wrapped by
                        // div, is the oldest entry: the one leaving the window.
                        var entry = stack[(stackPointer - blurRadius + div) % div]
                        rOutSum -= entry[0]
                        gOutSum -= entry[1]
                        bOutSum -= entry[2]
                        // vMin depends only on x, so it is filled on the first row and reused for
                        // every later row.
                        if (y == 0) {
                            vMin[x] = Math.min(x + blurRadius + 1, widthMax)
                        }
                        val pixel = pixels[yOffset + vMin[x]]
                        entry[0] = (pixel and 0xff0000) shr 16
                        entry[1] = (pixel and 0xff00) shr 8
                        entry[2] = pixel and 0xff
                        rInSum += entry[0]
                        gInSum += entry[1]
                        bInSum += entry[2]
                        rSum += rInSum
                        gSum += gInSum
                        bSum += bInSum
                        stackPointer = (stackPointer + 1) % div
                        entry = stack[stackPointer % div]
                        rOutSum += entry[0]
                        gOutSum += entry[1]
                        bOutSum += entry[2]
                        rInSum -= entry[0]
                        gInSum -= entry[1]
                        bInSum -= entry[2]
                        yIndex++
                    }
                    yOffset += width
                }
                // The second pass blurs each column of the row-blurred channels and writes the
                // result back into pixels.
                for (x in 0 until width) {
                    var yPosition = -blurRadius * width
                    var rSum = 0
                    var gSum = 0
                    var bSum = 0
                    var rOutSum = 0
                    var gOutSum = 0
                    var bOutSum = 0
                    var rInSum = 0
                    var gInSum = 0
                    var bInSum = 0
                    // yPosition starts r rows above the column top, and Math.max(0, yPosition)
                    // clamps those rows to row 0. It advances only while offset < heightMax, which
                    // keeps it inside very short images.
                    for (offset in -blurRadius..blurRadius) {
                        val index = Math.max(0, yPosition) + x
                        val entry = stack[offset + blurRadius]
                        entry[0] = red[index]
                        entry[1] = green[index]
                        entry[2] = blue[index]
                        val weight = radiusPlusOne - Math.abs(offset)
                        rSum += red[index] * weight
                        gSum += green[index] * weight
                        bSum += blue[index] * weight
                        if (offset > 0) {
                            rInSum += entry[0]
                            gInSum += entry[1]
                            bInSum += entry[2]
                        } else {
                            rOutSum += entry[0]
                            gOutSum += entry[1]
                            bOutSum += entry[2]
                        }
                        if (offset < heightMax) {
                            yPosition += width
                        }
                    }
                    var index = x
                    var stackPointer = blurRadius
                    for (y in 0 until height) {
                        // Only the low 24 bits are replaced, so each pixel keeps its original
                        // alpha and transparency is not blurred.
                        pixels[index] = (pixels[index] and 0xffffff.inv()) or (dv[rSum] shl 16) or (dv[gSum] shl 8) or dv[bSum]
                        rSum -= rOutSum
                        gSum -= gOutSum
                        bSum -= bOutSum
                        var entry = stack[(stackPointer - blurRadius + div) % div]
                        rOutSum -= entry[0]
                        gOutSum -= entry[1]
                        bOutSum -= entry[2]
                        // Here vMin caches row start offsets (row × width), filled on the first
                        // column only.
                        if (x == 0) {
                            vMin[y] = Math.min(y + radiusPlusOne, heightMax) * width
                        }
                        val source = vMin[y] + x
                        entry[0] = red[source]
                        entry[1] = green[source]
                        entry[2] = blue[source]
                        rInSum += entry[0]
                        gInSum += entry[1]
                        bInSum += entry[2]
                        rSum += rInSum
                        gSum += gInSum
                        bSum += bInSum
                        stackPointer = (stackPointer + 1) % div
                        entry = stack[stackPointer]
                        rOutSum += entry[0]
                        gOutSum += entry[1]
                        bOutSum += entry[2]
                        rInSum -= entry[0]
                        gInSum -= entry[1]
                        bInSum -= entry[2]
                        index += width
                    }
                }
                target.setPixels(pixels, 0, width, 0, 0, width, height)
            }
            // The result is a new bitmap scaled to outWidth × outHeight. The input bitmap is
            // neither changed nor recycled on this path.
            if (blurred != null && !blurred.isRecycled) {
                val scaled = Bitmap.createScaledBitmap(blurred, outWidth, outHeight, true)
                val cost = System.currentTimeMillis() - blurStartTime
                if (PopupLog.isOpenLog()) {
                    showToast(context, "\u6a21\u7cca\u7528\u65f6\uff1a\u3010" + cost + "ms\u3011")
                }
                PopupLog.i("BlurHelper", "\u6a21\u7cca\u7528\u65f6\uff1a\u3010" + cost + "ms\u3011")
                return scaled
            }
            return null
        }
        return null
    }

    fun refreshFcmTopics() {
        // Without Play services and a connection, nothing is refreshed.
        if (!isPlayServicesAvailable()) {
            return
        }
        val key = if ("release" != "release") {
            "YOUR_FCM_SERVER_KEY_DEBUG"
        } else {
            "YOUR_FCM_SERVER_KEY"
        }
        run {
            refreshTopics(key)
        }
    }

    /**
     * Null and empty lists return fixed messages. Each other item is printed with toString
     * followed by " ,\n ", with null items printed as "null". A nested list is expanded
     * recursively without that separator, so [1, [2]] gives "\n{\n 1 ,\n \n{\n 2 ,\n }}".
     */
    fun formatList(list: List<*>?): String {
        if (list == null) {
            return "list is null"
        }
        if (list.isEmpty()) {
            return "list is empty"
        }
        val builder = StringBuilder("\n").append("{\n ")
        for (item in list) {
            if (item is List<*>) {
                builder.append(formatList(item))
                continue
            }
            builder.append(item.toString())
            builder.append(" ,\n ")
        }
        return builder.append("}").toString()
    }

    /**
     * A null file is ignored, and any exception from FileUtils.delete is printed instead of
     * thrown, so a run of deletions continues past one failure.
     */
    fun deleteQuietly(file: File?) {
        if (file != null) {
            try {
                FileUtils.delete(file)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** Current time in milliseconds followed by four random capital letters. */
    fun createFlag(): String {
        val currentTimeMillis = System.currentTimeMillis()
        val letters = arrayOf(
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"
        )
        val builder = StringBuilder()
        // Four letters drawn independently give 26⁴ = 456,976 suffixes per millisecond. Two flags
        // created in the same millisecond can still be equal.
        val random = Random()
        for (index in 0..3) {
            builder.append(letters[random.nextInt(26)])
        }
        return currentTimeMillis.toString() + builder.toString()
    }

    fun <T> requireNonNull(value: T?, message: String): T {
        if (value == null) {
            throw NullPointerException(message)
        }
        return value
    }

    /**
     * Loads every note from the DAO and filters in memory on both book id and piece id. The result
     * keeps the DAO's order and is empty when nothing matches.
     */
    fun getAllNotes(dao: NoteDao, bookId: String, pieceId: String): List<Note> {
        return dao.getNotes().filter { it.bookId == bookId && it.pieceId == pieceId }
    }

    /**
     * The full text is set first, then a TruncateTextListener with the view, maxLines (3 by
     * default) and the same text is added to the view tree observer, so it runs after layout has
     * measured the lines. A null view is ignored.
     */
    fun setExpandableText(view: TextView?, des: String, maxLines: Int = 3) {
        if (view != null) {
            view.text = des
            view.viewTreeObserver.addOnGlobalLayoutListener(TruncateTextListener(view, maxLines, des))
        }
    }
}

/** Shows the error view when online and the no-wifi view when offline. */
fun LoadingLayout.showNetworkError() = UiUtils.showNetworkError(this)
