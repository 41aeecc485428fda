package app.data.dao

import org.ElvaNor.more.entity.DataUsage

/**
 * Storage contract for DataUsage records, queried by type or time range.
 */
interface UsageRepository {
    fun insertUsage(usage: DataUsage)
    /**
     * Counts stored usages of the given type recorded from since onward.
     */
    fun countUsage(type: String, since: Long): Int
    fun getUsages(startTime: Long, endTime: Long): List<DataUsage>
}
