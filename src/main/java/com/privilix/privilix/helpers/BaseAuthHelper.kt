package com.privilix.privilix.helpers

import okhttp3.Credentials

/**
 * Basic Authorization headers of the app's API clients. The ids and secrets are placeholders like
 * the client ids in the login calls; real values are supplied with a real deployment.
 */
object BaseAuthHelper
{
    private const val AUTH_CLIENT_ID = "YOUR_CLIENT_ID"
    private const val AUTH_CLIENT_SECRET = "YOUR_CLIENT_SECRET"
    private const val OTHER_CLIENT_ID = "YOUR_APP_ID"
    private const val OTHER_CLIENT_SECRET = "YOUR_APP_SECRET"
    private const val DISCUSSIONS_CLIENT_ID = "YOUR_DISCUSSIONS_CLIENT_ID"
    private const val DISCUSSIONS_CLIENT_SECRET = "YOUR_DISCUSSIONS_CLIENT_SECRET"

    /** Login, SMS code and token refresh calls. */
    @JvmStatic
    fun getBaseHeaderForAuth(): String = Credentials.basic(AUTH_CLIENT_ID, AUTH_CLIENT_SECRET)

    /** Calls made before login other than the auth ones (the country list). */
    @JvmStatic
    fun getBaseHeaderForOther(): String = Credentials.basic(OTHER_CLIENT_ID, OTHER_CLIENT_SECRET)

    /** The discussions server (lawyer, medicine, children...). */
    @JvmStatic
    fun getDiscussionsHeaderForAuth(): String = Credentials.basic(DISCUSSIONS_CLIENT_ID, DISCUSSIONS_CLIENT_SECRET)
}
