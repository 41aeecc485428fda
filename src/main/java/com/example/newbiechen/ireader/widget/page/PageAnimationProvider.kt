/*
 * Lets callers fetch the page animation of PageView on each call rather than when this object is
 * built.
 */
package com.example.newbiechen.ireader.widget.page

import com.example.newbiechen.ireader.widget.animation.PageAnimation

class PageAnimationProvider(private val pageView: PageView) : () -> PageAnimation {
    override fun invoke(): PageAnimation = pageView.requirePageAnimation
}
