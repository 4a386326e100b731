/*
 * Fetches the library's albums, artists and playlists in parallel and keeps them in loadState.
 * uiState adds the Browse section ids, ordered and filtered from the stored preferences each time
 * they change. A failed fetch keeps the list from before, and the first failure's message becomes
 * the error.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.model.NavidromeAlbum
import com.tellemex.app.core.model.NavidromeArtist
import com.tellemex.app.core.model.NavidromePlaylist
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.repo.NavidromeRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The lists of the Browse tab (route to title) in their default order; Customize orders and hides them by id. */
val NavidromeBrowseSections = listOf(
    NavidromeRoute.ALBUMS to "Albums",
    NavidromeRoute.ARTISTS to "Artists",
    NavidromeRoute.SONGS to "Songs",
    NavidromeRoute.FAVORITES to "Favourites",
    NavidromeRoute.PLAYLISTS to "Playlists",
    NavidromeRoute.RADIOS to "Radios",
    NavidromeRoute.MUSIC_RADIO to "Music Radio",
)

/**
 * Before preferences are read, sectionIds lists every section in its default order.
 */
data class NavidromeBrowseUiState(
    val albums: List<NavidromeAlbum> = emptyList(),
    val artists: List<NavidromeArtist> = emptyList(),
    val playlists: List<NavidromePlaylist> = emptyList(),
    val sectionIds: List<String> = NavidromeBrowseSections.map { it.first },
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
)

/** The whole library's albums, artists and playlists, for the Browse shelves and the album and artist lists. */
@HiltViewModel
class NavidromeBrowseViewModel @Inject constructor(
    private val navidromeRepository: NavidromeRepository,
) : ViewModel() {
    private val loadState = MutableStateFlow(NavidromeBrowseUiState())

    // orderNavidromeSections receives the default sections, the stored order and the hidden ids;
    // the preferences come through the repository, not through an injected instance.
    val uiState: StateFlow<NavidromeBrowseUiState> =
        combine(loadState, navidromeRepository.sessionPreferences.state) { state, prefs ->
            state.copy(
                sectionIds = orderNavidromeSections(
                    NavidromeBrowseSections,
                    prefs.navidromeBrowseSectionOrder,
                    prefs.navidromeHiddenBrowseSections,
                ),
            )
        }.stateIn(viewModelScope, SharingStarted.Eagerly, loadState.value)

    init {
        // refresh takes no force flag, so the first load and later ones make the same three calls.
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            loadState.update { it.copy(isLoading = true, errorMessage = null) }
            // The three requests run at once; the update below waits for all of them.
            val albums = async { navidromeRepository.fetchAlbums() }
            val artists = async { navidromeRepository.fetchArtists() }
            val playlists = async { navidromeRepository.fetchPlaylists() }
            // Each list falls back to what it held. If albums fail while artists and playlists
            // succeed, the old albums stay beside the new artists and playlists, and the message
            // is the albums' error. Errors are checked in the order albums, artists, playlists,
            // and awaiting a finished Deferred again returns the same result.
            loadState.update { state ->
                state.copy(
                    albums = albums.await().valueOr(state.albums),
                    artists = artists.await().valueOr(state.artists),
                    playlists = playlists.await().valueOr(state.playlists),
                    isLoading = false,
                    errorMessage = listOf(albums.await(), artists.await(), playlists.await())
                        .firstNotNullOfOrNull { (it as? AppResult.Error)?.message },
                )
            }
        }
    }
}

/**
 * A Success whose value is null also yields the fallback.
 */
internal fun <T> AppResult<T>.valueOr(fallback: T): T = (this as? AppResult.Success)?.value ?: fallback
