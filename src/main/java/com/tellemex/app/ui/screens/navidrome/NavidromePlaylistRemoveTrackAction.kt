/*
 * Closes the row menu and records this row's index as the pending track removal; nothing is
 * removed here.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.runtime.MutableState

internal class NavidromePlaylistRemoveTrackAction(
    private val trackListIdx: Int,
    private val rowMenuExpanded: MutableState<Boolean>,
    private val pendingTrackRemovalIndex: MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        rowMenuExpanded.value = false
        // A non-null value marks a removal awaiting handling by whatever observes this state.
        pendingTrackRemovalIndex.value = trackListIdx
    }
}
