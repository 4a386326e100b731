/*
 * When invoked, stores the track bound at construction in the shared details-target state through
 * setTrackDetailsTarget.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.runtime.MutableState
import com.tellemex.app.core.model.NavidromeTrack

internal class NavidromeHomeTrackDetailsAction(
    private val track: NavidromeTrack,
    private val trackDetailsTargetDelegate: MutableState<NavidromeTrack?>,
) : () -> Unit {
    override fun invoke() = setTrackDetailsTarget(trackDetailsTargetDelegate, track)
}
