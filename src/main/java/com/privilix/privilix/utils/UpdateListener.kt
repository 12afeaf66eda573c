package com.privilix.privilix.utils

/**
 * Told by the host activity when cards or the profile were loaded again.
 */
interface UpdateListener {
    fun onCardsUpdated()

    fun onProfileUpdated()
}
