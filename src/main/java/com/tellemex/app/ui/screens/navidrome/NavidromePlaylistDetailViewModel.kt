/*
 * Holds the state of one playlist's detail screen and runs the server actions on that playlist.
 * The actions launch coroutines on viewModelScope, call NavidromeRepository with the playlist id
 * read once from saved state, and fold each AppResult into the single uiState flow. Successful
 * renames and track removals are followed by a forced refresh that reloads the detail. Status and
 * error texts stay in state until clearMessages is called.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.model.NavidromeTrack
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.repo.NavidromeRepository
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class NavidromePlaylistDetailViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val navidromeRepository: NavidromeRepository,
) : ViewModel() {
    /**
     * orEmpty means a missing "playlistId" argument does not throw; the resulting id is still
     * passed to every repository call.
     */
    private val playlistId = savedStateHandle.get<String>("playlistId").orEmpty()

    private val _uiState = MutableStateFlow(NavidromePlaylistDetailUiState())
    val uiState: StateFlow<NavidromePlaylistDetailUiState> = _uiState.asStateFlow()

    init {
        // The first load lets the repository serve cached data, while the callback below forces a
        // fresh fetch whenever the connection changes.
        refresh(forceRefresh = false)
        observeNavidromeConnectionChanges(navidromeRepository) {
            refresh(forceRefresh = true)
        }
    }

    /**
     * A silent refresh leaves isLoading and any shown error untouched. With bumpReorderVersion, a
     * successful fetch also raises reorderVersion by one (for example from 3 to 4), so observers
     * can tell that the track list was replaced.
     */
    fun refresh(
        forceRefresh: Boolean = true,
        silent: Boolean = false,
        bumpReorderVersion: Boolean = false,
    ) {
        viewModelScope.launch {
            if (!silent) {
                _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            }
            when (val result = navidromeRepository.fetchPlaylistDetail(playlistId, forceRefresh)) {
                is AppResult.Success -> {
                    _uiState.update {
                        it.copy(
                            detail = result.value,
                            isLoading = false,
                            errorMessage = null,
                            reorderVersion = if (bumpReorderVersion) it.reorderVersion + 1 else it.reorderVersion,
                        )
                    }
                }
                is AppResult.Error -> {
                    // On failure the previously loaded detail is kept and only the error text
                    // changes.
                    _uiState.update { it.copy(isLoading = false, errorMessage = result.message) }
                }
            }
        }
    }

    fun renamePlaylist(name: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isSaving = true, errorMessage = null) }
            when (val result = navidromeRepository.renamePlaylist(playlistId, name)) {
                is AppResult.Success -> {
                    _uiState.update { it.copy(isSaving = false, message = "Playlist updated") }
                    // refresh launches its own coroutine, so this one finishes without waiting for
                    // the reload.
                    refresh(forceRefresh = true)
                }
                is AppResult.Error -> {
                    _uiState.update { it.copy(isSaving = false, errorMessage = result.message) }
                }
            }
        }
    }

    fun removeTrack(index: Int, title: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isSaving = true, errorMessage = null) }
            when (val result = navidromeRepository.removeTrackFromPlaylist(playlistId, index)) {
                is AppResult.Success -> {
                    // The index identifies which entry the repository removes, and title is used
                    // only for the message.
                    _uiState.update { it.copy(isSaving = false, message = "Removed \"$title\"") }
                    refresh(forceRefresh = true)
                }
                is AppResult.Error -> {
                    _uiState.update { it.copy(isSaving = false, errorMessage = result.message) }
                }
            }
        }
    }

    fun deletePlaylist() {
        // The name is read before launching, from whatever detail is currently loaded. It falls
        // back to "playlist" when nothing has loaded yet.
        val name = uiState.value.detail?.playlist?.name ?: "playlist"
        viewModelScope.launch {
            _uiState.update { it.copy(isSaving = true, errorMessage = null) }
            when (val result = navidromeRepository.deletePlaylist(playlistId)) {
                is AppResult.Success -> {
                    // The detail is not cleared here; closeScreen is the flag that tells the UI to
                    // leave.
                    _uiState.update {
                        it.copy(
                            isSaving = false,
                            message = "Deleted \"$name\"",
                            closeScreen = true,
                        )
                    }
                }
                is AppResult.Error -> {
                    _uiState.update { it.copy(isSaving = false, errorMessage = result.message) }
                }
            }
        }
    }

    /** Persists a full reorder of the playlist's tracks. */
    fun reorderTracks(reorderedTracks: List<NavidromeTrack>) {
        viewModelScope.launch {
            // The order of the ids is the new track order that is sent to the repository.
            val trackIds = reorderedTracks.map { it.id }
            when (val result = navidromeRepository.reorderPlaylistTracks(playlistId, trackIds)) {
                is AppResult.Success -> {
                    _uiState.update {
                        // On success the local list is replaced without a re-fetch. If no detail
                        // has been loaded yet, it stays null.
                        it.copy(detail = it.detail?.copy(tracks = reorderedTracks))
                    }
                }
                is AppResult.Error -> {
                    // Reload the server's order and bump reorderVersion so the shown list resets.
                    _uiState.update { it.copy(errorMessage = result.message) }
                    refresh(forceRefresh = true, bumpReorderVersion = true)
                }
            }
        }
    }

    /**
     * Only the texts are cleared; the isLoading, isSaving and closeScreen flags are left as they
     * are.
     */
    fun clearMessages() {
        _uiState.update { it.copy(errorMessage = null, message = null) }
    }
}
