/*
 * Asks the activity's view model for a session's status. It passes a hotels-page request bound to
 * that session id and an error callback that forwards to setError.
 */
package com.privilix.privilix.ui.activities.hotels

class HotelSessionStatusRequest(private val activity: HotelsForCityActivity) : (String) -> Unit {
    override fun invoke(sessionId: String) {
        activity.viewModel.getHotelSessionStatus(
            sessionId,
            HotelsPageRequest(activity, sessionId),
            HotelSessionStatusErrorCallback(activity)
        )
    }

}
