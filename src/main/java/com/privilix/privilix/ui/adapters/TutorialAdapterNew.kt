/*
 * Feeds a ViewPager2 with tutorial pages, each made from the image and text at the same index of
 * two parallel lists. setItems swaps the whole content and moves the id range, so the adapter
 * drops fragments made for the old content.
 */
package com.privilix.privilix.ui.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.privilix.privilix.ui.fragments.discussions.TutorialPageFragment

class TutorialAdapterNew(
    private val activity: FragmentActivity,
    private val images: ArrayList<Int> = ArrayList<Int>(),
    private val texts: ArrayList<String> = ArrayList<String>()
) :
    FragmentStateAdapter(activity) {

    /**
     * Start of the current id range. Ids run from idOffset to idOffset + images.size - 1.
     */
    private var idOffset = 0L

    override fun createFragment(position: Int): Fragment {
        // texts must hold at least as many entries as images, because the page count comes from
        // images alone.
        return TutorialPageFragment.newInstance(images[position], texts[position])
    }

    override fun getItemCount(): Int {
        return images.size
    }

    override fun getItemId(position: Int): Long {
        return idOffset + position
    }

    override fun containsItem(itemId: Long): Boolean {
        // Ids from an earlier content set fall below idOffset, so their saved fragments count as
        // gone and get removed.
        return itemId >= idOffset && itemId < idOffset + images.size
    }

    fun setItems(images: Array<Int>, texts: Array<String>) {
        // Move past every id in use before the lists are cleared. For example, 3 pages use ids
        // 0..2, and after setItems the new pages use ids starting at 3.
        idOffset += this.images.size
        this.images.clear()
        this.texts.clear()
        this.images.addAll(images)
        this.texts.addAll(texts)
        notifyDataSetChanged()
    }
}
