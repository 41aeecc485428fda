/*
 * Wraps one addDate string as it is, with no parsing or format check.
 */
package org.ElvaNor.arch.api.model

data class AddDateBean(val addDate: String)
