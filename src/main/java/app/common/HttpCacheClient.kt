package app.common

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.Utils
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

class HttpCacheClient {
    companion object {
        val client: OkHttpClient = OkHttpClient.Builder().apply {
            // Timeout setting
            connectTimeout(15, TimeUnit.SECONDS)
            readTimeout(15, TimeUnit.SECONDS)

            // cache setting
            val cacheDirectory = File(Utils.getApp().externalCacheDir, "html")
            // 10 * 1024 * 1024 = 10,485,760 bytes.
            val cacheSize = 10 * 1024 * 1024 // 10MB

             val cache = Cache(cacheDirectory, cacheSize.toLong())
            this.cache(cache)
        }.build()

        /**
         * Fetches [url] as text; returns "404" for a missing page when [fallback404] is set,
         * otherwise an empty string on failure.
         */
        fun fetchWithCache(url: String, fallback404: Boolean): String {
            try {
                // When connected, cached responses up to maxAge old are accepted. Otherwise only
                // the cache is asked.
                val cacheControl = if (NetworkUtils.isConnected()) {
                    // 3 hours in release builds, 3 minutes otherwise
                    CacheControl.Builder()
                        .maxAge(
                            if (BuildFlags.isRelease) 10800 else 180,
                            TimeUnit.SECONDS
                        )
                        .build()
                } else {
                    CacheControl.FORCE_CACHE
                }

                // nowly creating a request using OkHttp
                val request = Request.Builder()
                    .url(url)
                    .cacheControl(cacheControl)
                    .build()

                // fetching data
                val response = client.newCall(request).execute()

                if (response.isSuccessful) {
                    // The body passes through UiUtils.translate. A success without a body falls
                    // through and returns empty.
                    response.body()?.let { return UiUtils.translate(it.string()) }
                }
                response.close()

                // Only a 404 with fallback404 set gives the marker. Every other failure, including
                // IOException, returns empty.
                if (response.code() == 404 && fallback404) {
                    return "404"
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return ""
        }
    }
}
