/*
 * Holds the fields of one track download task and carries them through Android Parcels. A job is
 * built empty, from a Track, or from a Parcel through CREATOR. writeToParcel and the Parcel
 * constructor must keep the same field order, or every later field is read into the wrong
 * property.
 */
package org.ElvaNor.audio.DownloadManager

import android.os.Parcel
import android.os.Parcelable

import org.ElvaNor.audio.SongHelper.SongDownloadHelper

import org.ElvaNor.arch.api.entity.Track

class DownloadJob : Parcelable {
    var id: String = ""
    var type: String = ""
    var url: String = ""
    var title: String = ""
    var fileName: String = ""
    var savePath: String = ""
    /**
     * The Track constructor does not set this, so it stays 0 until assigned elsewhere.
     * IDownloadManager.onDownloadCompleted deletes the stored job row by this value.
     */
    var downloadId: Int = 0
    var size: Int = 0

    constructor() {}

    constructor(track: Track) {
        val storagePaths = SongDownloadHelper.getInstance()
        this.id = track.rowId
        this.title = track.title
        this.fileName = track.name
        this.url = track.url

        // This becomes the job's size, which IDownloadManager.getDownloadedSize adds up when it
        // checks free space.
        this.size = track.sizeLow.toInt()
        this.savePath = storagePaths.resolveTrackPath(track)
        this.type = track.type
    }

    /**
     * Each string read goes through toString(), so every String property gets a non-null value.
     */
    constructor(input: Parcel) {
        id = input.readString().toString()
        title = input.readString().toString()
        fileName = input.readString().toString()
        downloadId = input.readInt()
        size = input.readInt()
        url = input.readString().toString()
        savePath = input.readString().toString()
        type = input.readString().toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    // Same order as the Parcel constructor reads
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(fileName)
        dest.writeInt(downloadId)
        dest.writeInt(size)
        dest.writeString(url)
        dest.writeString(savePath)
        dest.writeString(type)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DownloadJob> = object : Parcelable.Creator<DownloadJob> {
            override fun createFromParcel(source: Parcel): DownloadJob {
                return DownloadJob(source)
            }

            // The array comes back filled with nulls, and the caller fills its slots.
            override fun newArray(size: Int): Array<DownloadJob?> {
                return arrayOfNulls(size)
            }
        }
    }
}
