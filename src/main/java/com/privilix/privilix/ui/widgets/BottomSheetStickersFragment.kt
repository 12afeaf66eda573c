/*
 * Shows stickers from the local database in a grid and passes the tapped sticker's key on. The
 * sheet is its own adapter listener: onSelectedStickerItem forwards the key to the handler given
 * at construction, or to the parent fragment when there is none, and then closes the sheet.
 */
package com.privilix.privilix.ui.widgets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.privilix.privilix.R
import com.privilix.privilix.databinding.BottomSheetStickersBinding
import com.privilix.privilix.ui.adapters.StickersListAdapter
import com.privilix.privilix.utils.database.DataBaseHelper

/**
 * Sticker picker: the stored stickers the client may send; the chosen key is handed on and the
 * sheet closes.
 */
class BottomSheetStickersFragment(
    private val onClickStickerItem: StickersListAdapter.OnClickStickerItem? = null
) : BottomSheetDialogFragment(), StickersListAdapter.OnClickStickerItem {

    private lateinit var binding: BottomSheetStickersBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.bottom_sheet_stickers, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rvStickers.layoutManager = GridLayoutManager(requireContext(), SPAN_COUNT)
        // The stickers are read once, when the view is created.
        binding.rvStickers.adapter = StickersListAdapter(DataBaseHelper().getStickers(), this)
    }

    override fun onSelectedStickerItem(key: String) {
        // Rebuilt by the system after a rotation, the sheet hands the key to the fragment that holds it.
        (onClickStickerItem ?: parentFragment as StickersListAdapter.OnClickStickerItem).onSelectedStickerItem(key)
        // Dismissed after the key is handed on, so the receiver runs while the sheet is still
        // showing.
        dismiss()
    }

    companion object {
        /**
         * Columns in the sticker grid.
         */
        private const val SPAN_COUNT = 4
    }
}
