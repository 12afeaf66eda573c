/*
 * Domain achievement with derived values: a display title and whether progress has reached the
 * threshold.
 */
package com.privilix.privilix.domain.model

data class Achievement(
    val id: Int,
    val name: String,
    val description: String?,
    val icon: Url?,
    val threshold: Int,
    val rewards: List<Reward>?,
    val timesClaimed: Int,
    val progress: Int,
)

/**
 * For example, Star with timesClaimed 3 gives "Star x3", and with 1 gives just "Star".
 */
val Achievement.title get() = "$name${if (timesClaimed > 1) " x$timesClaimed" else ""}"

val Achievement.hasRewards get() = progress >= threshold
