/*
 * Merges the repository's saved servers and session state with two local flows, busy and error,
 * into one screen state. Every action goes through runBusy, which drops a call made while another
 * is still running and clears the busy flag when it ends. Outcomes the screen must act on once,
 * such as opening login, leave through a buffered channel rather than through the state.
 */
package com.tellemex.app.ui.screens.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.model.Server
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
import kotlinx.coroutines.launch

/**
 * activeServerId comes from the session state; errorMessage is set only by updateServer and is
 * cleared by clearError or by a later successful update.
 */
data class ServersUiState(
    val servers: List<Server> = emptyList(),
    val activeServerId: String? = null,
    val isBusy: Boolean = false,
    val errorMessage: String? = null,
)

/** The saved servers: choosing one opens it, or asks to sign in again when its token is gone. */
@HiltViewModel
class ServersViewModel @Inject constructor(
    private val sessionRepository: SessionRepository,
) : ViewModel() {
    private val isBusy = MutableStateFlow(false)
    private val errorMessage = MutableStateFlow<String?>(null)
    /**
     * Read as a flow, each event goes to one collector; events sent while nobody collects wait in
     * the buffer.
     */
    private val mutableEvents = Channel<ServersEvent>(Channel.BUFFERED)
    val events: Flow<ServersEvent> = mutableEvents.receiveAsFlow()

    /**
     * Started eagerly so that uiState.value already holds the server list when selectServer reads
     * it, even before the screen collects.
     */
    val uiState: StateFlow<ServersUiState> = combine(
        sessionRepository.observeServers(),
        sessionRepository.observeSessionState(),
        isBusy,
        errorMessage,
    ) { servers, session, busy, error ->
        ServersUiState(servers, session.activeServerId, busy, error)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, ServersUiState())

    fun selectServer(serverId: String) {
        // An id that is not in the current list does nothing. The server is looked up before the
        // call so its name and URL are at hand for the login event.
        val server = uiState.value.servers.firstOrNull { it.id == serverId } ?: return
        runBusy {
            // Every kind of error leads to the login event, not only one particular failure.
            when (sessionRepository.selectServer(serverId)) {
                is AppResult.Success -> mutableEvents.send(ServersEvent.SelectionApplied)
                is AppResult.Error -> mutableEvents.send(ServersEvent.NavigateToLogin(server.name, server.baseUrl))
            }
        }
    }

    fun updateServer(server: Server, name: String, baseUrl: String) = runBusy {
        // A success stores null, so a successful edit also clears an earlier error.
        errorMessage.value = (sessionRepository.updateServer(server.id, name, baseUrl) as? AppResult.Error)?.message
    }

    fun deleteServer(server: Server) = runBusy { sessionRepository.deleteServer(server.id) }

    fun clearError() {
        errorMessage.value = null
    }

    private fun runBusy(block: suspend () -> Unit) {
        // A call made while busy is dropped, not queued.
        if (isBusy.value) return
        isBusy.value = true
        viewModelScope.launch {
            try {
                block()
            } finally {
                // Runs on success, failure or cancellation, so the flag cannot stay set.
                isBusy.value = false
            }
        }
    }
}
