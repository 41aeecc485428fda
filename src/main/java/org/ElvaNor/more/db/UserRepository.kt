/*
 * Singleton giving lazy access to the Room user database, opened with the application context. It
 * exposes the user DAO, the sync-flag DAO and the user status LiveData. It also reads and writes
 * the sync permission for the current session user.
 */
package org.ElvaNor.more.db

import android.text.TextUtils
import androidx.lifecycle.LiveData
import app.data.dao.AllowSyncRepository
import app.data.dao.UserDao
import app.data.dao.UserSession
import com.blankj.utilcode.util.Utils
import org.ElvaNor.more.entity.UserAllowSync
import org.ElvaNor.more.entity.UserStatus

object UserRepository {
    val instance: UserRepository
        get() = this

    val userStatusLD: LiveData<UserStatus> by lazy { userDao.getUserStatusLive() }

    val userDao: UserDao by lazy { UserDb.getDatabase(Utils.getApp()).getDeviceDao() }
    val userAllowSyncDao: AllowSyncRepository by lazy { UserDb.getDatabase(Utils.getApp()).getCacheDao() }

    fun isAllowSync(): Boolean {
        val userId = UserSession.userId
        // Sync is allowed only when a session user exists and the stored flag equals 1. An empty
        // id returns false before any query runs.
        return !TextUtils.isEmpty(userId) && userAllowSyncDao.getSyncFlag(userId) == 1
    }

    fun setAllowSync(allowSync: Boolean) {
        // With no logged-in user this call does nothing.
        if (!TextUtils.isEmpty(UserSession.userId)) {
            userAllowSyncDao.saveAllowSync(UserAllowSync(UserSession.userId, allowSync))
        }
    }
}
