package app.more

import java.util.LinkedHashMap

/**
 * Subclassing fixes the LinkedHashMap<String, String> type argument in the supertype.
 */
class StringMapTypeToken
    : z.k.c.a0.a<LinkedHashMap<String, String>>()
