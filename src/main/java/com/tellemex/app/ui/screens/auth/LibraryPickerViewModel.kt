/*
 * Loads the server's libraries and records the user's choice. uiState joins the repository's
 * library list and session with a local status flow that holds the loading, error and selection
 * flags. The join always overwrites the libraries and active id held in status itself. Navigation
 * is sent as one-off events through a buffered channel, which holds them until the screen collects
 * them.
 */
package com.tellemex.app.ui.screens.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.model.Library
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.repo.SessionRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

sealed interface LibraryPickerEvent {
    data object NavigateToMain : LibraryPickerEvent

    data object NavigateToManageServers : LibraryPickerEvent
}

/** activeLibraryId is null while the server's library is still to be chosen. */
data class LibraryPickerUiState(
    val libraries: List<Library> = emptyList(),
    val activeLibraryId: String? = null,
    val selectionEnabled: Boolean = true,
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
)

@HiltViewModel
class LibraryPickerViewModel @Inject constructor(
    private val sessionRepository: SessionRepository,
) : ViewModel() {
    private val status = MutableStateFlow(LibraryPickerUiState())
    private val mutableEvents = Channel<LibraryPickerEvent>(Channel.BUFFERED)
    val events: Flow<LibraryPickerEvent> = mutableEvents.receiveAsFlow()

    /**
     * combine emits only after all three flows have emitted, so the initial isLoading state shows
     * until then. The active id is hidden while the session still requires a library choice.
     */
    val uiState: StateFlow<LibraryPickerUiState> = combine(
        sessionRepository.observeLibraries(),
        sessionRepository.observeSessionState(),
        status,
    ) { libraries, session, status ->
        status.copy(libraries = libraries, activeLibraryId = session.activeLibraryId.takeUnless { session.requiresLibrarySelection })
    }.stateIn(viewModelScope, SharingStarted.Eagerly, LibraryPickerUiState(isLoading = true))

    init {
        refresh()
    }

    fun refresh() {
        // The error is cleared before the request starts, so a stale message is not shown beside
        // the spinner.
        status.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            val result = sessionRepository.refreshLibraries()
            status.update { it.copy(isLoading = false, errorMessage = (result as? AppResult.Error)?.message) }
        }
    }

    fun selectLibrary(libraryId: String) {
        // selectionEnabled is cleared before the launch, so taps made during the suspend are
        // ignored until the navigation event has been sent.
        if (!status.value.selectionEnabled) return
        status.update { it.copy(selectionEnabled = false) }
        viewModelScope.launch {
            sessionRepository.selectLibrary(libraryId)
            mutableEvents.send(LibraryPickerEvent.NavigateToMain)
            status.update { it.copy(selectionEnabled = true) }
        }
    }

    fun manageServers() {
        // trySend does not suspend; if the buffer is full it fails instead of waiting.
        mutableEvents.trySend(LibraryPickerEvent.NavigateToManageServers)
    }
}
