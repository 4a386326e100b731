/*
 * Handles a press on an equalizer band. It marks the band pressed, passes the touch's y position
 * to updateFromY straight away so the level reacts on touch-down, then waits for the gesture to
 * end before clearing the pressed flag.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PressGestureScope.handleBandPress(
    isPressed: MutableState<Boolean>,
    pointerScope: PointerInputScope,
    hapticFeedback: HapticFeedback,
    onLevelChange: (Float) -> Unit,
    lastStepIndex: MutableIntState,
    offset: Offset
) {
    isPressed.value = true
    updateFromY(pointerScope, hapticFeedback, onLevelChange, lastStepIndex, offset.y)
    // tryAwaitRelease returns on both release and gesture cancellation, so the flag below is
    // cleared in either case. Its Boolean result is ignored.
    tryAwaitRelease()
    isPressed.value = false
}
