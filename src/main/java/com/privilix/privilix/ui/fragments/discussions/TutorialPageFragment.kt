/*
 * Shows one tutorial page. newInstance stores an image resource id and a text in the arguments
 * bundle, and onViewCreated reads them back to fill the ImageView and TextView of the
 * item_tutorial layout. Only the url and text keys are ever written or read.
 */
package com.privilix.privilix.ui.fragments.discussions

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.privilix.privilix.R

class TutorialPageFragment : Fragment(R.layout.item_tutorial) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val text = requireArguments().getString(EXTRA_TEXT)
        // The value under the url key is an int drawable resource id, not a web address, because
        // it goes straight to setImageResource.
        val url = requireArguments().getInt(EXTRA_IMAGE_URL)

        val ivTutorial = requireView().findViewById<ImageView>(R.id.ivTutorial)
        ivTutorial.setImageResource(url)
        requireView().findViewById<TextView>(R.id.tvTutorial).text = text
    }

    companion object {

        private const val EXTRA_TEXT_COLOR = "text_color"
        private const val EXTRA_TEXT = "text"
        private const val EXTRA_TITLE_COLOR = "title_color"
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_BACKGROUND = "background"
        private const val ITEM = "item"
        private const val EXTRA_IMAGE_URL = "url"

        /**
         * Pages should be built through this factory so the arguments exist, since
         * requireArguments throws if the fragment was created without them.
         */
        fun newInstance(url: Int, text: String): TutorialPageFragment {
            return TutorialPageFragment().apply {
                arguments = bundleOf(
                    EXTRA_IMAGE_URL to url,
                    EXTRA_TEXT to text,
                )
            }
        }
    }
}
