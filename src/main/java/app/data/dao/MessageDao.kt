package app.data.dao

import androidx.lifecycle.LiveData
import org.ElvaNor.arch.api.model.UserMessage

/**
 * Message queries are scoped by user id, session id and flag.
 */
interface MessageDao {

    fun getMessagesLive(userId: String, sessionId: String, flag: String): LiveData<List<UserMessage>>

    fun getUnreadCountLive(userId: String, sessionId: String, flag: String): LiveData<Int>

    fun insertMessage(message: UserMessage)

    fun insertMessages(messages: List<UserMessage>)

    fun updateMessage(message: UserMessage)

    fun updateMessages(messages: List<UserMessage>)

    fun updateReadState(messageId: Int, status: Int)

    /**
     * Removes every message in the given session.
     */
    fun deleteMessages(sessionId: String)
}
