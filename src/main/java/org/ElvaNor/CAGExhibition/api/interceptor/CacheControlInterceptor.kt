/*
 * An OkHttp interceptor that serves GET bodies from a disk cache and keeps a version for each
 * cache key in the "Version" preferences store. intercept strips the URL into a key with the
 * language tag added. It can append the stored version as a query parameter, then picks an
 * offline, cache-first, network-first or plain network path from the Cache-Time and Cache-Control
 * headers and the page parameter. Those paths call cacheResponse, which reads a 200 JSON body and
 * applies any "update" entries of book list or book detail results to local files, BookCache and
 * the player callback. It then writes the body under the key, and saveVersion records the result's
 * version through the shared sPUtils.
 */
package org.ElvaNor.CAGExhibition.api.interceptor

import android.annotation.SuppressLint
import app.network.BookCache
import app.download.GlideRequestManager
import app.common.BuildFlags
import app.common.LocaleUtil
import app.contract.VideoPlayerCallback
import app.view2.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.BookCaseModel
import org.ElvaNor.arch.api.model.BookDetailModel
import org.ElvaNor.arch.util.SingleFileDownloader
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.util.concurrent.ExecutionException

/**
 * Its only field is sPUtils, the lazily opened "Version" store that intercept, cacheResponse and
 * saveVersion all read and write under the same cache keys.
 */
class CacheControlInterceptor : Interceptor {
    @SuppressLint("MissingPermission")
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // The cast throws ClassCastException for any other Chain type; realChain is kept so the
        // background refresh can call proceed after intercept has returned.
        val realChain: RealInterceptorChain = chain as RealInterceptorChain
        var request: Request = realChain.request()
        // From here url is rebuilt into the key form, while request.url() still holds the full URL
        // used for the network call and for the path checks below.
        var `url`: String = request.url().toString()

        try {
            // With the base prefix removed and the string split on '?',
            // "lite/v1/getBookList?page=1&userId=7&sequence=3" gives "lite/v1/getBookList" and
            // "page=1&userId=7&sequence=3"; a URL without that prefix keeps its full text in the
            // first part.
            var arr: Array<String> = `url`.replace(
                AppClient.getBaseUrl() + "/androidservice/", ""
            )
                .split('?')
                .toTypedArray()
            val size = arr.size
            if (size > 1) {
                val args: Array<String> = arr[1].split("&").toTypedArray()
                // Each kept pair is followed by '&', so the example above builds
                // "lite/v1/getBookList?page=1&".
                var urlBuilder = StringBuilder(arr[0] + "?")
                for (arg in args) {
                    // A pair is left out of the key by its name alone. Leaving out version keeps
                    // the key the same before and after 74 appends one.
                    if (arg.startsWith("key=") || arg.startsWith("verifyPara=") || arg.startsWith(
                            "userId="
                        )
                        || arg.startsWith("version=") || arg.startsWith("sequence=")
                    ) {
                        // 缓存key不包含这些参数
                        continue
                    }
                    urlBuilder.append(arg)
                    urlBuilder.append("&")
                }
                // Dropping the last character removes the trailing '&'; if every pair was left
                // out, it removes the '?' instead, so the key is the bare path.
                `url` = urlBuilder.substring(0, urlBuilder.length - 1)
            } else {
                // Without a query the key is just the stripped path.
                `url` = arr[0]
            }
        } catch (e: Exception) {
        }

        // The key is the stripped URL plus the language tag, so each locale keeps its own cached
        // body and its own stored version. For example, "lite/v1/getBookList?page=1" with tag "en"
        // becomes "lite/v1/getBookList?page=1&lt=en".
        val cacheKey: String = `url` + "&lt=" + LocaleUtil.getLanguageTag()
        // True only when the request has no version value or an empty one and carries a non-empty
        // Contains-Version header; the header's own value is never read.
        var autoAddVersion: Boolean = request.url().queryParameter("version")
            .isNullOrEmpty() && !request.header("Contains-Version")
            .isNullOrEmpty()
        if (autoAddVersion) {
            // A key with no stored version sends "-1", so the first request for a key always asks
            // with version=-1.
            val versionStr = sPUtils.getString(cacheKey, "-1")
            // addQueryParam returns a new Request, so request must be reassigned for the version
            // to reach the network.
            request = addQueryParam(request, "version", versionStr)
        }
        // Only GET requests go through the cache logic. verifyPara calls and .css files are left
        // out, and so is every other method; they all fall through to the direct network call at
        // the end.
        val method = request.method()
        if (("GET" == method && !request.url().toString()
                .contains("/v1/verifyPara")) && !request.url().toString().endsWith(".css")
        ) {
            //是否开启缓存(单位分钟)
            val cacheTime = request.header("Cache-Time")
            // Cache-Time is in minutes. A release build turns "30" into 1800, and any other build
            // uses a fixed 15. Here the value is only tested for being positive.
            val saveCacheTime = if (cacheTime.isNullOrEmpty()) {
                0
            } else {
                if (BuildFlags.isRelease) cacheTime.toInt() * 60 else 15
            }

            //是否仅仅查缓存  cache-only 不请求网络
            val cacheControl = request.header("Cache-Control")
            val page = request.url().queryParameter("page")
            // A missing or empty page counts as "1", so only first pages are cached; a page=2
            // request takes the uncached branch below.
            val currentPage = if (page.isNullOrEmpty()) {
                "1"
            } else page
            if (saveCacheTime > 0 && currentPage == "1") {
                // getBytes gives the stored body, or null when there is none: bodies are stored
                // without a due time, so an old one still carries its version.
                val oldData: ByteArray? = AppClient.getCacheDiskUtils().getBytes(cacheKey)
                //网络不可用
                if (!NetworkUtils.isConnected()) {
                    // With no connection the stored bytes are handed on without any network call,
                    // whatever Cache-Control says; oldData may be null here.
                    return d0.m.t.a.p.m.b1.a.a0(
                        request,
                        v.a0.b.u(oldData)
                    )
                }
                if (oldData != null) {
                    // The cache-first or network-first path runs only when Cache-Control is not
                    // "cache-only" and v.a0.b.Z accepts the stored bytes; otherwise the stored
                    // bytes are returned unchanged.
                    if ("cache-only" != cacheControl && v.a0.b.Z(
                            oldData
                        )
                    ) {
                        // 有可用缓存
                        if ("net-first" == cacheControl) {
                            // 先请求网络
                            try {
                                // tempData is taken before the call so cacheResponse has old bytes
                                // to put back if the new body reports a failed status.
                                val tempData: ByteArray = v.a0.b.u(
                                    oldData
                                )
                                val response: Response = realChain.proceed(request)
                                cacheResponse(
                                    response,
                                    request,
                                    cacheKey,
                                    tempData,
                                    saveCacheTime,
                                    autoAddVersion
                                )
                                return response
                            } catch (e: Exception) {
                                // Any exception from the network call or from cacheResponse, such
                                // as a JSONException, ends here, and no stored bytes are returned
                                // on this path.
                                return d0.m.t.a.p.m.b1.a.c0(request)
                            }
                        } else {
                            // 先返回缓存
                            val tempData: ByteArray = v.a0.b.u(oldData)
                            // The refresh runs on an IO coroutine in GlobalScope after intercept
                            // has returned, so the caller gets the old body now and sees the new
                            // one on a later call; use closes the response once it is cached, and
                            // any failure is dropped.
                            GlobalScope.launch(Dispatchers.IO) {
                                try {
                                    val response: Response = realChain.proceed(request)
                                    response.use {
                                        cacheResponse(
                                            response,
                                            request,
                                            cacheKey,
                                            tempData,
                                            saveCacheTime,
                                            autoAddVersion
                                        )
                                    }
                                } catch (e: Exception) {
                                }
                            }

                            return d0.m.t.a.p.m.b1.a.a0(
                                request,
                                v.a0.b.u(oldData)
                            )
                        }
                    } else {
                        // 仅查缓存或缓存为空
                        return d0.m.t.a.p.m.b1.a.a0(
                            request,
                            v.a0.b.u(oldData)
                        )
                    }
                } else {
                    // 清空版本号重新请求一次
                    val queryVersion: String? = request.url().queryParameter("version")
                    // The stored body is gone, so a sent version other than "-1" is reset to "-1".
                    // For example, a request carrying version=5 is sent with version=-1, and the
                    // stored "5" becomes "-1" when the version was added automatically.
                    if (queryVersion != null && queryVersion != "-1") {
                        request = request.newBuilder().url(
                            request.url().newBuilder().setQueryParameter("version", "-1").build()
                        ).build()
                        if (autoAddVersion) {
                            sPUtils.put(cacheKey, "-1")
                        }
                    }
                    //没有缓存读取网络
                    try {
                        val response: Response = realChain.proceed(request)
                        // An empty array is passed as the old data, so an explicit failure status
                        // leaves cacheKey without an entry.
                        cacheResponse(
                            response,
                            request,
                            cacheKey,
                            ByteArray(0),
                            saveCacheTime,
                            autoAddVersion
                        )
                        return response
                    } catch (e: Exception) {
                        return d0.m.t.a.p.m.b1.a.c0(request)
                    }
                }
            } else {
                // No body is written to disk on this path, but the version still is. A page=2
                // request stores its version under its own key, because page is kept in the key.
                try {
                    val response: Response = realChain.proceed(request)
                    if (autoAddVersion) {
                        val json = JSONObject(
                            d0.m.t.a.p.m.b1.a.Y(
                                response
                            )
                        )
                        saveVersion(cacheKey, json)
                    }
                    return response
                } catch (e: Exception) {
                    return d0.m.t.a.p.m.b1.a.c0(request)
                }
            }
        }
        // 其余请求直接走网络
        try {
            // Failures on this direct path also go to d0.m.t.a.p.m.b1.a.c0 instead of throwing.
            return realChain.proceed(request)
        } catch (e: Exception) {
            return d0.m.t.a.p.m.b1.a.c0(request)
        }
    }

    /**
     * 添加查询参数
     *
     * @param request 请求参数
     * @param key key
     * @param value value
     * @return 请求参数
     */
    fun addQueryParam(request: Request, key: String, value: String?): Request {
        // The builders copy the request and leave the original untouched. A null value adds the
        // name with no value.
        val builder: Request.Builder = request.newBuilder()
        val httpUrlBuilder = request.url().newBuilder()
        httpUrlBuilder.addQueryParameter(key, value)
        builder.url(httpUrlBuilder.build())
        val newRequest: Request = builder.build()
        return newRequest
    }

    /**
     * 缓存
     *
     * @param response 网络响应
     * @param request 本地请求
     * @param cacheKey 缓存key
     * @param oldData 旧的缓存
     * @param saveCacheTime 保存缓存时长
     * @param autoAddVersion 是否自动添加版本号
     */
    @Throws(
        IOException::class,
        InterruptedException::class,
        ExecutionException::class,
        JSONException::class
    )
    fun cacheResponse(
        response: Response, request: Request, cacheKey: String,
        oldData: ByteArray, saveCacheTime: Int, autoAddVersion: Boolean
    ) {
        // Only a 200 status is parsed. Any other code resets the stored version to "-1", even when
        // autoAddVersion is false, and leaves the disk body as it was.
        if (response.code() == 200) {
            val jsonStr: String = d0.m.t.a.p.m.b1.a.Y(
                response
            )
            val json = JSONObject(jsonStr)
            // A body without "status" counts as a success; with it, only the value 1 does.
            val status = if (json.has("status")) {
                json.optInt("status") == 1
            } else {
                true
            }
            val url = request.url()
            val innerObj: JSONObject? = json.optJSONObject("result")
            val updateStr: String? = innerObj?.optString("update")
            if (!updateStr.isNullOrEmpty()) {
                // A JSON null under update reads back as the text "null" through optString, so it
                // is skipped like a missing field.
                if (updateStr != "null") {
                    if (url.toString().contains("lite/v1/getBookList")) {
                        val model: BookCaseModel? = GsonUtils.fromJson(
                            json.optString("result"),
                            BookCaseModel::class.java
                        )
                        // The model is stored before the loop, and the branches below read
                        // BookCache.bookCase rather than model.
                        BookCache.bookCase = model
                        if (model != null) {
                            val updateList = model.update
                            if (updateList != null) {
                                for (t in updateList) {
                                    // Each update entry acts by its type on the book given by its
                                    // id: "0" replaces a text file, "1" replaces the cover image,
                                    // "2" marks the book for update, and "4" removes the book's
                                    // local data.
                                    when (t.type) {
                                        "0" -> {
                                            val bookId = t.id
                                            if (bookId != null) {
                                                // The file at d0.m.t.a.p.m.b1.a.H(bookId) is deleted
                                                // first and written again only if the fetched text
                                                // is not blank, so a blank fetch leaves it deleted.
                                                com.blankj.utilcode.util.FileUtils.delete(d0.m.t.a.p.m.b1.a.H(bookId))
                                                val bookCase = BookCache.bookCase
                                                if (bookCase != null) {
                                                    val cssPath = bookCase.cssPath
                                                    val cssStr = SingleFileDownloader.fetchText(
                                                        d0.m.t.a.p.m.b1.a.I(
                                                            Pair(
                                                                cssPath,
                                                                bookId
                                                            )
                                                        ),
                                                        false
                                                    )
                                                    if (cssStr.isNotBlank()) {
                                                        com.blankj.utilcode.util.FileIOUtils.writeFileFromString(
                                                            d0.m.t.a.p.m.b1.a.H(bookId),
                                                            cssStr
                                                        )
                                                    }
                                                }
                                            }
                                        }

                                        "1" -> {
                                            val bookId = t.id
                                            if (bookId != null) {
                                                val context = Utils.getApp()
                                                val requests = com.bumptech.glide.Glide.with(context)
                                                val baseUrl = AppClient.getBaseUrl().toString()
                                                val coverPath =
                                                    BookCache.bookCase?.coverPath
                                                // The cover URL is the base URL, then coverPath,
                                                // then the book's cover name; base "B", coverPath
                                                // "covers/" and cover "12.png" give
                                                // "Bcovers/12.png". A book missing from the list
                                                // gets an empty URL.
                                                val url = baseUrl + "" + coverPath
                                                val itemBook =
                                                    BookCache.bookCase?.list?.find { it.id == bookId }
                                                val coverUrl = if (itemBook != null) url + itemBook.cover else ""
                                                val coverRequest = requests
                                                    .asFile().load(coverUrl)
                                                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                                                val target = coverRequest.submit()
                                                // get() blocks the thread running cacheResponse
                                                // until Glide finishes. A failed load throws
                                                // ExecutionException out of cacheResponse, so the
                                                // later entries and the disk write are skipped.
                                                val coverFile: File = target.get()
                                                val coverStr =
                                                    BookCache.bookCase?.list?.find { it.id == bookId }?.cover
                                                        ?: ""
                                                com.blankj.utilcode.util.FileUtils.copy(
                                                    coverFile,
                                                    d0.m.t.a.p.m.b1.a.E(
                                                        Pair(
                                                            bookId,
                                                            coverStr
                                                        )
                                                    )
                                                )
                                                val bookFiles =
                                                    d0.m.t.a.p.m.b1.a.l(bookId).listFiles()
                                                // This keeps only the new cover among the book's
                                                // images: with cover "12b.png", files "12a.png" and
                                                // "12b.png" leave just "12b.png". The ".png" check
                                                // matches anywhere in the name.
                                                bookFiles?.forEach { file ->
                                                    if (file.name.contains(".png") && file.name != coverStr) {
                                                        file.delete()
                                                    }
                                                }
                                            }
                                        }

                                        "2" -> {
                                            // The id is added to the stored "booksNeedUpdate" set
                                            // only when d0.m.t.a.p.m.b1.a.r0 accepts it, and the
                                            // enlarged set is written back under the same name.
                                            if (d0.m.t.a.p.m.b1.a.r0(t.id)) {
                                                val booksNeedUpdate =
                                                    BookCache.cache
                                                        .getStringSet("booksNeedUpdate")
                                                val newBooksNeedUpdate = booksNeedUpdate + t.id
                                                BookCache.cache
                                                    .put(
                                                        "booksNeedUpdate",
                                                        newBooksNeedUpdate
                                                    )
                                            }
                                        }

                                        "3" -> {
                                        }

                                        "4" -> {
                                            val id = t.id
                                            com.blankj.utilcode.util.FileUtils.delete(d0.m.t.a.p.m.b1.a.l(id))
                                            com.blankj.utilcode.util.FileUtils.delete(d0.m.t.a.p.m.b1.a.n(id))
                                            val versionSp = SPUtils.getInstance("Version")
                                            // This key has the same form intercept builds for a
                                            // detail request whose only kept pair is bookId, so
                                            // removing it makes the next such request send
                                            // version=-1.
                                            val key =
                                                "lite/v1/getBookDetail?bookId=" + id + "&lt=" + LocaleUtil.getLanguageTag()
                                            versionSp.remove(key)
                                            // The stored set is copied into a HashSet so it can be
                                            // changed, and it is written back only if the id was
                                            // in it.
                                            val booksNeedUpdate = HashSet(
                                                BookCache.cache
                                                    .getStringSet("booksNeedUpdate")
                                            )
                                            if (booksNeedUpdate.contains(id)) {
                                                booksNeedUpdate.remove(id)
                                                BookCache.cache
                                                    .put(
                                                        "booksNeedUpdate",
                                                        booksNeedUpdate
                                                    )
                                            }
                                            SPUtils.getInstance("BookUpdatePopupTime")
                                                .remove(id)
                                            val callback = app.service.ServiceLocator.get(
                                                VideoPlayerCallback::class.java
                                            )
                                            callback?.onPieceRemoved(id, null)
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        if (url.toString().contains("lite/v1/getBookDetail")) {
                            // The !! throws NullPointerException when a detail URL has no bookId,
                            // which ends cacheResponse before anything is stored.
                            val id = url.queryParameter("bookId")!!
                            val model: BookDetailModel? = GsonUtils.fromJson(
                                json.optString("result"),
                                BookDetailModel::class.java
                            )
                            BookCache.bookDetail = model
                            if (model != null) {
                                val updateList = model.update
                                if (updateList != null) {
                                    for (t in updateList) {
                                        // A piece is fetched again only if this marker file
                                        // exists, and it is the same path that a type "4"
                                        // book-list entry deletes. After a removal, detail updates
                                        // delete or skip pieces until the marker is back.
                                        val markerFile = d0.m.t.a.p.m.b1.a.n(id)
                                        val hadMarker: Boolean = markerFile.exists()
                                        // BookCache.bookDetail was set from this same model just
                                        // above, so the !! holds here unless another thread
                                        // changes it while the loop runs.
                                        val baseUrl =
                                            BookCache.bookDetail!!.desc.url
                                        val pieceId = t.pieceId
                                        val pieceKey = Pair(baseUrl, pieceId)// 基准URL / pieceId
                                        val piecePath = d0.m.t.a.p.m.b1.a.W0(Pair(id, pieceId))
                                        // Type "1" deletes the piece, fetches it again when the
                                        // marker exists and reports an update. Type "2" only
                                        // fetches it again, without deleting or reporting. Type
                                        // "3" deletes it and reports a removal.
                                        when (t.type) {
                                            "1" -> {
                                                com.blankj.utilcode.util.FileUtils.delete(piecePath)
                                                if (hadMarker) {
                                                    val text = SingleFileDownloader.fetchText(
                                                        d0.m.t.a.p.m.b1.a.X0(pieceKey),
                                                        false
                                                    )
                                                    if (text.isNotBlank()) {
                                                        com.blankj.utilcode.util.FileIOUtils.writeFileFromString(piecePath, text)
                                                    }
                                                }
                                                val callback = app.service.ServiceLocator.get(
                                                    VideoPlayerCallback::class.java
                                                )
                                                callback?.onPieceUpdate(id, t.pieceId)
                                            }
                                            "2" -> {
                                                if (hadMarker) {
                                                    val text = SingleFileDownloader.fetchText(
                                                        d0.m.t.a.p.m.b1.a.X0(pieceKey),
                                                        false
                                                    )
                                                    if (text.isNotBlank()) {
                                                        com.blankj.utilcode.util.FileIOUtils.writeFileFromString(piecePath, text)
                                                    }
                                                }
                                            }

                                            "3" -> {
                                                com.blankj.utilcode.util.FileUtils.delete(piecePath)
                                                val callback = app.service.ServiceLocator.get(
                                                    VideoPlayerCallback::class.java
                                                )
                                                callback?.onPieceRemoved(id, t.pieceId)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The update list is removed before the body is stored, so a later cache hit
                // returns the result without those entries and they are not applied twice.
                innerObj?.remove("update")
            }
            // A success writes the new body. An explicit failure writes the old data back, so the
            // previous cache is kept.
            if (status) {
                AppClient.getCacheDiskUtils().put(cacheKey, com.blankj.utilcode.util.ConvertUtils.string2Bytes(json.toString()))
            } else if (json.has("status") && oldData.isNotEmpty()) {
                // 接口返回失败时保留旧缓存
                AppClient.getCacheDiskUtils().put(cacheKey, oldData)
            }
            // The version is saved after any 200 JSON body, including one with a failed status.
            if (autoAddVersion) {
                saveVersion(cacheKey, json)
            }
        } else {
            sPUtils.put(cacheKey, "-1")
        }
    }

    /**
     * 保存版本号
     *
     * @param cacheKey 缓存key
     * @param json json
     */
    fun saveVersion(cacheKey: String, json: JSONObject) {
        // optString returns "" when version is missing, and a number is returned as its text. A
        // result with version 7 stores "7" under cacheKey, and the next request sent with a
        // Contains-Version header carries version=7.
        val innerObj: JSONObject? = json.optJSONObject("result")
        val versionStr: String? = innerObj?.optString("version")
        if (!versionStr.isNullOrEmpty()) {
            sPUtils.put(cacheKey, versionStr)
        }
    }

    /**
     * This is the same "Version" file that the type "4" branch opens directly, so both see and
     * change the same keys.
     */
    val sPUtils: SPUtils by lazy {
        SPUtils.getInstance("Version")
    }
}
