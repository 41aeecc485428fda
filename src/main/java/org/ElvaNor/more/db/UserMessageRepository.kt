package org.ElvaNor.more.db

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import app.common.DeviceIdUtil
import app.common.LocaleUtil
import app.data.dao.MessageDao
import app.data.dao.UserSession
import app.util.formatId
import app.util.formatUserId
import com.blankj.utilcode.util.ActivityUtils.getTopActivity
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.Utils
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.BaseModel
import org.ElvaNor.arch.api.model.UserMessage
import org.ElvaNor.arch.api.model.UserMessageModel
import org.ElvaNor.arch.api.util.Request
import org.ElvaNor.arch.api.util.request
import org.ElvaNor.arch.base.BaseMainActivity
import java.text.SimpleDateFormat

object UserMessageRepository {
    val instance: UserMessageRepository
        get() = this

    val userMessageDao: MessageDao by lazy { UserDb.getDatabase(Utils.getApp()).getUserMessageDao() }
    var observedLiveData: LiveData<Boolean>? = null
    private val msgObserver by lazy { UnreadStateObserver.instance }

    var unreadLiveData: MutableLiveData<Boolean>? = null

    fun observeUnreadState(observer: Observer<Boolean>) {
        val activity = getTopActivity()
        if (activity !== null) {
            if (unreadLiveData === null) {
                unreadLiveData = MutableLiveData<Boolean>()
            }
            val topActivity = getTopActivity()
            if (topActivity !== null && unreadLiveData !== null) {
                observedLiveData?.removeObserver(msgObserver)
                val recreateLiveData: LiveData<Boolean> =
                        Transformations.map(userMessageDao.countUnread(UserSession.getUserIdOrDeviceId(),
                                DeviceIdUtil.getInstance().sequence,
                                LocaleUtil.getApiLang())) { count: Int ->
                            if (count > 0) {
                                true
                            } else {
                                false
                            }
                        }
                observedLiveData = recreateLiveData
                recreateLiveData.observe(topActivity as LifecycleOwner, msgObserver)
            }
            unreadLiveData!!.observe(activity as LifecycleOwner, observer)
        }
    }

    fun refreshUnread() {
        val activity = getTopActivity()
        if (activity !== null && unreadLiveData !== null) {
            observedLiveData?.removeObserver(msgObserver)
            val recreateLiveData: LiveData<Boolean> = Transformations.map(userMessageDao.countUnread(UserSession.getUserIdOrDeviceId(),
                    DeviceIdUtil.getInstance().sequence,
                    LocaleUtil.getApiLang())) { count: Int ->
                if (count > 0) {
                    true
                } else {
                    false
                }
            }
            observedLiveData = recreateLiveData
            recreateLiveData.observe(activity as LifecycleOwner, msgObserver)
        }
    }

    class LoadUserMessageFromServer1(private val lifeOwner: BaseMainActivity)
        : (Request<UserMessageModel, BaseModel<UserMessageModel>>) -> Unit {

        override fun invoke(request: Request<UserMessageModel, BaseModel<UserMessageModel>>) {
            request.setLifecycleOwner { lifeOwner }
            request.setLoader {
                AppClient.api.getUserMessage(UserSession.getUserIdOrDeviceId().formatId(),
                    DeviceIdUtil.getInstance().sequence.formatId(), "android")
            }
            request.onSuccess = { UserMessageRepository.saveMessages(it) }
        }
    }

    /** Fetches the messages the server holds for this user and device, tied to the main screen. */
    fun loadUserMessageFromServer() {
        val main = d0.m.t.a.p.m.b1.a.e0() ?: return
        request(LoadUserMessageFromServer1(main))
    }

    fun markDeleted(ids: List<Int>) {
        var deletes = SPUtils.getInstance("MsgDetailDeletes").getStringSet("deletes")
        if (deletes === null || deletes.isEmpty()) {
            deletes = HashSet()
        }
        for (id in ids) {
            deletes.add(id.toString())
        }
        SPUtils.getInstance("MsgDetailDeletes").put("deletes",
            deletes)
    }

    class UnreadStateObserver : Observer<Boolean> {
        companion object {
            val instance = UnreadStateObserver()
        }

        override fun onChanged(value: Boolean?) {
            UserMessageRepository.unreadLiveData?.value = value
        }
    }

    fun saveMessages(data: UserMessageModel?) {
        if (data != null) {
            val message = data.message
            if (message != null) {
                if (!message.isEmpty()) {
                    val userId = data.userId.formatUserId()
                    val lan = LocaleUtil.getApiLang()
                    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", LocaleUtil.getLocale())
                    val mesDeletes = SPUtils.getInstance("MsgDetailDeletes")
                    var deletes = mesDeletes.getStringSet("deletes")
                    if (deletes === null) {
                        deletes = HashSet()
                    }
                    val message2 = data.message
                    var filteredList: ArrayList<UserMessage>? = null
                    if (message2 !== null) {
                        filteredList = ArrayList()
                        for (userMessage in message2) {
                            val id = userMessage.id.toString()
                            if (deletes.contains(id)) {
                                deletes.remove(id)
                            } else {
                                filteredList!!.add(userMessage)
                            }
                        }
                    }
                    data.message = filteredList
                    val messageList2 = data.message
                    if (messageList2 !== null) {
                        for (userMessage2 in messageList2) {
                            // Message bodies arrive Base64-encoded and AES/CBC encrypted
                            val decrypted: ByteArray = EncryptUtils.decryptBase64AES(
                                userMessage2.message.toByteArray(Charsets.UTF_8),
                                "AES_KEY_16_BYTES".toByteArray(Charsets.UTF_8),
                                "AES/CBC/PKCS5PADDING",
                                "AES_IV__16_BYTES".toByteArray(Charsets.UTF_8))
                            userMessage2.message = String(decrypted, Charsets.UTF_8)
                            userMessage2.userId = userId
                            userMessage2.lan = lan
                            userMessage2.status = 0
                            userMessage2.time =
                                    TimeUtils.millis2String(System.currentTimeMillis(), format)
                        }
                    }
                    mesDeletes.put("deletes", deletes)
                    if (data.message !== null && !data.message!!.isEmpty()) {
                        userMessageDao.insertAll(data.message!!)
                    }
                }
            }
        }
    }
}
