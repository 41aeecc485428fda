/*
 * Crash screen opened through CaocConfig. It reads the stack trace from its launch intent and
 * writes it, with a line naming the device model, OS release and app version, to a timestamped
 * text file in the crash folder of the external cache. It also wires the restart button to a
 * shared listener.
 */
package org.ElvaNor.arch.app

import android.content.pm.PackageInfo
import android.os.Build
import android.view.View

import carbon.widget.Button

import cat.ereza.customactivityoncrash.CustomActivityOnCrash

import app.common.LocaleUtil

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import org.ElvaNor.arch.R
import org.ElvaNor.base.BaseActivity

import app.view2.a
import app.view2.g
import app.view2.h

class ErrorActivity : BaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_error
    }

    override fun initViews() {
    }

    override fun initData() {
        findViewById<Button>(R.id.btn_restart).setOnClickListener(
            RestartOnClickListener.instance
        )
        val errorInfo = CustomActivityOnCrash.getStackTraceFromIntent(intent)
        // If the intent has no stack trace, no file is written.
        if (!errorInfo.isNullOrEmpty()) {
            // Save the crash details to the external cache directory
            try {
                val fileDir = File(externalCacheDir.toString() + "/crash")
                if (!fileDir.exists()) {
                    h.c(fileDir)
                }
                val current = System.currentTimeMillis()
                val date = Date(current)
                // File names have one-second precision, so each crash file is named by the second
                // it was written.
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", LocaleUtil.getLocale())
                val time = simpleDateFormat.format(date)
                var deviceInfo = ""
                // If the package lookup fails, deviceInfo stays empty and the file starts with an
                // empty line followed by the stack trace.
                try {
                    val packageInfo: PackageInfo =
                        packageManager.getPackageInfo(packageName, 0)
                    val versionName = packageInfo.versionName
                    deviceInfo = String.format(
                        "机型：%s 系统：%s app版本：%s", Build.MODEL,
                        Build.VERSION.RELEASE, versionName
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                g.c(
                    File(fileDir, "crash_$time.txt"),
                    "$deviceInfo\n$errorInfo"
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * One stateless instance serves the restart button.
     */
    class RestartOnClickListener private constructor() : View.OnClickListener {

        override fun onClick(v: View?) {
            a.d(true)
        }

        companion object {
            @JvmStatic
            val instance = RestartOnClickListener()
        }

    }

}
