/*
 * Pages through a hotel's image URLs, one page per URL; a null list gives zero pages. Each page is
 * a view with an image and a progress bar, filled through the Glide helper with a fallback
 * drawable. Tapping any page passes the whole hotel item to the listener, not the image position.
 */
package com.privilix.privilix.ui.adapters

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.viewpager.widget.PagerAdapter

import com.privilix.privilix.R
import com.privilix.privilix.customView.appViews.CommonViews
import com.privilix.privilix.entities.hotel.HotelItemBooking
import com.privilix.privilix.helpers.Utils

import java.util.ArrayList

class ImagePagerAdapter(private val arrayList: ArrayList<String>?, private val onImageClickListener: OnImageClickListener?, private val hotelItem: HotelItemBooking) : PagerAdapter()
{

    override fun getCount(): Int
    {
        return arrayList?.size ?: 0
    }

    @SuppressLint("CheckResult")
    override fun instantiateItem(container: ViewGroup, position: Int): Any
    {
        val imageAndProgressItem = CommonViews.getHotelImageAndProgressItem(container.context)
        val ivContent = imageAndProgressItem.findViewById<ImageView>(R.id.iv_content)
        val pbDownload = imageAndProgressItem.findViewById<ProgressBar>(R.id.pb_download)
        val glideOptions = Utils.getGlideOptions(true, true)
        // The non-null assertion holds because getCount is 0 for a null list, so no page is
        // requested.
        Utils.loadImageWithGlide(ivContent, arrayList!![position], pbDownload, glideOptions, R.drawable.bg_no_photo_hotel)
        imageAndProgressItem.setOnClickListener {
            onImageClickListener?.onImageClick(hotelItem)
        }
        // The added view is also the page key, which isViewFromObject later matches by reference.
        container.addView(imageAndProgressItem)
        return imageAndProgressItem
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as FrameLayout)

    override fun isViewFromObject(view: View, objectV: Any): Boolean = view === objectV

    interface OnImageClickListener
    {
        fun onImageClick(hotelItem: HotelItemBooking?)
    }
}
