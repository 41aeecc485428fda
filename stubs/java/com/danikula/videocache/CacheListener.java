// Stand-in for AndroidVideoCache (com.danikula.videocache.CacheListener), with only the members the app calls.
package com.danikula.videocache;

import java.io.File;

/**
 * Told how much of a url's content the cache file holds, in percent; 100 means it is complete.
 */
public interface CacheListener {

    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
