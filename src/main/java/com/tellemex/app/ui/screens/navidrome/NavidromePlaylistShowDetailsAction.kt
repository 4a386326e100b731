/*
 * Closes the row menu, then sets this track as the target whose details are to be shown.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.runtime.MutableState
import com.tellemex.app.core.model.NavidromeTrack

internal class NavidromePlaylistShowDetailsAction(
    private val track: NavidromeTrack,
    private val rowMenuExpanded: MutableState<Boolean>,
    private val trackDetailsTarget: MutableState<NavidromeTrack?>,
) : () -> Unit {
    override fun invoke() {
        rowMenuExpanded.value = false
        // A non-null target is the signal; whatever observes trackDetailsTarget shows the details.
        trackDetailsTarget.value = track
    }
}
