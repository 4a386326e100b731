/*
 * Reports scroll and fling activity inside the lyrics list to a callback, and consumes nothing
 * itself.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity

internal class LyricsScrollConnection(
    private val latestMarkLyricsAsManuallyScrolled: State<(NestedScrollSource, Float) -> Unit>,
) : NestedScrollConnection {
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset = Offset.Zero

    override fun onPostScroll(
        consumed: Offset,
        available: Offset,
        source: NestedScrollSource,
    ): Offset {
        // Fires after every post-scroll with its source and the vertical amount the child
        // consumed.
        latestMarkLyricsAsManuallyScrolled.value(source, consumed.y)
        return Offset.Zero
    }

    override suspend fun onPreFling(available: Velocity): Velocity {
        // Flings are reported as user input with the remaining vertical velocity.
        latestMarkLyricsAsManuallyScrolled.value(NestedScrollSource.UserInput, available.y)
        return Velocity.Zero
    }

    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity =
        super.onPostFling(consumed, available)
}
