/*
 * Downloads single files with FileDownloader and fetches text with one shared OkHttp client.
 * download forwards completion, progress and error to an optional DownloadListener and detaches
 * when the top activity is destroyed. fetchText blocks its calling thread until the response
 * arrives or an IOException occurs.
 */
package org.ElvaNor.arch.util

import androidx.lifecycle.LifecycleOwner
import app.common.UiUtils
import app.view2.ActivityUtils
import okhttp3.OkHttpClient
import okhttp3.Request
import org.ElvaNor.router.model.DownloadListener
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader
import java.io.IOException
import java.util.concurrent.TimeUnit

class SingleFileDownloader {

    companion object {

        /**
         * Shared by every fetchText call. A stalled connect or read ends after 15 seconds in an
         * IOException, which fetchText turns into an empty string.
         */
        private val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()

        fun download(url: String, path: String, listener: DownloadListener?) {
            // Force re-download overwrites any file already at path. Progress is reported at most
            // 100 times, at least 100 ms apart.
            val task = FileDownloader.getImpl().create(url)
                .setPath(path)
                .setForceReDownload(true)
                .setCallbackProgressTimes(100)
                .setCallbackProgressMinInterval(100)
                .setListener(ListenerAdapter(listener))
            task.start()

            // stop the download once the top activity is destroyed
            (ActivityUtils.getTopActivity() as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleListener {
                // The listener is cleared before pausing, so the caller gets no further callbacks.
                task.setListener(null)
                task.pause()
            })
        }

        /**
         * Returns the translated body on success. It returns "404" only for a 404 when internal is
         * true, and an empty string for any other status, a null body or an IOException.
         */
        fun fetchText(url: String, internal: Boolean): String {
            try {
                val request = Request.Builder().url(url).build()
                // use closes the response on every exit, including the early returns.
                client.newCall(request).execute().use { response ->
                if (response.isSuccessful) {
                    val body = response.body()?.string()
                    if (body != null) {
                        return UiUtils.translate(body)
                    }
                }
                if (response.code() == 404 && internal) {
                    return "404"
                }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return ""
        }

        private class ListenerAdapter(
            private val listener: DownloadListener?
        ) : FileDownloadSampleListener() {

            override fun completed(task: BaseDownloadTask?) {
                listener?.onSuccess()
            }

            override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                listener?.update(soFarBytes, totalBytes)
            }
            override fun error(task: BaseDownloadTask?, e: Throwable?) {
                listener?.onError()
            }
        }

    }

}
