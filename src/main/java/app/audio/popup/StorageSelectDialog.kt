/*
 * Handles clicks in a picker that offers two storage volumes, taken from the first two entries of
 * StoragePaths2.listStorages(true). A click on either radio button or its info row checks the
 * matching radio. It also records the path in selectedPath and saves it as the storage path.
 * StoragePaths2.selectStorage() then runs on every click. If a path is chosen, the
 * "storage_notice" preference is still true and the path lies outside
 * Environment.getExternalStorageDirectory(), a notice dialog opens whose buttons go to
 * StorageNoticeClickListener with codes 0 and 1.
 */
package app.audio.popup

import android.content.DialogInterface
import android.os.Environment
import android.util.TypedValue
import android.view.View
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.audio.config.AudioDataConfig
import app.storage.StoragePaths2
import app.view2.ActivityUtils
import com.blankj.utilcode.util.Utils
import java.util.Locale
import org.ElvaNor.arch.api.entity.StorageInfo
import org.ElvaNor.arch.dialog.AlertDialogBuilder
import org.ElvaNor.audio.R
import unnamed.StorageNoticeClickListener

/**
 * 存储路径选择窗口
 * */
class StorageSelectDialog : View.OnClickListener {
    var externalRadio: RadioButton? = null
    var externalInfoLayout: RelativeLayout? = null
    var sdCardRadio: RadioButton? = null
    var sdCardInfoLayout: RelativeLayout? = null
    var externalCapacityText: TextView? = null
    var sdCardCapacityText: TextView? = null
    var externalProgress: ProgressBar? = null
    var sdCardProgress: ProgressBar? = null
    var selectedPath: String? = null
    var dialog: AlertDialog? = null

    /**
     * Read once when the object is built; index 0 backs the external controls and index 1 the SD
     * card controls.
     */
    var storageList: ArrayList<StorageInfo>? = StoragePaths2.listStorages(true)


    /**
     * Both figures use two decimals under Locale.US: free 12.345 and total 64 become "12.35" and
     * "64.00" in the resource string.
     */
    fun getCapacityInfo(index: Int): String {
        return Utils.getApp().getString(
            R.string.audio_storage_capacity_info,
            String.format(Locale.US, "%.2f", storageList?.get(index)?.freeCapacity),
            String.format(Locale.US, "%.2f", storageList?.get(index)?.allCapacity)
        )
    }

    /**
     * Gives free capacity as a whole percent of total, truncated: free 16 of total 64 gives 1600 /
     * 64 = 25. A null or empty list gives 0.
     */
    fun getUsagePercent(index: Int): Int {
        if (storageList.isNullOrEmpty()) {
            return 0
        }
        return ((storageList!![index].freeCapacity * 100) / storageList!![index].allCapacity).toInt()
    }

    private fun selectStorage(index: Int) {

        if (storageList.isNullOrEmpty()) {
            return
        }
        externalRadio?.isChecked = index == 0
        sdCardRadio?.isChecked = index == 1
        selectedPath = storageList!![index].path
        // The choice is persisted here, before and regardless of any notice dialog that onClick
        // may show.
        AudioDataConfig.getInstance3().setStoragePath(storageList!![index].path!!)
    }

    override fun onClick(v: View?) {
        val id = v?.id

        if (id == R.id.rb_external) {
            selectStorage(0)
        } else if (id == R.id.rl_external_info) {
            selectStorage(0)
        } else if (id == R.id.rb_sdCard) {
            selectStorage(1)
        } else if (id == R.id.rl_sdCard_info) {
            selectStorage(1)
        }
        StoragePaths2.selectStorage()

        val mPath = selectedPath
        val spUtils = AudioDataConfig.getInstance3()
        // A click on any other view leaves selectedPath unchanged, so an earlier choice is checked
        // for the notice again.
        val b1 = !mPath.isNullOrEmpty()

        // 所选路径不在内置存储目录下时，给出提示对话框
        if (b1 && spUtils.getSpUtils().getBoolean("storage_notice", true)) {
            // A plain substring test: any path whose text contains this directory's absolute path
            // counts as internal and gets no notice.
            val mRandom = Environment.getExternalStorageDirectory()
            val b =
                mPath!!.contains(mRandom.absolutePath)
            if (!b) {
                val dialog = AlertDialogBuilder(ActivityUtils.getTopActivity())
                dialog.setMessageId(R.string.audio_storage_notice_kitkat)
                dialog.setPositiveButtonId(R.string.app_ensure, StorageNoticeClickListener(0, this))
                dialog.setNeutralButtonId(
                    R.string.check_update_not_show,
                    StorageNoticeClickListener(1, this)
                )
                val alertDialog = dialog.create()
                this.dialog = alertDialog
                this.dialog!!.show()
                // AlertDialog buttons exist only after show(), so the text size in dp from the
                // integer resource is applied afterwards.
                this.dialog!!.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP,
                    Utils.getApp().resources.getInteger(R.integer.storage_dialog_button_size).toFloat()
                )
                this.dialog!!.getButton(DialogInterface.BUTTON_NEUTRAL).setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP,
                    Utils.getApp().resources.getInteger(R.integer.storage_dialog_button_size).toFloat()
                )
            }
        }
    }

}
