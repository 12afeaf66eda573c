/*
 * Asks the implementor to open the request with the given id.
 */
package com.privilix.privilix.interfaces;

public interface OnRequestOpenListener {
    void onRequestOpen(long requestId);
}
