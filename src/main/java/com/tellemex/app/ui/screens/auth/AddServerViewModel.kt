/*
 * Keeps the add-server form's state and checks it against the saved servers the repository
 * reports. Every field edit goes through updateForm, which recomputes the name error and
 * canContinue from the edited state, so both always match the fields. The connection test runs
 * separately. It sets isTestingConnection while it waits, then writes its outcome into
 * connectionSuccess and connectionMessage. Editing the address clears that outcome.
 * duplicateServerMessage is asked for separately and reads the same server snapshot as the name
 * check.
 */
package com.tellemex.app.ui.screens.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.repo.SessionRepository
import com.tellemex.app.data.repo.normalizeServerBaseUrl
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The add-server form; Continue needs an address and a name no other saved server uses. */
data class AddServerUiState(
    val serverName: String = "",
    val baseUrl: String = "",
    val serverNameError: String? = null,
    val isTestingConnection: Boolean = false,
    val canContinue: Boolean = false,
    val connectionMessage: String? = null,
    val connectionSuccess: Boolean? = null,
)

@HiltViewModel
class AddServerViewModel @Inject constructor(
    private val sessionRepository: SessionRepository,
) : ViewModel() {
    /**
     * Collected eagerly so the name check can read .value synchronously. It is an empty list until
     * the repository first emits, and until then no name counts as taken.
     */
    private val servers = sessionRepository.observeServers().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    private val mutableUiState = MutableStateFlow(AddServerUiState())
    val uiState: StateFlow<AddServerUiState> = mutableUiState.asStateFlow()

    fun onServerNameChange(value: String) = updateForm { it.copy(serverName = value) }

    fun onBaseUrlChange(value: String) = updateForm { it.copy(baseUrl = value, connectionMessage = null, connectionSuccess = null) }

    fun onTestConnectionClick() {
        val baseUrl = uiState.value.baseUrl
        // A blank address or a test already running makes the click do nothing, so at most one
        // test is in flight from here.
        if (baseUrl.isBlank() || uiState.value.isTestingConnection) return
        mutableUiState.update { it.copy(isTestingConnection = true, connectionMessage = null, connectionSuccess = null) }
        viewModelScope.launch {
            val result = sessionRepository.testServerConnection(baseUrl)
            mutableUiState.update {
                it.copy(
                    isTestingConnection = false,
                    connectionSuccess = result is AppResult.Success,
                    connectionMessage = if (result is AppResult.Error) result.message else "The server answers.",
                )
            }
        }
    }

    /** Non-null when a saved server already has this address. */
    fun duplicateServerMessage(baseUrl: String): String? {
        // Only the typed address is normalized here; it must then equal a stored baseUrl exactly
        // to count as a duplicate.
        val url = normalizeServerBaseUrl(baseUrl)
        return servers.value.firstOrNull { it.baseUrl == url }
            ?.let { "${it.name} already uses this address. Open it from the server list to sign in again." }
    }

    private fun updateForm(transform: (AddServerUiState) -> AddServerUiState) = mutableUiState.update { current ->
        val state = transform(current)
        val name = state.serverName.trim()
        // The check trims the name and ignores case. With a saved server named "Home", typing "
        // home " sets the error and turns canContinue off. An empty or all-space name never
        // errors, and canContinue then depends only on a non-blank address.
        val nameError = if (name.isNotEmpty() && servers.value.any { it.name.equals(name, ignoreCase = true) }) {
            "A saved server already has this name."
        } else {
            null
        }
        state.copy(serverNameError = nameError, canContinue = state.baseUrl.isNotBlank() && nameError == null)
    }
}
