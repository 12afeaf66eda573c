package com.privilix.privilix.interfaces;

import android.os.Bundle;

/**
 * Results of the data manager requests, keyed by the request code that made them.
 */
public interface OnDataManagerListener {
    void onDataManagerSuccess(int requestCode, Bundle data);

    void onDataManagerError(int requestCode, Bundle data);
}
