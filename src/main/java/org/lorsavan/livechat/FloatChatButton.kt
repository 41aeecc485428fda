/*
 * A chat launcher button view that inflates its own layout and shows a numeric badge. When it is
 * hosted by a LifecycleOwner, it recomputes that badge whenever ChatConfig notifies its observers.
 * The count setter is the path that updates the badge, and refreshCount derives the count from
 * ChatHolder and ChatConfig. A no-op click listener makes the view consume clicks by default. The
 * remaining overrides route size limits to maxWidth and maxHeight and margins to MarginUtils.
 */
package org.lorsavan.livechat

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.chat.model.ChatHolder
import app.chat.model.Refreshable
import carbon.widget.ConstraintLayout
import kotlinx.android.synthetic.main.layout_float_btn.view.*
import androidx.lifecycle.LifecycleOwner
import carbon.view.MarginUtils

class FloatChatButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    var count: Int = 0
        set(value) {
            field = value
            // Setting count always pushes the value to the badge, even when it has not changed.
            badge_view.setNumber(value)
        }

    init {
        View.inflate(context, R.layout.layout_float_btn, this)

        // Observation is only registered for LifecycleOwner contexts; in any other context the
        // badge changes only through explicit refreshCount calls or the count setter.
        if (context is LifecycleOwner){
            ChatConfig.observe(context as LifecycleOwner, object : Refreshable {
                override fun refresh() {
                    refreshCount()
                }
            })
        }

        // to consume click events
        setOnClickListener(NoOpClickListener)
    }

    /**
     * For example, on the chat home with ChatConfig.opened false the badge shows 1; once opened it
     * shows ChatConfig.messageCount; off the chat home it is 0.
     */
    fun refreshCount() {
        count = if (ChatHolder.isChatHome) {
            if (!ChatConfig.opened){
                1
            }else{
                ChatConfig.messageCount
            }
        }else{
            0
        }
    }

    override fun setMaximumWidth(maximumWidth: Int) {
        maxWidth = maximumWidth
    }

    override fun getMaximumWidth(): Int {
        return maxWidth
    }

    override fun setMaximumHeight(maximumHeight: Int) {
        maxHeight = maximumHeight
    }

    override fun getMaximumHeight(): Int {
        return maxHeight
    }

    internal object NoOpClickListener : View.OnClickListener{
        override fun onClick(v: View?) {
        }
    }

    override fun setMarginBottom(value: Int) = MarginUtils.setMarginBottom(this, value)

    override fun setMarginEnd(value: Int) = MarginUtils.setMarginEnd(this, value)

    override fun setMarginLeft(value: Int) = MarginUtils.setMarginLeft(this, value)

    override fun setMarginRight(value: Int) = MarginUtils.setMarginRight(this, value)

    override fun setMarginStart(value: Int) = MarginUtils.setMarginStart(this, value)

    override fun setMarginTop(value: Int) = MarginUtils.setMarginTop(this, value)

    override fun setMargins(value: Int) = MarginUtils.setMargins(this, value)
}
