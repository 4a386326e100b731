/*
 * Skip-forward and skip-back durations in seconds, each defaulting to fifteen.
 */
package com.tellemex.app.ui.screens

data class PlayerControlPrefs(
    val skipForwardSeconds: Int = 15,
    val skipBackwardSeconds: Int = 15,
)
