/*
 * Callbacks reporting download progress, success and error.
 */
package org.ElvaNor.router.model

interface DownloadListener {
        fun onError()
        fun onSuccess()
        fun update(bytesRead: Int, contentLength: Int)
}
