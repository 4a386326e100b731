/*
 * Backs the home screen's menu by joining the saved servers, the session preferences, the chosen
 * library id and a locally held library list into one state. The active server is resolved from
 * the preferences on every emission. Libraries are fetched only on demand through loadLibraries,
 * and switching server empties them until the next load. Server and library choices are written
 * through the repository, whose flows then update the state.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.core.model.NavidromeLibrary
import com.tellemex.app.core.model.NavidromeServer
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.repo.NavidromeRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** The home menu: the saved servers and the active one, the active server's libraries and the chosen one. */
data class NavidromeHomeMenuUiState(
    val servers: List<NavidromeServer> = emptyList(),
    val activeServer: NavidromeServer? = null,
    val libraries: List<NavidromeLibrary> = emptyList(),
    val activeLibraryId: String? = null,
)

@HiltViewModel
class NavidromeHomeMenuViewModel @Inject constructor(
    private val navidromeRepository: NavidromeRepository,
    private val sessionPreferences: SessionPreferences,
) : ViewModel() {
    /**
     * Held here rather than read from a flow, so it changes only when loadLibraries succeeds or
     * selectServer clears it.
     */
    private val libraries = MutableStateFlow<List<NavidromeLibrary>>(emptyList())

    /**
     * A new value from any of the four sources rebuilds the whole state. Eagerly keeps it current
     * from creation, starting from an empty state.
     */
    val uiState: StateFlow<NavidromeHomeMenuUiState> = combine(
        navidromeRepository.observeServers(),
        sessionPreferences.state,
        navidromeRepository.observeActiveLibraryId(),
        libraries,
    ) { servers, prefs, activeLibraryId, libraries ->
        NavidromeHomeMenuUiState(servers, navidromeRepository.resolveActiveServer(prefs), libraries, activeLibraryId)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, NavidromeHomeMenuUiState())

    /** Reads the active server's libraries; the menu calls it when it opens. */
    fun loadLibraries() {
        // A failed fetch is ignored and leaves the previous list in place.
        viewModelScope.launch {
            (navidromeRepository.fetchLibraries() as? AppResult.Success)?.let { libraries.value = it.value }
        }
    }

    fun selectServer(serverId: String) {
        viewModelScope.launch {
            navidromeRepository.setActiveServer(serverId)
            // Cleared after the switch, so the menu stops offering the old server's libraries
            // until loadLibraries runs again.
            libraries.value = emptyList()
        }
    }

    /** Null shows every library of the server. */
    fun selectLibrary(libraryId: String?) {
        // The repository's library-id flow feeds uiState, so the menu's checked item follows once
        // the choice is written.
        viewModelScope.launch { navidromeRepository.setActiveLibrary(libraryId) }
    }
}
