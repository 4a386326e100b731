/*
 * Songs screen state; a fresh instance starts loading, sorted by artist, with an empty search
 * query and no error.
 */
package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromeTrack

data class NavidromeSongsUiState(
    val songs: List<NavidromeTrack> = emptyList(),
    val sortOption: NavidromeSongSortOption = NavidromeSongSortOption.ARTIST,
    val searchQuery: String = "",
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
)
