package com.privilix.privilix.interfaces;

import android.os.Bundle;

/**
 * Results of the discussions requests, keyed by the endpoint id that made them.
 */
public interface OnDataManagerDiscussionListener {
    void onDiscussionsSuccess(int requestCode, Bundle data);

    void onDiscussionsError(int requestCode, Bundle data);
}
