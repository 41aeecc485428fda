/*
 * Shows a two-page swipeable guide. Init inflates the layout, gives the ViewPager2 an inline
 * two-item adapter and then links the CircleIndicator3 to that pager, so the adapter is set before
 * the indicator is bound. Page 0 shows the styled quote text from guideText and posts a
 * GuideScrollRunnable. Page 1 wires the Start button to GuideFinishClickListener and renders the
 * terms and privacy links. Tablet checks resize or shift views during binding, and
 * onConfigurationChanged re-runs those binds on tablets so they follow the new orientation.
 */
package org.ElvaNor.CAGLite.app

import android.content.Context
import android.content.res.Configuration
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.AlignmentSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.common.LocaleUtil
import app.common.UiUtils
import app.fragment.GuideFinishClickListener
import app.fragment.GuideScrollRunnable
import app.view2.ActivityUtils
import app.view.layout.ViewAttachCallback
import app.screen.adapt.ActivityUtil
import app.view.util.createSynchronizedLazy
import app.view.util.floatDpToPx
import app.view2.AppUtils
import app.view2.HandlerUtils
import app.view2.inflate
import app.view2.setMarginBottom
import carbon.widget.FrameLayout as CarbonFrameLayout
import me.relex.circleindicator.CircleIndicator3
import org.ElvaNor.CAGLite.R
import org.ElvaNor.more.R as MoreR
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder

/**
 * Full-screen two-page guide with a page indicator. The Start button of the second page invokes
 * guideFinishListener.
 */
class SplashTipsView : FrameLayout {

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Starts null. Nothing in this class calls it directly; the Start button's
     * GuideFinishClickListener is given this whole view instead.
     */
    var guideFinishListener: (() -> Unit)? = null

    /**
     * This is a getter, not a stored value, so each read builds a new builder and every bind of
     * page 0 gets its own spans. The text is quote1, a blank line, quote2, a blank line, then
     * quote3.
     */
    private val guideText: SpannableStringBuilder
        get() {
            val builder = SpannableStringBuilder()

            val quote1 = SpannableString(UiUtils.getLocalizedString(R.string.guide_quote1))
            // All three spans cover the whole string, from 0 to length, and EXCLUSIVE_EXCLUSIVE
            // keeps text later inserted at either edge unstyled. Alignment is a paragraph style,
            // so the line breaks appended after quote1 keep it from reaching quote2. The span
            // object is the shared companion instance.
            quote1.setSpan(GuideAlignmentSpan.alignCenter, 0, quote1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // 1.3f scales the text to 130% of the TextView's size, so 16sp text becomes 20.8sp.
            quote1.setSpan(RelativeSizeSpan(1.3f), 0, quote1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The hex literal is above Int.MAX_VALUE, so Kotlin types it as Long; toInt() keeps
            // the same 32 bits as the ARGB int the span takes.
            quote1.setSpan(
                ForegroundColorSpan(0xFF1446A0.toInt()),
                0,
                quote1.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.append(quote1)
            builder.append("\n\n")

            // The second quote goes through translate() and gets no spans, so it uses the
            // TextView's own alignment and size.
            val quote2 = UiUtils.translate(UiUtils.getLocalizedString(R.string.guide_quote2))
            builder.append(quote2)
            builder.append("\n\n")

            val quote3 = SpannableString(UiUtils.getLocalizedString(R.string.guide_quote3))
            // ALIGN_OPPOSITE puts quote3 on the end side of the text direction, which is the right
            // edge in left-to-right text.
            quote3.setSpan(GuideAlignmentSpan.alignOpposite, 0, quote3.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // 0.9f shrinks quote3 to 90%, so 16sp becomes 14.4sp.
            quote3.setSpan(RelativeSizeSpan(0.9f), 0, quote3.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(quote3)

            return builder
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.splash_tips_layout, this, true)

        // Runs only when the context resolves to an activity. The callback registered with the
        // screen adapter sets the indicator's bottom margin once the indicator is attached,
        // reading the dimension from the application's resources.
        ActivityUtil.safeGetActivity(context)?.let { activity -> ActivityUtil.safeEnsureScreenAdapter(activity) {
            it.register(object : ViewAttachCallback(findViewById<CircleIndicator3>(R.id.guide_indicator)) {
                override fun onViewAttached() {
                    val indicator = findViewById<CircleIndicator3>(R.id.guide_indicator)
                    indicator.setMarginBottom(
                        AppUtils.getApp().resources.getDimension(
                            R.dimen.dp46_100_y
                        ).toInt()
                    )
                }
            })
        } }

        findViewById<ViewPager2>(R.id.guide_view_pager).adapter =

            object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

                // Lazy, so the dp-to-px conversion runs once per adapter, on the first tablet bind
                // of page 0, and later binds reuse the value.
                private val padWidth by createSynchronizedLazy {
                    500f.floatDpToPx()
                }

                // The position doubles as the view type: position 0 yields type 0 and the guid_one
                // layout, and position 1 falls to the else branch and gets guid_two.
                override fun getItemViewType(position: Int): Int {
                    return position
                }

                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                    val layout = when (viewType) {
                        0 -> R.layout.guid_one_layout
                        else -> R.layout.guid_two_layout
                    }
                    return ScreenViewHolder(parent.inflate(layout))
                }

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    // The cast holds because onCreateViewHolder returns only ScreenViewHolder, and
                    // it smart-casts holder so containerView can be used below.
                    holder as ScreenViewHolder
                    when (position) {
                        0 -> {
                            holder.containerView
                                .findViewById<TextView>(R.id.tv_guide_one)
                                .text = guideText

                            // Tablets widen the scroll view to padWidth and set a dimension-based
                            // bottom margin on the guideline; phones keep the layout's own values.
                            if (UiUtils.isTablet()) {
                                holder.containerView.apply {
                                    findViewById<ScrollView>(R.id.sv_guide_one)
                                        .let { view ->
                                            view.layoutParams.width = padWidth
                                        }

                                    findViewById<View>(R.id.guideline)
                                        .setMarginBottom(
                                            AppUtils.getApp().resources.getDimension(
                                                R.dimen.dp48_102_y
                                            ).toInt()
                                        )
                                }
                            }

                            // A new GuideScrollRunnable is posted on each bind of page 0. It runs
                            // on the handler no sooner than 50 ms later, after this bind has
                            // returned.
                            HandlerUtils.getHandler().postDelayed(
                                GuideScrollRunnable(holder),
                                50
                            )
                        }

                        else -> {
                            holder.containerView.apply {
                                // The listener receives the whole SplashTipsView rather than the
                                // page view.
                                findViewById<CarbonFrameLayout>(R.id.fl_start).setOnClickListener(
                                    GuideFinishClickListener(this@SplashTipsView)
                                )
                                findViewById<TextView>(R.id.tv_terms).also { textView ->
                                    textView.text = UiUtils.buildTermsPrivacyText(
                                        this@SplashTipsView.context,
                                        MoreR.string.welcome_page_terms_privacy_prompt,
                                        MoreR.string.welcome_page_terms,
                                        MoreR.string.welcome_page_privacy,
                                        true
                                    )
                                    // LinkMovementMethod lets taps on the clickable spans in the
                                    // terms text be handled; without it the links would show but
                                    // not respond.
                                    textView.movementMethod = LinkMovementMethod.getInstance()
                                }

                                // On tablets the logo's width percent depends on the current
                                // orientation, which is why onConfigurationChanged rebinds; phones
                                // use one percent for both orientations.
                                if (UiUtils.isTablet()) {
                                    findViewById<ImageView>(R.id.iv_logo).let { sp ->
                                        (sp.layoutParams as ConstraintLayout.LayoutParams).matchConstraintPercentWidth =
                                            ActivityUtils.let {
                                                if (it.isPortrait()) {
                                                    LocaleUtil.portraitWidthPercent()
                                                } else {
                                                    LocaleUtil.landscapeWidthPercent()
                                                }
                                            }
                                    }

                                    // These tablet-only bottom margins come from dimension
                                    // resources read through the application, not through this
                                    // view's context.
                                    findViewById<CarbonFrameLayout>(R.id.fl_start).setMarginBottom(
                                        AppUtils.getApp().resources.getDimension(
                                            R.dimen.dp24_50_y
                                        ).toInt()
                                    )
                                    findViewById<TextView>(R.id.tv_terms).setMarginBottom(
                                        AppUtils.getApp().resources.getDimension(
                                            R.dimen.dp26_52_y
                                        ).toInt()
                                    )
                                } else {
                                    findViewById<ImageView>(R.id.iv_logo).let { sp ->
                                        (sp.layoutParams as ConstraintLayout.LayoutParams).matchConstraintPercentWidth =
                                            LocaleUtil.widthPercent()
                                    }
                                }
                            }
                        }
                    }
                }

                // Fixed at two pages, so together with getItemViewType only view types 0 and 1
                // ever occur.
                override fun getItemCount(): Int {
                    return 2
                }
            }

        findViewById<CircleIndicator3>(R.id.guide_indicator).setViewPager(
            findViewById(
                R.id.guide_view_pager
            )
        )
    }

    /**
     * On tablets, notifyDataSetChanged rebinds both pages, which re-applies the
     * orientation-dependent logo width and the tablet margins and posts another scroll runnable.
     * Phones keep their first bind.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        if (UiUtils.isTablet()) {
            findViewById<ViewPager2>(R.id.guide_view_pager).adapter?.notifyDataSetChanged()
        }
    }

    /**
     * AlignmentSpan whose alignment is chosen by an integer code; guideText uses only the two
     * shared companion instances.
     */
    class GuideAlignmentSpan(
        alignmentType: Int
    ) : AlignmentSpan {

        private val align: Int?

        // 0 centers the text, 1 aligns it to the opposite side
        override fun getAlignment(): Layout.Alignment {
            // Any code other than 0 or 1 throws NullPointerException when the layout asks for the
            // alignment; the companion creates only 0 and 1.
            return when (align) {
                0 -> Layout.Alignment.ALIGN_CENTER
                1 -> Layout.Alignment.ALIGN_OPPOSITE
                else -> throw NullPointerException()
            }
        }

        companion object {
            val alignCenter = GuideAlignmentSpan(0)
            val alignOpposite = GuideAlignmentSpan(1)
        }

        init {
            align = alignmentType
        }
    }
}
