/*
 * Animates the shared drag offset back to zero over a 200 ms tween, writing every intermediate
 * value into the state.
 */
package com.tellemex.app.ui.screens

import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState

internal suspend fun animatePlayerDragOffset(playerDragOffsetPx: MutableState<Float>) {
    animate(
        initialValue = playerDragOffsetPx.value,
        targetValue = 0f,
        animationSpec = tween(durationMillis = 200)
    ) { value, _ ->
        playerDragOffsetPx.value = value
    }
}
