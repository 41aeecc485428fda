/*
 * Shows mobile-data use for the last seven and thirty days as two line charts that expand and
 * collapse, plus a switch for traffic-saving mode. initData styles both charts and reads daily
 * byte counts from DataUsageRepository. It turns those counts into whole-megabyte points, sets the
 * axis maxima from the largest point and writes the totals into text views. Tapping a section row
 * flips its RotateButton and starts animateChartHeight; the animator it returns is kept so the
 * next tap can cancel it. On tablets a ResizeManager centres the views again on each configuration
 * change, and non-release builds add a hidden input for test rows.
 */
package org.ElvaNor.more

import android.animation.ValueAnimator
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.common.LocaleUtil
import app.common.UiUtils.bytesToMegabytes
import app.common.UiUtils
import app.layout.CenterMarginHelper
import app.layout.CenterPaddingHelper
import app.more.ExpandAnimatorListener
import app.more.ExpandAnimatorUpdateListener
import app.view.util.floatDpToPx
import org.ElvaNor.arch.util.getScreenWidthDp
import app.view.layout.ResizeManager
import com.blankj.utilcode.util.TimeUtils
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.utils.Utils
import org.ElvaNor.arch.view.RotateButton
import org.ElvaNor.base.BaseActivity
import org.ElvaNor.more.db.DataUsageRepository
import org.ElvaNor.more.entity.DataUsage
import org.ElvaNor.more.view.LineChartView
import org.ElvaNor.more.view.XYMarkerView
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import app.view2.g
import app.view2.g0_2
import app.view2.h
import app.view2.k
import app.view2.r

/**
 * Desc   : 流量用量
 */
class DataUsageActivity : BaseActivity() {
    /**
     * Kept so a tap on the week row can cancel a height animation that is still running before it
     * starts the reverse one.
     */
    var weekAnimator: ValueAnimator? = null
    /**
     * Same role as weekAnimator, for the month chart.
     */
    var monthAnimator: ValueAnimator? = null
    /**
     * Set only on tablets in initData and null on other devices, so onConfigurationChanged
     * re-centres views only on tablets.
     */
    var guideHelper: ResizeManager? = null
    //日期格式化工具
    val dateFormat = if (LocaleUtil.isJapanese()) SimpleDateFormat(
        "MM/dd", LocaleUtil.getCurrentLocale()
    ) else SimpleDateFormat("dd/MM", LocaleUtil.getCurrentLocale())
    val dayMillis = 24 * 60 * 60 * 1000L    //一天的毫秒数
    /**
     * Integer pixel height for 144 dp at the current density; animateChartHeight animates between
     * 0 and this value.
     */
    val chartHeightPx = floatDpToPx(144f)   //图表展开高度
    override fun getLayoutResId() = R.layout.activity_data_usage

    /**
     * Left empty; all view setup happens in initData.
     */
    override fun initViews() {
    }

    override fun initData() {
        // On tablets each view gets a padding or margin helper with the same 64f argument.
        // applyAll applies them at once, and the manager is stored so rotation can apply them
        // again.
        if (UiUtils.isTablet()) {
            ResizeManager().apply {
                register(CenterPaddingHelper(findViewById<SwitchCompat>(R.id.sc_traffic_saving_mode), 64f))
                register(CenterPaddingHelper(findViewById<TextView>(R.id.tv_data_usage_save_open_prompt), 64f))
                register(CenterPaddingHelper(findViewById<LinearLayout>(R.id.ll_week), 64f))
                register(CenterPaddingHelper(findViewById<LinearLayout>(R.id.ll_month), 64f))
                register(CenterMarginHelper(findViewById<LineChartView>(R.id.lc_week_data), 64f))
                register(CenterMarginHelper(findViewById<LineChartView>(R.id.lc_month_data), 64f))
                register(CenterMarginHelper(findViewById<View>(R.id.divider1), 64f))
                register(CenterMarginHelper(findViewById<View>(R.id.divider2), 64f))
                register(CenterMarginHelper(findViewById<View>(R.id.divider3), 64f))
                register(CenterMarginHelper(findViewById<TextView>(R.id.tv_operator_prompt), 64f))
                applyAll()
            }.also {
                //屏幕旋转时调用
                guideHelper = it
            }
        }
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        //注册节约流量列表开关
        findViewById<SwitchCompat>(R.id.sc_traffic_saving_mode).apply {
            //根据用户的数据设置状态
            isChecked = DataUsageRepository.getEnabled()
            // Keeps the switch in step when the enabled flag changes elsewhere. The activity is
            // the lifecycle owner, so updates stop when it is destroyed.
            DataUsageRepository.usageEnabledLiveData.observe(this@DataUsageActivity,
                Observer<Boolean> { this.isChecked = it })
            (parent as View).setOnClickListener {
                // The whole row handles taps: the switch is toggled first, then its new checked
                // state is saved, so the stored value is always the flipped one.
                this.toggle()
                DataUsageRepository
                    .setEnabled(findViewById<SwitchCompat>(R.id.sc_traffic_saving_mode).isChecked)
            }
        }

        //处理展开收起展示
        findViewById<LinearLayout>(R.id.ll_week).setOnClickListener {
            // The arrow is toggled first because its new isExpanded value decides whether the
            // chart opens or closes.
            findViewById<RotateButton>(R.id.rb_week_data).toggleExpand()
            // Cancels an animation left from a quick double tap before the opposite one starts.
            weekAnimator?.cancel()
            weekAnimator = animateChartHeight(this, findViewById(R.id.lc_week_data), findViewById<RotateButton>(R.id.rb_week_data).isExpanded)
        }
        findViewById<LinearLayout>(R.id.ll_month).setOnClickListener {
            // Same expand and collapse sequence as the week row, with its own animator.
            findViewById<RotateButton>(R.id.rb_month_data).toggleExpand()
            monthAnimator?.cancel()
            monthAnimator = animateChartHeight(this, findViewById(R.id.lc_month_data), findViewById<RotateButton>(R.id.rb_month_data).isExpanded)
        }
        // One timestamp shared by both label formatters and the month marker, so all dates count
        // back from the same moment.
        val now = System.currentTimeMillis()
        //配置周折线图
        findViewById<LineChartView>(R.id.lc_week_data).also {
            configureChart(it)
        }
        //配置月折线图
        findViewById<LineChartView>(R.id.lc_month_data).also {
            configureChart(it)
        }
        val weekDayFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // Maps x index 0..6 to now minus (7 - x) days: x=0 is seven days ago and x=6 is
                // yesterday. This matches the day-by-day entries built from stateMillis below.
                val millis = addDays(now, -(7 - value.toInt()))
                return TimeUtils.millis2String(millis, dateFormat)
            }
        }
        //配置周X轴
        findViewById<LineChartView>(R.id.lc_week_data).also {
            // Style X axis
            val xAxis = it.xAxis
            styleXAxis(xAxis)
            // Up to 6 labels with axisMaximum 6 give x a range of 0..6, one point per day; the
            // minimum of 0 comes from styleXAxis.
            xAxis.setLabelCount(6, false)
            xAxis.axisMaximum = 6f

            xAxis.valueFormatter = weekDayFormatter
        }
        val weekSizeFormatter = WeekSizeFormatter()
        findViewById<LineChartView>(R.id.lc_week_data).also {
            // Style Y axis
            val axisLeft = it.axisLeft
            // Setting axisMaximum marks the maximum as custom. That is what lets the later direct
            // write to mAxisMaximum hold when the chart works out its range.
            axisLeft.axisMaximum = 100f
            axisLeft.axisMinimum = 0f
            val axisRight = it.axisRight
            // Only the right axis is styled and labelled, because configureChart hides the left
            // one.
            styleYAxis(axisRight)
            axisRight.axisMaximum = 100f
            axisRight.axisMinimum = 0f
            axisRight.valueFormatter = weekSizeFormatter
        }
        //周视图markerview
        XYMarkerView(
            this,
            weekDayFormatter,
            weekSizeFormatter,
            null
        ).also {
            // The marker reuses the axis formatters, so its popup text matches the axis labels;
            // the week marker passes null where the month marker passes a date string. invalidate
            // redraws the chart with the marker attached.
            it.chartView = findViewById<LineChartView>(R.id.lc_week_data)
            findViewById<LineChartView>(R.id.lc_week_data).also { chart ->
                chart.marker = it
            }
            findViewById<LineChartView>(R.id.lc_week_data).invalidate()
        }
        findViewById<LineChartView>(R.id.lc_month_data).also {
            configureChart(it)
        }
        val monthDayFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // Each x step moves five days: x=0 gives 26 days before now, x=4 gives 6 and x=5
                // gives 1. Each label is the last day of the matching five-day bucket below.
                val millis = addDays(now, -((5 - value.toInt()) * 5 + 1))
                return TimeUtils.millis2String(millis, dateFormat)
            }
        }
        findViewById<LineChartView>(R.id.lc_month_data).also {
            // Style X axis
            val xAxis = it.xAxis
            styleXAxis(xAxis)
            // Six points at x 0..5, one for each five-day bucket.
            xAxis.setLabelCount(5, false)
            xAxis.axisMaximum = 5f
            xAxis.valueFormatter = monthDayFormatter
        }
        // Y axis size formatter
        val monthSizeFormatter = MonthSizeFormatter()
        findViewById<LineChartView>(R.id.lc_month_data).also {
            // Style Y axis
            val axisLeft = it.axisLeft
            // Same custom-maximum setup as the week chart, starting at 300 until the data sets the
            // real top.
            axisLeft.axisMaximum = 300f
            axisLeft.axisMinimum = 0f
            val axisRight = it.axisRight
            styleYAxis(axisRight)
            axisRight.axisMaximum = 300f
            axisRight.axisMinimum = 0f
            axisRight.valueFormatter = monthSizeFormatter
        }
        //配置月折线图markerview
        XYMarkerView(
            this,
            monthDayFormatter,
            monthSizeFormatter,
            TimeUtils.millis2String(
                addDays(now, -31),
                dateFormat
            )
        )
            .also {
                it.chartView = findViewById<LineChartView>(R.id.lc_month_data)
                findViewById<LineChartView>(R.id.lc_month_data).also { chart ->
                    chart.marker = it
                }
                findViewById<LineChartView>(R.id.lc_month_data).invalidate()
            }
        //查询7天数据
        val todayMillis = getTodayMillis()
        // The window holds the seven whole days before today. It starts at today's midnight minus
        // 7 days and ends, exclusively, at today's midnight, so today's usage is not charted.
        val stateMillis = addDays(todayMillis, -7)
        val weekUsage = DataUsageRepository.getUsageList(
            startTimeInclusive = stateMillis,
            endTimeExclusive = todayMillis
        )
        weekUsage.forEach { k.a("${it.date} ${it.mobileData}") }
        //数据模型内单位为MB
        val entries = mutableListOf<Entry>()
        var maxDataTotalValue = 0
        var dataTotal = 0L
        // Days are looked up by the repository's date string, and a day with no row counts as 0
        // bytes. If two rows share a date, toMap keeps the last one.
        val weekHashMap =
            weekUsage.map { it.date to it.mobileData }.toMap()
        // 遍历数据库中7天数据转换entry
        for (x in 0..6) {
            // Integer division truncates each point: 1,572,864 bytes (1.5 MB) plots as 1, and
            // anything under 1 MB plots as 0. dataTotal keeps the raw bytes, so the total is not
            // truncated.
            val millisInSeries: Long = addDays(stateMillis, x)
            val mobileData =
                weekHashMap[DataUsageRepository.formatMillis(millisInSeries)]
                    ?: 0L
            //B转MB
            val y = (mobileData / 1024 / 1024).toInt()
            dataTotal += mobileData
            if (y > maxDataTotalValue) {
                maxDataTotalValue = y
            }
            entries.add(
                Entry(x.toFloat(), y.toFloat())
            )
        }
        //设置最大值
        findViewById<LineChartView>(R.id.lc_week_data).also {
            // Both axes get the same top, which is the largest daily MB value rounded up by
            // UiUtils.roundUpToStep.
            val leftSpace = UiUtils.roundUpToStep(maxDataTotalValue.toFloat()).toFloat()
            it.axisLeft.mAxisMaximum = leftSpace
            val rightSpace = UiUtils.roundUpToStep(maxDataTotalValue.toFloat()).toFloat()
            it.axisRight.mAxisMaximum = rightSpace
        }
        LineDataSet(entries, "").also {
            // A single styled data set wrapped in LineData; assigning it to data makes the chart
            // draw these entries.
            styleDataSet(it)
        }.let {
            LineData(it)
        }.also { lineData ->
            findViewById<LineChartView>(R.id.lc_week_data).also {
                it.data = lineData
            }
        }
        findViewById<TextView>(R.id.tv_week_data_size).also {
            val dataSizeInMb = bytesToMegabytes(dataTotal)
            // The total is shown in MB below 1024 MB and in GB with two decimals from there up;
            // for example, 1536 MB shows as 1.50GB.
            val dataSizePrompt =
                if (dataSizeInMb >= 1024) String.format(
                    "%.2fGB",
                    dataSizeInMb.toFloat() / 1024
                ) else "${dataSizeInMb}MB"
            it.setText(dataSizePrompt)
        }
        //查询30天数据
        val todayMillis2 = getTodayMillis()
        // Same shape as the week window but 30 days back, ending exclusively at today's midnight.
        val stateMillis2 =
            addDays(getTodayMillis(), -30)
        val monthUsage = DataUsageRepository.getUsageList(
            startTimeInclusive = stateMillis2,
            endTimeExclusive = todayMillis2
        )
        val entries2 = mutableListOf<Entry>()
        var maxMonthValue = 0
        var monthTotal = 0L
        val monthHashMap =
            monthUsage.map { it.date to it.mobileData }.toMap()

        // Six buckets of five days each cover all 30 days. Bucket y sums the days 5y..5y+4 after
        // the start, so y=2 covers days 10 to 14.
        for (y in 0..5) {
            var dataInSeries = 0L
            for (i in 0..4) {
                val millisInSeries =
                    addDays(stateMillis2, y * 5 + i)
                dataInSeries += monthHashMap[DataUsageRepository.formatMillis(
                    millisInSeries
                )] ?: 0L
            }
            //字节转为MB
            val dataSizeInGB = (dataInSeries / 1024 / 1024).toInt()
            //记录最大值
            if (dataSizeInGB > maxMonthValue) {
                maxMonthValue = dataSizeInGB
            }
            // Raw bytes are added, so the monthly total is not affected by the truncation of each
            // bucket.
            monthTotal += dataInSeries

            entries2.add(Entry(y.toFloat(), dataSizeInGB.toFloat()))
        }
        //设置最大值
        findViewById<LineChartView>(R.id.lc_month_data).also {
            // Both month axes share one rounded-up maximum, as in the week chart.
            val spaceForValue = UiUtils.roundUpToStep(maxMonthValue.toFloat()).toFloat()
            it.axisLeft.mAxisMaximum = spaceForValue
            val spaceForValue2 = UiUtils.roundUpToStep(maxMonthValue.toFloat()).toFloat()
            it.axisRight.mAxisMaximum = spaceForValue2
        }
        LineDataSet(entries2, "").also {
            styleDataSet(it)
        }.let {
            LineData(it)
        }.also { lineData ->
            findViewById<LineChartView>(R.id.lc_month_data).also {
                it.data = lineData
            }
        }
        findViewById<TextView>(R.id.tv_month_data_size)
            .also {
                val dataSizeInMb = bytesToMegabytes(monthTotal)
                val dataSizePrompt =
                    if (dataSizeInMb >= 1024) String.format(
                        "%.2fGB",
                        dataSizeInMb.toFloat() / 1024
                    ) else "${dataSizeInMb}MB"
                it.setText(dataSizePrompt)
            }
        //开发者模式 输入框
        if (BuildConfig.BUILD_TYPE != "release") {
            findViewById<Toolbar>(R.id.toolbar).setOnLongClickListener {
                g0_2.t(findViewById<EditText>(R.id.et_user_input))
                g0_2.t(findViewById<TextView>(R.id.tv_save))
                return@setOnLongClickListener true
            }
            findViewById<TextView>(R.id.tv_save).setOnClickListener {
                // Parses comma-separated MB values, and any part that fails to parse becomes 0.
                // Entry i is stored i+1 days before now, so "5,2.5" writes 5,242,880 bytes for
                // yesterday and 2,621,440 bytes for two days ago.
                val inputDataList =
                    findViewById<EditText>(R.id.et_user_input).text?.trim().toString().split(
                        ","
                    ).map { it.toFloatOrNull() ?: 0f }.toList()
                inputDataList.forEachIndexed { index, i ->
                    val currentTimeMillis =
                        System.currentTimeMillis() - (index + 1) * 24 * 60 * 60 * 1000L
                    val dataUsage =
                        (i * 1024 * 1024).toLong()
                    DataUsageRepository.dataUsageDao.insert(
                        DataUsage(
                            DataUsageRepository
                                .formatMillis(currentTimeMillis), dataUsage, currentTimeMillis
                        )
                    )
                }
                // The screen closes after saving; it does not redraw the charts with the new rows.
                finish()
            }
        } else {
            findViewById<LinearLayout>(R.id.rootView).removeView(findViewById<EditText>(R.id.et_user_input))
            findViewById<LinearLayout>(R.id.rootView).removeView(findViewById<TextView>(R.id.tv_save))
        }
        //非release构建时 将所有数据写入文件
        if (BuildConfig.BUILD_TYPE != "release") {
            // Every stored row from time 0 up to now becomes one line: timestamp, date string, MB
            // with three decimals and raw bytes. For example, 1,048,576 bytes prints as 1.000MB.
            val entries = DataUsageRepository.getUsageList(0L, System.currentTimeMillis())
            val stringBuilder = StringBuilder("数据用量：\n")
            entries.forEach {
                stringBuilder.append(it.timestamp.toString() + "  " + it.date + "  " + String.format("%.3fMB",it.mobileData.toFloat() / 1024 / 1024) + "  " + it.mobileData)
                stringBuilder.append("\n")
            }
            // Any exception while creating the directory or writing data_usage.txt is printed and
            // ignored, so the screen still opens.
            try {
                val path = "$externalCacheDir/crash"
                val dir = File(path)
                if (!dir.exists()) {
                    h.c(dir)
                }
                g.d(File(dir, "data_usage.txt"),
                    stringBuilder.toString(), true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    fun getTodayMillis(): Long {
        // Today's date at hour, minute and second 0 in the default time zone; both query windows
        // end here.
        return Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
        }.timeInMillis
    }

    /**
     * Adds calendar days in the default time zone, so across a daylight-saving shift the result
     * keeps the same wall-clock time. Negative values step back; for example, -7 from a Monday
     * gives the previous Monday.
     */
    private fun addDays(millis: Long, days: Int): Long {
        return Calendar.getInstance().apply {
            timeInMillis = millis
            add(Calendar.DAY_OF_MONTH, days)
        }.timeInMillis
    }

    /**
     * Makes the chart static except for tap highlighting: no drag, zoom or deceleration, and no
     * description, legend or grid background. The left axis is hidden, and maxHighlightDistance
     * 300 lets a tap that far from a point still select it.
     */
    fun configureChart(chart: LineChart) {
        chart.isDragEnabled = false
        chart.setScaleEnabled(false)
        chart.isScaleXEnabled = false
        chart.isScaleYEnabled = false
        chart.setPinchZoom(false)
        chart.setDoubleTapToZoomEnabled(false)
        chart.isDragDecelerationEnabled = false
        // no description text
        chart.description.isEnabled = false
        chart.isDragEnabled = false
        chart.setScaleEnabled(false)
        chart.setPinchZoom(false)
        chart.setDrawGridBackground(false)
        chart.maxHighlightDistance = 300f
        chart.axisLeft.isEnabled = false
        chart.legend.isEnabled = false
    }

    /**
     * Labels sit at the bottom, at size 10 on screens narrower than 360 dp and 12 on wider ones.
     * The minimum is fixed at 0 so the first point sits at the left edge, and the same axis object
     * is returned.
     */
    fun styleXAxis(xAxis: XAxis): XAxis {
        xAxis.textColor = ContextCompat.getColor(this, R.color.text3)
        xAxis.textSize =
            when {
                getScreenWidthDp() < 360 -> 10f
                else -> 12f
            }
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        xAxis.setDrawAxisLine(true)
        xAxis.axisLineColor = ContextCompat.getColor(this, R.color.black_white_10)
        xAxis.axisLineWidth = 1f
        xAxis.setDrawLabels(true)

        xAxis.axisMinimum = 0f
        return xAxis
    }

    /**
     * At most two labels, not forced, drawn outside the chart; axis line and grid use the same
     * colour.
     */
    fun styleYAxis(yAxis: YAxis): YAxis {
        yAxis.setLabelCount(2, false)
        yAxis.textColor = ContextCompat.getColor(this, R.color.text3)
        yAxis.textSize = 12f
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
        yAxis.setDrawAxisLine(true)
        yAxis.axisLineColor = ContextCompat.getColor(this, R.color.black_white_10)
        yAxis.axisLineWidth = 1f
        yAxis.gridColor = ContextCompat.getColor(this, R.color.black_white_10)
        yAxis.setDrawLabels(true)
        return yAxis
    }

    fun styleDataSet(it: LineDataSet) {
        // Style data set
        it.axisDependency = YAxis.AxisDependency.LEFT
        it.highLightColor = Color.TRANSPARENT
        it.setDrawValues(false)
        it.formSize = Utils.convertDpToPixel(12f)
        // A smooth cubic line with filled circles and no value text. The highlight line is
        // transparent, so a tap shows only the marker.
        it.mode = LineDataSet.Mode.CUBIC_BEZIER
        it.cubicIntensity = 0.2f
        // The area fill is turned on only on API 18 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            it.setDrawFilled(true)
        }
        it.setDrawCircles(true)
        it.lineWidth = 1f
        it.circleRadius = 3f
        val main = ContextCompat.getColor(this, R.color.main)
        it.color = main
        val color = ContextCompat.getColor(this, R.color.main)
        it.setCircleColor(color)
        it.setDrawCircleHole(false)
        // Theme attributes are resolved separately from plain drawable resources
        val fadeMain = R.drawable.fade_main
        // fade_main is loaded through AppCompatResources unless its id equals one of the two theme
        // attribute ids; in that case r.e handles it.
        it.fillDrawable =
            if (fadeMain != com.blankj.utilcode.R.attr.selectableItemBackground
                && fadeMain != com.blankj.utilcode.R.attr.actionBarItemBackground
            ) {
                AppCompatResources.getDrawable(this, fadeMain) as Drawable
            } else {
                r.e(this, fadeMain)
            }
        // Fill opacity of 100 out of 255.
        it.fillAlpha = 100
        it.setDrawHorizontalHighlightIndicator(false)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Applies the tablet centring again after rotation; on other devices guideHelper is null
        // and nothing happens.
        guideHelper?.applyAll()
    }

    companion object {
        /**
         * Animates the chart height between 0 and chartHeightPx over 200 ms; when expanding, the
         * chart is passed to g0_2.t before it grows from 0. Both listeners receive the activity,
         * the chart and the direction. The animator is returned so the caller can cancel it on the
         * next tap.
         */
        fun animateChartHeight(
            activity: DataUsageActivity,
            chart: View,
            expand: Boolean
        ): ValueAnimator {
            if (expand) {
                g0_2.t(chart)
            }
            val fromHeight =
                if (expand) 0 else activity.chartHeightPx
            val toHeight =
                if (expand) activity.chartHeightPx else 0
            val valueAnimator = ValueAnimator.ofInt(fromHeight, toHeight).apply {
                addUpdateListener(ExpandAnimatorUpdateListener(activity, chart, expand))
                addListener(ExpandAnimatorListener(activity, chart, expand))
                interpolator = interpolator
                duration = 200
            }
            valueAnimator.start()
            return valueAnimator
        }
    }

}
