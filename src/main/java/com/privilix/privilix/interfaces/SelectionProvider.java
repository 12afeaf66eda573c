/*
 * Returns the SelectedItemCollection its implementor owns, for others to read.
 */
package com.privilix.privilix.interfaces;

import com.privilix.privilix.customView.matisse.internal.model.SelectedItemCollection;

public interface SelectionProvider {
    SelectedItemCollection provideSelectedItemCollection();
}
