/*
 * Menu click handler: collapses the row menu, then asks the player view model to append this one
 * track to the queue, wrapped in a one-element list.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.runtime.MutableState
import com.tellemex.app.core.model.NavidromeTrack
import kotlin.collections.listOf

internal class AddTrackToQueueAction(
    private val playerViewModel: NavidromePlayerViewModel,
    private val track: NavidromeTrack,
    private val rowMenuExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        rowMenuExpanded.value = false
        playerViewModel.addTracksToQueue(listOf(track))
    }
}
