/*
 * Checks whether the installed build is older than the version the server reports, and drives the
 * resulting UI. handleUpdateInfo takes a server answer, or null on failure, and caches it in
 * UpdatePrefs. dispatchResult then compares the running version code with the cached minimum and
 * latest codes. From that comparison it either blocks the app, tells the listener an update
 * exists, or cancels. Updating goes through openAppStore, which prefers the store app and falls
 * back to downloadApk and installApk. The companion flag suppressNotice and the download dialog
 * held in updateDialog are state that dispatchResult and showStopUseDialog consult.
 */
package org.ElvaNor.arch.app

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Build
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.NetworkUtils
import java.io.File
import org.ElvaNor.arch.BuildConfig
import org.ElvaNor.arch.R
import org.ElvaNor.arch.api.model.UpdateInfoModel
import org.ElvaNor.arch.dialog.AlertDialogBuilder
import org.ElvaNor.arch.util.SingleFileDownloader
import org.ElvaNor.arch.util.runAtState
import org.ElvaNor.arch.util.topMainActivity
import app.common.BuildFlags
import app.common.UiUtils
import app.download.DownloadProgressListener
import app.view.util.Utils
import app.view2.ActivityUtils
import app.view2.AppUtils
import app.view2.FileUtils
import app.view2.Preferences
import app.view2.ToastUtils

class AppUpdater(mActivity: Activity): LifecycleObserver
{
    // Persists the last server answer under the "AppUpdater" name. The -1 defaults mark codes not
    // yet received, and dispatchResult treats an unknown updateVersionCode as no update.
    class UpdatePrefs: Preferences("AppUpdater")
    {
        var versionName by stringPref("")
        var updateVersionCode by intPref(-1)
        var downloadUrl by stringPref("")
        var updateInfo by stringPref("")
        var minVersionCode by intPref(-1)
        var lastCheckTime by longPref(-1L)
        /**
         * Set by the "do not show" choice; handleUpdateInfo clears it whenever a higher version
         * code arrives.
         */
        var doNotNoticeAgain by booleanPref(false)
        var noticeDay by intPref(-1)

        /**
         * Written only by automatic checks in handleUpdateInfo, alongside the main view model's
         * hasUpdate value.
         */
        var hasUpdate by booleanPref(false)
    }

    interface UpdateListener
    {
        fun onCanceled()
        fun onUpdateAvailable()
    }

    // In milliseconds: one day in release builds, one minute in any other build type.
    private val checkInterval = if (BuildConfig.BUILD_TYPE == "release") 1000 * 60 * 60 * 24 else 1000 * 60 * 1
    val activity: Activity = mActivity
    internal val settings = UpdatePrefs()

    // Stays 0 if the package lookup in init fails.
    var currentVersionCode: Int = 0
    private var currentVersionName: String? = null

    // When true, dispatchResult reports an available update regardless of doNotNoticeAgain and
    // suppressNotice, and handleUpdateInfo leaves hasUpdate untouched.
    var manualCheck = false
    var listener: UpdateListener? = null

    // Reads only cached settings. Example: with running 10 and minVersionCode 12, the stop-use
    // dialog is shown and onCanceled is called. With running 12, min 12 and update 15,
    // onUpdateAvailable is called on manual checks, and on automatic checks only when neither mute
    // flag is set. Any other case calls onCanceled.
    fun dispatchResult()
    {
        if (currentVersionCode < settings.minVersionCode)
        {
            showStopUseDialog()
            listener?.onCanceled()
        }
        else if (currentVersionCode != -1 && settings.updateVersionCode != -1 && currentVersionCode < settings.updateVersionCode)
        {
            if (manualCheck)
            {
                listener?.onUpdateAvailable()
            }
            else
            {
                // When an automatic notice is muted here, neither listener callback is called.
                if (!settings.doNotNoticeAgain && !suppressNotice)
                {
                    listener?.onUpdateAvailable()
                }
            }
        }
        else
        {
            listener?.onCanceled()
        }
    }

    // Removes the APK downloaded for appVerName from the app's external "apk" directory. Any
    // failure is only printed, so callers such as init never see it.
    fun deleteOldApk(appVerName: String?)
    {
        try
        {
            val file = File(Utils.getApp().getExternalFilesDir("apk")?.path + "/CAGLite_$appVerName.apk")
            if (file.exists())
            {
                FileUtils.delete(file)
            }
        }
        catch (e: Throwable)
        {
            e.printStackTrace()
        }
    }

    fun downloadApk()
    {
        val versionName = settings.versionName
        val url = settings.downloadUrl
        val apkFileName = "CAGLite_$versionName.apk"
        val apkFilePath = Utils.getApp().getExternalFilesDir("apk")?.path + "/" + apkFileName
        // An APK already downloaded for the cached version name is installed straight away, with
        // no network needed.
        if (File(apkFilePath).exists())
        {
            installApk(apkFilePath)
            return
        }
        if (!NetworkUtils.isConnected())
        {
            ToastUtils.showShort(R.string.app_no_internet)
            return
        }
        val view = LayoutInflater.from(AppUtils.getActivityOrAppContext()).inflate(R.layout.dialog_app_update_download, null)
        val tvPercent = view.findViewById<TextView>(R.id.tv_download_percent)
        val tvBytes = view.findViewById<TextView>(R.id.tv_download_bytes)
        val progress = view.findViewById<ProgressBar>(R.id.progress)
        val builder = AlertDialogBuilder(AppUtils.getActivityOrAppContext()).setContentView(view).setCancelable(false)
        // Kept in updateDialog so that showStopUseDialog does not open on top of the progress
        // dialog. It is not cancelable, so the user cannot dismiss it.
        updateDialog = builder.show()
        // The prefix check accepts both http and https URLs; anything else is reported as a failed
        // download and the dialog is closed.
        if (url.startsWith("http"))
        {
            SingleFileDownloader.download(url, apkFilePath, DownloadProgressListener(this, progress, tvPercent, tvBytes, apkFilePath))
        }
        else
        {
            ToastUtils.showShort(R.string.book_download_failed)
            updateDialog?.dismiss()
        }
    }

    var updateDialog: AlertDialog? = null
    // Returns silently when the file is missing. The installer is started from the application
    // context, which is why FLAG_ACTIVITY_NEW_TASK is added below.
    fun installApk(filePath: String)
    {
        val file = ActivityUtils.getFileByPath(filePath)
        if (!FileUtils.isFileExists(file))
        {
            return
        }
        val application = Utils.getApp()
        val intent = if (file == null) null else
        {
            val installIntent = Intent(Intent.ACTION_VIEW)
            // Android 7.0+ needs a content:// uri from the FileProvider
            val uri = if (Build.VERSION.SDK_INT < 24)
            {
                Uri.fromFile(file)
            }
            else
            {
                // Assigning flags replaces earlier ones. It runs before addFlags, so both the read
                // grant and the new-task flag end up set.
                installIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                // The authority must match a FileProvider declared with this suffix, otherwise
                // getUriForFile throws IllegalArgumentException.
                val authority = Utils.getApp().packageName + ".utilcode.provider"
                FileProvider.getUriForFile(Utils.getApp(), authority, file)
            }
            installIntent.setDataAndType(uri, "application/vnd.android.package-archive")
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        application.startActivity(intent)
    }

    fun handleUpdateInfo(model: UpdateInfoModel?)
    {
        // A null model comes from request errors and only re-dispatches with values cached by an
        // earlier check.
        if (model == null)
        {
            dispatchResult()
        }
        else
        {
            // Example: stored 12, server 15 is a newer release, so earlier "later" and "do not
            // show" choices are dropped. With running 14, hasUpdate becomes true; with running 15,
            // it becomes false.
            if (settings.updateVersionCode < model.code)
            {
                settings.apply {
                    // Changes are grouped between beginEdit and push; on failure cancelEdit is
                    // called and the error is rethrown.
                    beginEdit(false)
                    try
                    {
                        doNotNoticeAgain = false
                        noticeDay = -1
                        push()
                    }
                    catch (e: Throwable)
                    {
                        cancelEdit()
                        throw e
                    }
                }
                suppressNotice = false
                if (!manualCheck)
                {
                    if (currentVersionCode < model.code)
                    {
                        topMainActivity()?.getMainViewModel()?.hasUpdate?.value = true
                        settings.hasUpdate = true
                    }
                    else
                    {
                        topMainActivity()?.getMainViewModel()?.hasUpdate?.value = false
                        settings.hasUpdate = false
                    }
                }
            }
            // All server fields and the check time are stored together, so dispatchResult below
            // sees one consistent answer.
            settings.apply {
                beginEdit(false)
                try
                {
                    updateVersionCode = model.code
                    versionName = model.name
                    downloadUrl = model.url
                    updateInfo = model.info
                    minVersionCode = model.last_code
                    lastCheckTime = System.currentTimeMillis()
                    push()
                }
                catch (e: Throwable)
                {
                    cancelEdit()
                    throw e
                }
            }
            dispatchResult()
        }
    }

    // Shown for versions below minVersionCode. It is skipped while the download dialog is showing,
    // when the activity is not a LifecycleOwner, or while another AlertDialogBuilder dialog is
    // open. The confirm button finishes the activity.
    fun showStopUseDialog()
    {
        if (updateDialog?.isShowing == true)
        {
            return
        }
        if (activity is LifecycleOwner)
        {
            activity.lifecycle.runAtState(Lifecycle.State.RESUMED)
            {
                if (AlertDialogBuilder.openDialogCount == 0)
                {
                    val builder = AlertDialogBuilder(activity)
                    builder.title(R.string.check_update_available)
                    builder.message(R.string.check_update_discontinue)
                    builder.negativeButton(R.string.app_ensure) { _, _ ->
                        activity.finish()
                    }
                    builder.neutralButton(R.string.check_update_update_now, null)
                    builder.setCancelable(false)
                    // "Update now" leaves the dialog up: below the minimum version the app stays unusable whichever way the update goes.
                    builder.show().getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener { openAppStore(this@AppUpdater) }
                }
            }
        }
    }

    /**
     * Back from the app store opened by [openAppStore] (request 90), the result is dispatched
     * again, so a version below the minimum still gets the stop-use dialog.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        if (requestCode == 90)
        {
            dispatchResult()
        }
    }

    // Uses the same LifecycleOwner and open-dialog gating as showStopUseDialog but ignores the
    // download dialog. The title is passed through UiUtils.translate.
    fun showVersionDialog()
    {
        if (activity is LifecycleOwner)
        {
            activity.lifecycle.runAtState(Lifecycle.State.RESUMED)
            {
                if (AlertDialogBuilder.openDialogCount == 0)
                {
                    val builder = AlertDialogBuilder(activity)
                    builder.titleText = UiUtils.translate(AppUtils.getActivityOrAppContext().getString(R.string.check_update_available))
                    builder.message(text = settings.updateInfo)
                    builder.negativeButton(R.string.check_update_update_now) { _, _ ->
                        openAppStore(this@AppUpdater)
                    }
                    builder.neutralButton(R.string.app_cancel, null)
                    builder.setCancelable(false)
                    builder.show()
                }
            }
        }
    }

    // After reading the running version, the APK named after that version is deleted, since it has
    // already been installed.
    init
    {
        val packageManager = Utils.getApp().packageManager
        try
        {
            val packageInfo = packageManager.getPackageInfo(Utils.getApp().packageName, 0)
            currentVersionCode = packageInfo.versionCode
            currentVersionName = packageInfo.versionName
        }
        catch (e: Exception)
        {
            e.printStackTrace()
        }
        deleteOldApk(currentVersionName)
    }

    companion object
    {
        // Shared by all AppUpdater instances for the process lifetime. It is set by the "later"
        // choice and cleared when handleUpdateInfo sees a newer code.
        var suppressNotice = false

        fun openAppStore(updater: AppUpdater)
        {
            var appmarketInstalled = false
            try
            {
                val info: ApplicationInfo = updater.activity.packageManager.getApplicationInfo("com.android.vending", 0)
                // The store counts as available only if its package exists and is enabled; a
                // failed lookup leaves the flag false.
                if (info.packageName == "com.android.vending" && info.enabled)
                {
                    appmarketInstalled = true
                }
            }
            catch (e: Exception)
            {
                e.printStackTrace()
            }
            try
            {
                if (appmarketInstalled)
                {
                    val packageName = updater.activity.applicationContext.packageName
                    // BuildFlags.useOwnPackageName selects between this app's own package id and a
                    // fixed id for the store listing.
                    val uri = Uri.parse("market://details?id=" + if (BuildFlags.useOwnPackageName) packageName else "com.example.liteapp")
                    val it = Intent(Intent.ACTION_VIEW, uri)
                    // Request code 90 is what onActivityResult matches to run dispatchResult
                    // again.
                    updater.activity.startActivityForResult(it, 90)
                }
                else updater.downloadApk()
            }
            catch (e: Exception)
            {
                // Any failure launching the store, such as no activity handling the market URI,
                // falls back to downloading the APK.
                e.printStackTrace()
                updater.downloadApk()
            }
        }
    }
}
