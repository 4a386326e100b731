/*
 * Holds the picker's state and runs its server actions: reading the playlists, and adding songs
 * either to a chosen playlist or to one it creates first. Both add paths go through save, which
 * refuses to start while another save runs and sets isSaving. On success save stores a readable
 * summary in message, which the dialog takes as the signal to close. load always asks the
 * repository to bypass its cache and lists the playlists by name, whatever order was chosen on the
 * playlists screen.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.model.NavidromePlaylist
import com.tellemex.app.core.model.NavidromeTrack
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.repo.NavidromePlaylistAddOutcome
import com.tellemex.app.data.repo.NavidromeRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Songs waiting for the playlist picker, under the picker's [title]. */
data class NavidromePlaylistSelectionRequest(
    val title: String,
    val tracks: List<NavidromeTrack>,
)

/**
 * Wraps one song for the picker with a title quoting the song's title, e.g. a song titled Intro
 * gives: Add "Intro" to Playlist.
 */
fun NavidromeTrack.toPlaylistSelectionRequest(): NavidromePlaylistSelectionRequest =
    NavidromePlaylistSelectionRequest(title = "Add \"$title\" to Playlist", tracks = listOf(this))

/** [message] is set once the songs are added; the picker then closes. */
data class NavidromePlaylistPickerUiState(
    val playlists: List<NavidromePlaylist> = emptyList(),
    val isLoading: Boolean = false,
    val isSaving: Boolean = false,
    val errorMessage: String? = null,
    val message: String? = null,
)

/** The playlist picker: adds songs to one of the server's playlists, or to a new one. */
@HiltViewModel
class NavidromePlaylistPickerViewModel @Inject constructor(
    private val navidromeRepository: NavidromeRepository,
) : ViewModel() {
    /**
     * Private mutable state; the dialog only sees the read-only uiState.
     */
    private val mutableUiState = MutableStateFlow(NavidromePlaylistPickerUiState())
    val uiState: StateFlow<NavidromePlaylistPickerUiState> = mutableUiState.asStateFlow()

    /** Reads the playlists afresh and forgets the last outcome. */
    fun load() {
        mutableUiState.update { it.copy(isLoading = true, errorMessage = null, message = null) }
        viewModelScope.launch {
            when (val result = navidromeRepository.fetchPlaylists(forceRefresh = true)) {
                is AppResult.Success -> mutableUiState.update {
                    // Always name order with case ignored, independent of the playlists screen's
                    // stored sort choice.
                    it.copy(playlists = sortNavidromePlaylists(result.value, NavidromePlaylistSortOption.NAME), isLoading = false)
                }
                is AppResult.Error -> mutableUiState.update { it.copy(isLoading = false, errorMessage = result.message) }
            }
        }
    }

    /**
     * The summary text comes from add; a failure lands in errorMessage through save.
     */
    fun addToPlaylist(playlist: NavidromePlaylist, tracks: List<NavidromeTrack>) = save {
        add(playlist, tracks)
    }

    /**
     * Creates first, then adds. If the create fails, its error is returned unchanged and nothing
     * is added; if the add fails after a successful create, only the error is shown and nothing
     * here removes the new playlist.
     */
    fun createPlaylistAndAdd(name: String, tracks: List<NavidromeTrack>) = save {
        when (val created = navidromeRepository.createPlaylist(name)) {
            is AppResult.Success -> add(created.value, tracks)
            is AppResult.Error -> created
        }
    }

    /** The outcome was shown; a picker opened later starts without it. */
    fun clearMessage() = mutableUiState.update { it.copy(message = null) }

    /**
     * Sends only the track ids, then turns the repository's outcome into the toast text, naming
     * the target playlist.
     */
    private suspend fun add(playlist: NavidromePlaylist, tracks: List<NavidromeTrack>): AppResult<String> =
        when (val result = navidromeRepository.addTracksToPlaylist(playlist.id, tracks.map { it.id })) {
            is AppResult.Success -> AppResult.Success(result.value.describe(playlist.name))
            is AppResult.Error -> result
        }

    private fun save(action: suspend () -> AppResult<String>) {
        // A second tap while a save runs is ignored here as well as by the disabled controls.
        if (mutableUiState.value.isSaving) return
        // errorMessage is cleared so an old failure disappears as soon as a new attempt starts.
        mutableUiState.update { it.copy(isSaving = true, errorMessage = null) }
        viewModelScope.launch {
            when (val result = action()) {
                is AppResult.Success -> mutableUiState.update { it.copy(isSaving = false, message = result.value) }
                is AppResult.Error -> mutableUiState.update { it.copy(isSaving = false, errorMessage = result.message) }
            }
        }
    }

    private fun NavidromePlaylistAddOutcome.describe(name: String): String {
        // Worked example: addedCount 3 and skippedCount 2 for a playlist named Mix gives Added 3
        // songs to "Mix" (2 already there). With skippedCount 0 the bracket is left out, and
        // addedCount 1 uses the singular.
        val added = if (addedCount == 1) "Added 1 song to \"$name\"" else "Added $addedCount songs to \"$name\""
        return if (skippedCount == 0) added else "$added ($skippedCount already there)"
    }
}
