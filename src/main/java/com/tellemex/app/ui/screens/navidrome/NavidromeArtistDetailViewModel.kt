/*
 * Loads one artist and their albums for the id in the navigation arguments, and sorts the albums
 * once when they arrive. On every emission of session preferences it adds the album layout mode.
 * Refresh writes only to loadState; uiState is loadState merged with the preferences.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.core.model.NavidromeAlbum
import com.tellemex.app.core.model.NavidromeArtist
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.repo.AlbumYearDescendingComparator
import com.tellemex.app.data.repo.NavidromeRepository
import com.tellemex.app.data.repo.ThenByAlbumNameComparator
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The artist and their albums, newest first; [layoutMode] is the album list's stored layout. */
data class NavidromeArtistDetailUiState(
    val artist: NavidromeArtist? = null,
    val albums: List<NavidromeAlbum> = emptyList(),
    val layoutMode: String = NAVIDROME_LAYOUT_LIST,
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
)

@HiltViewModel
class NavidromeArtistDetailViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    private val navidromeRepository: NavidromeRepository,
    private val sessionPreferences: SessionPreferences,
) : ViewModel() {
    /**
     * Matches the {artistId} placeholder of the artist detail route; when it is absent, an empty
     * id is fetched.
     */
    private val artistId = savedStateHandle.get<String>("artistId").orEmpty()
    private val loadState = MutableStateFlow(NavidromeArtistDetailUiState())

    /**
     * Seeded with loadState's current value, so the first frame shows loading with the default
     * layout before preferences are read.
     */
    val uiState: StateFlow<NavidromeArtistDetailUiState> = combine(loadState, sessionPreferences.state) { state, prefs ->
        state.copy(layoutMode = prefs.navidromeAlbumLayoutMode ?: NAVIDROME_LAYOUT_LIST)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, loadState.value)

    init {
        // The first load passes false; later refresh calls force a fetch by default.
        refresh(forceRefresh = false)
    }

    fun refresh(forceRefresh: Boolean = true) {
        viewModelScope.launch {
            loadState.update { it.copy(isLoading = true, errorMessage = null) }
            // On error only the flags change, so the previous artist and albums stay.
            when (val result = navidromeRepository.fetchArtistDetail(artistId, forceRefresh)) {
                is AppResult.Success -> loadState.update {
                    // The pair's first part is the artist and the second its albums. The albums
                    // are sorted here, once per load, by AlbumYearDescendingComparator with
                    // ThenByAlbumNameComparator wrapped around it, so collectors never sort.
                    it.copy(
                        artist = result.value.first,
                        albums = result.value.second.sortedWith(ThenByAlbumNameComparator(AlbumYearDescendingComparator())),
                        isLoading = false,
                    )
                }
                is AppResult.Error -> loadState.update { it.copy(isLoading = false, errorMessage = result.message) }
            }
        }
    }
}
