/*
 * Labels a flag and name in a language with an integer status, and travels between Android
 * components as a Parcelable, read back field by field in the order it was written.
 */
package org.ElvaNor.arch.api.model

import android.os.Parcel
import android.os.Parcelable

data class Label(
    var flag: String = "",
    var name: String = "",
    val lang: String = "",
    var status: Int = 0
) : Parcelable {
    /**
     * Named CREATOR so Android finds this Parcelable factory by that name.
     */
    companion object CREATOR : Parcelable.Creator<Label> {
        override fun createFromParcel(parcel: Parcel): Label {
            return Label(parcel)
        }

        override fun newArray(size: Int): Array<Label?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads in the same order writeToParcel writes: flag, name, lang, status; changing either
     * order shifts every field.
     */
    private constructor(parcel: Parcel) : this(
        flag = parcel.readString()!!,
        name = parcel.readString()!!,
        lang = parcel.readString()!!,
        status = parcel.readInt()
    )

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(flag)
        parcel.writeString(name)
        parcel.writeString(lang)
        parcel.writeInt(status)
    }
}
