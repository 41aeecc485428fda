/*
 * Click listener that does nothing, yet makes any view it is set on consume taps.
 */
package org.ElvaNor.arch.base

import android.view.View

object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View) {}
}
