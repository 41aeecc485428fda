/*
 * Holds one album record and makes it Parcelable so it can pass between Android components.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order. image is
 * never written, so it comes back null.
 */
package org.ElvaNor.arch.api.entity

import android.os.Parcel
import android.os.Parcelable

class Album() : Parcelable {
    var rowId : String = ""
    var id : String = ""
    var title : String = ""
    var originateFrom : String = ""
    var imageUrl : String = ""
    var category : String = ""
    var image : List<AlbumImage>? = null
    var lan : String = ""
    var version : String = ""
    var updateType : String = ""

    var renewMark        = 0
    var deleteMark = 0
    /**
     * Nullable, so it goes through writeValue, which keeps null apart from a number.
     */
    var orderNumber :Int?      = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(rowId)
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(originateFrom)
        parcel.writeString(imageUrl)
        parcel.writeString(category)
        parcel.writeInt(renewMark)
        parcel.writeInt(deleteMark)
        parcel.writeValue(orderNumber)
        parcel.writeString(lan)
        parcel.writeString(version)
        parcel.writeString(updateType)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) : this() {
        // Each readString result passes through toString, so a null string comes back as the text
        // "null" rather than empty.
        rowId = parcel.readString().toString()
        id = parcel.readString().toString()
        title = parcel.readString().toString()
        originateFrom = parcel.readString().toString()
        imageUrl = parcel.readString().toString()
        category = parcel.readString().toString()
        renewMark = parcel.readInt()
        deleteMark = parcel.readInt()
        // The as? cast turns a stored null, or any non-Int value, into null.
        orderNumber = parcel.readValue(Int::class.java.classLoader) as? Int
        lan = parcel.readString().toString()
        version = parcel.readString().toString()
        updateType = parcel.readString().toString()
    }

    /**
     * Android looks up CREATOR to rebuild Albums from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Album> {
        override fun createFromParcel(parcel: Parcel): Album {
            return Album(parcel)
        }

        override fun newArray(size: Int): Array<Album?> {
            return arrayOfNulls(size)
        }
    }
}
