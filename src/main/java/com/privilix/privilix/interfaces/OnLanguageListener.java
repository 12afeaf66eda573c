/*
 * Reports the language picked, as a string, to the implementor.
 */
package com.privilix.privilix.interfaces;

public interface OnLanguageListener {
    void onLanguageClick(String language);
}
