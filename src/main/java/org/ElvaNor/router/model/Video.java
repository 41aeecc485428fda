/*
 * Holds one video's metadata (id, title, description, duration, view count, thumbnail URL,
 * published date and resId) as a Serializable bean, which lets PlaylistData parcel its list of
 * videos. Equality is decided by id.
 */
package org.ElvaNor.router.model;

public class Video implements java.io.Serializable {
    private String id;
    private String title;
    private String description;
    private String duration;
    private long viewCount;
    private String thumbnailURL;
    private String publishedDate;
    private String resId;

    public Video() {
    }

    public Video(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object obj) {
        // The same instance is equal. Otherwise the argument is cast to Video and its id compared
        // with this one, so the argument's id must be non-null.
        if (super.equals(obj)) {
            return true;
        }
        return ((Video) obj).getId().equals(getId());
    }

    public String getDescription() {
        return description;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * Swaps the file name in the thumbnail path, e.g. ".../mqdefault.jpg" becomes
     * ".../maxresdefault.jpg". URLs without that segment come back unchanged, and a null URL
     * throws.
     */
    public String getHDThumbnailURL() {
        return thumbnailURL
                .replace("/mqdefault.jpg", "/maxresdefault.jpg");
    }

    /**
     * Same substitution, but to "/hqdefault.jpg".
     */
    public String getHqThumbnailURL() {
        return thumbnailURL
                .replace("/mqdefault.jpg", "/hqdefault.jpg");
    }

    public String getId() {
        return id;
    }

    public String getPublishedDate() {
        return publishedDate;
    }

    public String getResId() {
        return resId;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public String getTitle() {
        return title;
    }

    public long getViewCount() {
        return viewCount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPublishedDate(String publishedDate) {
        this.publishedDate = publishedDate;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setViewCount(long viewCount) {
        this.viewCount = viewCount;
    }
}
