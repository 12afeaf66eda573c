/*
 * Told when the soft keyboard appears and when it disappears.
 */
package com.privilix.privilix.interfaces;

public interface OnKeyboardListener {
    void onKeyboardShow();

    void onKeyboardHide();
}
