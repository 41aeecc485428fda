/*
 * Shows a list of hotline entries in a RecyclerView inside a fragment, loading it once on the
 * first resume. loadData hands a LoadDataLambda to a.j1, which sets flagBase and layoutManager and
 * then installs a GospelHotlineAdapter. The adapter's bindItem builds one phone row per number and
 * reads flagBase to form each flag image URL, so flagBase must be set before the adapter binds.
 * The adapter's footer switches the hosting ContactUsActivity's pager back to its first page.
 * Several layout branches depend on a.z0(), and onConfigurationChanged rebinds the list only when
 * it holds.
 */
package org.ElvaNor.more

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.forEach
import androidx.recyclerview.widget.GridLayoutManager
import app.common.LocaleUtil
import app.more.DialFirstPhoneClickListener
import app.more.DialPhoneClickListener
import com.blankj.utilcode.util.ScreenUtils
import app.view.util.floatDpToPx
import app.view2.AppUtils
import app.view2.getTopActivityView
import app.view2.setPaddingLR
import d0.m.t.a.p.m.b1.a
import kotlinx.android.synthetic.main.activity_contact_us.*
import kotlinx.android.synthetic.main.contactus_list_notice.view.*
import kotlinx.android.synthetic.main.fragment_gospel_hotline.*
import kotlinx.android.synthetic.main.item_hotline.*
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.GospelhotlineModel
import org.ElvaNor.base.BaseFragment
import org.lorsavan.screenadapt.recyclerview.ScreenListAdapter
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder

class GospelHotlineFragment : BaseFragment() {
    
    override fun getLayoutResId(): Int = R.layout.fragment_gospel_hotline
    
    /**
     * 标识是否已加载数据，懒加载
     */
    private var hasLoaded = false
    /**
     * Assigned from rv_list in LoadDataLambda before the span lookup reads its spanCount, so
     * reading it before a successful load throws, since it is lateinit.
     */
    lateinit var layoutManager: GridLayoutManager

    override fun initViews() {
    }

    override fun initData() {
        // The loading state stays until LoadDataLambda switches it to content or error, and the
        // retry button reruns the same request.
        loading_layout.showLoading()
        loading_layout.setButtonRetryClickListener {
            loadData()
        }
    }

    /**
     * 懒加载数据
     */
    override fun onResume() {
        super.onResume()
        // onResume runs on every return to the fragment, so the flag limits the request to the
        // first resume. It is set before the request, so a failed load is repeated only through
        // the retry button.
        if (!hasLoaded) {
            hasLoaded = true
            loadData()
        }

    }

    inner class GospelHotlineAdapter : ScreenListAdapter<GospelhotlineModel.ListBean>() {

        val fragment: GospelHotlineFragment
            get() = this@GospelHotlineFragment

        override fun getItemLayoutId() = R.layout.item_hotline

        /**
         * The footer uses the contactus_list_notice layout and is placed after the last item.
         */
        override fun getFooterLayoutId(): Int? = R.layout.contactus_list_notice

        override fun onBindFooter(holder: ScreenViewHolder) {
            holder.itemView.setOnClickListener {
                // 切换到第一个Fragment
                (activity as ContactUsActivity).view_pager.currentItem = 0
            }
            // Under a.z0(), landscape gives the footer 112dp side padding and unlimited text
            // width, while portrait removes the padding and caps the text at 750dp.
            if (a.z0()) {
                if (ScreenUtils.isLandscape()) {
                    holder.itemView.setPaddingLR(floatDpToPx(112f))
                    val colTv = holder.containerView.tv_content
                    colTv.maxWidth = Integer.MAX_VALUE
                } else {
                    holder.itemView.setPaddingLR(0)
                    val colTv = holder.containerView.tv_content
                    colTv.maxWidth = floatDpToPx(750f)
                }
            }
        }

        /**
         * This is a themed selectable background. Each row or item gets its own copy through
         * constantState.newDrawable() rather than sharing this instance.
         */
        private val itemBackground = AppUtils.getAttrDrawable(R.attr.selectableItemBackground)

        @SuppressLint("ResourceType")
        override fun bindItem(holder: ScreenViewHolder?, item: GospelhotlineModel.ListBean) {
            // Throws NullPointerException if a null holder is passed.
            holder!!
            // Under a.z0(), the phone column is re-anchored below the flag image at the parent's
            // start, and the divider line is stretched across the full parent width.
            if (a.z0()) {
                val col = holder.ll_phone
                val params = col.layoutParams as ConstraintLayout.LayoutParams
                val row = holder.iv_country
                params.topToBottom = row.id
                params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                val col2 = holder.line
                val params2 = col2.layoutParams as ConstraintLayout.LayoutParams
                params2.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                params2.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
            val mUrl = AppClient.getBaseUrl() + flagBase + item.country + ".png"
            a.N0(holder.iv_country, mUrl, R.drawable.ic_country_default)
            holder.tv_country.text = item.name
            // Under a.z0(), only a divider before the first phone row is shown; otherwise dividers
            // also go between rows.
            if (a.z0()) {
                holder.ll_phone.showDividers =
                    LinearLayout.SHOW_DIVIDER_BEGINNING
            } else {
                holder.ll_phone.showDividers =
                    LinearLayout.SHOW_DIVIDER_BEGINNING or LinearLayout.SHOW_DIVIDER_MIDDLE
            }
            // With several numbers, each row becomes its own dial target and the whole item is
            // made unclickable. With one number it is the reverse.
            if (item.phone.size > 1) {
                holder.itemView.background = null
                holder.itemView.setOnClickListener(null)
                // Rows are removed and re-inflated on every bind because recycled holders still
                // carry the previous item's rows.
                holder.ll_phone.removeAllViews()

                for(i in item.phone.indices){
                    val phoneView = getTopActivityView(R.layout.item_hotline_phone)
                    holder.ll_phone.addView(
                        phoneView, ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ))
                }
                // The child count equals item.phone.size here, so index maps each row to its
                // number. The number TextView is the row's second child.
                for (index in 0 until holder.ll_phone.childCount) {
                    val row = holder.ll_phone.getChildAt(index) as ViewGroup
                    val phone = item.phone[index]
                    val phoneTv = row.getChildAt(1) as TextView
                    phoneTv.text = phone
                    // Numbers are forced left-to-right so digits keep their order in RTL locales.
                    // Alignment follows the locale, so the number sits at the row's end or start.
                    if (Build.VERSION.SDK_INT >= 17) {
                        phoneTv.textDirection = View.TEXT_DIRECTION_LTR
                        phoneTv.textAlignment = if (LocaleUtil.isRtl()) View.TEXT_ALIGNMENT_TEXT_END else View.TEXT_ALIGNMENT_TEXT_START
                    }
                    row.background = itemBackground.constantState!!.newDrawable()
                    // The listener receives the number, its position, this adapter and the whole
                    // entry.
                    row.setOnClickListener(
                        DialPhoneClickListener(
                            phone,
                            index,
                            this,
                            item
                        )
                    )
                }
            } else {
                // This is the same inflation as above. One number yields one row, and an empty
                // list yields none, so the loop below then does nothing.
                holder.ll_phone.removeAllViews()
                for(i in item.phone.indices){
                    val ii = getTopActivityView(R.layout.item_hotline_phone)
                    holder.ll_phone.addView(ii, ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    ))
                }
                holder.ll_phone.forEach { row ->
                    row as ViewGroup
                    val phoneTv = row.getChildAt(1) as TextView
                    // Every row shows the first number, because this branch is reached only with
                    // at most one number.
                    phoneTv.text = item.phone[0]
                    if (Build.VERSION.SDK_INT >= 17) {
                        phoneTv.textDirection = View.TEXT_DIRECTION_LTR
                        phoneTv.textAlignment = if (LocaleUtil.isRtl()) View.TEXT_ALIGNMENT_TEXT_END else View.TEXT_ALIGNMENT_TEXT_START
                    }
                    row.background = null
                    row.setOnClickListener(null)
                    row.isClickable = false
                }
                // The whole item dials through DialFirstPhoneClickListener and carries the ripple
                // background instead of the row.
                holder.itemView.setOnClickListener(DialFirstPhoneClickListener(this, item))
                holder.itemView.background = itemBackground.constantState!!.newDrawable()
            }
            // Side padding comes from a dimension resource; top padding is a fixed 16dp and bottom
            // padding is zero.
            val dx = AppUtils.getApp().resources.getDimension(R.dimen.dp16_12_x).toInt()
            holder.itemView.setPadding(dx, floatDpToPx(16f), dx, 0)
        }
    }
    /**
     * This is the path segment placed between the base URL and the country code in flag URLs, and
     * LoadDataLambda sets it on success.
     */
    var flagBase = ""

    /**
     * 配置变化时刷新列表
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rows are rebound only when a.z0() holds, so that bindItem and onBindFooter reapply their
        // orientation-dependent layout.
        if (a.z0()) {
            rv_list.adapter?.notifyDataSetChanged()
        }
    }

    private fun loadData() {
        // Each call builds a new LoadDataLambda bound to this fragment and passes it to a.j1.
        a.j1(LoadDataLambda(this))
    }
}
