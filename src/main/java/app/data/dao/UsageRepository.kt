package app.data.dao

import org.ElvaNor.more.entity.DataUsage

/**
 * Storage contract for DataUsage records: one row per date, queried by time range.
 */
interface UsageRepository {
    fun insert(usage: DataUsage)
    /**
     * Adds usage to the row of the date; the number of rows changed (0: no row for that date).
     */
    fun updateUsage(date: String, usage: Long): Int
    fun getUsages(startTime: Long, endTime: Long): List<DataUsage>
}
