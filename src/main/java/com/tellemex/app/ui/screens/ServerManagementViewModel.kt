package com.tellemex.app.ui.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.model.Server
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.repo.SessionRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The saved Audiobookshelf servers: switch to one, rename or readdress it, or delete it. */
@HiltViewModel
class ServerManagementViewModel @Inject constructor(
    private val sessionRepository: SessionRepository,
) : ViewModel() {
    private val localState = MutableStateFlow(ServerManagementUiState())

    val uiState: StateFlow<ServerManagementUiState> = combine(
        sessionRepository.observeServers(),
        sessionRepository.observeSessionState(),
        localState,
    ) { servers, session, local ->
        local.copy(servers = servers, activeServerId = session.activeServerId)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, ServerManagementUiState())

    fun switchServer(server: Server) {
        if (server.id == uiState.value.activeServerId || localState.value.isSwitching) return
        localState.update { it.copy(isSwitching = true, errorMessage = null) }
        viewModelScope.launch {
            val result = sessionRepository.selectServer(server.id)
            localState.update {
                when (result) {
                    is AppResult.Success -> it.copy(isSwitching = false, toastMessage = "Switched to ${server.name}.")
                    is AppResult.Error -> it.copy(isSwitching = false, errorMessage = result.message)
                }
            }
        }
    }

    fun updateServer(server: Server, name: String, baseUrl: String) {
        viewModelScope.launch {
            val result = sessionRepository.updateServer(server.id, name, baseUrl)
            localState.update {
                when (result) {
                    is AppResult.Success -> it.copy(errorMessage = null, toastMessage = "Server saved.")
                    is AppResult.Error -> it.copy(errorMessage = result.message)
                }
            }
        }
    }

    fun deleteServer(server: Server) {
        viewModelScope.launch {
            sessionRepository.deleteServer(server.id)
            localState.update { it.copy(toastMessage = "${server.name} removed.") }
        }
    }

    fun clearToastMessage() = localState.update { it.copy(toastMessage = null) }
}
