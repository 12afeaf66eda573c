/*
 * Pages through a list of image URLs, one zoomable image per page. Each page is built in
 * instantiateItem, shows a placeholder and then a Glide load, and is removed in destroyItem. The
 * page view itself serves as the key object.
 */
package com.privilix.privilix.ui.adapters.hotels

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.privilix.privilix.R
import com.privilix.privilix.customView.TouchImageView
import com.privilix.privilix.customView.appViews.CommonViews
import com.privilix.privilix.helpers.Utils

class RoomGalleryAdapter(galleryArrayList: ArrayList<String>?) : PagerAdapter() {

    private var galleryArrayList = ArrayList<String>()

    init {
        // A null list becomes empty, so the pager shows zero pages.
        this.galleryArrayList = galleryArrayList ?: ArrayList()
    }

    override fun getCount() = this.galleryArrayList.size

    /**
     * instantiateItem returns the page view as its key, so an identity check is enough here.
     */
    override fun isViewFromObject(view: View, obj: Any) = (view == obj)

    @SuppressLint("CheckResult")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val layout = CommonViews.getTouchImageAndProgressItem(container.context)
        val imageView = layout.findViewById<TouchImageView>(R.id.iv_image)
        val requestOptions = Utils.getGlideOptionsFitCenter(false, false).apply { dontAnimate() }
        // The placeholder goes first: an image in the memory cache is set during the load call.
        imageView.setImageResource(R.drawable.ballon_bg_gallery)
        // The URL is picked by position in the list captured at construction.
        Utils.loadImageWithGlide(imageView, this.galleryArrayList[position], requestOptions)

        // Index 0 places the page first among the container's children.
        container.addView(layout, 0)

        return layout
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

}
