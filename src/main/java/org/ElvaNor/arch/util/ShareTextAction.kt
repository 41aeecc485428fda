/*
 * Builds a plain-text ACTION_SEND intent on each invoke, reading the supplier at that moment, and
 * returns what b.C gives for it.
 */
package org.ElvaNor.arch.util

import android.content.Intent
import v.a0.b

class ShareTextAction(
    private val text: () -> String
) : () -> Intent {

    override fun invoke(): Intent {
        val shareText = text()
        return b.C(Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, shareText)
        }, true)
    }

}
