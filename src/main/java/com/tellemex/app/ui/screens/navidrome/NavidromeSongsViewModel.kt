/*
 * Loads the whole song library once, then keeps it sorted by the stored preference and filtered by
 * the search text. NavidromeSongsViewModel merges its load state, the fetched songs and the
 * session preferences into one UI state. Each time any of the three changes, it calls
 * sortNavidromeSongs and then filterNavidromeTracks.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.core.model.NavidromeTrack
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.repo.NavidromeRepository
import com.tellemex.app.data.repo.NavidromeTrackArtistComparator
import com.tellemex.app.data.repo.ThenByAlbumName
import com.tellemex.app.data.repo.ThenByTitle
import com.tellemex.app.data.repo.ThenByTrackNumber
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Songs in [sortOption]'s order: artist, album and track number, or album and track number, or title. */
internal fun sortNavidromeSongs(songs: List<NavidromeTrack>, sortOption: NavidromeSongSortOption): List<NavidromeTrack> =
    when (sortOption) {
        // Titles are compared in lower case, so "apple" and "Banana" sort as a, b. sortedBy is
        // stable, so equal titles keep the fetched order.
        NavidromeSongSortOption.TITLE_ASC -> songs.sortedBy { it.title.lowercase() }
        // The descending sort is stable too, so tied titles stay in fetched order rather than
        // being reversed.
        NavidromeSongSortOption.TITLE_DESC -> songs.sortedByDescending { it.title.lowercase() }
        NavidromeSongSortOption.ARTIST ->
            songs.sortedWith(ThenByTitle(ThenByTrackNumber(ThenByAlbumName(NavidromeTrackArtistComparator))))
        NavidromeSongSortOption.ALBUM ->
            songs.sortedWith(ThenByTitle(ThenByTrackNumber(compareBy<NavidromeTrack> { it.albumName.lowercase() })))
    }

/** The tracks whose title, artist or album holds [query], ignoring case; all of them for a blank query. */
internal fun filterNavidromeTracks(tracks: List<NavidromeTrack>, query: String): List<NavidromeTrack> {
    val text = query.trim()
    // A blank or whitespace-only query returns the same list untouched. Otherwise the trimmed text
    // is matched, so " rock " finds "Rock".
    if (text.isEmpty()) return tracks
    return tracks.filter { track ->
        listOf(track.title, track.artistName, track.albumName).any { it.contains(text, ignoreCase = true) }
    }
}

/** Every song of the library; [NavidromeSongsUiState.songs] holds those the search leaves, in the stored sort. */
@HiltViewModel
class NavidromeSongsViewModel @Inject constructor(
    private val navidromeRepository: NavidromeRepository,
    private val sessionPreferences: SessionPreferences,
) : ViewModel() {
    /**
     * The fetched songs are held apart from loadState so a new search or sort reorders them
     * without fetching again.
     */
    private val allSongs = MutableStateFlow<List<NavidromeTrack>>(emptyList())
    private val loadState = MutableStateFlow(NavidromeSongsUiState())

    val uiState: StateFlow<NavidromeSongsUiState> =
        combine(loadState, allSongs, sessionPreferences.state) { state, songs, prefs ->
            val sortOption = NavidromeSongSortOption.entries.firstOrNull { it.name == prefs.navidromeSongSort } ?: state.sortOption
            // Sorting comes before filtering, and both run again on every emission of any of the
            // three flows.
            state.copy(songs = filterNavidromeTracks(sortNavidromeSongs(songs, sortOption), state.searchQuery), sortOption = sortOption)
        }.stateIn(viewModelScope, SharingStarted.Eagerly, loadState.value)

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            // Any earlier error message is cleared as soon as a new load starts.
            loadState.update { it.copy(isLoading = true, errorMessage = null) }
            when (val result = navidromeRepository.fetchSongs()) {
                is AppResult.Success -> {
                    allSongs.value = result.value
                    loadState.update { it.copy(isLoading = false) }
                }
                is AppResult.Error -> loadState.update { it.copy(isLoading = false, errorMessage = result.message) }
            }
        }
    }

    fun onSearchQueryChange(query: String) {
        loadState.update { it.copy(searchQuery = query) }
    }

    fun setSortOption(sortOption: NavidromeSongSortOption) {
        // Only the preference is written here. The visible order changes when
        // sessionPreferences.state emits the new value into the combine above.
        viewModelScope.launch { sessionPreferences.setNavidromeSongSort(sortOption.name) }
    }
}
