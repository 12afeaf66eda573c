/*
 * Queries image ids only, newest modification first. For the "all" album the selection and its
 * arguments are null, so every image matches; otherwise rows are limited to the album's bucket id,
 * bound as a query argument.
 */
package com.privilix.privilix.customView.matisse.internal.loader;

import android.content.Context;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import com.privilix.privilix.customView.matisse.internal.entity.Album;

/** Loads the images of one album, newest first. */
public class AlbumMediaLoader extends CursorLoader {
    private static final String[] PROJECTION = {MediaStore.Images.Media._ID};

    public AlbumMediaLoader(Context context, Album album) {
        super(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                album.isAll() ? null : MediaStore.Images.Media.BUCKET_ID + " = ?",
                album.isAll() ? null : new String[]{album.getId()},
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
    }
}
