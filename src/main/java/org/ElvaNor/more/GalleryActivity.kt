/*
 * Shows a full-screen, swipeable gallery of the images listed in the launching intent, with a
 * toolbar that can share the current image, save it to the media store, or open a grid list to
 * jump to another image. A ViewPager2 pages through ImagePagerAdapter, which loads each item's
 * name with Glide. Share and save both read the shown bitmap back from the bound view holder,
 * found through the pager's inner RecyclerView. A Handler fades the toolbar out after a delay.
 * currentPosition is updated by page changes and by the grid result, so a configuration change can
 * scroll back to it. Sharing writes its file from a MainScope coroutine, and both the scope and
 * the handler's messages are cleared in onDestroy.
 */
package org.ElvaNor.more

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.view.WindowManager
import android.widget.ImageView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.common.UiUtils
import app.more.FadeOutUpdateListener
import app.more.HideToolbarListener
import app.more.ShowToolbarDelayListener
import app.view2.ActivityUtils
import app.view.util.getApp
import app.view.util.isNightMode
import app.view.util.startShareIntent
import app.view2.PermissionRequest
import app.view2.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import kotlinx.android.synthetic.main.activity_gallery.*
import kotlinx.android.synthetic.main.item_gallery_image.*
import kotlinx.android.synthetic.main.item_gallery_image.view.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import com.github.chrisbanes.photoview.PhotoViewAttacher
import org.ElvaNor.arch.api.model.AboutUsModel
import org.ElvaNor.arch.util.DebugLog
import org.ElvaNor.base.BaseActivity
import org.lorsavan.screenadapt.recyclerview.ScreenListAdapter
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder
import java.io.File
import kotlin.coroutines.CoroutineContext

class GalleryActivity : BaseActivity(), CoroutineScope {
    /**
     * Assigned in initViews; its callback hides the toolbar when SHOW_TOOLBAR_MESSAGE is handled.
     */
    lateinit var handler: Handler
    /**
     * True while the toolbar is shown; the handler only animates it out when this is true, then
     * clears it.
     */
    var toolbarVisible = false
    private lateinit var recyclerView: RecyclerView
    /**
     * Index of the shown page, set by onPageSelected and by the grid result, and read back in
     * onConfigurationChanged.
     */
    private var currentPosition = 0
    private lateinit var dataList: ArrayList<AboutUsModel.AboutImageBean.ChurchLifeBean>
    /**
     * Because coroutineContext delegates to this MainScope, launch in the share handler starts on
     * the main thread.
     */
    private val scope = MainScope()

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun getLayoutResId(): Int = R.layout.activity_gallery

    override fun initViews() {
        DebugLog.getInstance().appendLog("initView")
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        DebugLog.getInstance().appendLog("view_pager is null? ${view_pager == null}")
        // ViewPager2 holds its pages in a RecyclerView as its first child; getCurrentBitmap looks
        // up the current page's holder through it.
        recyclerView = view_pager.getChildAt(0) as RecyclerView
        // The list must be passed under "dataList"; the !! throws if the extra is absent.
        dataList = intent.getParcelableArrayListExtra<AboutUsModel.AboutImageBean.ChurchLifeBean>("dataList")!!
        DebugLog.getInstance().appendLog("dataList is empty? ${dataList.isEmpty()}")
        iv_back.setOnClickListener { onBackPressed() }
        iv_share.setOnClickListener {
            // Nothing happens when no bitmap can be read from the current page.
            getCurrentBitmap(this)?.let {bitmap ->
                launch {
                    try {
                        // The cache file is named after the last part of the item's URL.
                        val file = File(externalCacheDir.toString() +
                            "/share/" + File(dataList[view_pager.currentItem].name.split("/").last()))
                        // The JPEG encode and file write run on the IO dispatcher, and await
                        // resumes on the main thread before the file is checked.
                        val state = async(Dispatchers.IO) {
                            ActivityUtils.saveImage(bitmap, file, Bitmap.CompressFormat.JPEG, false)
                        }
                        state.await()
                        if (file.exists()) {
                            startShareIntent {
                                var shareIntent: Intent? = null
                                if (file.isFile) {
                                    // From API 24 a content URI from FileProvider is shared under
                                    // the authority packageName + ".utilcode.provider"; older
                                    // versions share a plain file URI.
                                    val imageUri = if (Build.VERSION.SDK_INT >= 24) {
                                        FileProvider.getUriForFile(
                                            getApp(),
                                            getApp().packageName + ".utilcode.provider",
                                            file
                                        )
                                    } else {
                                        Uri.fromFile(file)
                                    }
                                    val intent = Intent(Intent.ACTION_SEND)
                                    intent.putExtra(Intent.EXTRA_TEXT, null as String?)
                                    intent.putExtra(Intent.EXTRA_STREAM, imageUri)
                                    intent.type = "image/*"
                                    shareIntent = ActivityUtils.getIntent(intent, true)
                                }
                                // The lambda returns the built chooser intent; the window of the
                                // object startShareIntent returns is then made full screen, as
                                // this activity is.
                                shareIntent!!
                            }.window?.setFlags(
                                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN
                            )
                        }
                    } catch (e: Exception) {
                        // Cancellation from onDestroy is rethrown so that it ends the coroutine
                        // instead of showing the failure toast.
                        if (e is CancellationException) throw e
                        ToastUtils.showShortRes(R.string.app_save_image_failed)
                    }
                }
            }
        }
        iv_download.setOnClickListener {
            val bitmap = getCurrentBitmap(this)
            if (bitmap == null) {
                ToastUtils.showShortRes(R.string.app_save_image_failed)
                return@setOnClickListener
            }
            // Saving needs WRITE_EXTERNAL_STORAGE; without it a request is made, and the bitmap
            // read now is saved only in onGranted.
            if (PermissionRequest.isGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
                saveBitmap(this, bitmap)
            } else {
                val request = PermissionRequest(arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"))
                request.callback = object : PermissionRequest.Callback {
                    override fun onGranted() {
                        saveBitmap(this@GalleryActivity, bitmap)
                    }

                    override fun onDenied() {
                        ToastUtils.showShortRes(R.string.app_storage_permission_denied)
                    }
                }
                request.request()
            }
        }
        // Keeps every page within the offscreen limit, so pages stay bound while the user swipes.
        view_pager.offscreenPageLimit = dataList.size
        view_pager.adapter = ImagePagerAdapter(this, dataList)
        view_pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Shows a one-based counter, so position 2 of five items reads "3/5".
                tv_progress.text = "%s/%s".format(position + 1, getDataList(this@GalleryActivity).size)
                currentPosition = position
            }
        })
        // The counter starts at "1/size" because onPageSelected has not run yet for the first
        // page.
        tv_progress.text = "%s/%s".format(1, dataList.size)
        DebugLog.getInstance().appendLog("initViewPager success")
        // Returning false leaves the message unconsumed, so Handler.handleMessage still gets it
        // after this callback.
        handler = Handler {
            if (toolbarVisible) {
                // Drops any other pending hide message, so the toolbar is not hidden twice.
                handler.removeMessages(SHOW_TOOLBAR_MESSAGE)
                DebugLog.getInstance().appendLog("hide start ")
                // The fade starts only while the toolbar views still exist; toolbarVisible is
                // cleared either way.
                if (layout_toolbar != null && iv_share != null && iv_download != null) {
                    // Animates from 1 to 0 over 400 ms; the update listener applies the fraction
                    // and the end listener hides the toolbar.
                    ObjectAnimator.ofFloat(1.0f, 0.0f)
                        .setDuration(HIDDEN_ANIMATOR_DURATION)
                        .apply {
                            addUpdateListener(FadeOutUpdateListener(this@GalleryActivity))
                            addListener(HideToolbarListener(this@GalleryActivity))
                        }.start()
                }
                DebugLog.getInstance().appendLog("hide end")
                toolbarVisible = false
            }
            false
        }
        DebugLog.getInstance().appendLog("initHandler success")
        iv_grid.setOnClickListener {
            val bundle = Bundle()
            // The grid screen gets the same list and, when it returns RESULT_OK, reports its pick
            // under "selectPosition".
            bundle.putParcelableArrayList("dataList", dataList)
            val intent = Intent()
            intent.putExtras(bundle)
            intent.component = ComponentName(packageName, GalleryListActivity::class.java.name)
            if (ActivityUtils.isIntentAvailable(intent)) {
                startActivityForResult(intent, KEY_GALLERY_ACTIVITY_WITH_GALLERY_LIST)
            }
        }
        // The toolbar starts visible and is scheduled to hide after SHOW_TOOLBAR_DELAY, 7000 ms.
        toolbarVisible = true
        handler.sendEmptyMessageDelayed(SHOW_TOOLBAR_MESSAGE, SHOW_TOOLBAR_DELAY)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == KEY_GALLERY_ACTIVITY_WITH_GALLERY_LIST) {
            // A null intent or a missing extra both give -1, which leaves the current page
            // unchanged.
            val selectPosition = data?.getIntExtra("selectPosition", -1) ?: -1
            if (selectPosition != -1) {
                currentPosition = selectPosition
                // Jumps to the page without a smooth scroll.
                view_pager?.setCurrentItem(selectPosition, false)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val recyclerView = view_pager.getChildAt(0) as RecyclerView
        // Waits 200 ms before scrolling the inner RecyclerView back to currentPosition, so the
        // page shown before the change is restored after the new layout.
        view_pager.postDelayed({
            recyclerView.scrollToPosition(currentPosition)
        }, 200L)
    }

    override fun onDestroy() {
        // Cancels the coroutine scope first, so a share still in progress stops before the
        // activity is gone.
        cancel()
        // Removing all messages stops a pending toolbar hide from running after destruction.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun initData() {}

    class ImagePagerAdapter(
        val activity: GalleryActivity,
        dataList: List<AboutUsModel.AboutImageBean.ChurchLifeBean>?
    ) : ScreenListAdapter<AboutUsModel.AboutImageBean.ChurchLifeBean>() {
        /**
         * A null list submits nothing, so the pager starts empty.
         */
        init {
            dataList?.let { submitList(it) }
        }
        override fun getItemLayoutId() = R.layout.item_gallery_image
        /**
         * Left empty because onBindViewHolder is overridden and does all the binding itself.
         */
        override fun bindItem(holder: ScreenViewHolder?, item: AboutUsModel.AboutImageBean.ChurchLifeBean) {
        }
        override fun onBindViewHolder(holder: ScreenViewHolder, position: Int) {
            val bean = getCurrentList()[position]
            holder.iv_photo.scaleType = ImageView.ScaleType.FIT_CENTER
            // Glide loads the item's name into iv_photo, showing the night or the day 16:9
            // placeholder depending on isNightMode.
            Glide.with(holder.iv_photo).load(bean.name)
                .placeholder(
                    if (isNightMode())
                        R.drawable.ic_placeholder_16_9_night
                    else
                        R.drawable.ic_placeholder_16_9_white
                )
                .listener(object : RequestListener<Drawable> {
                // Both callbacks return false, so Glide still sets the error or loaded drawable on
                // the view itself; the callbacks only attach a PhotoViewAttacher, whose tap
                // listener is a ShowToolbarDelayListener.
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ) = false.also {
                    PhotoViewAttacher(holder.itemView.iv_photo).apply {
                        setOnViewTapListener(ShowToolbarDelayListener(this@ImagePagerAdapter))
                    }.update()
                }
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any?,
                    target: Target<Drawable>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ) = false.also {
                    // update() makes the attacher recompute its matrix for the drawable now in the
                    // view.
                    PhotoViewAttacher(holder.iv_photo).apply {
                        setOnViewTapListener(ShowToolbarDelayListener(this@ImagePagerAdapter))
                    }.update()
                }
            }).into(holder.iv_photo)
        }
        /**
         * Each position gets its own view type, for example position 0 gives 3, so a holder is
         * never reused for a different position.
         */
        override fun getItemViewType(position: Int) = position + ITEM_VIEW_TYPE
    }
    companion object {
        private const val SHOW_TOOLBAR_MESSAGE = 1
        private const val HIDDEN_ANIMATOR_DURATION = 400L
        private const val SHOW_TOOLBAR_DELAY = 7000L
        private const val ITEM_VIEW_TYPE = 3
        private const val KEY_GALLERY_ACTIVITY_WITH_GALLERY_LIST = 990

        /**
         * Returns null when the current page has no laid-out holder or its image view has no
         * drawable; otherwise the drawable is converted with drawableToBitmap.
         */
        fun getCurrentBitmap(activity: GalleryActivity): Bitmap? = activity.let {
            val recyclerView = activity.recyclerView
            val viewPager = activity.view_pager
            recyclerView.findViewHolderForLayoutPosition(viewPager.currentItem)?.run {
                (this as ScreenViewHolder).iv_photo.drawable?.let { ActivityUtils.drawableToBitmap(it) }
            }
        }
        /**
         * Lets page callbacks reach the private list, for example to show the total in the
         * counter.
         */
        fun getDataList(activity: GalleryActivity) = activity.dataList
        private fun saveBitmap(activity: GalleryActivity, bitmap: Bitmap) {
            // Creates DCIM/Camera on external storage before the insert, ignoring whether mkdirs
            // succeeds.
            Environment.getExternalStorageDirectory()?.run {
                File(this, "DCIM/Camera").mkdirs()
            }
            activity.run {
                try {
                    // insertImage returns null on failure, which shows the failure toast; any
                    // exception it throws is swallowed with no toast.
                    if (MediaStore.Images.Media.insertImage(contentResolver, bitmap, null, null) == null)
                        ToastUtils.showShortRes(R.string.app_save_image_failed) else
                        ToastUtils.showShort(UiUtils.getLocalizedString(R.string.app_saved))
                } catch (e: Exception) { }
            }
        }
    }
}
