/*
 * Passes a possibly null session-status error message on to the activity's setError.
 */
package com.privilix.privilix.ui.activities.hotels

class HotelSessionStatusErrorCallback(private val activity: HotelsForCityActivity) : (String?) -> Unit {
    override fun invoke(error: String?) {
        activity.setError(error)
    }

}
