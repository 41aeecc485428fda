/*
 * A debug screen that shows the DebugLog file's text in an EditText built in code rather than
 * inflated from a layout.
 */
package org.ElvaNor.CAGLite.app

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.util.TypedValue
import android.widget.EditText

import androidx.core.content.ContextCompat

import org.ElvaNor.CAGLite.R
import org.ElvaNor.arch.util.DebugLog
import org.ElvaNor.base.BaseActivity

class LogActivity : BaseActivity() {
    override fun getLayoutResId(): Int = 0

    override fun initViews() {
    }

    override fun initData() {
    }

    // The content view is set directly in onCreate.
    override fun setContentView(layoutResID: Int) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val editText = EditText(this)
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14f)
        editText.setTextColor(ContextCompat.getColor(this, R.color.black))
        // With no log file, the safe call yields null and the shown text becomes "Log:\n null".
        editText.setText(SpannableStringBuilder("Log:\n " + DebugLog.getInstance().logFile?.readText()))
        // This View overload is not the overridden Int one, so it does set the screen.
        setContentView(editText)
    }

}
