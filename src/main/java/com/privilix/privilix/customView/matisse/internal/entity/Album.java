/*
 * Describes one image bucket, or the combined album whose id is "-1", as read from an AlbumLoader
 * row, and carries it between screens as a Parcelable. isAll decides the display name here and, in
 * AlbumMediaLoader, whether images are filtered by bucket. The count is the only mutable field,
 * raised by addCaptureCount.
 */
package com.privilix.privilix.customView.matisse.internal.entity;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.privilix.privilix.R;
import com.privilix.privilix.customView.matisse.internal.loader.AlbumLoader;

/** A media bucket (folder), or all images together when the id is {@link #ALBUM_ID_ALL}. */
public class Album implements Parcelable {
    /**
     * Kept as a string so it compares directly with bucket ids, which are read as strings;
     * AlbumLoader writes it into its first row.
     */
    public static final String ALBUM_ID_ALL = String.valueOf(-1);
    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override public Album createFromParcel(Parcel source) {
            // Reads id, cover uri, name and count in the order writeToParcel writes them; changing
            // one side alone scrambles the fields.
            return new Album(source.readString(), source.readParcelable(Uri.class.getClassLoader()),
                    source.readString(), source.readLong());
        }

        @Override public Album[] newArray(int size) {
            return new Album[size];
        }
    };

    private final String mId;
    private final Uri mCoverUri;
    private final String mDisplayName;
    private long mCount;

    Album(String id, Uri coverUri, String displayName, long count) {
        mId = id;
        mCoverUri = coverUri;
        mDisplayName = displayName;
        mCount = count;
    }

    /** The album at the cursor's position in an {@link AlbumLoader} cursor. */
    public static Album valueOf(Cursor cursor) {
        // The cover can be null, e.g. the "all" row when no image exists, so it is parsed only
        // when present.
        final String cover = cursor.getString(cursor.getColumnIndexOrThrow(AlbumLoader.COLUMN_URI));
        return new Album(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID)),
                cover == null ? null : Uri.parse(cover),
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)),
                cursor.getLong(cursor.getColumnIndexOrThrow(AlbumLoader.COLUMN_COUNT)));
    }

    public String getId() {
        return mId;
    }

    public Uri getCoverUri() {
        return mCoverUri;
    }

    /** Counts the camera slot that the "all" album shows first. */
    public void addCaptureCount() {
        mCount++;
    }

    public boolean isAll() {
        return ALBUM_ID_ALL.equals(mId);
    }

    public String getDisplayName(Context context) {
        // The "all" row carries a null display name from AlbumLoader, so its title comes from
        // resources.
        return isAll() ? context.getString(R.string.title_gallery) : mDisplayName;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeParcelable(mCoverUri, 0);
        dest.writeString(mDisplayName);
        dest.writeLong(mCount);
    }
}
