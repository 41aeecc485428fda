/*
 * Shows a sleep-timer screen whose radio options start, replace or cancel the shared SleepTimer
 * singleton, and mirrors its remaining time in a text view. initViews registers the activity as
 * the timer's DurationListener, restores the saved option and then attaches the listeners. Preset
 * options start the timer directly; the custom option opens a time-picker dialog whose OK handler
 * takes over. Timer callbacks and onResume both feed updateTimeRemain, and onDestroy unregisters
 * the listener.
 */
package org.ElvaNor.audio

import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.TimePicker

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import app.audio.screens.TimingSelectionListener
import app.audio.listener.DurationListener
import app.storage.DismissClickListener
import app.storage.DividerTinter
import app.storage.SleepTimer
import app.storage.TimeConfirmListener
import app.common.LocaleUtil
import app.common.UiUtils
import app.view.util.floatDpToPx
import app.view.util.getApp
import app.view.util.isNightMode
import app.view2.ActivityUtils

import org.ElvaNor.arch.dialog.AlertDialogBuilder
import org.ElvaNor.audio.SongHelper.AudioMethodUtil
import org.ElvaNor.base.BaseActivity

import v.a0.b

/**
 * Acts as the timer's DurationListener only between initViews and onDestroy.
 */
class AudioTimingActivity : BaseActivity(), DurationListener {
    override fun getLayoutResId(): Int = R.layout.activity_audio_timing

    override fun initViews() {

        // Registered before any view is touched, so a timer tick can reach updateTimeRemain while
        // the rest of initViews is still running.
        SleepTimer.getInstance().durationListener = this@AudioTimingActivity

        // Each preset label comes from the same plural resource, using the minute count that the
        // matching branch of the checked-change listener passes to start.
        findViewById<RadioButton>(R.id.btn_after_15Min).text =
            b.l0(
                R.plurals.audio_timer_minus,
                15,
                this,
                LocaleUtil.getAppLocale(),
                null,
                16
            )
        findViewById<RadioButton>(R.id.btn_after_30Min).text =
            b.l0(
                R.plurals.audio_timer_minus,
                30,
                this,
                LocaleUtil.getAppLocale(),
                null,
                16
            )
        findViewById<RadioButton>(R.id.btn_after_45Min).text =
            b.l0(
                R.plurals.audio_timer_minus,
                45,
                this,
                LocaleUtil.getAppLocale(),
                null,
                16
            )
        findViewById<RadioButton>(R.id.btn_after_60Min).text =
            b.l0(
                R.plurals.audio_timer_minus,
                60,
                this,
                LocaleUtil.getAppLocale(),
                null,
                16
            )

        val timer = SleepTimer.getInstance()
        // This restore runs before the checked-change listener is attached further down, so
        // restoring the saved option does not restart the timer.
        if (timer.selectedBtnId == R.id.btn_custom_setting) {
            val custom = findViewById<RadioButton>(R.id.btn_custom_setting)
            custom.isChecked = true
        } else {
            val group = findViewById<RadioGroup>(R.id.group_timing_select)
            group.check(SleepTimer.getInstance().selectedBtnId)
        }
        val timingSelectGroup: RadioGroup = findViewById(R.id.group_timing_select)
        UiUtils.enableRadioFullClick(timingSelectGroup)

        //Custom Setting for Timing
        val customView = findViewById<RadioButton>(R.id.btn_custom_setting).parent as View
        // The click target is the custom button's parent, and each tap builds a new tinter, picker
        // and dialog.
        customView.setOnClickListener {
            val dividerTinter = DividerTinter()
            dividerTinter.setListener(TimingSelectionListener(this))
            //Add custom picker in here when tapped on "Custom Setting"
            val dialogView = LayoutInflater.from(ActivityUtils.getTopActivity())
                .inflate(R.layout.dialog_time_picker, null)
            //set custom time picker default value
            val songTimerPickerView: TimePicker = dialogView.findViewById(R.id.tp_song_timing)
            songTimerPickerView.setIs24HourView(true)
            // Both fields start at defaultTimerValue, so with the 24-hour view the picker opens at
            // 0:00 and reads as a duration.
            songTimerPickerView.currentHour = defaultTimerValue
            songTimerPickerView.currentMinute = defaultTimerValue
            // Keeps the inner number fields from taking focus, so values change by scrolling.
            songTimerPickerView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            // These are platform ids inside the system TimePicker; if a picker lacks them,
            // findViewById returns null and that null is passed to tintDivider.
            val numberPickerHourId = Resources.getSystem().getIdentifier("hour", "id", "android")
            val numberPickerMinutesId =
                Resources.getSystem().getIdentifier("minute", "id", "android")
            dividerTinter.tintDivider(songTimerPickerView.findViewById<NumberPicker>(numberPickerHourId))
            dividerTinter.tintDivider(songTimerPickerView.findViewById<NumberPicker>(numberPickerMinutesId))
            // The !! throws if no top activity exists when the option is tapped.
            val bottomDialog = AlertDialogBuilder(ActivityUtils.getTopActivity()!!).apply {
                buttonWidth = 288f.floatDpToPx()
                setView(dialogView)
            }.create()
            bottomDialog.window?.apply {

                // The background is replaced and, in night mode, tinted before show.
                val drawable: Drawable =
                    getApp().resources.getDrawable(R.drawable.bg_popup_b6)
                this.decorView.rootView.background = drawable
                // Tint the popup background in night mode
                if (isNightMode()) {
                    val background = this.decorView.rootView.background
                    val tintColor = Color.parseColor("#2C2C2C")
                    // API 21 and lower take the colour-filter branch, and later versions tint
                    // through DrawableCompat.
                    if (Build.VERSION.SDK_INT <= 21) {
                        background.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
                    } else {
                        DrawableCompat.setTint(DrawableCompat.wrap(background), tintColor)
                    }
                }
            }
            // The button listeners are attached after show; they work because the views already
            // exist in dialogView.
            bottomDialog.show()
            dialogView.findViewById<TextView>(R.id.tv_cancel)
                .setOnClickListener(DismissClickListener(bottomDialog))
            // The OK handler receives the same tinter, dialog and picker built above.
            dialogView.findViewById<TextView>(R.id.tv_ok)
                .setOnClickListener(
                    TimeConfirmListener(
                        dividerTinter,
                        bottomDialog,
                        songTimerPickerView
                    )
                )
        }
        // Each branch returns early when the timer already holds that id. For example, when the
        // timer reaches 0, updateTimeRemain checks btn_close_timing; if selectedBtnId already
        // equals that id, nothing restarts, otherwise start(0, ...) runs. The custom id has no
        // branch here, so checking it starts nothing.
        findViewById<RadioGroup>(R.id.group_timing_select)
            .setOnCheckedChangeListener { group, checkedId ->
                when (checkedId) {
                    R.id.btn_close_timing -> {
                        if (SleepTimer.getInstance().selectedBtnId == checkedId) return@setOnCheckedChangeListener
                        SleepTimer.getInstance().start(0, R.id.btn_close_timing)
                        // Each preset branch unchecks the custom option, so a preset and custom
                        // are never shown selected together.
                        findViewById<RadioButton>(R.id.btn_custom_setting).isChecked = false
                    }
                    R.id.btn_after_15Min -> {
                        if (SleepTimer.getInstance().selectedBtnId == checkedId) return@setOnCheckedChangeListener
                        SleepTimer.getInstance().start(15, R.id.btn_after_15Min)
                        findViewById<RadioButton>(R.id.btn_custom_setting).isChecked = false
                    }
                    R.id.btn_after_30Min -> {
                        if (SleepTimer.getInstance().selectedBtnId == checkedId) return@setOnCheckedChangeListener
                        SleepTimer.getInstance().start(30, R.id.btn_after_30Min)
                        findViewById<RadioButton>(R.id.btn_custom_setting).isChecked = false
                    }
                    R.id.btn_after_45Min -> {
                        if (SleepTimer.getInstance().selectedBtnId == checkedId) return@setOnCheckedChangeListener
                        SleepTimer.getInstance().start(45, R.id.btn_after_45Min)
                        findViewById<RadioButton>(R.id.btn_custom_setting).isChecked = false
                    }
                    R.id.btn_after_60Min -> {
                        if (SleepTimer.getInstance().selectedBtnId == checkedId) return@setOnCheckedChangeListener
                        SleepTimer.getInstance().start(60, R.id.btn_after_60Min)
                        findViewById<RadioButton>(R.id.btn_custom_setting).isChecked = false
                    }
                }
            }
    }

    override fun initData() {

    }

    /**
     * A value of 0 means no timer is running. It switches the text to the secondary colour and the
     * 'off' message, and moves the selection to the close option. That move passes through the
     * checked-change listener above.
     */
    fun updateTimeRemain(timeRemain: Long) {
        if (timeRemain == 0L) {
            findViewById<TextView>(R.id.tv_time_remain).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.text3
                )
            )
            findViewById<TextView>(R.id.tv_time_remain).setText(R.string.audio_timing_no_open)
            findViewById<RadioGroup>(R.id.group_timing_select).check(R.id.btn_close_timing)
            findViewById<RadioButton>(R.id.btn_custom_setting).isChecked = false
        } else {
            findViewById<TextView>(R.id.tv_time_remain).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.main
                )
            )
            // The !! throws if AudioMethodUtil has no instance; the formatted value fills the
            // notice string's placeholder.
            val audioMethodUtil = AudioMethodUtil.getInstance()!!
            val timeRemainStr = audioMethodUtil.formatDuration(timeRemain)
            findViewById<TextView>(R.id.tv_time_remain).text =
                getString(R.string.audio_time_remain_notice, timeRemainStr)
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes from the timer's stored value each time the screen returns, in addition to the
        // callbacks.
        updateTimeRemain(SleepTimer.getInstance().time)
    }


    override fun onDestroy() {
        // Clears the listener only if it still points at this activity, so a newer screen's
        // registration is not wiped.
        if (SleepTimer.getInstance().durationListener === this) SleepTimer.getInstance().durationListener = null
        super.onDestroy()
    }

    /**
     * Timer callbacks take the same path as onResume.
     */
    override fun onDurationChanged(timeRemain: Long) {
        updateTimeRemain(timeRemain)
    }

    companion object {
        /**
         * Used for both the hour and the minute of the custom picker.
         */
        const val defaultTimerValue = 0
    }
}
