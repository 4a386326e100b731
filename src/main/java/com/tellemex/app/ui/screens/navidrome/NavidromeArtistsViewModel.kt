/*
 * Holds the artist list's search text and its own layout mode, stored apart from the album layout.
 * filterNavidromeArtists applies the text to a list given by the caller, trimming it first, so "
 * daft " keeps "Daft Punk".
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.core.model.NavidromeArtist
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** The artists whose name holds [query], ignoring case; all of them for a blank query. */
internal fun filterNavidromeArtists(artists: List<NavidromeArtist>, query: String): List<NavidromeArtist> =
    query.trim().let { text -> if (text.isEmpty()) artists else artists.filter { it.name.contains(text, ignoreCase = true) } }

@HiltViewModel
class NavidromeArtistsViewModel @Inject constructor(
    private val sessionPreferences: SessionPreferences,
) : ViewModel() {
    private val searchQuery = MutableStateFlow("")

    /**
     * Falls back to list while no artist layout is stored.
     */
    val uiState: StateFlow<NavidromeListUiState> = combine(searchQuery, sessionPreferences.state) { query, prefs ->
        NavidromeListUiState(query, prefs.navidromeArtistLayoutMode ?: NAVIDROME_LAYOUT_LIST)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, NavidromeListUiState())

    fun onSearchQueryChange(query: String) {
        searchQuery.value = query
    }

    fun setLayoutMode(mode: String) {
        // The choice reaches uiState only after the preference write is read back.
        viewModelScope.launch { sessionPreferences.setNavidromeArtistLayoutMode(mode) }
    }
}
