/*
 * A picked media entry, passed between screens either as a Parcelable or, inside a list extra, as
 * a Serializable. Equality and hashing depend only on path and ignore case, so the same file found
 * under different casing counts as one item. The parcel constructor and writeToParcel must keep
 * the same field order.
 */
package com.valrelin.noseprint.ui.photos;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public final class PhotoItem implements Parcelable, Serializable {

    public long mediaId;
    public String path;
    public long size;
    public String name;
    public String bucketName;
    public long dateAdded;
    public int width;
    public int height;
    public String mimeType;

    private String thumbnail;
    /**
     * Package-visible so the preview screen can read it; there, a non-empty value is loaded
     * instead of path.
     */
    String compressedPath;
    private boolean selected = false;
    private String extra = "";
    private boolean compressed = false;
    private boolean edited = false;
    private int position = -1;

    public PhotoItem(){}


    /**
     * Fields are read in exactly the order writeToParcel writes them. Moving or adding a field on
     * one side shifts every later value.
     */
    protected PhotoItem(Parcel in) {
        mediaId = in.readLong();
        width = in.readInt();
        height = in.readInt();
        dateAdded = in.readLong();
        name = in.readString();
        bucketName = in.readString();
        size = in.readLong();
        mimeType = in.readString();
        thumbnail = in.readString();
        extra = in.readString();
        path = in.readString();
        compressedPath = in.readString();
        // Booleans travel as bytes, 1 for true and 0 for false.
        selected = in.readByte() != 0;
        compressed = in.readByte() != 0;
        edited = in.readByte() != 0;
        position = in.readInt();
    }

    @Override
    public final boolean equals(Object other) {
        // Items are matched on path alone, ignoring case; an item whose path is null matches
        // nothing.
        if (path == null) {
            return false;
        } else {
            try {
                PhotoItem item = (PhotoItem) other;
                if (item.path == null) {
                    return false;
                }
                return path.equalsIgnoreCase(item.path);
            } catch (ClassCastException e) {
                e.printStackTrace();
                return super.equals(other);
            }
        }
    }

    @Override
    public int hashCode() {
        if (path == null) {
            // With no path, the identity hash is used, matching equals' fallback.
            return super.hashCode();
        }
        int h = 0;
        for (int k = 0; k < path.length(); k++) {
            // Folding each character through upper then lower case gives equal hashes to paths
            // that equalsIgnoreCase treats as equal, such as "IMG.JPG" and "img.jpg".
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(path.charAt(k)));
        }
        return h;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild items and arrays from a Parcel.
     */
    public static final Creator<PhotoItem> CREATOR = new Creator<PhotoItem>() {
        @Override
        public PhotoItem createFromParcel(Parcel in) {
            return new PhotoItem(in);
        }

        @Override
        public PhotoItem[] newArray(int size) {
            return new PhotoItem[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(mediaId);
        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeLong(dateAdded);
        parcel.writeString(name);
        parcel.writeString(bucketName);
        parcel.writeLong(size);
        parcel.writeString(mimeType);
        parcel.writeString(thumbnail);
        parcel.writeString(extra);
        parcel.writeString(path);
        parcel.writeString(compressedPath);
        parcel.writeByte((byte) (selected ? 1 : 0));
        parcel.writeByte((byte) (compressed ? 1 : 0));
        parcel.writeByte((byte) (edited ? 1 : 0));
        parcel.writeInt(position);
    }
}
