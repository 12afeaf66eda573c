// Stand-in for Places of the Places SDK (com.google.android.libraries.places:places). The registry serves only 6.x,
// which brings Compose and Kotlin 2.4 into the build, so it is left out. The app only initializes it once; here that
// records the API key, and there is no Places client behind it.
package com.google.android.libraries.places.api;

import android.content.Context;

import java.util.Locale;

public final class Places {

    private static String sApiKey;

    private Places() {
    }

    public static synchronized boolean isInitialized() {
        return sApiKey != null;
    }

    public static synchronized void initialize(Context context, String apiKey, Locale locale) {
        sApiKey = apiKey;
    }
}
