/*
 * Shows a bottom sheet menu whose rows each report their index to the callback and then close the
 * dialog. caseStyle picks the label and icon of the view-mode row, so it offers the mode the
 * bookcase is not currently in. The peek height comes from measuring the inflated layout.
 */
package org.ElvaNor.book.view

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import app.view.util.measureView
import app.view2.AppUtils

import org.ElvaNor.arch.dialog.BaseBottomDialog
import org.ElvaNor.book.R

class BookMenuDialog(
    context: Context,
    private val caseStyle: Boolean,
    private var clickListener: ((Int) -> Unit)?
) : BaseBottomDialog(context) {
    override fun initViews() {
        val layout = LayoutInflater.from(context).inflate(R.layout.dialog_book_menu, null).run {
            this as LinearLayout
        }
        // Must run before the findViewById calls below, which search the content view. Without it
        // they return null and the !! throws.
        setContentView(layout)
        (0 until layout.childCount).forEach { index ->
            layout.getChildAt(index).setOnClickListener(ItemClickListener(index, this, layout))
        }

        if (caseStyle) {
            findViewById<TextView>(R.id.tv_view_mode)!!.text =
                AppUtils.getApp().getString(R.string.book_list_mode)
            // The relative call, available from API 17, puts the icon at the start edge so it
            // follows right-to-left layouts.
            if (Build.VERSION.SDK_INT >= 17) {
                findViewById<TextView>(R.id.tv_view_mode)!!.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.ic_book_list_mode,0,0,0)
            } else {
                findViewById<TextView>(R.id.tv_view_mode)!!.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_book_list_mode,0,0,0)
            }
        } else {
            findViewById<TextView>(R.id.tv_view_mode)!!.text =
                AppUtils.getApp().getString(R.string.book_cover_mode)
            if (Build.VERSION.SDK_INT >= 17) {
                findViewById<TextView>(R.id.tv_view_mode)!!.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.ic_video_navigation,0,0,0)
            } else {
                findViewById<TextView>(R.id.tv_view_mode)!!.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_video_navigation,0,0,0)
            }
        }

        setPeekHeight(layout.measureView()[1])
    }

    class ItemClickListener(
        private val index: Int,
        private val dialog: BookMenuDialog,
        layout: LinearLayout
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // With no listener the row only dismisses the dialog. Otherwise the callback runs
            // before the dialog closes.
            dialog.clickListener?.invoke(index)
            dialog.dismiss()
        }
    }
}
