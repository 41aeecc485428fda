/*
 * Builds the reading-settings popup and binds its controls to ReadSettings: a brightness slider
 * with an auto checkbox, font-size buttons, and line-spacing and theme selection groups. Only when
 * the top activity is BookReadActivity does it also wire page-animation and screen-timeout panels
 * held in a ViewFlipper. initContent first shows the stored values in the views, then attaches
 * listeners that write user changes back, and each selection group gets its indexListener only
 * after its initial select. updateBrightnessTint and updateFontSizeButtons recompute visual state
 * from ReadSettings and are called both during setup and from listeners.
 */
package org.ElvaNor.book.readsettings

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.children
import app.ui.selection.ChildSelectionGroup
import app.common.LocaleUtil
import app.common.SeekBarValueListener
import app.reader.settings.brightness.BrightnessCheckListener
import carbon.widget.CheckBox
import carbon.widget.SeekBar
import cn.callarel.nightmodel.NightModelManager
import cn.callarel.nightmodel.ThemeModelManager
import com.google.android.flexbox.FlexboxLayout
import app.view2.getScreenBrightness
import app.view2.withAlpha
import app.view2.ActivityUtils
import app.view2.getActivityOrAppContext
import app.view2.hide
import app.view2.setEnabledAlpha
import app.view2.setPaddingBottom
import app.view2.show
import org.ElvaNor.arch.R as ArchR
import org.ElvaNor.arch.config.ReadSettings
import org.ElvaNor.book.BookReadActivity
import org.ElvaNor.book.R
import razerdp.util.animation.AlphaConfig
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.ScaleConfig
import razerdp.util.animation.TranslationConfig
import app.view2.formatPlural
import app.view2.isAnimatorSupported
import app.view.util.floatDpToPx
import app.view.util.isNightMode
import unnamed.ReadSettingsClickListener

class ReadSettingsPopup(context: Context) : BaseReadPopup(context) {

    override fun getLayoutId(): Int {
        return R.layout.popup_read_settings
    }

    /**
     * With animator support the popup fades in while sliding from the right (from the left in RTL)
     * on a decelerating curve. The fallback fades from 0.5 to 1 over 100 while scaling from 0.5 to
     * 1 over 150, and fillBefore/fillAfter keep the scale applied outside the run.
     */
    override fun onCreateShowAnimation(): Animation {
        if (isAnimatorSupported()) {
            val animationBuilder = AnimationHelper.asAnimation().withAlpha(AlphaConfig.IN)
            if (LocaleUtil.isRtl())
                animationBuilder.withTranslation(TranslationConfig.FROM_LEFT)
            else
                animationBuilder.withTranslation(TranslationConfig.FROM_RIGHT)
            val animation = animationBuilder.toShow()
            animation.interpolator = DecelerateInterpolator()
            // This is set after toShow(), so 100 replaces whatever duration the builder produced
            // from its configs.
            animation.duration = 100
            return animation
        }
        return AnimationHelper.asAnimation().withAlpha(AlphaConfig().from(0.5f).to(1.0f).duration(100))
            .withScale(ScaleConfig().scale(0.5f, 1.0f).fillAfter(true).fillBefore(true).duration(150))
            .toShow()
    }

    /**
     * Mirrors the show animation by fading out while sliding toward the left (right in RTL). The
     * fallback only fades from 1 to 0 over 100, with no scale step.
     */
    override fun onCreateDismissAnimation(): Animation {
        if (isAnimatorSupported()) {
            val animationBuilder = AnimationHelper.asAnimation().withAlpha(AlphaConfig.OUT)
            if (LocaleUtil.isRtl())
                animationBuilder.withTranslation(TranslationConfig.TO_RIGHT)
            else
                animationBuilder.withTranslation(TranslationConfig.TO_LEFT)
            val animation = animationBuilder.toDismiss()
            animation.interpolator = DecelerateInterpolator()
            animation.duration = 100
            return animation
        }
        return AnimationHelper.asAnimation().withAlpha(AlphaConfig().from(1f).to(0f).duration(100)).toDismiss()
    }

    /**
     * Setup runs in two blocks: first the controls shared by every host, then the ViewFlipper
     * panels, which depend on which activity is on top.
     */
    override fun initContent(contentView: View) {
        contentView?.let { view ->
            view.findViewById<SeekBar>(R.id.sb_brightness).apply {
                // When screenBrightness is -1, the slider starts at getScreenBrightness() instead.
                // Any other stored value is shown as it is.
                setValue((if (ReadSettings.screenBrightness == -1) getScreenBrightness() else ReadSettings.screenBrightness).toFloat())
                // Dragging stores the value. If auto brightness was on, it also switches auto off,
                // unchecks the box and retints. For example, with auto on, dragging to 120 gives
                // screenBrightness 120, autoBrightness false and the R.color.main tint.
                setOnValueChangedListener(SeekBarValueListener { value ->
                    ReadSettings.screenBrightness = value
                    if (ReadSettings.autoBrightness) {
                        ReadSettings.autoBrightness = false
                        view.findViewById<CheckBox>(R.id.cb_brightness)?.isChecked =
                            ReadSettings.autoBrightness
                        updateBrightnessTint(contentView)
                    }
                })
            }
            // The check listener is attached before isChecked is set just below, so that initial
            // assignment happens with the listener already in place.
            view.findViewById<CheckBox>(R.id.cb_brightness)
                .setOnCheckedChangeListener(BrightnessCheckListener(view, this, contentView))

            view.findViewById<CheckBox>(R.id.cb_brightness)?.isChecked =
                ReadSettings.autoBrightness
            updateBrightnessTint(contentView)

            // Dims the buttons for the current size before their listeners exist.
            // ReadSettingsClickListener gets kind 0 for minus and 1 for add, plus this popup and
            // contentView.
            updateFontSizeButtons(contentView)
            view.findViewById<ImageView>(R.id.iv_font_size_minus)
                .setOnClickListener(ReadSettingsClickListener(0, this, contentView))
            view.findViewById<ImageView>(R.id.iv_font_size_add)
                .setOnClickListener(ReadSettingsClickListener(1, this, contentView))

            // The group wraps the flexbox children. Its selectionListener tints a selected icon
            // with R.color.main and an unselected one with R.color.tint_theme_icon, then redraws
            // it.
            val lineSpacingAdapter =
                ChildSelectionGroup(view.findViewById<FlexboxLayout>(R.id.rfbl_line_spacing))
            lineSpacingAdapter.selectionListener = { view, select ->
                if (select) {
                    val drawable = (view as ImageView).drawable
                    val color = ContextCompat.getColor(getActivityOrAppContext(), R.color.main)
                    // Older platforms tint through a color filter instead of DrawableCompat
                    if (Build.VERSION.SDK_INT <= 21) {
                        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                    } else {
                        DrawableCompat.setTint(DrawableCompat.wrap(drawable), color)
                    }
                } else {
                    val drawable = (view as ImageView).drawable
                    val color = ContextCompat.getColor(getActivityOrAppContext(), R.color.tint_theme_icon)
                    if (Build.VERSION.SDK_INT <= 21) {
                        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                    } else {
                        DrawableCompat.setTint(DrawableCompat.wrap(drawable), color)
                    }
                }
                view.invalidate()
            }
            // Gives every child the unselected tint up front, so all icons start in that tint
            // before the initial select below marks one.
            for (index in view.findViewById<FlexboxLayout>(R.id.rfbl_line_spacing).children) {
                val drawable = (index as ImageView).drawable
                val color = ContextCompat.getColor(getActivityOrAppContext(), R.color.tint_theme_icon)
                if (Build.VERSION.SDK_INT <= 21) {
                    drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                } else {
                    DrawableCompat.setTint(DrawableCompat.wrap(drawable), color)
                }
            }
            // Maps the stored spacing to a child index by exact float match: 1f gives 0, 1.2f
            // gives 1 and 1.5f gives 2. Any other value, such as 1.3f, selects index 1 while
            // ReadSettings.lineSpacing keeps 1.3f until the user picks a row.
            lineSpacingAdapter.select(
                when (ReadSettings.lineSpacing) {
                    1f -> 0
                    1.2f -> 1
                    1.5f -> 2
                    else -> 1
                }
            )
            // This is the inverse of the mapping above. An index outside 0..2 leaves lineSpacing
            // unchanged.
            lineSpacingAdapter.indexListener = { index ->
                when (index) {
                    0 -> ReadSettings.lineSpacing = 1f
                    1 -> ReadSettings.lineSpacing = 1.2f
                    2 -> ReadSettings.lineSpacing = 1.5f
                }
            }

            // Marks the selected theme swatch with a stroke in R.color.main and the others with
            // the fixed stroke color parsed from the literal.
            val themeAdapter = ChildSelectionGroup(view.findViewById<FlexboxLayout>(R.id.rfbl_theme))
            themeAdapter.selectionListener = { view, select ->
                if (select) {
                    (view as carbon.widget.ImageView).setStroke(
                        ContextCompat.getColor(
                            getActivityOrAppContext(),
                            R.color.main
                        )
                    )
                } else {
                    (view as carbon.widget.ImageView).setStroke(Color.parseColor("#1a000000"))
                }
                view.invalidate()
            }
            // In night mode, entry 4 is highlighted and ReadSettings.theme is left as stored.
            themeAdapter.select(if (isNightMode()) 4 else ReadSettings.theme)
            // Index 4 stands for night mode and never writes ReadSettings.theme. Picking it turns
            // night mode on, calls notifySelection on both groups, retints the slider and notifies
            // ReadSettings listeners directly. Any other index first leaves night mode if it is
            // on. It then stores the theme, or calls notifyListeners itself when the theme already
            // matches. For example, with night mode on and stored theme 2, tapping 2 turns night
            // mode off and notifies listeners without an assignment. setTheme runs for every
            // index.
            themeAdapter.indexListener = { index ->
                if (index == 4) {
                    if (!isNightMode()) {
                        NightModelManager.setNightMode(true)
                        lineSpacingAdapter.notifySelection()
                        themeAdapter.notifySelection()
                        updateBrightnessTint(contentView)
                        ReadSettings.notifyListeners()
                    }
                } else {
                    if (isNightMode()) {
                        NightModelManager.setNightMode(false)
                        lineSpacingAdapter.notifySelection()
                        themeAdapter.notifySelection()
                        updateBrightnessTint(contentView)
                    }
                    if (ReadSettings.theme != index) {
                        ReadSettings.theme = index
                    } else {
                        ReadSettings.notifyListeners()
                    }
                }
                ThemeModelManager.setTheme(ReadSettings.currentTheme())
            }
        }
        // The page-animation and screen-timeout panels are wired only when BookReadActivity is the
        // top activity. For any other activity, their rows and flipper panels are removed.
        contentView?.let { view ->
            when (ActivityUtils.getTopActivity()) {
                is BookReadActivity -> {
                    val pageModAdapter =
                        ChildSelectionGroup(view.findViewById<LinearLayout>(R.id.child_page_anim))
                    // A row shows it is selected by showing its first child. The other rows hide
                    // that child with hide(false).
                    pageModAdapter.selectionListener = { view, select ->
                        if (select) {
                            (view as ViewGroup).getChildAt(0).show()
                        } else {
                            (view as ViewGroup).getChildAt(0).hide(false)
                        }
                    }
                    // The row index equals ReadSettings.pageMode, matching the 0..4 cases used for
                    // tv_page_anim below.
                    pageModAdapter.select(ReadSettings.pageMode)
                    pageModAdapter.indexListener = { index -> ReadSettings.pageMode = index }

                    (view.findViewById<LinearLayout>(R.id.child_screen_save)
                        .getChildAt(1) as ViewGroup).getChildAt(1)
                        .apply {
                            (this as TextView).text =
                                formatPlural(R.plurals.audio_timer_minus, 5)
                        }
                    (view.findViewById<LinearLayout>(R.id.child_screen_save)
                        .getChildAt(2) as ViewGroup).getChildAt(1)
                        .apply {
                            (this as TextView).text =
                                formatPlural(R.plurals.audio_timer_minus, 15)
                        }
                    (view.findViewById<LinearLayout>(R.id.child_screen_save)
                        .getChildAt(3) as ViewGroup).getChildAt(1)
                        .apply {
                            (this as TextView).text =
                                formatPlural(R.plurals.audio_timer_minus, 30)
                        }
                    // Rows 1 to 3 got their labels above from the plural resource with 5, 15 and
                    // 30, the same counts tv_screen_save uses for screenSave 1 to 3. So the row
                    // index equals the stored value.
                    val screenSaveAdapter =
                        ChildSelectionGroup(view.findViewById<LinearLayout>(R.id.child_screen_save))
                    screenSaveAdapter.selectionListener = { view, select ->
                        if (select) {
                            (view as ViewGroup).getChildAt(0).show()
                        } else {
                            (view as ViewGroup).getChildAt(0).hide(false)
                        }
                    }
                    screenSaveAdapter.select(ReadSettings.screenSave)
                    screenSaveAdapter.indexListener = { index -> ReadSettings.screenSave = index }

                    // In RTL the panels slide the mirrored way: incoming panels come from half a
                    // width before the start and outgoing ones leave by half a width.
                    view.findViewById<ViewFlipper>(R.id.view_flipper).inAnimation = AnimationHelper.asAnimation()
                        .withAlpha(AlphaConfig().from(0f).to(1f).duration(150))
                        .withTranslation(TranslationConfig().fromX(if (LocaleUtil.isRtl()) -0.5f else 0.5f).duration(200))
                        .toShow()
                    view.findViewById<ViewFlipper>(R.id.view_flipper).outAnimation = AnimationHelper.asAnimation()
                        .withAlpha(AlphaConfig().from(1f).to(0f).duration(150))
                        .withTranslation(TranslationConfig().toX(if (LocaleUtil.isRtl()) 0.5f else -0.5f).duration(200))
                        .toShow()

                    // Sets the summary text for the current page mode. A value outside 0..4 shows
                    // an empty string.
                    view.findViewById<TextView>(R.id.tv_page_anim).setText(
                        when (ReadSettings.pageMode) {
                            0 -> getActivityOrAppContext().getString(ArchR.string.book_anim_vertical)
                            1 -> getActivityOrAppContext().getString(ArchR.string.book_anim_slide)
                            2 -> getActivityOrAppContext().getString(ArchR.string.book_anim_cover)
                            3 -> getActivityOrAppContext().getString(ArchR.string.book_anim_simulate)
                            4 -> getActivityOrAppContext().getString(ArchR.string.book_anim_none)
                            else -> ""
                        }
                    )
                    // Kind 0 flips to panel 1 and resizes the flipper to fit it. It only has an
                    // effect while panel 0 is shown.
                    view.findViewById<LinearLayout>(R.id.ll_page_anim)
                        .setOnClickListener(FlipperClickListener(0, contentView))

                    // 0 is the system setting, 1 to 3 are 5, 15 and 30 through the plural
                    // resource, and 4 is never. Any other value leaves the text empty.
                    view.findViewById<TextView>(R.id.tv_screen_save).text =
                        when (ReadSettings.screenSave) {
                            0 -> getActivityOrAppContext().getString(ArchR.string.book_screen_save_system)
                            1 -> formatPlural(
                                ArchR.plurals.audio_timer_minus,
                                5
                            )
                            2 -> formatPlural(
                                ArchR.plurals.audio_timer_minus,
                                15
                            )
                            3 -> formatPlural(
                                ArchR.plurals.audio_timer_minus,
                                30
                            )
                            4 -> getActivityOrAppContext().getString(ArchR.string.book_screen_save_never)
                            else -> ""
                        }
                    // Kind 1 jumps from panel 0 straight to panel 2.
                    view.findViewById<LinearLayout>(R.id.ll_screen_save)
                        .setOnClickListener(FlipperClickListener(1, contentView))
                }
                else -> {
                    // Removes children 5 and then 4, highest first. Removing 4 first would shift
                    // child 5 down to index 4, and the second call would then hit a different
                    // child. Middle dividers and 8dp bottom padding are then applied to the
                    // shorter list.
                    view.findViewById<LinearLayout>(R.id.ll_read_settings).apply {
                        removeViewAt(5)
                        removeViewAt(4)
                        showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
                        setPaddingBottom(floatDpToPx(8f))
                    }
                    view.findViewById<ViewFlipper>(R.id.view_flipper).apply {
                        // The same highest-first order leaves only panel 0 in the flipper. No
                        // FlipperClickListener is attached in this branch.
                        removeViewAt(2)
                        removeViewAt(1)
                    }
                }
            }
        }
    }

    /**
     * Uses R.color.tint_brightness_unchecked while auto brightness is on and R.color.main
     * otherwise. The color goes to the slider tint and, at 0.2 alpha, to its track. A null
     * contentView makes every step a no-op.
     */
    fun updateBrightnessTint(contentView: View?) {
        val brightnessTint = ContextCompat.getColor(
            getActivityOrAppContext(), if (ReadSettings.autoBrightness)
                R.color.tint_brightness_unchecked
            else
                R.color.main
        )
        contentView?.findViewById<SeekBar>(R.id.sb_brightness)?.setTint(brightnessTint)
        contentView?.findViewById<SeekBar>(R.id.sb_brightness)
            ?.setTrackColor(brightnessTint withAlpha 0.2f)
        contentView?.findViewById<SeekBar>(R.id.sb_brightness)?.invalidate()
    }

    /**
     * The bounds are checked by equality. At textSize 12 the minus button gets
     * setEnabledAlpha(false, 0.5f), and at 28 the add button does. The other button, or both when
     * the size lies between the bounds, gets setEnabledAlpha(true).
     */
    fun updateFontSizeButtons(contentView: View?) {
        if (ReadSettings.textSize == 12) {
            contentView?.findViewById<ImageView>(R.id.iv_font_size_minus)
                ?.setEnabledAlpha(false, 0.5f)
        } else {
            contentView?.findViewById<ImageView>(R.id.iv_font_size_minus)
                ?.setEnabledAlpha(true)
        }
        if (ReadSettings.textSize == 28) {
            contentView?.findViewById<ImageView>(R.id.iv_font_size_add)
                ?.setEnabledAlpha(false, 0.5f)
        } else {
            contentView?.findViewById<ImageView>(R.id.iv_font_size_add)
                ?.setEnabledAlpha(true)
        }
    }
}
