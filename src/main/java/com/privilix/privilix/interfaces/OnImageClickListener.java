/*
 * Reports a click on an image along with a list of image strings.
 */
package com.privilix.privilix.interfaces;

import java.util.List;

public interface OnImageClickListener {
    void onImageClick(List<String> images);
}
