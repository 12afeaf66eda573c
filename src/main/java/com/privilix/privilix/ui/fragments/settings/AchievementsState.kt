/*
 * Two display states for achievements: either a hint text or a list of achievements.
 */
package com.privilix.privilix.ui.fragments.settings

import com.privilix.privilix.domain.model.Achievement

sealed class AchievementsState {

    class Hint(val hint: String) : AchievementsState()

    class Achievements(val achievements: List<Achievement>) : AchievementsState()
}
