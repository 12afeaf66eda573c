/*
 * Fragment helpers for showing the soft keyboard, launching the image cropper with a chosen shape,
 * finishing the host activity with a fade, and adding fragments through the parent fragment
 * manager with back stack entries.
 */
package com.privilix.privilix.utils

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

fun Fragment.showKeyboard(view: View) {
    val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}



fun Fragment.cropImage(uri: Uri, cropShape: CropImageView.CropShape = CropImageView.CropShape.RECTANGLE) {
    // The fragment is passed to start, so the crop result comes back to this fragment's
    // onActivityResult.
    CropImage.activity(uri)
        .setCropShape(cropShape)
        .start(requireContext(), this)
}

fun Fragment.finishActivityWithAnimation() {
    activity?.finish()
    // Called right after finish, so the fade replaces the default exit animation.
    activity?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
}

fun Fragment.openFragment(containerId: Int, fragment: Fragment) {
    // The four animations cover enter and exit, plus the matching pop enter and pop exit when back
    // is pressed.
    parentFragmentManager
        .beginTransaction()
        .setCustomAnimations(
            android.R.anim.fade_in,
            android.R.anim.fade_out,
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
        .add(
            containerId,
            fragment
        ).addToBackStack(null).commit()
}

fun Fragment.openFragment(containerId: Int, fragment: Fragment, tag: String, checkExisting: Boolean = false) {
    // The tag is looked up in parentFragmentManager, the same manager the fragment
    // is added through.
    if (!checkExisting || parentFragmentManager.findFragmentByTag(tag) == null) {
        parentFragmentManager
            .beginTransaction()
            .add(
                containerId,
                fragment,
                tag
            ).addToBackStack(null).commit()
    }
}
