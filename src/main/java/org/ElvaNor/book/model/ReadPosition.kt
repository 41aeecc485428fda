/*
 * Holds a reading location in a book (book, piece and position, plus note, bookmark and search
 * flags) and flattens it to an Android Parcel and back.
 */
package org.ElvaNor.book.model

import android.os.Parcel
import android.os.Parcelable

data class ReadPosition(
        val bookId: String = "",
        val pieceId: String = "",
        val position: Int = 0,
        val isNote: Boolean = false,
        val isBookmark: Boolean = false,
        var content: String = "",
        val keyword: String = "",
        var isReadSearch: Boolean = false
) : Parcelable

{
        override fun describeContents() = 0

        // Fields go out in declaration order, with booleans as 1 or 0. createFromParcel must read
        // them in exactly this order, or values land in the wrong fields.
        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
                writeString(bookId)
                writeString(pieceId)
                writeInt(position)
                writeInt((if (isNote) 1 else 0))
                writeInt((if (isBookmark) 1 else 0))
                writeString(content)
                writeString(keyword)
                writeInt((if (isReadSearch) 1 else 0))
        }

        companion object {
                /**
                 * JvmField exposes CREATOR as a static Java field, which the Android Parcelable
                 * machinery looks up by that name.
                 */
                @JvmField
                val CREATOR: Parcelable.Creator<ReadPosition> = object : Parcelable.Creator<ReadPosition> {
                        // Ints are read back as booleans with != 0, so any nonzero value gives
                        // true.
                        override fun createFromParcel(source: Parcel): ReadPosition = ReadPosition(
                                source.readString(),
                                source.readString(),
                                source.readInt(),
                                source.readInt() != 0,
                                source.readInt() != 0,
                                source.readString(),
                                source.readString(),
                                source.readInt() != 0
                        )

                        override fun newArray(size: Int): Array<ReadPosition?> = arrayOfNulls(size)
                }
        }
}
