/*
 * Holds one mutable, process-wide scroll delay chosen from the build flag.
 */
package app.book.data

import app.common.BuildFlags

object ReaderConfig {
    /**
     * 滚动延迟时间（毫秒）：isRelease 时为 300，否则为 10。
     */
    @JvmField
    var scrollDelay: Int = if (BuildFlags.isRelease) 300 else 10
}
