/*
 * Clears app storage from coroutines launched on GlobalScope with Dispatchers.IO, so callers
 * return at once and never see failures. cleanAppData clears caches, the user database, player
 * state, search history, the files directory and each shared-preferences file the filter passes.
 * It then logs out, deletes the Firebase instance ID, shows a toast and posts RestartAction 500 ms
 * later. cleanCache clears only the external cache and shows its own toast.
 */
package org.ElvaNor.more.util

import android.content.Context
import android.preference.PreferenceManager
import app.data.VideoCacheHelper
import app.common.ExcludedFileFilter
import app.common.UiUtils
import app.contract.IntentProvider
import app.contract.VideoPlayerCallback
import app.data.dao.UserSession
import com.google.firebase.iid.FirebaseInstanceId
import app.view.util.Utils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.view2.AppUtils
import app.view2.HandlerUtils
import app.view2.ToastUtils
import lib.search.history.SearchHistoryDbHelper
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.more.R
import org.ElvaNor.more.db.UserDb
import app.service.ServiceLocator

/**
 * Functions that clear the app's caches and stored data.
 */

fun cleanAppData() {
    GlobalScope.launch(Dispatchers.IO) {
        UiUtils.clearExternalCache()
        AppClient.getCacheDiskUtils().clear()
        VideoCacheHelper.memoryCache.lruCache.evictAll()
        VideoCacheHelper.diskCache.clear()
        // A failure anywhere in this block skips its remaining steps, such as the search history
        // delete, but the files, preferences and logout steps below still run.
        try {
            UserDb.getDatabase(Utils.getApp()).clearAllTables()
            // the player may be touched only on the main thread
            withContext(Dispatchers.Main) { ServiceLocator.get(IntentProvider::class.java)?.onStart() }
            // This runs back on the IO dispatcher after withContext returns, and the safe call
            // skips it when no VideoPlayerCallback is registered.
            ServiceLocator.get(VideoPlayerCallback::class.java)?.clearData()
            val database = SearchHistoryDbHelper.getInstance().writableDatabase
            // Rows are removed only if setTransactionSuccessful is reached, and endTransaction in
            // finally then commits or rolls back.
            database.beginTransaction()
            try {
                database.delete("search_history", null, null)
                database.setTransactionSuccessful()
            } catch (exception: Exception) {
                exception.printStackTrace()
            } finally {
                database.endTransaction()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        UiUtils.deleteQuietly(AppUtils.getContext().filesDir)
        PreferenceManager.getDefaultSharedPreferences(Utils.getApp()).edit().putBoolean("isNight", false).apply()
        // shared_prefs sits beside cacheDir in the app's data directory. Each file name minus
        // .xml, for example settings.xml to settings, is opened and cleared.
        val file = File(Utils.getApp().cacheDir.parentFile, "shared_prefs")
        if (file.exists()) {
            // listFiles returns null on an I/O error, hence the null check.
            val fa = file.listFiles(ExcludedFileFilter)
            if (fa != null && fa.isNotEmpty()) {
                for (f in fa) {
                    try {
                        Utils.getApp().getSharedPreferences(f.name.replace(".xml", ""), Context.MODE_PRIVATE).edit().clear().apply()
                    } catch (ex: Exception) {
                        // ignored
                    }

                }
            }
        }

        UserSession.logout()
        try {
            FirebaseInstanceId.getInstance().deleteInstanceId()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        ToastUtils.showShort(R.string.settings_data_cleared)
        HandlerUtils.handler.postDelayed(RestartAction, 500)
    }
}

fun cleanCache() {
    GlobalScope.launch(Dispatchers.IO) {
        UiUtils.clearExternalCache()
        ToastUtils.showShort(R.string.settings_cache_data_cleared)
    }
}
