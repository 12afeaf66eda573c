package com.privilix.privilix.customView.matisse.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/** Loads media images into views for the picker. */
public interface ImageEngine {
    /** A square thumbnail of resize px, centre-cropped, with the placeholder while loading. */
    void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    /** The full image, fitted into the view. */
    void loadImage(Context context, ImageView imageView, Uri uri);
}
