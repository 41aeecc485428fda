/*
 * Carries one note on an offset span of a book piece and lets Android pass it as a Parcel.
 * writeToParcel and Creator.createFromParcel must use the same field order, so any change to the
 * fields needs both updated together.
 */
package org.ElvaNor.arch.api.model

import android.os.Parcel
import android.os.Parcelable

data class Note(
        val bookId: String = "",
        val pieceId: String = "",
        var offsetStart: Int = 0,
        var offsetEnd: Int = 0,
        var bookName: String = "",
        var title: String = "",
        var content: String = "",
        var date: String = "",
        var userNote: String = "",
        var color: String = "4",
        var flag: String = "",
        var status: Int = 0
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Note> = Creator()
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bookId)
        parcel.writeString(pieceId)
        parcel.writeInt(offsetStart)
        parcel.writeInt(offsetEnd)
        parcel.writeString(bookName)
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeString(date)
        parcel.writeString(userNote)
        parcel.writeString(color)
        parcel.writeString(flag)
        parcel.writeInt(status)
    }

    class Creator : Parcelable.Creator<Note> {
        /**
         * Reads follow writeToParcel's order exactly; the !! calls hold for such parcels because
         * every String written is non-null.
         */
        override fun createFromParcel(`in`: Parcel): Note =
                Note(`in`.readString()!!,
                        `in`.readString()!!,
                        `in`.readInt(),
                        `in`.readInt(),
                        `in`.readString()!!,
                        `in`.readString()!!,
                        `in`.readString()!!,
                        `in`.readString()!!,
                        `in`.readString()!!,
                        `in`.readString()!!,
                        `in`.readString()!!,
                        `in`.readInt())

        override fun newArray(size: Int): Array<Note?> = arrayOfNulls(size)

    }
}
