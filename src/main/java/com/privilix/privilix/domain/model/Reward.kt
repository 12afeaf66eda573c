/*
 * Domain reward; only its description may be null.
 */
package com.privilix.privilix.domain.model

data class Reward(
    val name: String,
    val description: String?,
    val rewardKey: String,
)
