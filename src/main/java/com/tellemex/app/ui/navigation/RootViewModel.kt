/*
 * Turns stored session preferences and the server list into the flags the root navigation uses to
 * choose its start graph; it also exposes backend selection and a playback stop. The two flows are
 * combined and held as an eagerly started StateFlow, so uiState has a value from construction and
 * updates whenever either source emits. Backend changes are written to preferences and reach
 * uiState only through that same flow.
 */
package com.tellemex.app.ui.navigation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.datastore.SecureTokenStorage
import com.tellemex.app.core.datastore.SessionPreferenceState
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.core.diagnostics.DiagnosticLogManager
import com.tellemex.app.core.model.BackendProvider
import com.tellemex.app.core.model.Server
import com.tellemex.app.data.repo.SessionRepository
import com.tellemex.app.playback.controller.PlaybackController
import com.tellemex.app.playback.navidrome.NavidromePlayerController
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** What RootNavGraph needs to pick the start graph; [isLoading] holds until the first read. */
data class RootUiState(
    val isLoading: Boolean = true,
    val selectedBackend: BackendProvider? = null,
    val hasNavidromeSession: Boolean = false,
    val hasActiveServer: Boolean = false,
    val hasActiveLibrary: Boolean = false,
    val hasPendingActiveLibrary: Boolean = false,
    val hasAnyServer: Boolean = false,
)

@HiltViewModel
class RootViewModel @Inject constructor(
    private val sessionRepository: SessionRepository,
    private val sessionPreferences: SessionPreferences,
    private val secureTokenStorage: SecureTokenStorage,
    private val playbackController: dagger.Lazy<PlaybackController>,
    private val navidromePlayerController: dagger.Lazy<NavidromePlayerController>,
    private val diagnosticLogManager: DiagnosticLogManager,
) : ViewModel() {
    /**
     * combine emits only after both sources have emitted once, so until then the default state,
     * with isLoading true, is shown.
     */
    val uiState: StateFlow<RootUiState> = combine(sessionPreferences.state, sessionRepository.observeServers(), ::toRootUiState)
        .stateIn(viewModelScope, SharingStarted.Eagerly, RootUiState())

    /**
     * A library id with a pending selection counts as pending, not active, so the main graph
     * stays while the user switches libraries. A Navidrome session needs the active server
     * stored and its password saved.
     */
    private fun toRootUiState(state: SessionPreferenceState, servers: List<Server>): RootUiState {
        // isNullOrBlank treats a blank id like a missing one, so " " counts as no active server.
        val hasActiveServer = !state.activeServerId.isNullOrBlank()
        val hasLibraryId = !state.activeLibraryId.isNullOrBlank()
        // The saved-password check runs inside this mapping, so it is re-read only when one of the
        // two flows emits.
        val navidromeServerId = state.activeNavidromeServerId
        // Example: library id "lib1" with requiresLibrarySelection true gives hasActiveLibrary
        // false and hasPendingActiveLibrary true. With no active server id but one stored server,
        // hasAnyServer is true.
        return RootUiState(
            isLoading = false,
            selectedBackend = state.selectedBackend,
            hasNavidromeSession = navidromeServerId != null &&
                state.navidromeServers.any { it.id == navidromeServerId } &&
                navidromeServerId in secureTokenStorage.serverIdsWithSavedPassword(),
            hasActiveServer = hasActiveServer,
            hasActiveLibrary = hasLibraryId && !state.requiresLibrarySelection,
            hasPendingActiveLibrary = hasLibraryId && state.requiresLibrarySelection,
            hasAnyServer = hasActiveServer || servers.isNotEmpty(),
        )
    }

    fun selectBackend(backend: BackendProvider) {
        // The write runs in viewModelScope, so the new backend appears in uiState later, once the
        // preferences flow emits it.
        viewModelScope.launch {
            diagnosticLogManager.log("RootViewModel", "Backend selected: ${backend.storageValue}")
            sessionPreferences.setSelectedBackend(backend)
        }
    }

    fun clearSelectedBackend() {
        viewModelScope.launch { sessionPreferences.setSelectedBackend(null) }
    }

    /** Called when the backend selector opens: neither backend's player goes on playing behind it. */
    fun stopPlaybackForBackendSelection() {
        // Lazy.get creates each controller on its first call; the main player is paused, while the
        // Navidrome player is stopped.
        playbackController.get().pause()
        navidromePlayerController.get().stop()
    }
}
