/*
 * Identifies one media-store image by its _id and derives its content uri from that id. Only the
 * id is parcelled and compared, so two Items built from different cursors are equal, and count as
 * one set entry, when their ids match.
 */
package com.privilix.privilix.customView.matisse.internal.entity;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

/** One image of the device's media store. */
public class Item implements Parcelable {
    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override public Item createFromParcel(Parcel source) {
            return new Item(source.readLong());
        }

        @Override public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    private final long id;
    private final Uri uri;

    private Item(long id) {
        this.id = id;
        // The uri is rebuilt from the id on unparcelling, which is why writeToParcel writes
        // nothing else.
        this.uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    /** The item at the cursor's position; the cursor holds the _id column. */
    public static Item valueOf(Cursor cursor) {
        return new Item(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)));
    }

    public Uri getContentUri() {
        return uri;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
    }

    @Override public boolean equals(Object obj) {
        return obj instanceof Item && ((Item) obj).id == id;
    }

    @Override public int hashCode() {
        return Long.hashCode(id);
    }
}
