/*
 * Runs one press-and-drag scrub gesture on the queue progress bar. The first press sets
 * isScrubbing and reports a progress computed from its x position. Each later event that still has
 * a pressed pointer updates scrubProgress, reports it and consumes the change. When no pointer
 * remains pressed, the last progress is reported as finished and isScrubbing is cleared.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

internal suspend fun AwaitPointerEventScope.awaitQueueProgressScrub(
    onProgressChange: (Float) -> Unit,
    onProgressChangeFinished: (Float) -> Unit,
    isScrubbing: MutableState<Boolean>,
    clampedProgress: Float,
    widthPx: MutableFloatState,
    scrubProgress: MutableFloatState,
) {
    // Presses already consumed by other handlers still start a scrub.
    val down = awaitFirstDown(requireUnconsumed = false)
    isScrubbing.value = true
    scrubProgress.floatValue = queueXToProgress(
        progress = clampedProgress,
        widthPx = widthPx,
        x = down.position.x,
    )
    onProgressChange(scrubProgress.floatValue)
    while (true) {
        val event = awaitPointerEvent()
        val change = event.changes.firstOrNull { it.pressed }
        if (change == null) {
            onProgressChangeFinished(scrubProgress.floatValue)
            isScrubbing.value = false
            break
        }
        scrubProgress.floatValue = queueXToProgress(
            progress = clampedProgress,
            widthPx = widthPx,
            x = change.position.x,
        )
        onProgressChange(scrubProgress.floatValue)
        // Consuming the move stops other pointer handlers from also acting on this drag.
        change.consume()
    }
}
