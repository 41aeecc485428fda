/*
 * An AlertDialog.Builder that styles its dialogs, counts how many are open and acts as a
 * LifecycleOwner for them. The id-based setters and their alias methods resolve strings through
 * UiUtils.getLocalizedString and pass them through UiUtils.translateText before the base builder
 * sees them. create() builds the dialog, then sets its window background and size. It installs a
 * show listener that restyles the message and buttons, and a dismiss listener that updates
 * openDialogCount and the lifecycle before calling the user's listener. show() calls create(), and
 * when windowConfigurer is set it keeps the window unfocusable until the configurer has run.
 */
package org.ElvaNor.arch.dialog

import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.common.UiUtils
import org.ElvaNor.arch.R
import app.view.util.floatDpToPx
import app.view2.AppUtils

class AlertDialogBuilder @JvmOverloads constructor(
    context: Context,
    themeId: Int = 0
) : AlertDialog.Builder(context, themeId),
    LifecycleOwner {
    /**
     * Within this class it is only moved to CREATED in create() and to DESTROYED on dismiss.
     */
    private val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry( /* LifecycleOwner */this)

    /**
     * Kept between create() calls and reused while no earlier dialog holds it.
     */
    private var titleView: TextView? = null
    /**
     * Applied only in create(), through the custom title view, and only when it is not empty.
     */
    var titleText: CharSequence? = null
    /**
     * The dialog from the most recent create(); the show and dismiss listeners read it through
     * this field.
     */
    private var alertDialog: AlertDialog? = null

    /**
     * create() uses this as the window width in px; 0 or below falls back to
     * R.integer.alert_dialog_width, converted from dp.
     */
    var buttonWidth = 0
    /**
     * Window height in px, applied only when above 0; otherwise the window keeps its default
     * height.
     */
    var buttonHeight = 0
    /**
     * Besides being run on the window after show(), its presence alone makes show() set
     * FLAG_NOT_FOCUSABLE around dialog.show().
     */
    var windowConfigurer: ((Window)->Unit)? = null
    /**
     * null leaves the dialog's default touch-outside behavior alone.
     */
    private var canceledOnTouchOutside: Boolean? = null

    /** The dialog width in px; the same value as [buttonWidth]. */
    var width: Int
        get() = buttonWidth
        set(value) {
            buttonWidth = value
        }

    /** Dialog settings set as fields; each one goes to the builder at once. */
    inner class Params {
        /**
         * Defaults are not sent to the builder until assigned, and changes made after create()
         * only affect dialogs built later.
         */
        var cancelable = true
            set(value) {
                field = value
                setCancelable(value)
            }
        var iconId = 0
            set(value) {
                field = value
                setIcon(value)
            }
        /**
         * Never handed to the base builder; the dismiss listener from create() calls it last.
         */
        var onDismissListener: DialogInterface.OnDismissListener? = null
    }

    /**
     * params, configuration and dialogParams all return this one instance.
     */
    val params = Params()
    val configuration: Params
        get() = params
    val dialogParams: Params
        get() = params

    var positiveButtonColor: Int =
        ContextCompat.getColor(AppUtils.getContext(), R.color.main)
    /**
     * Used for both the negative and the neutral button; being private and set only here, it stays
     * R.color.main.
     */
    private var negativeButtonColor: Int =
        ContextCompat.getColor(AppUtils.getContext(), R.color.main)


    /**
     * Only stores the text and does not call setTitle, so the title shows up through the custom
     * title view in create().
     */
    fun setTitleId(titleId: Int): AlertDialogBuilder {
        titleText = UiUtils.getLocalizedString(titleId)
        return this
    }

    fun setMessageId(messageId: Int): AlertDialogBuilder {
        setMessageText(UiUtils.getLocalizedString(messageId))
        return this
    }

    fun setMessageText(message: CharSequence?): AlertDialogBuilder {
        val t = UiUtils.translateText(message)
        setMessage(t)
        return this
    }

    fun setNeutralButtonId(
        textId: Int,
        listener: DialogInterface.OnClickListener?
    ): AlertDialogBuilder {
        val text = UiUtils.getLocalizedString(textId)
        // The !! throws if getLocalizedString returns null for textId.
        setNeutralButton(UiUtils.translateText(text!!), listener)
        return this
    }

    fun setNegativeButtonId(
        textId: Int,
        listener: DialogInterface.OnClickListener?
    ): AlertDialogBuilder {
        val text = UiUtils.getLocalizedString(textId)
        setNegativeButton(UiUtils.translateText(text!!), listener)
        return this
    }

    fun setPositiveButtonId(textId: Int, listener: DialogInterface.OnClickListener?): AlertDialogBuilder {
        val text = UiUtils.getLocalizedString(textId)
        setPositiveButton(UiUtils.translateText(text!!), listener)
        return this
    }

    fun title(titleId: Int): AlertDialogBuilder = setTitleId(titleId)

    /** The message from [messageId], or [text] when no id is given. */
    fun message(messageId: Int = 0, text: CharSequence? = null): AlertDialogBuilder =
        if (messageId != 0) setMessageId(messageId) else setMessageText(text)

    fun positiveButton(textId: Int, listener: DialogInterface.OnClickListener?): AlertDialogBuilder =
        setPositiveButtonId(textId, listener)

    fun negativeButton(textId: Int, listener: DialogInterface.OnClickListener?): AlertDialogBuilder =
        setNegativeButtonId(textId, listener)

    fun neutralButton(textId: Int, listener: DialogInterface.OnClickListener?): AlertDialogBuilder =
        setNeutralButtonId(textId, listener)

    fun positiveLabel(textId: Int, listener: DialogInterface.OnClickListener?): AlertDialogBuilder =
        setPositiveButtonId(textId, listener)

    fun negativeLabel(textId: Int, listener: DialogInterface.OnClickListener?): AlertDialogBuilder =
        setNegativeButtonId(textId, listener)

    fun iconAttr(attrId: Int): AlertDialogBuilder {
        setIconAttribute(attrId)
        return this
    }

    fun view(view: View): AlertDialogBuilder {
        setView(view)
        return this
    }

    fun setContentView(view: View): AlertDialogBuilder = view(view)

    fun buttonWidth(width: Int): AlertDialogBuilder {
        buttonWidth = width
        return this
    }

    @JvmName("setButtonWidthPx")
    fun setButtonWidth(width: Int) {
        buttonWidth = width
    }

    @JvmName("setButtonHeightPx")
    fun setButtonHeight(height: Int) {
        buttonHeight = height
    }

    /** Whether a touch outside the dialog cancels it. */
    fun setTouchOutside(cancel: Boolean): AlertDialogBuilder {
        canceledOnTouchOutside = cancel
        return this
    }

    fun build(): AlertDialog = create()

    /**
     * Calls to the base id-based setter also go through localization and translation.
     */
    override fun setPositiveButton(textId: Int, listener: DialogInterface.OnClickListener?): AlertDialog.Builder {
        return setPositiveButtonId(textId, listener)
    }

    override fun setNegativeButton(textId: Int, listener: DialogInterface.OnClickListener?): AlertDialog.Builder {
        return setNegativeButtonId(textId, listener)
    }

    /** Kept in params: create() puts its own dismiss listener on the dialog, which calls this one. */
    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?): AlertDialog.Builder =
        apply { params.onDismissListener = listener }

    override fun create(): AlertDialog {
        // The title view is inflated once per builder and inflated again if an earlier dialog still holds it.
        if (titleView == null || titleView!!.parent != null) {
            titleView = LayoutInflater.from(AppUtils.getContext())
                .inflate(R.layout.layout_custom_dialog_title_view, null) as TextView
        }
        // Without a titleText no custom title is set, and the base builder's own title, if any, is
        // kept.
        if (titleView != null && !TextUtils.isEmpty(titleText)) {
            titleView!!.text = titleText
            setCustomTitle(titleView)
        }
        alertDialog = super.create()

        // Incremented on each create() and decremented only by the dismiss listener; a dialog shown again after its
        // dismissal (LoadingDialog reuses its dialog) counts again when it shows.
        openDialogCount++
        var counted = true
        val window = alertDialog!!.window
        if (window != null) {
            // The window itself is transparent, and the visible shape comes from the
            // bg_alert_dialog drawable set on the decor root view; mutate() keeps changes to it
            // from reaching other users of the same drawable.
            window.setBackgroundDrawableResource(android.R.color.transparent)
            val background = ResourcesCompat.getDrawable(
                context.resources,
                R.drawable.bg_alert_dialog, null
            )
            val decor = window.decorView
            val view = decor.rootView
            view.background = background!!.mutate()
            val layoutParams = window.attributes
            var width = buttonWidth
            if (width <= 0) {
                width = floatDpToPx(context.resources.getInteger(R.integer.alert_dialog_width).toFloat())
            }
            layoutParams.width = width
            val height = buttonHeight
            if (height > 0) {
                layoutParams.height = height
            }
            // Assigning the attributes back to the window applies the new width and height.
            alertDialog!!.window!!.attributes = layoutParams
        }

        // create() already counted the first show. After a dismiss clears counted, showing the
        // same dialog again counts it once more, so create, show, dismiss and show again leave the
        // count at 1.
        alertDialog!!.setOnShowListener { // Change dialog message size
            if (!counted) openDialogCount++
            counted = true
            val dialog = alertDialog!!.window
            if (dialog != null) {
                val alertWindowSize = dialog.attributes
                alertDialog!!.window!!.attributes = alertWindowSize

                // The message text size and color are reset on every show.
                val messageView = dialog.findViewById<TextView>(android.R.id.message)
                if (messageView != null) {
                    messageView.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        context.resources.getDimension(R.dimen.caption2)
                    )
                    messageView.setTextColor(context.resources.getColor(R.color.text2))
                }
            }

            // Buttons can be styled only once the dialog is shown; styleButton skips buttons that
            // were never set and come back null.
            styleButton(this@AlertDialogBuilder, alertDialog!!.getButton(DialogInterface.BUTTON_POSITIVE), positiveButtonColor)
            styleButton(this@AlertDialogBuilder, alertDialog!!.getButton(DialogInterface.BUTTON_NEGATIVE), negativeButtonColor)
            styleButton(this@AlertDialogBuilder, alertDialog!!.getButton(DialogInterface.BUTTON_NEUTRAL), negativeButtonColor)
        }
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        // Applied only if setTouchOutside was called.
        canceledOnTouchOutside?.let { alertDialog!!.setCanceledOnTouchOutside(it) }
        // The count, the flag and the lifecycle are updated before the user's listener runs, so
        // that listener already sees the new state.
        alertDialog!!.setOnDismissListener {
            openDialogCount--
            counted = false
            lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
            params.onDismissListener?.onDismiss(it)
        }
        return alertDialog!!
    }

    override fun show(): AlertDialog {
        // Each show() builds a new dialog through create(), which increments openDialogCount.
        val dialog = create()
        val dialogWindow = dialog.window
        // The window stays unfocusable during dialog.show() only when a windowConfigurer will run
        // afterwards.
        if (windowConfigurer != null && dialogWindow != null) {
            dialogWindow.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
        }

        dialog.show()

        // We must restore the flag immediately after showing dialog
        if (windowConfigurer != null && dialogWindow != null) {
            windowConfigurer?.also {
                it(dialogWindow)
            }
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        }
        return dialog
    }

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    companion object {
        /**
         * Shared by all builders; only create(), the show listener and the dismiss listener change
         * it.
         */
        var openDialogCount = 0
            private set

        /**
         * A null button is skipped; others get the caption2 text size in px, the given color and
         * no all-caps.
         */
        private fun styleButton(
            b: AlertDialogBuilder,
            button: Button?,
            color: Int
        ) {
            if (button != null) {
                val context = b.context
                val resource: Resources = context.resources
                button.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, resource.getDimension(R.dimen.caption2)
                )
                button.setTextColor(color)
                button.isAllCaps = false
            }
        }
    }
}
