/*
 * Plain holder for an integer user status, exposed as LiveData by the repository.
 */
package org.ElvaNor.more.entity

data class UserStatus(val status: Int)
