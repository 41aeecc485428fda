package app.view2

import android.util.LruCache

/**
 * A named in-memory cache of at most maxCount entries, least recently used first out. A value put
 * with a lifetime in seconds reads as null once that time has passed.
 */
class MemoryCache private constructor(maxCount: Int) {

    private class Entry(val dueTime: Long, val value: Any)

    val lruCache = LruCache<String, Any>(maxCount)

    /** A saveTime of -1 or less keeps the value until it is evicted. */
    fun put(key: String, value: Any?, saveTime: Int) {
        if (value == null) return
        val dueTime = if (saveTime < 0) -1L else System.currentTimeMillis() + saveTime * 1000L
        lruCache.put(key, Entry(dueTime, value))
    }

    fun get(key: String): Any? {
        val entry = lruCache.get(key) as Entry? ?: return null
        if (entry.dueTime != -1L && entry.dueTime < System.currentTimeMillis()) {
            lruCache.remove(key)
            return null
        }
        return entry.value
    }

    companion object {
        private val instances = HashMap<String, MemoryCache>()

        @JvmStatic
        fun getInstance(name: String, maxCount: Int): MemoryCache =
            synchronized(instances) { instances.getOrPut(name) { MemoryCache(maxCount) } }
    }
}
