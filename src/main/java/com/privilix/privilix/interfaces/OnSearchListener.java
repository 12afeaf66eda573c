/*
 * Receives the current search text whenever the implementor is notified of a change.
 */
package com.privilix.privilix.interfaces;

public interface OnSearchListener {
    void onTextChange(String searchText);
}
