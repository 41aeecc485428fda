/*
 * Formats week-axis values in MB, switching to whole GB from 1024 up, so 2100 shows as 2GB.
 */
package org.ElvaNor.more

import com.github.mikephil.charting.formatter.ValueFormatter

class WeekSizeFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        return if (value >= 1024) {
            "${(value / 1024).toInt()}GB"
        } else {
            "${value.toInt()}MB"
        }
    }
}
