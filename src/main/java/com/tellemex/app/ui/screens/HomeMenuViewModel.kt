/*
 * Feeds the home drawer: uiState combines the stored servers, the session and the stored libraries
 * with a local error flow, naming the active server and marking the active library. Creation
 * starts a library refresh whose only visible effect here is an error message on failure.
 * selectLibrary and clearError are the drawer's two actions.
 */
package com.tellemex.app.ui.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.model.Library
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.repo.SessionRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** The home menu: the active server and its libraries, and the one Home shows. */
data class HomeMenuUiState(
    val serverName: String? = null,
    val libraries: List<Library> = emptyList(),
    val activeLibraryId: String? = null,
    val errorMessage: String? = null,
)

@HiltViewModel
class HomeMenuViewModel @Inject constructor(
    private val sessionRepository: SessionRepository,
) : ViewModel() {
    /**
     * Set only when the library refresh fails, and cleared by clearError.
     */
    private val errorMessage = MutableStateFlow<String?>(null)

    /**
     * combine emits only after all four flows have emitted once, so the default state shows until
     * then; serverName is null when no stored server matches the active id. Eagerly starts
     * collecting at creation, keeping the value current even with no one watching.
     */
    val uiState: StateFlow<HomeMenuUiState> = combine(
        sessionRepository.observeServers(),
        sessionRepository.observeSessionState(),
        sessionRepository.observeLibraries(),
        errorMessage,
    ) { servers, session, libraries, error ->
        HomeMenuUiState(servers.firstOrNull { it.id == session.activeServerId }?.name, libraries, session.activeLibraryId, error)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, HomeMenuUiState())

    init {
        // The stored libraries show at once; the server's list replaces them when it answers.
        viewModelScope.launch {
            (sessionRepository.refreshLibraries() as? AppResult.Error)?.let { errorMessage.value = it.message }
        }
    }

    /** Makes the library the one Home and the other tabs show. */
    fun selectLibrary(libraryId: String) {
        // Runs in the view model's scope and ignores the result; the new active library reaches
        // uiState through the session flow.
        viewModelScope.launch { sessionRepository.selectLibrary(libraryId) }
    }

    fun clearError() {
        // Hides the error row until a later refresh fails.
        errorMessage.value = null
    }
}
