/*
 * Parcelable Room entity recording one sync flag per user id, which is the non-generated primary
 * key.
 */
package org.ElvaNor.more.entity

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.android.parcel.Parcelize

@Parcelize
@Entity
data class UserAllowSync(@PrimaryKey(autoGenerate = false) var userId: String = "", var allowSync: Boolean = false) : Parcelable
