/*
 * Builds the navigation actions that lead away from the cards screen. Each factory returns a
 * NavDirections whose action id picks the destination and whose Bundle carries that destination's
 * arguments; the profile action carries none.
 */
package com.privilix.privilix.ui.fragments.task

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.privilix.privilix.R

internal class CardsFragmentDirections private constructor() {
  private data class ActionCardsFragmentToTasksListFragment(
    val requestId: Long = -1
  ) : NavDirections {
    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun getArguments(): Bundle = Bundle().apply {
      // The key is always written, so the default -1 is sent when no id is given.
      putLong("request_id", this@ActionCardsFragmentToTasksListFragment.requestId)
    }

    override fun getActionId(): Int = R.id.action_cardsFragment_to_tasksListFragment
  }

  private data class ActionCardsFragmentToDiscussionsListFragment(
    val discussionType: String = "",
    val title: String = ""
  ) : NavDirections {
    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun getArguments(): Bundle = Bundle().apply {
      // Both strings are always put, empty by default and never null.
      putString("discussion_type", this@ActionCardsFragmentToDiscussionsListFragment.discussionType)
      putString("title", this@ActionCardsFragmentToDiscussionsListFragment.title)
    }

    override fun getActionId(): Int = R.id.action_cardsFragment_to_discussionsListFragment
  }

  companion object {
    fun actionCardsFragmentToTasksListFragment(requestId: Long = -1): NavDirections =
        ActionCardsFragmentToTasksListFragment(requestId)

    fun actionCardsFragmentToDiscussionsListFragment(discussionType: String = "", title: String = ""):
        NavDirections = ActionCardsFragmentToDiscussionsListFragment(discussionType, title)

    /**
     * With no arguments, ActionOnlyNavDirections supplies an empty Bundle along with the action
     * id.
     */
    fun actionCardsFragmentToProfileFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_cardsFragment_to_profileFragment)
  }
}
