/*
 * Carries one message's fields through getters and setters, across a Parcel, and into hash-based
 * collections. writeToParcel and the Parcel constructor share one field order, and equals and
 * hashCode both cover the same eight fields. As a result, a message read back from a Parcel equals
 * the one that was written.
 */
package org.ElvaNor.arch.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A message to the user: a row of the Room table user_message (columns in UserDb_Impl, bound by
 * UserMessageDaoImpl) and an element of UserMessageModel. status 0 is unread, 1 read. Two
 * messages are equal when all their fields are.
 */
public class UserMessage implements Parcelable {
    private int id;
    private String title = "";
    private String message = "";
    private int type;
    private String time = "";
    private String userId = "";
    private String lan = "";
    /**
     * Starts at 0, so a new message counts as unread until setStatus(1).
     */
    private int status;

    public UserMessage() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: int, five strings, then int. Moving a read
     * on one side only puts values into the wrong fields.
     */
    protected UserMessage(Parcel in) {
        id = in.readInt();
        title = in.readString();
        message = in.readString();
        type = in.readInt();
        time = in.readString();
        userId = in.readString();
        lan = in.readString();
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(message);
        dest.writeInt(type);
        dest.writeString(time);
        dest.writeString(userId);
        dest.writeString(lan);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserMessage> CREATOR = new Creator<UserMessage>() {
        @Override
        public UserMessage createFromParcel(Parcel in) {
            return new UserMessage(in);
        }

        @Override
        public UserMessage[] newArray(int size) {
            return new UserMessage[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UserMessage)) return false;
        UserMessage that = (UserMessage) o;
        return id == that.id && type == that.type && status == that.status
                && Objects.equals(title, that.title) && Objects.equals(message, that.message)
                && Objects.equals(time, that.time) && Objects.equals(userId, that.userId)
                && Objects.equals(lan, that.lan);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal messages share a hash. Calling a
        // setter changes the hash, so a message that is changed while it sits in a HashSet or
        // serves as a HashMap key can no longer be found there.
        return Objects.hash(id, title, message, type, time, userId, lan, status);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLan() {
        return lan;
    }

    public void setLan(String lan) {
        this.lan = lan;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
