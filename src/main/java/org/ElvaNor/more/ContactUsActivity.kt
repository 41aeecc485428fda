/*
 * Hosts three contact pages (leave message, third party, hotline) in a ViewPager3 linked to a
 * SlidingTabLayout with three titles. Leaving the first page hides the keyboard opened by its
 * message field. When a.z0() is true, TabLayoutAdapter sets the tab bar's side padding. The
 * adapter is applied once right away and also registered with the activity's screen adapter.
 */
package org.ElvaNor.more

import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import androidx.viewpager3.adapter.FragmentStateAdapter
import androidx.viewpager3.widget.ViewPager3
import app.screen.adapt.ActivityUtil
import app.view.layout.ViewAttachCallback
import com.flyco.tablayout.SlidingTabLayout
import d0.m.t.a.p.m.b1.a
import app.view.util.floatDpToPx
import app.view2.KeyboardUtils
import app.view2.setPaddingLR
import org.ElvaNor.base.BaseActivity
import v.a0.b

class ContactUsActivity : BaseActivity() {

    override fun getLayoutResId(): Int = R.layout.activity_contact_us

    override fun initViews() {
    }

    override fun initData() {
        if (a.z0()) {
            val tabAdapt = TabLayoutAdapter(this, findViewById<SlidingTabLayout>(R.id.tab_layout))
            // Called directly so the padding is in place at once rather than only after a later
            // attach callback.
            tabAdapt.onViewAttached()
            ActivityUtil.safeEnsureScreenAdapter(this) { it.register(tabAdapt) }
        }

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        // The fragments are created once and createFragment returns these same instances. Their
        // order must match the tab titles below, and onPageSelected relies on index 0 being
        // LeaveMessageFragment.
        val fragments = listOf(LeaveMessageFragment(), ThreePartyFragment(), GospelHotlineFragment())
        findViewById<ViewPager3>(R.id.view_pager).apply {
            // The limit equals the page count of 3.
            offscreenPageLimit = 3
            adapter = object : FragmentStateAdapter(this@ContactUsActivity) {
                override fun createFragment(position: Int): Fragment = fragments[position]

                override fun getItemCount(): Int = fragments.size
            }
        }

        findViewById<SlidingTabLayout>(R.id.tab_layout).apply {
            // Titles are matched to pages by position, so this list follows the fragments list
            // order.
            setViewPager<String>(
                this@ContactUsActivity.findViewById(R.id.view_pager), listOf(
                    resources.getString(R.string.contact_us_message),
                    resources.getString(R.string.contact_us_method),
                    resources.getString(R.string.contact_us_hotline)
                )
            )
            setOnPageChangeListener(object : ViewPager.OnPageChangeListener {

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    // Any page other than 0 hides the keyboard twice: once from the message
                    // EditText when the fragment's view exists, and once for the whole activity
                    // when the fragment is attached.
                    if (position != 0) {
                        // 离开留言页时收起键盘
                        val fragment = fragments[0] as LeaveMessageFragment
                        val messageView = fragment.view?.findViewById<EditText>(R.id.et_message)
                        if (messageView != null) {
                            KeyboardUtils.hideSoftInput(messageView)
                        }
                        if (fragment.activity != null) {
                            val activity: FragmentActivity = fragment.activity!!
                            KeyboardUtils.hideActivitySoftInput(activity)
                        }
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
        }
    }

    /**
     * The padding is recomputed on each call: 128 dp on the left and right when b.b0() is true,
     * otherwise 0.
     */
    class TabLayoutAdapter(private val activity: ContactUsActivity, view: View) : ViewAttachCallback(view) {

        override fun onViewAttached() {
            val tabLayout = activity.findViewById<SlidingTabLayout>(R.id.tab_layout)
            tabLayout.setPaddingLR(if (b.b0()) floatDpToPx(128f) else 0)
        }
    }
}
