/*
 * Loading start and stop, and opening a request by position or a billing by id.
 */
package com.privilix.privilix.interfaces;

public interface OnRequestCallback {
    void onLoadStart();

    void onLoadStop();

    void openRequest(int position);

    void openBillingId(long id);
}
