package app.download

import android.widget.ProgressBar
import android.widget.TextView
import org.ElvaNor.arch.R
import org.ElvaNor.arch.app.AppUpdater
import org.ElvaNor.router.model.DownloadListener
import app.view2.x_2

/**
 * Download progress callbacks: shows the progress in the bar and the two labels, dismisses the
 * update dialog when done, continues with [AppUpdater] on success and shows a toast on failure.
 */
class DownloadProgressListener(
    private val mAppUpdater: AppUpdater,
    private val mProgressBar: ProgressBar,
    private val mProgressPercent: TextView,
    private val mProgressBytes: TextView,
    private val bookId: String
) : DownloadListener {
    override fun update(downloaderId: Int, status: Int) {
        // With the names as they stand, downloaderId is the bytes done and status is the total.
        // For example, 5242880 of 10485760 gives 50.
        mProgressBar.progress = (100.0f * downloaderId / status).toInt()
        mProgressPercent.text = mProgressBar.progress.toString() + "%"
        // Bytes are divided by 1048576 and shown with two decimals, so those values display as
        // 5.00MB/10.00MB.
        mProgressBytes.text = String.format("%.2fMB/%.2fMB", downloaderId / 1048576f, status / 1048576f)
    }

    override fun onSuccess() {
        mAppUpdater.updateDialog?.dismiss()
        // The dialog is closed before installApk receives bookId.
        mAppUpdater.installApk(bookId)
    }

    override fun onError() {
        x_2.c(R.string.book_download_failed)
        mAppUpdater.updateDialog?.dismiss()
    }
}
