/*
 * Holds the Navidrome home screen's state and reloads it when its inputs change. loadState carries
 * the fetched home, the loading flag and the two messages. uiState recomputes the visible section
 * ids from the session preferences each time either source emits. The init collector calls load on
 * a change of server, library ids, last sync time or connection type, while refresh and the
 * playlist actions force a reload past the cache. Every write goes through update on loadState, so
 * the screen sees isLoading turn true, then either the home or an error.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.core.model.NavidromeHome
import com.tellemex.app.core.model.NavidromePlaylist
import com.tellemex.app.core.network.NetworkMonitor
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.repo.NavidromeRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The home sections (id to title) in their default order; Customize orders and hides them by id. */
val NavidromeHomeSections = listOf(
    "continue_listening" to "Continue Listening",
    "recent_albums" to "Recently Added",
    "discover_albums" to "Discover",
    "artists" to "Artists",
    "playlists" to "Playlists",
)

/** [sections]' ids in the stored [order] (the ones it lacks after, in default order), without [hidden]. */
internal fun orderNavidromeSections(sections: List<Pair<String, String>>, order: List<String>, hidden: Set<String>): List<String> =
    sections.map { it.first }
        .sortedBy { id -> order.indexOf(id).let { if (it < 0) order.size else it } }
        .filterNot { it in hidden }

/**
 * sectionIds starts in default order with nothing hidden, so the first frame before preferences
 * arrive lists every section, and isLoading starts true so the screen shows progress before the
 * first fetch ends.
 */
data class NavidromeHomeUiState(
    val home: NavidromeHome? = null,
    val sectionIds: List<String> = NavidromeHomeSections.map { it.first },
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
    val message: String? = null,
)

@HiltViewModel
class NavidromeHomeViewModel @Inject constructor(
    private val navidromeRepository: NavidromeRepository,
    private val sessionPreferences: SessionPreferences,
    private val networkMonitor: NetworkMonitor,
) : ViewModel() {
    // Only this class writes it, and its sectionIds are always replaced in uiState, so any
    // sectionIds set here never reaches the screen.
    private val loadState = MutableStateFlow(NavidromeHomeUiState())

    // SharingStarted.Eagerly starts collecting at creation, so the value stays current with no
    // collector; the initial value is loadState's, with default section ids until preferences
    // emit. Example: order ["artists"] and hidden {"playlists"} give artists (index 0), then
    // continue_listening, recent_albums and discover_albums (missing, so index 1, kept in default
    // order by the stable sort), with playlists filtered out.
    val uiState: StateFlow<NavidromeHomeUiState> = combine(loadState, sessionPreferences.state) { state, prefs ->
        state.copy(
            sectionIds = orderNavidromeSections(NavidromeHomeSections, prefs.navidromeHomeSectionOrder, prefs.navidromeHiddenHomeSections),
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, loadState.value)

    init {
        // Loads again when the server, its library or the connection changes, or a library sync
        // ends (it read the home afresh); the repository's cache answers the repeats.
        viewModelScope.launch {
            // combine emits only after both flows have emitted once, and the lambda drops both
            // values because only the fact of a change matters; distinctUntilChanged on the triple
            // keeps other preference changes, such as section order, from reloading, and
            // collectLatest cancels a load still running when a newer change arrives.
            combine(
                sessionPreferences.state.map { Triple(it.activeNavidromeServerId, it.navidromeActiveLibraryIds, it.lastLibrarySyncAtMs) }
                    .distinctUntilChanged(),
                networkMonitor.connectionType,
            ) { _, _ -> }.collectLatest { load(forceRefresh = false) }
        }
    }

    // Runs in its own coroutine, so the init collector's collectLatest never cancels it.
    fun refresh() {
        viewModelScope.launch { load(forceRefresh = true) }
    }

    // Surrounding whitespace is trimmed from the name before it is sent.
    fun renamePlaylist(playlist: NavidromePlaylist, name: String) {
        viewModelScope.launch {
            afterPlaylistChange(navidromeRepository.renamePlaylist(playlist.id, name.trim()), "Playlist renamed")
        }
    }

    fun deletePlaylist(playlist: NavidromePlaylist) {
        viewModelScope.launch {
            // The message quotes the name held by the passed object, read before the reload drops
            // the playlist.
            afterPlaylistChange(navidromeRepository.deletePlaylist(playlist.id), "Deleted \"${playlist.name}\"")
        }
    }

    fun clearMessages() {
        // Clears both messages together, so one call after showing either resets the screen.
        loadState.update { it.copy(errorMessage = null, message = null) }
    }

    // On success the message is set before the forced reload, and load never touches message, so
    // it outlives the reload; on error no reload runs and the current home stays with errorMessage
    // set.
    private suspend fun afterPlaylistChange(result: AppResult<Unit>, message: String) {
        when (result) {
            is AppResult.Success -> {
                loadState.update { it.copy(message = message) }
                load(forceRefresh = true)
            }
            is AppResult.Error -> loadState.update { it.copy(errorMessage = result.message) }
        }
    }

    // The earlier error is cleared first; on failure home keeps its last value, so a failed
    // refresh still shows the previous home alongside the new error.
    private suspend fun load(forceRefresh: Boolean) {
        loadState.update { it.copy(isLoading = true, errorMessage = null) }
        when (val result = navidromeRepository.fetchHome(forceRefresh)) {
            is AppResult.Success -> loadState.update { it.copy(home = result.value, isLoading = false) }
            is AppResult.Error -> loadState.update { it.copy(isLoading = false, errorMessage = result.message) }
        }
    }
}
