package app.data.dao

import androidx.lifecycle.LiveData
import org.ElvaNor.arch.api.model.User
import org.ElvaNor.more.entity.UserStatus

/**
 * Single-user table; updates without an id act on the stored user.
 */
interface UserDao {
    fun getUser(): User?

    /**
     * 更新用户登录状态。
     */
    fun updateUserStatus(status: Int)

    fun updatePwd(pwd: String)
    fun updateClientId(clientId: String)
    fun saveRecoveryEmail(recoveryEmail: String)
    fun updateAvatar(avatar: String)
    /**
     * UserSession treats a return value of 1 or more as success.
     */
    fun insertUser(user: User): Long

    fun getUserStatusLive(): LiveData<UserStatus>

    fun updateInsider(userId: String, insider: String)
}
