/*
 * Reports a click on a list item by its id and position.
 */
package com.privilix.privilix.interfaces;

public interface OnArticleListener {
    void onItemClick(String id, int position);
}
