/*
 * Queries every image newest first, then folds the rows into an album cursor in loadInBackground.
 * Buckets go into a LinkedHashMap keyed by bucket id, so they keep the order of first sight, which
 * under this sort is the order of each bucket's newest image; that image becomes the bucket's
 * cover. An extra row for all images is put ahead of them, with id 0 and the overall newest image
 * as cover.
 */
package com.privilix.privilix.customView.matisse.internal.loader;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import com.privilix.privilix.customView.matisse.internal.entity.Album;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads the image albums: a first row for all images, then one row per bucket in the order of their
 * newest image. Columns: _id, bucket_id, bucket_display_name, uri (the newest image) and count.
 */
public class AlbumLoader extends CursorLoader {
    public static final String COLUMN_URI = "uri";
    public static final String COLUMN_COUNT = "count";
    private static final String[] COLUMNS = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, COLUMN_URI, COLUMN_COUNT};
    private static final String[] PROJECTION = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

    public AlbumLoader(Context context) {
        super(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
    }

    @Override public Cursor loadInBackground() {
        final Cursor images = super.loadInBackground();
        final Map<String, Object[]> buckets = new LinkedHashMap<>();
        String allCover = null;
        int total = 0;
        if (images != null) {
            while (images.moveToNext()) {
                // Indexes 0, 1 and 2 follow PROJECTION: _id, bucket id, display name.
                final String uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        images.getLong(0)).toString();
                Object[] bucket = buckets.get(images.getString(1));
                if (bucket == null) {
                    // Laid out like COLUMNS; _id runs from 1 because 0 is kept for the "all" row,
                    // and the count starts at 0 and is raised below.
                    bucket = new Object[]{buckets.size() + 1, images.getString(1), images.getString(2), uri, 0};
                    buckets.put(images.getString(1), bucket);
                }
                bucket[4] = (Integer) bucket[4] + 1;
                if (allCover == null) allCover = uri;
                total++;
            }
            images.close();
        }
        final MatrixCursor albums = new MatrixCursor(COLUMNS);
        // Added even with no images: then allCover stays null and total is 0.
        albums.addRow(new Object[]{0, Album.ALBUM_ID_ALL, null, allCover, total});
        for (Object[] bucket : buckets.values()) {
            albums.addRow(bucket);
        }
        return albums;
    }
}
