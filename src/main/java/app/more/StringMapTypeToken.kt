/*
 * Captures the generic LinkedHashMap<String, String> type so Gson can deserialize into it.
 */
package app.more

import java.util.LinkedHashMap

class StringMapTypeToken
    : com.google.gson.reflect.TypeToken<LinkedHashMap<String, String>>()
