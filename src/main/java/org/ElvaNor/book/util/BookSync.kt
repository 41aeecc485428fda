package org.ElvaNor.book.util

import app.data.dao.UserSession
import app.view2.SharedPrefsHelper
import com.blankj.utilcode.util.NetworkUtils
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.Result
import org.ElvaNor.book.dao.BookDatabase

/*
 * Sync of the reader's bookmarks, notes, labels and note labels with the user's account, while
 * the user allows it (d0.m.t.a.p.m.b1.a.G0()). Rows changed on the device carry a status (1
 * changed, 2 deleted, 3 new); an upload sends them and marks them synced. A download takes over
 * the changes made elsewhere since the last synced version ("bookSyncVer" in the "Book"
 * preferences), leaving out those of this device's own last upload ("uploadVersionToken").
 */

private val gson = Gson()

private val bookPrefs
    get() = SharedPrefsHelper.getInstance("Book").prefs

/** Uploads the changed rows when sync is allowed and the network is up; [onDone] runs either way. */
fun uploadBookIfOnline(onDone: (() -> Unit)?) {
    if (d0.m.t.a.p.m.b1.a.G0() && NetworkUtils.isConnected()) {
        requestUploadBook(false, { onDone?.invoke() }, { onDone?.invoke() })
    } else {
        onDone?.invoke()
    }
}

/** Uploads the changed rows ([force]: even when none changed). */
fun requestUploadBook(force: Boolean, onSuccess: () -> Unit, onFailed: () -> Unit) {
    val userId = UserSession.userId
    if (!d0.m.t.a.p.m.b1.a.G0() || userId.isEmpty()) {
        onFailed()
        return
    }
    GlobalScope.launch(Dispatchers.Main) {
        try {
            val uploaded = withContext(Dispatchers.IO) {
                val db = BookDatabase.instance
                val bookmarks = db.bookmarkDao().getModifiedBookmarks()
                val notes = db.noteDao().getNotesWithStatusNotZero()
                val labels = db.labelDao().getActiveLabels()
                val noteLabels = db.noteLabelDao().getNonZeroStatusLabels()
                if (!force && bookmarks.isEmpty() && notes.isEmpty() && labels.isEmpty() && noteLabels.isEmpty()) {
                    return@withContext true
                }
                val data = hashMapOf(
                    "bookMark" to gson.toJson(bookmarks),
                    "bookNote" to gson.toJson(notes),
                    "bookLabel" to gson.toJson(labels),
                    "noteLabel" to gson.toJson(noteLabels)
                )
                val answer = AppClient.api.uploadUserBook(data, userId)
                if (answer.status != 1) return@withContext false
                db.bookmarkDao().clearSynced()
                db.noteDao().clearSynced()
                db.labelDao().clearSynced()
                db.noteLabelDao().clearSynced()
                bookPrefs.edit().putInt("uploadVersionToken", answer.result.versionToken).apply()
                true
            }
            if (uploaded) onSuccess() else onFailed()
        } catch (e: Exception) {
            onFailed()
        }
    }
}

/** Downloads the changes made elsewhere; [force] takes all of them, not only the newer ones. */
fun requestSyncBook(force: Boolean) {
    val userId = UserSession.userId
    if (!d0.m.t.a.p.m.b1.a.G0() || userId.isEmpty() || !NetworkUtils.isConnected()) return
    val lastVersion = if (force) 0 else bookPrefs.getInt("bookSyncVer", 0)
    val versionToken = bookPrefs.getInt("uploadVersionToken", -1)
    GlobalScope.launch(Dispatchers.IO) {
        try {
            var page = 1
            var version = lastVersion
            do {
                val model = AppClient.api.downloadUserBook(userId, lastVersion, versionToken, page)
                if (model.status != 1) return@launch
                val result = model.result ?: break
                applyChanges(result)
                version = model.version
                page++
            } while (page <= result.totalPage)
            bookPrefs.edit().putInt("bookSyncVer", version).apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/** Takes over one page of changes; they arrive synced (status 0). */
private fun applyChanges(result: Result) {
    val db = BookDatabase.instance
    result.bookMark?.forEach { db.bookmarkDao().insert(it.copy(status = 0)) }
    result.bookNote?.forEach { db.noteDao().saveNote(it.copy(status = 0)) }
    result.bookLabel?.forEach { db.labelDao().saveLabel(it.copy(status = 0)) }
    result.noteLabel?.forEach { db.noteLabelDao().saveNoteLabel(it.copy(status = 0)) }
    result.delete?.forEach {
        when (it.type) {
            "bookMark" -> db.bookmarkDao().deleteByFlag(it.flag)
            "bookNote" -> db.noteDao().deleteByFlag(it.flag)
            "bookLabel" -> db.labelDao().deleteByFlag(it.flag)
            "noteLabel" -> db.noteLabelDao().deleteByFlag(it.flag)
        }
    }
}
