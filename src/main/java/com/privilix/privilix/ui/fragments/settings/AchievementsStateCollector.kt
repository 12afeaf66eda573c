/*
 * Turns each incoming achievement list into a screen state and forwards it to a downstream
 * collector: a non-empty list becomes an Achievements state, and an empty one becomes the view
 * model's hint.
 */
package com.privilix.privilix.ui.fragments.settings

import com.privilix.privilix.domain.model.Achievement

import kotlinx.coroutines.flow.FlowCollector

class AchievementsStateCollector(
    private val collector: FlowCollector<AchievementsState>,
    private val model: SettingsViewModel
) : FlowCollector<List<Achievement>> {
    // An empty list is shown as the stored hint text instead
    override suspend fun emit(value: List<Achievement>) {
        collector.emit(
            when (value.isNotEmpty()) {
                true -> AchievementsState.Achievements(value)
                false -> AchievementsState.Hint(model.achievementsInfo)
            }
        )
    }
}
