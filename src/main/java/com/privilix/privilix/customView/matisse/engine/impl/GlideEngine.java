/*
 * Implements both picker image loads with Glide. loadThumbnail decodes the uri as a bitmap sized
 * to a square of resize pixels, centre-cropped, and shows the placeholder meanwhile. loadImage
 * loads the full image at high priority and fits it inside the view.
 */
package com.privilix.privilix.customView.matisse.engine.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.privilix.privilix.customView.matisse.engine.ImageEngine;

/** {@link ImageEngine} backed by Glide. */
public class GlideEngine implements ImageEngine {
    @Override public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(new RequestOptions().override(resize, resize).placeholder(placeholder).centerCrop())
                .into(imageView);
    }

    /**
     * Priority.HIGH asks Glide to run this request ahead of lower-priority requests waiting in its
     * queue.
     */
    @Override public void loadImage(Context context, ImageView imageView, Uri uri) {
        Glide.with(context)
                .load(uri)
                .apply(new RequestOptions().priority(Priority.HIGH).fitCenter())
                .into(imageView);
    }
}
