/*
 * Wraps one flag string, which must be supplied at construction.
 */
package org.ElvaNor.arch.api.model

data class Flag(
    val flag: String
)
