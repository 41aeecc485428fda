/*
 * Formats times for display: epoch millis as a relative age or a locale date, and colon-separated
 * durations with padded fields.
 */
package app.common

import android.os.Build
import d0.m.t.a.p.m.b1.a
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.ElvaNor.arch.R

object TimeUtils {
    /**
     * Provides a human readable relative time string for the given epoch millis.
     */
    @JvmStatic
    fun relativeTimeAgo(timestamp: Long): String {
        // Counts whole seconds elapsed. A timestamp in the future gives a negative value, which
        // matches no range and falls to the final branch as just now.
        val differenceInSeconds = (System.currentTimeMillis() - timestamp) / 1000
        // These are fixed lengths in seconds, not calendar values: an hour is 3600, a day 86400, a
        // week 604800, a month 30 days and a year 360 days.
        val minute = 60L
        val hour = 60 * minute
        val day = 24 * hour
        val week = 7 * day
        val month = 30 * day
        val year = 12 * month

        return when {
            differenceInSeconds in 0..59 -> app.view2.r.c()
                .getString(R.string.time_just_now)

            // Counts are truncated, so 150 seconds gives 2 minutes; the plural resource and the
            // count go to a.a1.
            differenceInSeconds >= minute && differenceInSeconds < hour -> {
                val minutes = differenceInSeconds / minute
                a.a1(R.plurals.time_minute_ago, minutes.toInt())
            }

            differenceInSeconds >= hour && differenceInSeconds < day -> {
                val hours = differenceInSeconds / hour
                a.a1(R.plurals.time_hour_ago, hours.toInt())
            }

            differenceInSeconds >= day && differenceInSeconds < week -> {
                // 90000 seconds gives 25 hours, then 1 day, which is shown as yesterday; 200000
                // seconds gives 2 days.
                val days = differenceInSeconds / hour / 24
                if (days == 1L) {
                    return app.view2.r.c().getString(R.string.time_yesterday)
                }
                a.a1(R.plurals.time_day_ago, days.toInt())
            }

            differenceInSeconds >= week && differenceInSeconds < month -> {
                val weeks = differenceInSeconds / hour / 24 / 7
                a.a1(R.plurals.time_week_ago, weeks.toInt())
            }

            differenceInSeconds >= month && differenceInSeconds < year -> {
                val months = differenceInSeconds / hour / 24 / 30
                a.a1(R.plurals.time_month_ago, months.toInt())
            }

            differenceInSeconds >= year -> {
                // Dividing by minute twice is the same as dividing by 3600, so 31104000 seconds
                // gives 1 year.
                val years = differenceInSeconds / minute / minute / 24 / 30 / 12
                a.a1(R.plurals.time_year_ago, years.toInt())
            }

            else -> app.view2.r.c().getString(R.string.time_just_now)
        }
    }

    /**
     * Formats an epoch millis timestamp as a localized date.
     */
    @JvmStatic
    fun formatDate(timestamp: Long): String {
        val date = Date(timestamp)
        // The date is first written with this fixed year-month-day pattern and then parsed back,
        // so baseDate holds only the calendar day.
        val format = SimpleDateFormat("yyyy年MM月dd日", getAppLocale())
        val startData: String = format.format(date)

        // Pick the localized date style
        val localFormat = if (shouldUseUsFormat()) {
            // Use US format
            DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US)
        } else {
            // Arabic uses the LONG style and other locales use MEDIUM; the US format applies when
            // shouldUseUsFormat is true.
            if (getAppLocale().language.equals("ar")) {
                DateFormat.getDateInstance(
                    DateFormat.LONG,
                    getAppLocale()
                )
            } else {
                DateFormat.getDateInstance(
                    DateFormat.MEDIUM,
                    getAppLocale()
                )
            }

        }
        var baseDate: Date? = null
        try {
            baseDate = format.parse(startData)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        val currentDate = localFormat.format(baseDate)

        // Below API 19, when needsLegacyDateFormat is true, the fixed-pattern string is returned
        // instead of the localized one.
        return if (needsLegacyDateFormat() &&
            Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
        ) {
            startData
        } else {
            currentDate
        }
    }

    /**
     * Splits on colons and re-pads, so "1:5:07" gives "1:05:07", "03:7" gives "3:07" and "42"
     * gives "42". Locale.US keeps ASCII digits, and a non-numeric part throws
     * NumberFormatException.
     */
    @JvmStatic
    fun toLocalDuration(duration: String): String {
        val time = duration.split(":")
        return when (time.size) {
            3 -> {
                String.format(
                    Locale.US,
                    "%d:%02d:%02d",
                    time[0].toInt(),
                    time[1].toInt(),
                    time[2].toInt(),
                )
            }

            2 -> {
                String.format(
                    Locale.US,
                    "%d:%02d",
                    time[0].toInt(),
                    time[1].toInt()
                )
            }

            else -> {
                // Any other count, four parts included, keeps only the first field.
                String.format(Locale.US, "%d", time[0].toInt())
            }
        }
    }
}
