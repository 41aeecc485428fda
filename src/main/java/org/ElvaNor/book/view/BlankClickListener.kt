/*
 * Does nothing on click, so a view given it still absorbs taps.
 */
package org.ElvaNor.book.view

import android.view.View

object BlankClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
