/*
 * Data class grouping an expiration, a verification string, time fields and a token.
 */
package org.ElvaNor.arch.api.model

data class VerifyParaModel(val expiration: Int,var verifyString:String,var timeMillis:String,var token:String,var lastTime:Long)
