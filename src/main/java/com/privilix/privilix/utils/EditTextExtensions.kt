/*
 * Wraps TextWatcher so callers supply only a callback that gets the full current text after every
 * change, while the before and after hooks do nothing.
 */
package com.privilix.privilix.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

fun EditText.setOnTextChangeListener(onTextChanged: (text: String) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
            // Runs for each edit, including programmatic setText calls.
            onTextChanged.invoke(s.toString())
        }
    })
}
