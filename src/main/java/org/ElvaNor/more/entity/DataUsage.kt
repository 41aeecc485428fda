/*
 * Room entity holding mobile data usage and a timestamp per date key.
 */
package org.ElvaNor.more.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class DataUsage(@PrimaryKey var date: String, var mobileData: Long, var timestamp: Long)
