/*
 * A required userId with a nullable UserMessage list that is null by default.
 */
package org.ElvaNor.arch.api.model

data class UserMessageModel(var message: List<UserMessage>? = null,
                            val userId: String
)
