/*
 * Single callback through which a fragment is told of a back press.
 */
package com.privilix.privilix.interfaces;

public interface OnFragmentBackPressed {
    void onFragmentBackPressed();
}
