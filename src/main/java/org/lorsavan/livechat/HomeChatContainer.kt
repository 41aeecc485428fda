/*
 * A container that binds a ChatModel into a MotionLayout holding a chat button and a live chat
 * options card. bind picks one of two modes from model.home.platform: for "chat" the button
 * directly invokes the click callback; otherwise the button animates the options card open and
 * closed. The expanded flag is state shared between bind and the click handler, so a rebind
 * restores the card position and icon fade to match the last finished toggle. The icon cross-fade
 * uses a lazily built two-layer drawable whose layer alphas are driven by CrossFadeUpdateListener.
 */
package org.lorsavan.livechat

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import app.view.util.createSynchronizedLazy
import app.view.util.floatDpToPx
import app.view.util.getApp
import kotlinx.android.synthetic.main.layout_float_btn.view.*
import kotlinx.android.synthetic.main.layout_home_chat_container.view.*
import androidx.appcompat.content.res.AppCompatResources
import app.view2.g0_2
import app.view2.r

class HomeChatContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Built once per container on first access. The final cast requires a layer drawable with at
     * least two layers, because bind and the update listener read layers 0 and 1.
     */
    private val crossFadeDrawable by createSynchronizedLazy {
        val drawableRes = R.drawable.ic_other_chat_transition
        val appContext = r.c()
        val drawable = if (drawableRes != com.blankj.utilcode.R.attr.selectableItemBackground
            && drawableRes != com.blankj.utilcode.R.attr.actionBarItemBackground
        ) {
            AppCompatResources.getDrawable(appContext, drawableRes) as Drawable
        } else {
            r.e(appContext, drawableRes)
        }
        drawable as LayerDrawable
    }

    /**
     * Becomes true only when an expand animation ends and false only when a collapse animation
     * ends, not when the click starts them.
     */
    private var expanded = false

    init {
        inflate(context, R.layout.layout_home_chat_container, this)
    }

    fun bind(model: ChatModel, onClickChat: (ChatBean) -> Unit, onLoadIcon: (ImageView, String) -> Unit) {
        // live chat options view
        motion_layout.getConstraintSet(R.id.end).apply {
            // Messenger gets a 60dp tall options card; every other platform gets 48dp.
            if (model.home.platform == "messenger") {
                constrainHeight(R.id.btn_live_chat, floatDpToPx(60f))
            }else{
                constrainHeight(R.id.btn_live_chat, floatDpToPx(48f))
            }

            // screens with a smallest width of 600dp and more
            if (getApp().resources.configuration.smallestScreenWidthDp >= 600) {
                // -2 is ConstraintSet.WRAP_CONTENT. With constrainedWidth the card wraps its
                // content but stays inside its constraints, bias 1 pins it to the end side, and
                // widthMin keeps it at least 320dp wide on these wider screens.
                constrainWidth(R.id.btn_live_chat, -2)
                getConstraint(R.id.btn_live_chat).layout.horizontalBias = 1F
                getConstraint(R.id.btn_live_chat).layout.constrainedWidth = true
                getConstraint(R.id.btn_live_chat).layout.widthMin = floatDpToPx(320f)
            }
        }

        if (model.home.platform == "chat") {
            // show in container chat button
            btn_home_chat.setBackgroundColor(0)
            btn_home_chat.refreshCount()
            g0_2.t(btn_home_chat.badge_view)
            btn_home_chat.iv_image.setImageResource(R.drawable.ic_live_chat)
            btn_home_chat.setOnClickListener(ChatClickListener(onClickChat, model))
            // Progress 0 holds the motion layout at its start state in this mode.
            motion_layout.progress = 0f
            btn_home_chat.elevation = 0f
            btn_home_chat.cornerRadius = 0f
            btn_live_chat.elevation = 0f
        }else {
            // show in container live chat card options
            g0_2.b(btn_home_chat.badge_view, false)
            btn_home_chat.setBackgroundResource(R.drawable.bg_home_chat)
            btn_home_chat.elevation = floatDpToPx(2f).toFloat()
            btn_live_chat.elevation = floatDpToPx(2f).toFloat()
            btn_home_chat.cornerRadius = floatDpToPx(24f).toFloat()
            // The count is reset to 0 in this mode instead of being derived through refreshCount.
            btn_home_chat.count = 0

            btn_home_chat.iv_image.setImageDrawable(crossFadeDrawable)

            // Layer alphas are reset from expanded so that a rebind shows the icon for the current
            // state: layer 1 is fully visible when expanded, and layer 0 otherwise.
            if (expanded){
                crossFadeDrawable.getDrawable(0).alpha = 0
                crossFadeDrawable.getDrawable(1).alpha = 255
            }else{
                crossFadeDrawable.getDrawable(0).alpha = 255
                crossFadeDrawable.getDrawable(1).alpha = 0
            }

            btn_home_chat.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Collapsing runs the motion progress from 1 to 0 over 150 ms with
                    // acceleration. A separate animator, with the default ValueAnimator duration,
                    // fades layer 1 out and layer 0 back in.
                    if (expanded){
                        val animator = ValueAnimator.ofFloat(1f, 0f)
                        animator.addUpdateListener(CrossFadeUpdateListener(0))
                        animator.addListener(object : Animator.AnimatorListener{
                            override fun onAnimationRepeat(animator: Animator) {
                            }
                            override fun onAnimationEnd(animator: Animator) {
                                expanded = false
                            }
                            override fun onAnimationCancel(animator: Animator) {
                            }
                            override fun onAnimationStart(animator: Animator) {
                            }

                        })
                        animator.duration = 150
                        animator.interpolator = AccelerateInterpolator()
                        animator.start()

                        val iconAnimator = ValueAnimator.ofFloat(1f, 0f)
                        iconAnimator.addUpdateListener(CrossFadeUpdateListener(1))
                        iconAnimator.start()
                    }else {
                        // Expanding runs the progress from 0 to 1 over 300 ms with
                        // AnticipateOvershootInterpolator, so the values briefly dip below 0 and
                        // rise above 1 before settling. The icon animator fades layer 0 out and
                        // layer 1 in.
                        val animator = ValueAnimator.ofFloat(0f, 1f)
                        animator.addUpdateListener(CrossFadeUpdateListener(2))
                        animator.addListener(object : Animator.AnimatorListener{
                            override fun onAnimationRepeat(animator: Animator) {
                            }
                            override fun onAnimationEnd(animator: Animator) {
                                expanded = true
                            }

                            override fun onAnimationCancel(animator: Animator) {
                            }
                            override fun onAnimationStart(animator: Animator) {
                            }

                        })
                        animator.duration = 300
                        animator.interpolator = AnticipateOvershootInterpolator()
                        animator.start()

                        val iconAnimator = ValueAnimator.ofFloat(0f, 1f)
                        iconAnimator.addUpdateListener(CrossFadeUpdateListener(3))
                        iconAnimator.start()
                    }
                }
            })

            // The options card receives the same home ChatBean and callbacks as this container.
            btn_live_chat.bind(model.home, 0, onClickChat, onLoadIcon)
            // Progress is set directly, without animation, so a rebind jumps to the state recorded
            // in expanded.
            if (expanded){
                motion_layout.progress = 1f
            }else{
                motion_layout.progress = 0f
            }
        }
    }

    internal class ChatClickListener(
        private val onClickChat: ((ChatBean) -> Unit)?,
        private val model: ChatModel
    ) : View.OnClickListener {
        /**
         * Passes the model's home ChatBean to the callback; a null callback makes the click do
         * nothing.
         */
        override fun onClick(v: View?) {
            onClickChat?.invoke(model.home)
        }
    }

    /**
     * phase selects what an animator drives: phases 0 and 2 set the motion progress from the
     * animated value, and phases 1 and 3 cross-fade the icon layers.
     */
    inner class CrossFadeUpdateListener(private val phase: Int) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator?) {
            when(phase){
                0 -> {
                    motion_layout.progress = animation!!.animatedValue as Float
                }
                1 -> {
                    // For a value of 0.4, layer 0 gets alpha 255 - 102 = 153 and layer 1 gets 102,
                    // so the two alphas sum to about 255.
                    val value = animation!!.animatedValue as Float
                    crossFadeDrawable.getDrawable(0).alpha = (255f - 255f * value).toInt()
                    crossFadeDrawable.getDrawable(1).alpha = (255f * value).toInt()
                }
                2 -> {
                    motion_layout.progress = animation!!.animatedValue as Float
                }
                3 -> {
                    val value = animation!!.animatedValue as Float
                    crossFadeDrawable.getDrawable(0).alpha = (255f - 255f * value).toInt()
                    crossFadeDrawable.getDrawable(1).alpha = (255f * value).toInt()
                }
            }
        }
    }
}
