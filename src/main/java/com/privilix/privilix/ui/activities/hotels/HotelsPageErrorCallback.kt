/*
 * Passes a possibly null hotels-page error message on to the activity's setError.
 */
package com.privilix.privilix.ui.activities.hotels

class HotelsPageErrorCallback(private val activity: HotelsForCityActivity) : (String?) -> Unit {
    override fun invoke(error: String?) {
        activity.setError(error)
    }

}
