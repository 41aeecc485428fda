/*
 * Forwards page-change events from three pager types to one ViewPager.OnPageChangeListener. The
 * class is itself a ViewPager2 callback and a ViewPager listener. It also offers a separate
 * ViewPager3 callback, which is created lazily. Each callback passes scrolled, selected and
 * state-changed events on unchanged. The viewPager, viewPager3 and currentPosition fields are only
 * stored here, and no method in this class reads them.
 */
package com.flyco.tablayout

import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager3.widget.ViewPager3

class ViewPagerHelper(val pageChangeListener: ViewPager.OnPageChangeListener) :
    ViewPager2.OnPageChangeCallback(), ViewPager.OnPageChangeListener {

    var viewPager: ViewPager? = null
    var viewPager3: ViewPager3? = null

    /**
     * Built only on first access; forwards scrolled, selected and state-changed to the listener.
     */
    val viewPager3Callback: Lazy<ViewPager3.OnPageChangeCallback> = lazy {
        object : ViewPager3.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }
            override fun onPageSelected(position: Int) {
                pageChangeListener.onPageSelected(position)
            }
            override fun onPageScrollStateChanged(state: Int) {
                pageChangeListener.onPageScrollStateChanged(state)
            }
        }
    }

    /**
     * None of the forwarding methods updates this value, so it stays 0 unless it is set from
     * outside.
     */
    var currentPosition: Int = 0

    override fun onPageScrollStateChanged(state: Int) {
       pageChangeListener.onPageScrollStateChanged(state)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
       pageChangeListener.onPageSelected(position)
    }
}
