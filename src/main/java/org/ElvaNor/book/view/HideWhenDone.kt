package org.ElvaNor.book.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import app.view2.hide

/** Hides (GONE) the menu once its slide-out animation ends. */
class HideWhenDone(private val view: View) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view.hide()
    }
}
