/*
 * Holds a playlist's id, token, video count and list of Video items. It can be passed as a
 * Parcelable: CREATOR rebuilds it through the Parcel constructor.
 */
package org.ElvaNor.router.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PlaylistData implements Parcelable {
    private String id;
    private String token;
    private int numVideo = 0;
    private List<Video> videos = new ArrayList<>();

    public PlaylistData() {
    }

    public String getId() {
        return id;
    }

    public int getNumVideo() {
        return numVideo;
    }

    /**
     * Never returns null; a missing token becomes an empty string.
     */
    public String getToken() {
        return token == null ? "" : token;
    }

    /**
     * Returns the live list, so callers' changes alter this object.
     */
    public List<Video> getVideos() {
        return videos;
    }

    /**
     * Treats null, empty and the literal text "null" all as no token.
     */
    public boolean hasToken() {
        return !TextUtils.isEmpty(token)
                && !"null".equals(token);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNumVideo(int numVideo) {
        this.numVideo = numVideo;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in this order, and the Parcel constructor must read them back in the
        // same order. Each Video goes into the list as a Serializable value.
        dest.writeString(this.token);
        dest.writeInt(this.numVideo);
        dest.writeList(this.videos);
    }

    public PlaylistData(Parcel in) {
        this.token = in.readString();
        this.numVideo = in.readInt();
        this.videos = new ArrayList<Video>();
        // Reads the list with Video's class loader so its elements can be deserialized.
        in.readList(this.videos, Video.class.getClassLoader());
    }

    public static final Parcelable.Creator<PlaylistData> CREATOR = new Parcelable.Creator<PlaylistData>() {
        @Override
        public PlaylistData createFromParcel(Parcel source) {
            return new PlaylistData(source);
        }

        @Override
        public PlaylistData[] newArray(int size) {
            return new PlaylistData[size];
        }
    };
}
