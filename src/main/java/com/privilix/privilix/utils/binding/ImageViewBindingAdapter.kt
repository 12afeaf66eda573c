/*
 * Lets layouts set an imageUrl attribute on an ImageView, which Glide then loads center-cropped
 * into that view.
 */
package com.privilix.privilix.utils.binding

import android.widget.ImageView
import androidx.databinding.BindingAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

@BindingAdapter(value = ["imageUrl"], requireAll = false)
fun ImageView.loadImage2(
    imageUrl: String?,
) {

    val requestOption = RequestOptions()
    requestOption.centerCrop()
    // RESOURCE caches the decoded, cropped image on disk rather than the original downloaded
    // bytes.
    requestOption.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
    Glide.with(context).load(imageUrl).apply(requestOption).into(this)
}
