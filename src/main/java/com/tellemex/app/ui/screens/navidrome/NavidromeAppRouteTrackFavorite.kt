/*
 * Hands a track to the player view model's toggleFavoriteTrack and returns that call's Boolean
 * result to the caller without change.
 */
package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromeTrack

internal class NavidromeAppRouteTrackFavorite(
    private val viewModel: NavidromePlayerViewModel,
) : (NavidromeTrack) -> Boolean {
    override fun invoke(track: NavidromeTrack): Boolean = viewModel.toggleFavoriteTrack(track)
}
