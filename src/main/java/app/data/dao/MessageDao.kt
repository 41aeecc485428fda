package app.data.dao

import androidx.lifecycle.LiveData
import org.ElvaNor.arch.api.model.UserMessage

/**
 * Messages of the user_message table, read per user id, device sequence and language (messages of
 * type 0 go to everyone).
 */
interface MessageDao {

    fun getMessages(userId: String?, otherUserId: String?, lan: String?): LiveData<List<UserMessage>>

    fun countUnread(userId: String?, otherUserId: String?, lan: String?): LiveData<Int>

    fun insertAll(list: List<UserMessage>)

    fun insertOrReplace(message: UserMessage)

    fun updateStatus(id: Int, status: Int)

    fun delete(message: UserMessage)

    fun deleteAll(list: List<UserMessage>)

    /**
     * Removes every message of the user.
     */
    fun deleteByUserId(userId: String?)
}
