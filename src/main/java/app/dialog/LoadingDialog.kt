package app.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.PorterDuff
import android.os.Build
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatDelegateImpl
import app.view.util.floatDpToPx
import org.ElvaNor.arch.R
import org.ElvaNor.arch.dialog.AlertDialogBuilder

//加载中圆圈
class LoadingDialog(private val context: Context) {

    /**
     * Created on the first showDialog call and reused afterwards, so its view is built only once.
     */
    private var dialog: Dialog? = null

    fun dismiss() {
        if (dialog != null) {
            dialog!!.dismiss()
        }
    }

    private var cancelListener: DialogInterface.OnCancelListener? = null

    var cancelable: Boolean = true
    fun setOnCancel(cancelListener: DialogInterface.OnCancelListener?) {
        this.cancelListener = cancelListener
    }

    /**
     * Builds the dialog only when none exists. Every call re-attaches the cancel listener, shows
     * the dialog, applies the cancelable flag and returns the same instance.
     */
    fun showDialog(): Dialog {
        if (dialog == null) {
            // The holder is a square of this size, and the same value sets the builder's button
            // width and height below.
            val length = 88f.floatDpToPx
            // 配置对话框的视图
            val holder = RelativeLayout(context).apply {
                setBackgroundResource(R.drawable.bg_alert_dialog)
                layoutParams = ViewGroup.LayoutParams(
                    length,
                    length
                )
            }

            // Add ProgressBar by code
            val progressBar = ProgressBar(holder.context).apply {
                isIndeterminate = true
                val padding = 20f.floatDpToPx
                setPadding(padding, padding, padding, padding)
            }

            // API 21 and below tint through a colour filter, newer versions through the wrapped
            // drawable. Both paths use R.color.main.
            if (Build.VERSION.SDK_INT <= 21) {
                progressBar.indeterminateDrawable.setColorFilter(
                    androidx.core.content.ContextCompat.getColor(app.view2.r.c(), R.color.main),
                    PorterDuff.Mode.SRC_IN
                )
            } else {
                AppCompatDelegateImpl.j.L0(
                    AppCompatDelegateImpl.j.U0(progressBar.indeterminateDrawable),
                    androidx.core.content.ContextCompat.getColor(
                        app.view2.r.c(),
                        R.color.main
                    )
                )
            }

            val params =
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
            // MATCH_PARENT makes the bar fill the holder, so the 20dp padding is what insets the
            // spinner.
            params.addRule(RelativeLayout.CENTER_IN_PARENT)
            holder.addView(progressBar, params)

            val builder = AlertDialogBuilder(context)
            builder.setButtonHeight(length)
            builder.setButtonWidth(length)
            builder.setView(holder)
            dialog = builder.create()!!
        }

        // 设置对话框的取消监听器
        dialog!!.setOnCancelListener { dialog: DialogInterface ->
            if (cancelListener != null) {
                // The field is read at cancel time, so a listener set after showDialog still
                // receives the event.
                cancelListener!!.onCancel(dialog)
            }
        }

        // 显示对话框
        dialog!!.show()
        // Applied after show() on every call, so the dialog follows the field each time it is
        // shown.
        dialog!!.setCancelable(cancelable)
        return dialog!!
    }
}
