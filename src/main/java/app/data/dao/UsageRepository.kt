package app.data.dao

import org.ElvaNor.more.entity.DataUsage

/**
 * Storage contract for DataUsage records, queried by type or time range.
 */
interface UsageRepository {
    fun insertUsage(usage: DataUsage)
    /**
     * Adds usage to the row of that date; the number of rows changed, 0 when the date has no row.
     */
    fun updateUsage(date: String, usage: Long): Int
    fun getUsages(startTime: Long, endTime: Long): List<DataUsage>
}
