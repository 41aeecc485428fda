/*
 * Required integers code and last_code, plus name, url and info strings.
 */
package org.ElvaNor.arch.api.model

data class UpdateInfoModel(val code: Int, val name: String, val url: String, val info: String, val last_code: Int)
