/*
 * Wraps a single required flag string that has no default value.
 */
package org.ElvaNor.arch.api.model

data class UploadBookDelete(val flag: String)
