/*
 * Forwards a possibly null receiver error message to the activity's setError.
 */
package com.privilix.privilix.ui.activities.hotels

class ReceiverErrorCallback(private val activity: HotelsForCityActivity) : (String?) -> Unit{
    override fun invoke(error: String?) {
        activity.setError(error)
    }

}
