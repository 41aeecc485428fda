package org.ElvaNor.arch.api.model

/**
 * Plain answer of the calls that only report success: status 1 means done.
 */
data class StatusModel(val status: Int)
