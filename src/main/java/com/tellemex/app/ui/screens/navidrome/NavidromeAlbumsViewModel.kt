/*
 * Holds the album list's search text and its layout mode. The mode is kept in session preferences,
 * so it lasts between visits. filterNavidromeAlbums turns a list plus that text into the rows to
 * show.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.core.model.NavidromeAlbum
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

const val NAVIDROME_LAYOUT_LIST = "list"
const val NAVIDROME_LAYOUT_GRID = "grid"

/** The search text and the stored layout (list or grid) of a library list. */
data class NavidromeListUiState(
    val searchQuery: String = "",
    val layoutMode: String = NAVIDROME_LAYOUT_LIST,
)

/** The albums whose name or artist holds [query], ignoring case; all of them for a blank query. */
internal fun filterNavidromeAlbums(albums: List<NavidromeAlbum>, query: String): List<NavidromeAlbum> {
    /**
     * Trimming makes "  jazz " match like "jazz", and a query of only spaces returns the list
     * unchanged.
     */
    val text = query.trim()
    if (text.isEmpty()) return albums
    /**
     * For example "beat" keeps an album whose artistName is "The Beatles" even when its name lacks
     * the word.
     */
    return albums.filter { it.name.contains(text, ignoreCase = true) || it.artistName.contains(text, ignoreCase = true) }
}

@HiltViewModel
class NavidromeAlbumsViewModel @Inject constructor(
    private val sessionPreferences: SessionPreferences,
) : ViewModel() {
    private val searchQuery = MutableStateFlow("")

    /**
     * No stored mode falls back to list. A new layout shows only after the preference write comes
     * back through this flow.
     */
    val uiState: StateFlow<NavidromeListUiState> = combine(searchQuery, sessionPreferences.state) { query, prefs ->
        NavidromeListUiState(query, prefs.navidromeAlbumLayoutMode ?: NAVIDROME_LAYOUT_LIST)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, NavidromeListUiState())

    fun onSearchQueryChange(query: String) {
        searchQuery.value = query
    }

    fun setLayoutMode(mode: String) {
        // The write is not mirrored locally; uiState changes when sessionPreferences.state emits
        // the stored value.
        viewModelScope.launch { sessionPreferences.setNavidromeAlbumLayoutMode(mode) }
    }
}
