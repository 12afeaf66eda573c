/*
 * Wraps an achievement-list flow so that collecting it collects the source and passes every list
 * through AchievementsStateCollector.
 */
package com.privilix.privilix.ui.fragments.settings

import com.privilix.privilix.domain.model.Achievement

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AchievementsStateFlow(
    private val flow: Flow<List<Achievement>>,
    private val model: SettingsViewModel
) : Flow<AchievementsState> {
    override suspend fun collect(collector: FlowCollector<AchievementsState>) {
        // Each collection starts a new collection of the source flow.
        flow.collect(AchievementsStateCollector(collector, model))
    }
}
