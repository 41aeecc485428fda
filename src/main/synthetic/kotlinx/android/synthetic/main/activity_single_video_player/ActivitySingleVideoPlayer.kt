// Hand-written stand-ins for Kotlin Android Extensions' synthetic properties of layout activity_single_video_player (receivers: Activity).
package kotlinx.android.synthetic.main.activity_single_video_player

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import carbon.custom.ExpandTextView
import carbon.custom.LoadingLayout
import org.ElvaNor.arch.view.RotateButton
import org.ElvaNor.CAGLite.R

/**
 * Each property in this file repeats findViewById on the activity at every read. Code that touches
 * one view many times can keep the result in a local instead.
 */
val Activity.layout_player: FrameLayout get() = findViewById<FrameLayout>(R.id.layout_player)
val Activity.loading_layout_bottom: LoadingLayout get() = findViewById<LoadingLayout>(R.id.loading_layout_bottom)
val Activity.cl_container: LinearLayout get() = findViewById<LinearLayout>(R.id.cl_container)
val Activity.ll_video_title: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_video_title)
val Activity.tv_title: TextView get() = findViewById<TextView>(R.id.tv_title)
/**
 * This RotateButton comes from org.ElvaNor.arch.view, which is a different class from the
 * carbon.custom RotateButton returned by btn_rotate in item_toc_first. The two cannot be used in
 * place of each other at call sites.
 */
val Activity.rb_btn: RotateButton get() = findViewById<RotateButton>(R.id.rb_btn)
val Activity.tv_video_count: TextView get() = findViewById<TextView>(R.id.tv_video_count)
val Activity.tv_video_publish_date: TextView get() = findViewById<TextView>(R.id.tv_video_publish_date)
val Activity.iv_share: ImageView get() = findViewById<ImageView>(R.id.iv_share)
/**
 * Typed as ExpandTextView rather than TextView, so callers reach that class's own members without
 * a cast.
 */
val Activity.tv_video_description: ExpandTextView get() = findViewById<ExpandTextView>(R.id.tv_video_description)
/**
 * Typed only as View, so callers get just View members such as visibility.
 */
val Activity.divider_chat: View get() = findViewById<View>(R.id.divider_chat)
val Activity.ll_chat: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_chat)
val Activity.tv_next_play: TextView get() = findViewById<TextView>(R.id.tv_next_play)
