package app.common

import android.content.Context
import android.os.Environment
import app.view.util.getApp
import java.io.File
import java.util.UUID

/**
 * The device sequence that identifies this install to the server when no user is logged in. It is
 * kept in the app preferences and, once storage may be written, also in a file on the shared
 * storage, so a reinstall finds the same sequence again.
 */
class DeviceIdUtil private constructor() {

    /** The sequence, or "" until init or ensure has run. */
    var sequence: String = ""
        private set

    private val prefs = getApp().getSharedPreferences("DeviceId", Context.MODE_PRIVATE)

    init {
        sequence = prefs.getString("sequence", null) ?: ""
    }

    private val sharedFile: File
        get() = File(Environment.getExternalStorageDirectory(), "CAGLite/.sequence")

    /** Loads the sequence from the shared storage, or creates one, and stores it in both places. */
    fun init() {
        val fromFile = try {
            sharedFile.takeIf { it.isFile }?.readText()?.trim() ?: ""
        } catch (e: Exception) {
            ""
        }
        if (fromFile.isNotEmpty()) {
            sequence = fromFile
        } else if (sequence.isEmpty()) {
            sequence = UUID.randomUUID().toString().replace("-", "")
        }
        prefs.edit().putString("sequence", sequence).apply()
        try {
            if (sharedFile.parentFile?.let { it.isDirectory || it.mkdirs() } == true) {
                sharedFile.writeText(sequence)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Runs init unless a sequence is already known. */
    fun ensure() {
        if (sequence.isEmpty()) {
            init()
        }
    }

    companion object {
        private var instance: DeviceIdUtil? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): DeviceIdUtil {
            return instance ?: DeviceIdUtil().also { instance = it }
        }
    }
}
