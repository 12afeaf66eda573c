/*
 * Reports a hotel request's success or error with its code and bundle.
 */
package com.privilix.privilix.interfaces;

import android.os.Bundle;

public interface OnDataManagerHotelListener {
    void onHotelSuccess(int requestCode, Bundle data);

    void onHotelError(int requestCode, Bundle data);
}
