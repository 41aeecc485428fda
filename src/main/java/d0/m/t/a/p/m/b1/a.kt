package d0.m.t.a.p.m.b1

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.BaseModel
import org.ElvaNor.arch.api.model.BookDetailModel
import org.ElvaNor.arch.api.util.RequestNoResult
import org.ElvaNor.arch.api.util.UserRequest
import org.ElvaNor.arch.base.BaseMainActivity
import org.ElvaNor.arch.dialog.sharedialog.ShareBottomDialog
import org.ElvaNor.arch.util.ShareTextAction
import org.ElvaNor.audio.SongHelper.AudioMethodUtil
import org.ElvaNor.more.db.UserRepository
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KProperty
import org.ElvaNor.arch.api.util.Request as ApiRequest

/**
 * The app's shared helpers under their short generated name: device and SDK checks, the book file
 * layout, the request builders, image loading, sharing and the transport encoding of request
 * fields. Members are only those the app calls; Kotlin callers of the compiled form pass a
 * trailing default mask, which is accepted and means "use the default" for the masked arguments.
 */
object a {

    /** The running main activity, kept by BaseMainActivity. */
    @JvmField
    var a_4: WeakReference<BaseMainActivity>? = null

    private val appContext: Context get() = Utils.getApp()

    private val config: Configuration get() = appContext.resources.configuration

    // ---- device and SDK checks ----

    /** Tablet: the smallest screen side is at least 720dp (the same bound as UiUtils.isTablet). */
    @JvmStatic
    fun z0(): Boolean = config.smallestScreenWidthDp >= 720

    /** Phone: not a tablet. */
    @JvmStatic
    fun A0(): Boolean = !z0()

    /** Wide layout for popup menus: a tablet. */
    @JvmStatic
    fun x0(): Boolean = z0()

    /** Landscape, where the keyboard goes full screen and needs no layout shift. */
    @JvmStatic
    fun C0(): Boolean = config.orientation == Configuration.ORIENTATION_LANDSCAPE

    @JvmStatic
    fun D0(activity: Activity): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode

    /** The smallest screen side in dp. */
    @JvmStatic
    fun i0(): Int = config.smallestScreenWidthDp

    @JvmStatic
    fun t0(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT

    @JvmStatic
    fun u0(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    @JvmStatic
    fun w0(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    @JvmStatic
    fun y0(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    /** Notes, labels and bookmarks are kept for upload (status 2) instead of deleted while sync is on. */
    @JvmStatic
    fun G0(): Boolean = UserRepository.isAllowSync()

    // ---- activities and windows ----

    @JvmStatic
    fun e0(): BaseMainActivity? = a_4?.get()

    @JvmStatic
    fun m1(activity: Activity, orientation: Int) {
        activity.requestedOrientation = orientation
    }

    @JvmStatic
    fun I0(activity: Activity, keepScreenOn: Boolean) {
        if (keepScreenOn) activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        else activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /** Keeps a dialog shown over the reader immersive, with the same flags as UiUtils.hideSystemUI. */
    @JvmStatic
    fun m0(window: Window) {
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = 3846
    }

    /** Opens the link in a browser or the app that handles it. */
    @JvmStatic
    fun T0(url: String?) {
        if (url.isNullOrEmpty()) return
        val context: Context = ActivityUtils.getTopActivity() ?: appContext
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Shows the share sheet for the text, built when the sheet opens. */
    @JvmStatic
    fun p1(text: () -> String): ShareBottomDialog? {
        val activity = ActivityUtils.getTopActivity() ?: return null
        return ShareBottomDialog(activity).apply {
            intent = ShareTextAction(text).invoke()
            show()
        }
    }

    /** Adds the fragment over the top activity's content, on the back stack (popped by BaseJumpFragment). */
    @JvmStatic
    @JvmOverloads
    fun t1(fragment: Fragment, addToBackStack: Boolean = true, mask: Int = 0): Fragment? {
        val activity = ActivityUtils.getTopActivity() as? FragmentActivity ?: return null
        val transaction = activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, fragment, fragment.javaClass.name)
        if (mask and 2 != 0 || addToBackStack) transaction.addToBackStack(fragment.javaClass.name)
        transaction.commitAllowingStateLoss()
        return fragment
    }

    /**
     * Shows a fragment that is hidden instead of removed (BaseNoRemoveFragment): the instance
     * already added for its class is shown again, else the given one is added. Returns the shown one.
     */
    @JvmStatic
    fun u1(fragment: Fragment): Fragment? {
        val activity = ActivityUtils.getTopActivity() as? FragmentActivity ?: return null
        val manager = activity.supportFragmentManager
        val existing = manager.findFragmentByTag(fragment.javaClass.name)
        if (existing != null) {
            manager.beginTransaction().show(existing).commitAllowingStateLoss()
            return existing
        }
        manager.beginTransaction().add(android.R.id.content, fragment, fragment.javaClass.name)
            .commitAllowingStateLoss()
        return fragment
    }

    /** Saves a property's value under the property's name. */
    @JvmStatic
    fun c1(outState: Bundle, property: KProperty<*>, value: Any?) {
        outState.putAll(bundleOf(property.name to value))
    }

    /** Quantity string in the app's locale, formatted with the count. */
    @JvmStatic
    @JvmOverloads
    fun a1(id: Int, count: Int, context: Context? = null, formatArgs: Array<out Any>? = null, mask: Int = 0): String {
        val ctx = (if (mask and 4 == 0) context else null) ?: ActivityUtils.getTopActivity() ?: appContext
        val args = (if (mask and 8 == 0) formatArgs else null) ?: arrayOf<Any>(count)
        return ctx.resources.getQuantityString(id, count, *args)
    }

    // ---- request builders (see org.ElvaNor.arch.api.util) ----

    /** Request judged by status 1, its model's result handed on; started at once. */
    @JvmStatic
    @JvmName("i1Model")
    fun <T> i1(block: ApiRequest<T, BaseModel<T>>.() -> Unit): Job = ApiRequest<T, BaseModel<T>>().apply(block).request()

    @JvmStatic
    fun <T, K> i1(block: ApiRequest<T, K>.() -> Unit): Job = ApiRequest<T, K>().apply(block).request()

    /** Request whose whole answer goes to onSuccess; started at once. */
    @JvmStatic
    fun <T> j1(block: RequestNoResult<T, T>.() -> Unit): Job = RequestNoResult<T, T>().apply(block).request()

    /** Account request: only status 1 succeeds, any other status is the error code. */
    @JvmStatic
    fun <T, K> E1(block: UserRequest<T, K>.() -> Unit): Job = UserRequest<T, K>().apply(block).request()

    // ---- coroutines ----

    @JvmStatic
    fun d(): CoroutineScope = MainScope()

    @JvmStatic
    @JvmOverloads
    fun r(scope: CoroutineScope, cause: CancellationException? = null, mask: Int = 0) {
        scope.cancel(if (mask and 1 != 0) null else cause)
    }

    @JvmStatic
    fun <T> i(scope: CoroutineScope, context: CoroutineContext, block: suspend CoroutineScope.() -> T): Deferred<T> =
        scope.async(context, block = block)

    suspend fun <T> H1(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T = withContext(context, block)

    // ---- transport encoding of request and answer fields ----

    /*
     * Account fields travel AES/CBC/PKCS5 encrypted and Base64 encoded, with the same key and IV
     * placeholders as the message bodies in UserMessageRepository; a key given by the caller
     * replaces the default key.
     */
    private const val FIELD_KEY = "AES_KEY_16_BYTES"
    private const val FIELD_IV = "AES_IV__16_BYTES"
    private const val FIELD_TRANSFORMATION = "AES/CBC/PKCS5PADDING"

    /** Encodes a request field. */
    @JvmStatic
    @JvmOverloads
    fun S(text: String, key: String? = null, mask: Int = 0): String {
        val k = (if (mask and 1 != 0) null else key) ?: FIELD_KEY
        return String(
            EncryptUtils.encryptAES2Base64(text.toByteArray(), k.toByteArray(), FIELD_TRANSFORMATION, FIELD_IV.toByteArray()),
            Charsets.UTF_8
        )
    }

    /** Decodes an answer field encoded as by [S]; a value that is not encoded is kept. */
    @JvmStatic
    @JvmOverloads
    fun L(text: String, key: String? = null, mask: Int = 0): String {
        val k = (if (mask and 1 != 0) null else key) ?: FIELD_KEY
        val plain = try {
            EncryptUtils.decryptBase64AES(text.toByteArray(), k.toByteArray(), FIELD_TRANSFORMATION, FIELD_IV.toByteArray())
        } catch (e: Exception) {
            null
        }
        return if (plain == null) text else String(plain, Charsets.UTF_8)
    }

    /** Encodes a message body like the other request fields. */
    @JvmStatic
    fun Q(text: String): String = S(text)

    /** RSA encryption with the given X.509 public key (Base64), Base64 encoded; stored passwords use it. */
    @JvmStatic
    fun R(text: String, publicKey: String): String {
        val encrypted = EncryptUtils.encryptRSA2Base64(
            text.toByteArray(), Base64.decode(publicKey, Base64.DEFAULT), 1024, "RSA/ECB/PKCS1Padding"
        ) ?: return ""
        return String(encrypted, Charsets.UTF_8)
    }

    /**
     * The YouTube key is stored encoded (the built-in value and the saved one). Its decoder is not
     * part of this code: the value is handed on as it is stored.
     */
    @JvmStatic
    fun K(key: String): String = key

    /** Search query in the other Chinese script (see v.a0.b). */
    @JvmStatic
    fun D1(query: String): String = v.a0.b.otherChineseScript(appContext, query)

    // ---- book files: files/books/<id>.zip unpacked into files/books/<id>/ ----

    private val booksDir: File get() = File(appContext.filesDir, "books")

    /** The downloaded zip of a book. */
    @JvmStatic
    fun n(bookId: String?): File = File(booksDir, "$bookId.zip")

    /** The folder the zip is unpacked into; online chapters, CSS and cover are cached there too. */
    @JvmStatic
    fun o(bookId: String?): File = File(booksDir, bookId ?: "")

    @JvmStatic
    fun l(bookId: String?): File = o(bookId)

    /** The book's detail (table of contents) as shipped in its zip. */
    @JvmStatic
    fun k(bookId: String?): File = File(o(bookId), "$bookId.json")

    @JvmStatic
    fun H(bookId: String?): File = File(o(bookId), "$bookId.css")

    @JvmStatic
    fun W0(piece: Pair<String?, String?>): File = File(o(piece.first), "${piece.second}.xhtml")

    @JvmStatic
    fun E(cover: Pair<String?, String?>): File = File(l(cover.first), cover.second ?: "")

    /** A book counts as downloaded once its zip has been unpacked. */
    @JvmStatic
    fun r0(bookId: String?): Boolean = !bookId.isNullOrEmpty() && k(bookId).exists()

    /** The book id of a zip download URL. */
    @JvmStatic
    fun m(url: String?): String = (url ?: "").substringAfterLast('/').substringBefore('?').removeSuffix(".zip")

    private fun absolute(path: String): String =
        if (path.startsWith("http", ignoreCase = true)) path else AppClient.getBaseUrl() + path

    /** Cover URL from the bookcase cover folder and the cover name. */
    @JvmStatic
    fun F(cover: Pair<String?, String?>): String = absolute((cover.first ?: "") + (cover.second ?: ""))

    /** CSS URL from the CSS folder and the book id. */
    @JvmStatic
    fun I(css: Pair<String?, String?>): String = absolute((css.first ?: "") + css.second + ".css")

    /** Chapter URL from the books folder, the book id and the piece id. */
    @JvmStatic
    fun Y0(piece: Triple<String?, String?, String?>): String =
        absolute((piece.first ?: "") + piece.second + "/" + piece.third + ".xhtml")

    /** Chapter URL from a book's own base URL and the piece id. */
    @JvmStatic
    fun X0(piece: Pair<String?, String?>): String = absolute((piece.first ?: "").trimEnd('/') + "/" + piece.second + ".xhtml")

    /**
     * Puts the detail shipped in the unpacked zip into the API cache, so the table of contents
     * opens from it (the key is the one CacheControlInterceptor builds for lite/v1/getBookDetail).
     */
    @JvmStatic
    fun U(bookId: String?) {
        val file = k(bookId)
        if (!file.exists()) return
        val key = "lite/v1/getBookDetail?bookId=$bookId&lt=" + app.common.LocaleUtil.getLanguageTag()
        AppClient.getCacheDiskUtils().put(key, file.readBytes())
    }

    /** Name of a piece in the book's table of contents, or "". */
    @JvmStatic
    fun g0(detail: BookDetailModel, pieceId: String?): String {
        detail.tableOfContent?.forEach { first ->
            if (first.pieceId == pieceId) return first.sectionName
            first.children?.forEach { second ->
                if (second is org.ElvaNor.arch.api.model.SecondItem && second.pieceId == pieceId) return second.title
                second.children?.forEach { third ->
                    if (third is org.ElvaNor.arch.api.model.ThirdItem && third.pieceId == pieceId) return third.title
                }
            }
        }
        return ""
    }

    // ---- cache-built answers (CacheControlInterceptor) ----

    private val JSON: MediaType? = MediaType.parse("application/json; charset=utf-8")

    /** An answer made from cached bytes. */
    @JvmStatic
    fun a0(request: Request, data: ByteArray?): Response = Response.Builder()
        .request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
        .body(ResponseBody.create(JSON, data ?: ByteArray(0))).build()

    /** The answer when neither network nor cache can serve the request. */
    @JvmStatic
    fun c0(request: Request): Response = Response.Builder()
        .request(request).protocol(Protocol.HTTP_1_1).code(504).message("Unsatisfiable Request")
        .body(ResponseBody.create(JSON, ByteArray(0))).build()

    /** The body text of an answer, leaving the answer readable for its caller. */
    @JvmStatic
    fun Y(response: Response): String = response.peekBody(Long.MAX_VALUE).string()

    // ---- images ----

    @JvmStatic
    fun G1(view: View): RequestManager = Glide.with(view)

    @JvmStatic
    fun F1(context: Context): RequestManager = Glide.with(context)

    @JvmStatic
    @JvmOverloads
    fun O0(imageView: ImageView, url: String?, placeholder: Int? = null, mask: Int = 0) {
        val ph = if (mask and 4 != 0) null else placeholder
        var request = Glide.with(imageView).load(url)
        if (ph != null) request = request.placeholder(ph).error(ph)
        request.into(imageView)
    }

    @JvmStatic
    fun N0(imageView: ImageView, url: String?, placeholder: Int) {
        Glide.with(imageView).load(url).placeholder(placeholder).error(placeholder).into(imageView)
    }

    /** Album art: the cached file when present, else the URL; sized when size is positive. */
    @JvmStatic
    fun M0(imageView: ImageView, cached: Any?, url: String?, placeholder: Int, size: Number) {
        val file = when (cached) {
            is File -> cached
            is String -> if (cached.isEmpty()) null else File(cached)
            else -> null
        }
        var request = Glide.with(imageView).load(if (file != null && file.isFile) file else url)
            .placeholder(placeholder).error(placeholder)
        if (size.toInt() > 0) request = request.override(size.toInt())
        request.into(imageView)
    }

    /** Book cover: the cached file when present, else the URL; then the matching callback. */
    @JvmStatic
    fun P0(imageView: ImageView, file: File, url: String, onSuccess: (() -> Unit)?, onFail: (() -> Unit)?) {
        Glide.with(imageView).load(if (file.isFile) file else url)
            .listener(object : com.bumptech.glide.request.RequestListener<android.graphics.drawable.Drawable> {
                override fun onLoadFailed(
                    e: com.bumptech.glide.load.engine.GlideException?, model: Any?,
                    target: com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable>?, isFirstResource: Boolean
                ): Boolean {
                    onFail?.invoke()
                    return false
                }

                override fun onResourceReady(
                    resource: android.graphics.drawable.Drawable?, model: Any?,
                    target: com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable>?,
                    dataSource: com.bumptech.glide.load.DataSource?, isFirstResource: Boolean
                ): Boolean {
                    onSuccess?.invoke()
                    return false
                }
            })
            .into(imageView)
    }

    /** Removes the stored copy of an album image. */
    @JvmStatic
    fun M(url: String?) {
        if (url.isNullOrEmpty()) return
        val util = AudioMethodUtil.instance ?: AudioMethodUtil().also { AudioMethodUtil.instance = it }
        util.getAlbumImageFile(url).delete()
    }
}
