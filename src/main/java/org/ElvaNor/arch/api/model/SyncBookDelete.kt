/*
 * Pairs a flag, empty by default, with a required type string.
 */
package org.ElvaNor.arch.api.model

data class SyncBookDelete(val flag: String = "", val type: String)
