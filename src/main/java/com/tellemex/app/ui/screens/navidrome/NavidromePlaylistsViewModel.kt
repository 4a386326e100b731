/*
 * Keeps the playlists fetched from the repository in localState, unsorted, and exposes them sorted
 * by the option stored in session preferences. Changing the order therefore only writes the
 * preference and never fetches again. Renames and deletes run through change, which on success
 * posts a message and forces a fresh read; a failure only sets errorMessage. Each callback from
 * observeNavidromeConnectionChanges also forces a fresh read.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.core.model.NavidromePlaylist
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.repo.NavidromeRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The playlists list's orders; each label is the display text for that choice. */
enum class NavidromePlaylistSortOption(val label: String) {
    /**
     * The entry names, not the labels, are stored and matched; renaming an entry makes a stored
     * choice fall back to NAME.
     */
    NAME("Name"),
    SONG_COUNT("Most songs"),
    DURATION("Longest"),
}

data class NavidromePlaylistsUiState(
    val playlists: List<NavidromePlaylist> = emptyList(),
    val sortOption: NavidromePlaylistSortOption = NavidromePlaylistSortOption.NAME,
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val message: String? = null,
)

/** [playlists] in the order of [sortOption]; ties and the name order go by name, ignoring case. */
internal fun sortNavidromePlaylists(playlists: List<NavidromePlaylist>, sortOption: NavidromePlaylistSortOption): List<NavidromePlaylist> {
    /**
     * Case-insensitive, so apple sorts before Banana.
     */
    val byName = compareBy<NavidromePlaylist, String>(String.CASE_INSENSITIVE_ORDER) { it.name }
    return when (sortOption) {
        NavidromePlaylistSortOption.NAME -> playlists.sortedWith(byName)
        // A missing count counts as 0 and sorts last; e.g. b (12), c (no count) and A (12) become
        // A, b, c, with the tie broken by name.
        NavidromePlaylistSortOption.SONG_COUNT -> playlists.sortedWith(compareByDescending<NavidromePlaylist> { it.songCount ?: 0 }.then(byName))
        // Same rule for durationSeconds.
        NavidromePlaylistSortOption.DURATION -> playlists.sortedWith(compareByDescending<NavidromePlaylist> { it.durationSeconds ?: 0 }.then(byName))
    }
}

/** The server's playlists in the stored order, with rename and delete. */
@HiltViewModel
class NavidromePlaylistsViewModel @Inject constructor(
    private val navidromeRepository: NavidromeRepository,
    private val sessionPreferences: SessionPreferences,
) : ViewModel() {
    /**
     * Starts with isLoading true so the first frame shows loading before init's fetch begins.
     */
    private val localState = MutableStateFlow(NavidromePlaylistsUiState(isLoading = true))

    /**
     * A missing or unknown stored value falls back to NAME. Eager sharing keeps this state current
     * even with no collector, and its initial value is the unsorted local state.
     */
    val uiState: StateFlow<NavidromePlaylistsUiState> = combine(localState, sessionPreferences.state) { local, prefs ->
        val sortOption = NavidromePlaylistSortOption.entries.firstOrNull { it.name == prefs.navidromePlaylistSort }
            ?: NavidromePlaylistSortOption.NAME
        local.copy(playlists = sortNavidromePlaylists(local.playlists, sortOption), sortOption = sortOption)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, localState.value)

    init {
        // The first read may come from the repository's cache; calls without an argument use
        // forceRefresh = true.
        refresh(forceRefresh = false)
        observeNavidromeConnectionChanges(navidromeRepository) { refresh() }
    }

    fun refresh(forceRefresh: Boolean = true) {
        viewModelScope.launch {
            // The previous list stays visible while loading and after an error.
            localState.update { it.copy(isLoading = true, errorMessage = null) }
            when (val result = navidromeRepository.fetchPlaylists(forceRefresh)) {
                is AppResult.Success -> localState.update { it.copy(playlists = result.value, isLoading = false) }
                is AppResult.Error -> localState.update { it.copy(isLoading = false, errorMessage = result.message) }
            }
        }
    }

    fun setSortOption(option: NavidromePlaylistSortOption) {
        // Only the preference is written; uiState re-sorts when sessionPreferences.state emits the
        // new value.
        viewModelScope.launch { sessionPreferences.setNavidromePlaylistSort(option.name) }
    }

    /**
     * The name is trimmed for both the server call and the message, e.g. "  Road Trip " becomes
     * Road Trip.
     */
    fun renamePlaylist(playlist: NavidromePlaylist, name: String) =
        change("Renamed to \"${name.trim()}\"") { navidromeRepository.renamePlaylist(playlist.id, name.trim()) }

    fun deletePlaylist(playlist: NavidromePlaylist) =
        change("Deleted \"${playlist.name}\"") { navidromeRepository.deletePlaylist(playlist.id) }

    fun clearMessages() = localState.update { it.copy(errorMessage = null, message = null) }

    /**
     * On success the message is set before refresh, and refresh clears only errorMessage, so the
     * message stays until the screen clears it. No refresh follows a failure.
     */
    private fun change(message: String, action: suspend () -> AppResult<Unit>) {
        viewModelScope.launch {
            when (val result = action()) {
                is AppResult.Success -> {
                    localState.update { it.copy(message = message) }
                    refresh()
                }
                is AppResult.Error -> localState.update { it.copy(errorMessage = result.message) }
            }
        }
    }
}
