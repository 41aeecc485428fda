package org.ElvaNor.arch.api.model

/**
 * Result of forgetPassword: the (encoded) email address the reset code goes to.
 */
data class EmailModel(val email: String)
