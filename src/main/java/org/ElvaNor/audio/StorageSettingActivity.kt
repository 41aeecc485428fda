/*
 * Lets the user pick between the first and second entries of the storage list, shows each entry's
 * free and total space, and writes the chosen path into the shared AudioDataConfig instance. A
 * click on either row or radio button goes through onClick to selectStorage, which stores the
 * path, and then to showStorageNoticeDialog. That dialog appears only while the "storage_notice"
 * preference is true and the chosen path lies outside the primary external storage directory. The
 * dialog flag and the selected path are saved with the instance state, and onResume uses them to
 * show the dialog again after the activity is recreated.
 */
package org.ElvaNor.audio

import android.content.DialogInterface
import android.os.Bundle
import android.os.Environment
import android.os.PersistableBundle
import android.util.TypedValue
import android.view.View
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.ElvaNor.audio.config.AudioDataConfig
import app.storage.StoragePaths2
import app.view2.hide
import java.util.Locale
import org.ElvaNor.arch.api.entity.StorageInfo
import org.ElvaNor.arch.dialog.AlertDialogBuilder
import org.ElvaNor.base.BaseActivity

class StorageSettingActivity : BaseActivity(), View.OnClickListener {
    /**
     * Stays null until initViews fills it; index 0 backs the external row and index 1 backs the
     * sdCard row.
     */
    private var storageList: ArrayList<StorageInfo>? = null
    /**
     * Set by selectStorage or restored in onCreate; showStorageNoticeDialog does nothing while it
     * is null or empty.
     */
    private var selectedPath: String? = null
    private var storageDialog: AlertDialog? = null
    /**
     * Set to true once the dialog is shown and to false by its dismiss listener; onResume reads it
     * to decide whether to show the dialog again.
     */
    private var dialogIsShowing = false
    override fun getLayoutResId(): Int {
        return R.layout.activity_audio_storage_setting
    }

    override fun initViews() {
        storageList = StoragePaths2.listStorages(true)
    }

    override fun initData() {
        findViewById<RadioButton>(R.id.rb_external).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_external_info).setOnClickListener(this)
        findViewById<RadioButton>(R.id.rb_sdCard).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_sdCard_info).setOnClickListener(this)
    }

    /**
     * Both numbers use two decimals with Locale.US, so the decimal separator is always a dot
     * whatever the device locale is.
     */
    private fun formatSpaceText(index: Int): String {
        return getString(R.string.audio_storage_capacity_info,
            String.format(
                Locale.US, "%.2f",
                storageList?.get(index)?.freeCapacity
            ),
            String.format(
                Locale.US,
                "%.2f",
                storageList?.get(index)?.allCapacity
            ))
    }

    /**
     * Despite its name, this returns the free share as a whole percent, truncated: 8 free of 32
     * total gives 25. The callers show 100 minus this value, which is 75, the used share. An empty
     * or null list gives 0.
     */
    private fun getUsedPercent(index: Int): Int {
        return if (storageList == null || storageList!!.isEmpty()) {
            0
        } else (((storageList!![index].freeCapacity * 100 / storageList!![index].allCapacity).toInt()))
    }

    private fun selectStorage(index: Int) {
        if (storageList == null || storageList!!.isEmpty()) {
            return
        }
        // Each radio button is set explicitly, so index 0 or 1 leaves exactly one of them checked.
        findViewById<RadioButton>(R.id.rb_external).isChecked = index == 0
        findViewById<RadioButton>(R.id.rb_sdCard).isChecked = index == 1
        selectedPath = storageList!![index].path
        if (AudioDataConfig.instance == null) {
            AudioDataConfig.instance = AudioDataConfig()
        }
        (AudioDataConfig.instance as AudioDataConfig)
            .setStoragePath(storageList!![index].path)
    }

    private fun showStorageNoticeDialog() {
        // Returns early when no storage has been chosen yet, for example when a click hit neither
        // row.
        if (selectedPath == null || selectedPath!!.isEmpty()) {
            return
        }
        if (AudioDataConfig.instance == null) {
            AudioDataConfig.instance = AudioDataConfig()
        }
        // The preference defaults to true, so the notice appears until the user picks "do not show
        // again". It also never appears for a path that contains the primary external storage
        // directory.
        if ((AudioDataConfig.instance as AudioDataConfig)
                .preferenceHelper.sharedPreferences.getBoolean("storage_notice", true) && !selectedPath.orEmpty()
                .contains(Environment.getExternalStorageDirectory().absolutePath)
        ) {
            val builder: AlertDialogBuilder = org.ElvaNor.arch.dialog.AlertDialogBuilder(
                this,
                0
            )
            builder.setMessageId(R.string.audio_storage_notice_kitkat)
            builder.setNegativeButtonId(
                R.string.app_ensure,
                ClickListener(
                    0,
                    this
                )
            )
            builder.setNeutralButtonId(
                R.string.check_update_not_show,
                ClickListener(1, this)
            )
            //对话框消失事件监听
            builder.setOnDismissListener {
                dialogIsShowing = false
            }
            storageDialog = builder.create()
            // Button text sizes are set after show() because AlertDialog creates its buttons only
            // when it is shown.
            storageDialog!!.show()
            storageDialog!!.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, resources.getInteger(R.integer.storage_dialog_button_size)
                    .toFloat())
            storageDialog!!.getButton(DialogInterface.BUTTON_NEUTRAL)
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, resources.getInteger(R.integer.storage_dialog_button_size)
                    .toFloat())
            // Set after show() so that onSaveInstanceState records that a dialog is open.
            dialogIsShowing = true
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rl_external_info, R.id.rb_external -> selectStorage(0)
            R.id.rl_sdCard_info, R.id.rb_sdCard -> selectStorage(1)
            else -> {}
        }
        // This runs after every click, including a click on an unknown view, where the selection
        // stays unchanged.
        StoragePaths2.selectStorage()
        showStorageNoticeDialog()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            dialogIsShowing = savedInstanceState.getBoolean("dialogIsShow")
            selectedPath = savedInstanceState.getString("path")
        }
    }

    /**
     * Dismissing here fires the dismiss listener, which clears dialogIsShowing.
     * onSaveInstanceState has already stored the earlier value by then, so a recreated activity
     * still shows the dialog again.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (storageDialog != null) {
            storageDialog!!.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // After recreation storageDialog is null, so the restored flag alone makes the dialog show
        // again.
        if (dialogIsShowing && storageDialog?.isShowing != true) {
            showStorageNoticeDialog()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("dialogIsShow", dialogIsShowing)
        outState.putString("path", selectedPath)
    }

    public override fun onStart() {
        super.onStart()
        if (AudioDataConfig.instance == null) {
            AudioDataConfig.instance = AudioDataConfig()
        }
        val path = (AudioDataConfig.instance as AudioDataConfig).storagePath
        // With a single storage, only the external row is filled and checked, and the sdCard row
        // is hidden.
        if (storageList != null && storageList!!.size == 1) {
            findViewById<RadioButton>(R.id.rb_external).isChecked = true
            findViewById<TextView>(R.id.tv_external_space).text = formatSpaceText(0)
            findViewById<ProgressBar>(R.id.pb_external_space).progress =
                (100 - getUsedPercent(0))
            findViewById<RelativeLayout>(R.id.rl_sdCard_info).hide()
        } else if (storageList?.size ?: 0 > 1) {
            findViewById<TextView>(R.id.tv_external_space).text = formatSpaceText(0)
            findViewById<TextView>(R.id.tv_sdCard_space).text = formatSpaceText(1)
            findViewById<ProgressBar>(R.id.pb_external_space).progress =
                (100 - getUsedPercent(0))
            findViewById<ProgressBar>(R.id.pb_sdCard_space).progress =
                (100 - getUsedPercent(1))
            //未设置路径或路径为第一项时选中内置存储
            if (path.isNotEmpty() && path != storageList!![0].path) {
                if (path == storageList!![1].path) {
                    findViewById<RadioButton>(R.id.rb_external).isChecked = false
                    findViewById<RadioButton>(R.id.rb_sdCard).isChecked = true
                }
            } else {
                findViewById<RadioButton>(R.id.rb_external).isChecked = true
                findViewById<RadioButton>(R.id.rb_sdCard).isChecked = false
            }
        }
    }

    //0：确定；1：不再提示
    internal class ClickListener(private val position: Int, private val target: Any) :
        DialogInterface.OnClickListener {
        /**
         * Position 0 only closes the dialog. Position 1 first stores "storage_notice" as false, so
         * later calls to showStorageNoticeDialog skip the notice. Any other position throws.
         */
        override fun onClick(dialog: DialogInterface, which: Int) {
            when (position) {
                0 -> (target as StorageSettingActivity).storageDialog?.dismiss()
                1 -> {
                    if (AudioDataConfig.instance == null) {
                        AudioDataConfig.instance = AudioDataConfig()
                    }
                    (AudioDataConfig.instance as AudioDataConfig).preferenceHelper.sharedPreferences
                        .edit().putBoolean("storage_notice", false).apply()
                    (target as StorageSettingActivity).storageDialog?.dismiss()
                }
                else -> throw java.lang.NullPointerException()
            }
        }

    }
}
