/*
 * Asks the view model for page 1 of a session's hotels and hands the result to activity-bound
 * callbacks.
 */
package com.privilix.privilix.ui.activities.hotels

class HotelsPageRequest(private val activity: HotelsForCityActivity, private val sessionId: String) : () -> Unit {
    override fun invoke() {
        activity.viewModel.getHotelsPage(sessionId, 1, HotelsPageSuccessCallback(activity), HotelsPageErrorCallback(activity))
    }

}
