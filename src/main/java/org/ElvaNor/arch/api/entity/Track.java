/*
 * Holds one track's fields behind plain getters and setters and moves them across a Parcel.
 * writeToParcel writes each field in a fixed order, and the Parcel constructor reads them back in
 * that same order. The lyric list is left out of the Parcel, so a track read back from one has a
 * null list until setLrcEntryList is called again.
 */
package org.ElvaNor.arch.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One audio track: a row of the Room table Track (columns in AudioDataBase_Impl, bound by
 * TrackDaoImpl) and an element of the server's track lists (read by TrackDeserializer).
 * downloaded is 0 (not downloaded), 2 (done), 3 (update available) or 4 (file lost).
 */
public class Track implements Parcelable {
    /**
     * String fields start as "", so a Track built with the no-argument constructor returns no
     * nulls. The setters and the Parcel constructor, however, store whatever they receive, null
     * included.
     */
    private String rowId = "";
    private String id = "";
    private String albumId = "";
    private int orderNumberInt;
    private String title = "";
    private String albumTitle = "";
    private long duration;
    private long sizeLow;
    private long sizeHigh;
    private String url = "";
    private String share = "";
    private String videoId = "";
    private long lastModified;
    private String hymnAlbum = "";
    private String type = "";
    private String offlineTitle = "";
    private String name = "";
    private String offlineName = "";
    private int downloaded;
    private int renewMark;
    private int lrcRenew;
    private int deleteMark;
    private String lan = "";
    /** Parsed lyrics; not a column and not written to a Parcel. */
    private List<LrcEntry> lrcEntryList;

    /**
     * Leaves every string as "", every number as 0 and the lyric list null; callers fill the rest
     * through the setters.
     */
    public Track() {
    }

    /**
     * Reads the 23 values in exactly the order writeToParcel writes them. Adding, removing or
     * moving a field on one side only shifts every later read, so an extra int written before
     * title would leave each field after it with the wrong value.
     */
    protected Track(Parcel in) {
        rowId = in.readString();
        id = in.readString();
        albumId = in.readString();
        orderNumberInt = in.readInt();
        title = in.readString();
        albumTitle = in.readString();
        duration = in.readLong();
        sizeLow = in.readLong();
        sizeHigh = in.readLong();
        url = in.readString();
        share = in.readString();
        videoId = in.readString();
        lastModified = in.readLong();
        hymnAlbum = in.readString();
        type = in.readString();
        offlineTitle = in.readString();
        name = in.readString();
        offlineName = in.readString();
        // The four int markers are read as ints here and written as ints in writeToParcel.
        // Changing one of them to a long on only one side breaks the alignment of lan, which
        // follows them.
        downloaded = in.readInt();
        renewMark = in.readInt();
        lrcRenew = in.readInt();
        deleteMark = in.readInt();
        lan = in.readString();
    }

    /**
     * flags is ignored: every field is written the same way whether or not the parcel carries a
     * return value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rowId);
        dest.writeString(id);
        dest.writeString(albumId);
        dest.writeInt(orderNumberInt);
        dest.writeString(title);
        dest.writeString(albumTitle);
        dest.writeLong(duration);
        dest.writeLong(sizeLow);
        dest.writeLong(sizeHigh);
        dest.writeString(url);
        dest.writeString(share);
        dest.writeString(videoId);
        dest.writeLong(lastModified);
        dest.writeString(hymnAlbum);
        dest.writeString(type);
        dest.writeString(offlineTitle);
        dest.writeString(name);
        dest.writeString(offlineName);
        dest.writeInt(downloaded);
        dest.writeInt(renewMark);
        dest.writeInt(lrcRenew);
        dest.writeInt(deleteMark);
        dest.writeString(lan);
    }

    /**
     * Returns 0 because only strings and numbers are written, never a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this public static field named CREATOR; Android finds it by that name when
     * it rebuilds a Track from a Parcel.
     */
    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            return new Track(in);
        }

        @Override
        public Track[] newArray(int size) {
            // The array comes back filled with nulls; the Parcel code fills its slots afterwards.
            return new Track[size];
        }
    };

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public int getOrderNumberInt() {
        return orderNumberInt;
    }

    public void setOrderNumberInt(int orderNumberInt) {
        this.orderNumberInt = orderNumberInt;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSizeLow() {
        return sizeLow;
    }

    public void setSizeLow(long sizeLow) {
        this.sizeLow = sizeLow;
    }

    public long getSizeHigh() {
        return sizeHigh;
    }

    public void setSizeHigh(long sizeHigh) {
        this.sizeHigh = sizeHigh;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public String getHymnAlbum() {
        return hymnAlbum;
    }

    public void setHymnAlbum(String hymnAlbum) {
        this.hymnAlbum = hymnAlbum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOfflineTitle() {
        return offlineTitle;
    }

    public void setOfflineTitle(String offlineTitle) {
        this.offlineTitle = offlineTitle;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOfflineName() {
        return offlineName;
    }

    public void setOfflineName(String offlineName) {
        this.offlineName = offlineName;
    }

    public int getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(int downloaded) {
        this.downloaded = downloaded;
    }

    public int getRenewMark() {
        return renewMark;
    }

    public void setRenewMark(int renewMark) {
        this.renewMark = renewMark;
    }

    public int getLrcRenew() {
        return lrcRenew;
    }

    public void setLrcRenew(int lrcRenew) {
        this.lrcRenew = lrcRenew;
    }

    public int getDeleteMark() {
        return deleteMark;
    }

    public void setDeleteMark(int deleteMark) {
        this.deleteMark = deleteMark;
    }

    public String getLan() {
        return lan;
    }

    public void setLan(String lan) {
        this.lan = lan;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in this
     * track. It is null until set and after a Parcel round trip.
     */
    public List<LrcEntry> getLrcEntryList() {
        return lrcEntryList;
    }

    /**
     * Keeps the caller's list reference as it is, so later changes to that list reach this track
     * too.
     */
    public void setLrcEntryList(List<LrcEntry> lrcEntryList) {
        this.lrcEntryList = lrcEntryList;
    }
}
