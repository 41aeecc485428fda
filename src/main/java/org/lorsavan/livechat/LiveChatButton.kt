/*
 * A chat entry button that resets its constraints, height, title style, colours, icon and click
 * handler on every bind call, based on the bean's platform and the position index. It switches
 * between three ConstraintSets: the inflated layout's own state and two sets cloned from other
 * layouts. bind stores pos so that onMeasure can pick the corner radius. bind writes
 * layoutParams.height, so the view must already have layout params when it is called.
 */
package org.lorsavan.livechat

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.view.util.floatDpToPx
import app.view2.activityOrAppContext
import app.view2.setMarginLR
import carbon.widget.ConstraintLayout
import kotlinx.android.synthetic.main.layout_live_chat_button.view.*
import androidx.constraintlayout.widget.ConstraintSet

class LiveChatButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Cloned from its layout only on first use, so a button that never shows the line style never
     * inflates that layout.
     */
    private val constraintLineHolder = lazy {
        ConstraintSet().apply { clone(context, R.layout.layout_line_button) }
    }
    private val constraintLine by constraintLineHolder

    private val constraintPopupHolder = lazy {
        ConstraintSet().apply { clone(context, R.layout.layout_popup_chat_button) }
    }
    private val constraintPopup by constraintPopupHolder

    /**
     * Holds the constraints of the inflated layout, so a later bind can restore them after another
     * set was applied.
     */
    private val baseConstraintSet = ConstraintSet()
    private var position = 0
    init {
        inflate(context, R.layout.layout_live_chat_button, this)
        // Captured right after inflation, before any other set can change the constraints.
        baseConstraintSet.clone(this)
    }

    fun bind(bean: ChatBean, pos: Int, onClickChat: ((ChatBean) -> Unit)?, onLoadIcon: ((ImageView, String) -> Unit)?) {

        // At pos 2 every platform gets the popup set; otherwise "line" gets the line set and the
        // rest get the base set. Only line at pos 2 also gets a 30dp side margin on the title.
        if (bean.platform == "line") {
            if (pos == 2) {
                constraintPopup.applyTo(this)
                setConstraintSet(null)
                requestLayout()
                val title = findViewById<TextView>(R.id.tv_title)
                title.setMarginLR(floatDpToPx(30f))

            } else {
                constraintLine.applyTo(this)
                setConstraintSet(null)
                requestLayout()
            }
        } else {
            if (pos == 2) {
                constraintPopup.applyTo(this)
                setConstraintSet(null)
                requestLayout()
            } else {
                baseConstraintSet.applyTo(this)
                setConstraintSet(null)
                requestLayout()
            }
        }

        // Messenger uses 60dp and everything else 50dp; at pos 2 that value is only a minimum and
        // the height wraps content, so a two-line title can grow the button.
        if (bean.platform == "messenger") {
            if (pos == 2) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                minHeight = floatDpToPx(60f)
            } else {
                layoutParams.height = floatDpToPx(60f)
            }
        } else {
            if (pos == 2) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                minHeight = floatDpToPx(50f)
            } else {
                layoutParams.height = floatDpToPx(50f)
            }
        }

        position = pos
        requestLayout()
        if (pos == 2) {
            tv_title.maxLines = 2
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, floatDpToPx(14f).toFloat())
        } else {
            tv_title.maxLines = 1
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, floatDpToPx(16f).toFloat())
        }

        // Any exception from parsing bean.colour falls back to the fixed light colour.
        try {
            setBackgroundColor(Color.parseColor(bean.colour))
        } catch (e: Exception) {
            setBackgroundColor(0xFFE6EEFF.toInt())
        }

        // Only the exact string "0" gives white text; any other value gives the dark colour.
        if (bean.textColour == "0") {
            tv_title.setTextColor(Color.WHITE)
        } else {
            tv_title.setTextColor(0xFF181E27.toInt())
        }

        // The "chat" platform uses bundled icons and a string resource; every other platform hands
        // icon loading to the caller with bean.icon.
        if (bean.platform == "chat") {
            if (pos == 0) {
                iv_icon.setImageResource(R.drawable.ic_live_chat)
            } else {
                iv_icon.setImageResource(R.drawable.ic_live_chat_space)
            }
            tv_title.text = activityOrAppContext.getString(R.string.app_live_chat_prompt)
        } else {
            onLoadIcon?.invoke(iv_icon, bean.icon)
            tv_title.text = bean.description
        }

        // The listener is replaced on each bind, so a reused button reports its latest bean.
        setOnClickListener {
            onClickChat?.invoke(bean)
        }
    }

    /**
     * The radius depends on measuredHeight, so it is set after measuring; a 50dp-high button gets
     * 25dp, which rounds the ends fully, while position 1 keeps 4dp.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (position == 1) {
            cornerRadius = floatDpToPx(4f).toFloat()
        } else {
            cornerRadius = (measuredHeight / 2).toFloat()
        }
    }

}
