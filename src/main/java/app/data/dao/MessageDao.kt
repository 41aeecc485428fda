package app.data.dao

import androidx.lifecycle.LiveData
import org.ElvaNor.arch.api.model.UserMessage

/**
 * Message queries take the user id, the other id the user may have and the language.
 */
interface MessageDao {

    fun getMessagesLive(userId: String, otherUserId: String, lan: String): LiveData<List<UserMessage>>

    fun getUnreadCountLive(userId: String, otherUserId: String, lan: String): LiveData<Int>

    fun insertMessage(message: UserMessage)

    fun insertMessages(messages: List<UserMessage>)

    fun delete(message: UserMessage)

    fun deleteAll(messages: List<UserMessage>)

    fun updateReadState(messageId: Int, status: Int)

    /**
     * Removes every message of the user.
     */
    fun deleteMessages(userId: String)
}
