package com.privilix.privilix.interfaces;

import java.io.Serializable;

/**
 * Handed to fragments through their arguments bundle, so it is Serializable.
 */
public interface OnFragmentChangeListener extends Serializable {
}
