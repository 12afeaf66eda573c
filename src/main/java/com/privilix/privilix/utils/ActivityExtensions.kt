/*
 * Activity helpers: one clears the status and navigation bar colors after passing the decor view
 * to InsetUtil, and the other adds a tagged fragment on the back stack.
 */
package com.privilix.privilix.utils

import android.graphics.Color
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

fun AppCompatActivity.setWindowTransparency(listener: (Int, Int) -> Unit = { _, _ -> }) {
    val decorView = this.window.decorView
    InsetUtil.removeSystemInsets(decorView, listener)
    this.window.navigationBarColor = Color.TRANSPARENT
    this.window.statusBarColor = Color.TRANSPARENT
}



fun AppCompatActivity.openFragment(containerId: Int, fragment: Fragment, tag: String, checkExisting: Boolean = false) {
    // With checkExisting false, the fragment is always added, even if one with the same tag is
    // already present.
    if (!checkExisting || supportFragmentManager.findFragmentByTag(tag) == null) {
        supportFragmentManager
            .beginTransaction()
            .add(
                containerId,
                fragment,
                tag
            ).addToBackStack(null).commit()
    }
}
