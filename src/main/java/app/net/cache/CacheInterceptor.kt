/*
 * Caches first pages of playlistItems GET replies and runs network bodies through
 * UiUtils.translate. Such a request tries the memory cache, then the disk cache, then the network,
 * and a successful network reply is translated and stored in both caches under one key and
 * lifetime. Every other request goes to the network and is rebuilt as JSON with a translated body.
 */
package app.net.cache

import app.data.VideoCacheHelper
import app.common.UiUtils
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

class CacheInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val chain2 = chain
        val original = chain2.request()
        if ("GET" == original.method()) {
            val urlString = original.url().toString()
            if (urlString.contains("playlistItems?")) {
                val nextPageToken = original.url().queryParameter("pageToken")
                var playLisId = original.url().queryParameter("playlistId")
                val maxResults = original.url().queryParameter("maxResults")
                // Only the first page of a playlist is cached
                return if (nextPageToken.isNullOrEmpty() && playLisId.isNullOrEmpty().not()) {
                    // Joins playlist id and maxResults; with no maxResults the key reads e.g.
                    // "PL1_null", distinct from keys with a number.
                    val cacheKey = "${playLisId}_${maxResults}"
                    var cache: ByteArray? = null
                    try {
                        val memoryCache = VideoCacheHelper.memoryCache
                        cache = memoryCache.get(cacheKey) as ByteArray?
                        if (cache == null) {
                            // getBytes gives null once the entry is due.
                            cache = VideoCacheHelper.diskCache.getBytes(cacheKey)
                            if (cache != null) {
                                // A disk hit is copied into memory with the same lifetime.
                                memoryCache.put(cacheKey, cache, VideoCacheHelper.cacheSeconds)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (cache != null) {
                        // On a hit the network is skipped; the request and cached bytes go to this
                        // call and its result is returned.
                        d0.m.t.a.p.m.b1.a.a0(original, cache)
                    } else {
                        val response = chain2.proceed(original)
                        var responseStr: String? = null
                        if (response.code() == 200) {
                            // Only 200 replies are translated and cached; the caches hold the
                            // translated text, not the raw reply.
                            val out = UiUtils.translate(response.body()?.string() ?: "")
                            responseStr = out
                            val cacheKey = "${playLisId}_${maxResults}"
                            val bytes = com.blankj.utilcode.util.ConvertUtils.string2Bytes(responseStr)
                            VideoCacheHelper.memoryCache.put(cacheKey, bytes, VideoCacheHelper.cacheSeconds)
                            VideoCacheHelper.diskCache.put(cacheKey, bytes, VideoCacheHelper.cacheSeconds)
                        } else {
                            // Other codes are not cached; the body is closed and the rebuilt
                            // response gets an empty body.
                            response.body()?.close()
                        }
                        // The rebuilt response takes only the status code from the network reply;
                        // its headers are not copied and the message is empty.
                        val builder = Response.Builder()
                        builder.removeHeader("Pragma")
                        builder.removeHeader("Cache-Control")
                        val body = ResponseBody.create(MediaType.get("application/json"), responseStr ?: "")
                        builder.body(body)
                        builder.request(original)
                        builder.message("")
                        builder.protocol(Protocol.HTTP_1_1)
                        builder.code(response.code())
                        builder.build()
                    }
                } else {
                    // Later pages (pageToken set) and requests without a playlistId skip the
                    // cache.
                    buildUncachedResponse(original, chain)
                }
            }
        }
        return buildUncachedResponse(original, chain)
    }

    /**
     * Sends the request and rebuilds the reply, labeling the translated body application/json
     * whatever its type; a null body becomes an empty string.
     */
    private fun buildUncachedResponse(request: Request, chain: Interceptor.Chain): Response {
        val originresponse = chain.proceed(request)
        val builder = Response.Builder()
        builder.removeHeader("Pragma")
        builder.removeHeader("Cache-Control")
        val mediaType = MediaType.get("application/json")
        var responseBody = originresponse.body()?.string() ?: ""
        responseBody = UiUtils.translate(responseBody)
        val body = ResponseBody.create(mediaType, responseBody)
        builder.body(body)
        builder.request(request)
        builder.message("")
        builder.protocol(Protocol.HTTP_1_1)
        builder.code(originresponse.code())
        return builder.build()
    }

}
