package org.ElvaNor.audio

import android.content.Context
import android.content.res.Configuration
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.NetworkUtils

import app.common.LocaleUtil
import app.common.UiUtils

import app.theme.registry.ThemeAware

import app.view2.AppUtils
import app.view2.ToastUtils
import app.view2.hide
import app.view2.show

import org.ElvaNor.arch.dialog.AlertDialogBuilder
import org.ElvaNor.audio.Adapter.TaskItemAdapter
import org.ElvaNor.audio.DownloadManager.TaskManager
import org.ElvaNor.base.BaseActivity

import com.liulishuo.filedownloader.FileDownloader

/**
 * Screen listing queued audio downloads. TaskManager's download listener feeds progress to the
 * adapter. The adapter reports back through the TaskListener methods onTasksChanged and
 * setDownloading, using this activity as its listener. Two buttons start, pause or cancel every
 * task at once.
 */
@ThemeAware
class DownloadQueueActivity : BaseActivity(), TaskItemAdapter.TaskListener, View.OnClickListener{
    val taskItemAdapter: TaskItemAdapter by lazy { TaskItemAdapter() }
    /**
     * Time in milliseconds of the last handled start-all click, used to ignore repeat clicks that
     * come within one second.
     */
    var lastClickTime: Long = 0

    companion object {
        const val initialIndex = 0
    }


    override fun getLayoutResId() = R.layout.activity_audio_download_queue

    override fun initData() {
        findViewById<ConstraintLayout>(R.id.nothing_download_view).hide()
        // Sends TaskManager progress events to the adapter. onDestroy sets this back to null so
        // the singleton stops calling into a finished screen.
        TaskManager.getInstance().downloadListener = taskItemAdapter.downloadListener
        findViewById<RecyclerView>(R.id.rv_download_list).run {
            layoutManager = WrapContentLinearLayoutManager(this@DownloadQueueActivity, RecyclerView.VERTICAL, false)
            itemAnimator = null
        }
        // Only non-default locales resize the two buttons: long-text locales get caption3 and the
        // rest get caption2. The default locale keeps the layout's size. The pixel unit matches
        // getDimension, which returns pixels.
        if (!LocaleUtil.isDefaultLocale()) {
            if (LocaleUtil.isLongTextLocale()) {
                findViewById<TextView>(R.id.btn_start_all).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.caption3))
                findViewById<TextView>(R.id.btn_cancel_all).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.caption3))
            } else {
                findViewById<TextView>(R.id.btn_start_all).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.caption2))
                findViewById<TextView>(R.id.btn_cancel_all).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.caption2))
            }
        }

        findViewById<TextView>(R.id.btn_start_all).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_cancel_all).setOnClickListener(this)
    }

    override fun initViews() {

    }

    /**
     * Read from TaskManager on each access with no caching, so it reflects adds and cancels as
     * soon as they happen.
     */
    val taskCount: Int
        get() = TaskManager.getInstance().jobCount

    /**
     * Shows exactly one of the empty-state view and the task panel, never both.
     */
    fun updateContentVisibility(haveData: Boolean) {
        if (haveData) {
            findViewById<ConstraintLayout>(R.id.nothing_download_view).hide()
            findViewById<LinearLayout>(R.id.taskManager_view).show()
        } else {
            findViewById<ConstraintLayout>(R.id.nothing_download_view).show()
            findViewById<LinearLayout>(R.id.taskManager_view).hide()
        }
    }

    /**
     * Called through the adapter listener whenever tasks change. It recomputes panel visibility
     * and the count label from the live job count.
     */
    override fun onTasksChanged() {
        updateContentVisibility(taskCount>0)
        findViewById<TextView>(R.id.tv_download_size).run {
            text = getString(R.string.audio_download_size, taskCount)
        }
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.btn_start_all -> {
                // Example: if the last handled click was at 10,000 ms, a click at 10,800 is
                // dropped because 800 is not above 1000. A click at 11,001 is handled.
                val curClickTime = System.currentTimeMillis()
                if (curClickTime - lastClickTime > 1000) {
                    lastClickTime = System.currentTimeMillis()
                    //点击事件离上次事件大于1秒才处理
                    if (NetworkUtils.isConnected()) {
                        // The button's current label is the only state used here. The download-all
                        // label starts every task and switches to pause-all. The pause-all label
                        // pauses all FileDownloader tasks and switches back. A label matching
                        // neither does nothing.
                        var textVal = findViewById<TextView>(R.id.btn_start_all).getText().toString()
                        textVal = textVal.trim()
                        if (UiUtils.textEquals(textVal, getString(R.string.audio_taskManager_download_all))) {
                            TaskManager.getInstance().downloadAll()
                            findViewById<TextView>(R.id.btn_start_all).setText(getString(R.string.audio_taskManager_pause_all))

                        } else if (UiUtils.textEquals(textVal, getString(R.string.audio_taskManager_pause_all))) {
                            FileDownloader.getImpl().pauseAll()
                            findViewById<TextView>(R.id.btn_start_all)
                                .setText(getString(R.string.audio_taskManager_download_all))
                        }
                        // Stamped again after the work, so the one-second window counts from the
                        // end of handling rather than from the click.
                        lastClickTime = System.currentTimeMillis()
                    } else {
                        // When offline, no task or label changes. The timestamp was already
                        // updated, so another click within a second is still ignored.
                        ToastUtils.showShort(R.string.app_no_internet)
                    }
                }
            }
            R.id.btn_cancel_all ->{
                // The dialog opens on the current top activity. The confirm action sits in the
                // negative button slot, and cancel uses the neutral slot with no handler, so it
                // only closes the dialog.
                AlertDialogBuilder(AppUtils.getTopActivity()).apply {
                    setMessageId(R.string.audio_taskManager_cancel_all_str)
                    setNegativeButtonId(R.string.app_ensure) { _, _ ->
                        TaskManager.getInstance().cancelAll()
                        // After cancelling, every row is rebound and the screen switches to the
                        // empty view if no jobs remain.
                        taskItemAdapter.notifyDataSetChanged()
                        updateContentVisibility(taskCount > 0)
                    }
                    setNeutralButtonId(R.string.app_cancel, null)
                    show()
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rebinds every row so items redraw under the new configuration.
        taskItemAdapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        TaskManager.getInstance().downloadListener = null
        taskItemAdapter.listener = null
    }

    override fun onResume() {
        super.onResume()
        // An empty queue shows only the empty view. Otherwise the start-all label is set from
        // TaskManager's idle state before the panel is shown.
        if(taskCount==0){
            updateContentVisibility(false)
        }else{
            setDownloading(TaskManager.getInstance().isIdle)
            updateContentVisibility(true)
        }

        findViewById<TextView>(R.id.tv_download_size).run {
            text = getString(R.string.audio_download_size, taskCount)
        }
        // The adapter is attached only on the first resume. Later resumes just refresh its data.
        if (findViewById<RecyclerView>(R.id.rv_download_list).adapter == null) {
            findViewById<RecyclerView>(R.id.rv_download_list).adapter = taskItemAdapter
        }
        taskItemAdapter.notifyDataSetChanged()
        // Reassigned on every resume. onDestroy clears it to null.
        taskItemAdapter.listener = this@DownloadQueueActivity
    }

    /**
     * true (an idle manager) makes the button offer download-all. false makes it offer pause-all.
     */
    override fun setDownloading(pause: Boolean) {
        findViewById<TextView>(R.id.btn_start_all)
            .setText(getString(if (pause) R.string.audio_taskManager_download_all else R.string.audio_taskManager_pause_all))

    }



    /**
     * Catches any exception thrown during layout or scrolling and prints its stack trace instead
     * of letting it reach the RecyclerView.
     */
    class WrapContentLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) : LinearLayoutManager(context, orientation, reverseLayout) {

        override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
            try {
                super.onLayoutChildren(recycler, state)
            } catch (e: Exception) {
                // Layout errors are logged instead of crashing the screen
                e.printStackTrace()
            }
        }

        /**
         * Returns 0 when the superclass throws, reporting that no distance was scrolled.
         */
        override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
            var scrollRange = 0
            try {
                scrollRange = super.scrollVerticallyBy(dy, recycler, state)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return scrollRange
        }

        /**
         * Always reports that it cannot scroll vertically, so the list never scrolls vertically on
         * its own.
         */
        override fun canScrollVertically(): Boolean {
            return false
        }

    }
}
