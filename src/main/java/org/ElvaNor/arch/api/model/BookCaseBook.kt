/*
 * Describes a bookcase book and makes it Parcelable by hand: writeToParcel writes its six strings
 * in a fixed order, which the Creator reads back in that same order.
 */
package org.ElvaNor.arch.api.model

import android.os.Parcel
import android.os.Parcelable

data class BookCaseBook(
    val cover:String,
    val id:String,
    val detail: String? = "",
    val title :  String? ="",
    val category : String? = "",
    var coverPath:String? = ""
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(cover)
            writeString(id)
            writeString(detail)
            writeString(title)
            writeString(category)
            writeString(coverPath)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BookCaseBook> = Creator()
    }

    class Creator : Parcelable.Creator<BookCaseBook>{
        override fun createFromParcel(source: Parcel): BookCaseBook = source.run {
            // Reads must match the write order in writeToParcel; cover and id are forced non-null
            // with !!, so a null there throws NullPointerException.
            BookCaseBook(source.readString()!!, source.readString()!!,
                    readString(), readString(), readString(), readString())
        }

        override fun newArray(size: Int): Array<out BookCaseBook?> = arrayOfNulls(size)

    }
}
