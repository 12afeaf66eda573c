/*
 * Feeds a ViewPager with one item_image page per string, loading each string into the page's
 * ImageView through the Utils Glide helpers with a placeholder. The pager calls instantiateItem to
 * attach a page and destroyItem to remove it. isViewFromObject matches by identity because the
 * page view itself is the key that is returned.
 */
package com.privilix.privilix.ui.adapters.hotels

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.privilix.privilix.R
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.interfaces.OnImageClickListener

class ImagePagerAdapter(private val arrayList: List<String>, private val onImageClickListener: OnImageClickListener) : PagerAdapter() {


    override fun getCount(): Int {
        return arrayList.size
    }

    @SuppressLint("InflateParams")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(container.context)
        // No parent is passed because the page is added to the container by hand below.
        val layout = inflater.inflate(R.layout.item_image, null, false)
        val imageView = layout.findViewById<ImageView>(com.privilix.privilix.R.id.ivImage)
        val options = Utils.getGlideOptions(true, true)

        Utils.loadImageWithGlide(imageView, arrayList[position], options, R.drawable.balloon_image_placeholder_2bottomcorners)
        layout.setOnClickListener {
            // Every page reports the full list, not its own position.
            onImageClickListener.onImageClick(arrayList)
        }
        container.addView(layout)
        return layout
    }

    override fun destroyItem(container: ViewGroup, position: Int, objectV: Any) {
        // This cast needs item_image's root to be a FrameLayout.
        container.removeView(objectV as FrameLayout)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }
}
