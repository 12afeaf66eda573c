package com.privilix.privilix.ui.widgets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.privilix.privilix.R
import com.privilix.privilix.databinding.BottomSheetMenuBinding
import com.privilix.privilix.interfaces.MenuHandler

/**
 * Attachment menu: take a photo, choose photos or choose a file. The sheet closes before the
 * handler is told the choice.
 */
class BottomSheetMenuFragment(private val menuHandler: MenuHandler? = null) : BottomSheetDialogFragment() {

    private lateinit var binding: BottomSheetMenuBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.bottom_sheet_menu, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Rebuilt by the system after a rotation, the sheet tells the fragment that holds it.
        val menuHandler = menuHandler ?: parentFragment as MenuHandler
        binding.tvCamera.setOnClickListener {
            dismiss()
            menuHandler.onCreatePhoto()
        }
        binding.tvPhoto.setOnClickListener {
            dismiss()
            menuHandler.onChoosePhoto()
        }
        binding.tvFile.setOnClickListener {
            dismiss()
            menuHandler.onChooseFile()
        }
    }
}
