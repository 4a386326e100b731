/*
 * Holds the two-step Navidrome sign-in form in one mutable state, exposed read-only. Field edits
 * copy new values into the state. The connection test and the sign-in call the repository in the
 * view model's scope and write their results back into the same state. The server step only checks
 * that an address is present before moving on, and signing in uses the values as they stood when
 * submit was called.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.repo.NavidromeRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The two sign-in steps: the server's address, then the account. */
enum class NavidromeLoginStep { Server, Credentials }

/**
 * connectionSuccess stays null until a test finishes, then says whether connectionMessage
 * describes a success or a failure.
 */
data class NavidromeLoginUiState(
    val step: NavidromeLoginStep = NavidromeLoginStep.Server,
    val serverName: String = "",
    val baseUrl: String = "",
    val username: String = "",
    val password: String = "",
    val isTestingConnection: Boolean = false,
    val connectionMessage: String? = null,
    val connectionSuccess: Boolean? = null,
    val isSubmitting: Boolean = false,
    val errorMessage: String? = null,
    val isSignedIn: Boolean = false,
)

@HiltViewModel
class NavidromeLoginViewModel @Inject constructor(
    private val navidromeRepository: NavidromeRepository,
) : ViewModel() {
    /**
     * Only this class writes the state; update applies each change as a copy of the latest value.
     */
    private val mutableUiState = MutableStateFlow(NavidromeLoginUiState())
    val uiState: StateFlow<NavidromeLoginUiState> = mutableUiState.asStateFlow()

    /**
     * A name change keeps any test result or error, unlike the other fields.
     */
    fun onServerNameChange(serverName: String) = mutableUiState.update { it.copy(serverName = serverName) }

    // A new address makes the last test result stale.
    fun onBaseUrlChange(baseUrl: String) =
        mutableUiState.update { it.copy(baseUrl = baseUrl, connectionMessage = null, connectionSuccess = null, errorMessage = null) }

    /**
     * Editing the account clears the last sign-in error.
     */
    fun onUsernameChange(username: String) = mutableUiState.update { it.copy(username = username, errorMessage = null) }

    fun onPasswordChange(password: String) = mutableUiState.update { it.copy(password = password, errorMessage = null) }

    fun onTestConnectionClick() {
        // The address is read before the coroutine starts, so the test runs against the value
        // shown at the click.
        val baseUrl = uiState.value.baseUrl
        // Old results are cleared at once so no stale message shows during the test.
        mutableUiState.update { it.copy(isTestingConnection = true, connectionMessage = null, connectionSuccess = null) }
        viewModelScope.launch {
            val result = navidromeRepository.testConnection(baseUrl)
            mutableUiState.update {
                it.copy(
                    isTestingConnection = false,
                    connectionSuccess = result is AppResult.Success,
                    connectionMessage = when (result) {
                        is AppResult.Success -> "Connected to the server."
                        is AppResult.Error -> result.message
                    },
                )
            }
        }
    }

    /** On the server step, moves on to the account; on the account step, signs in. */
    fun submit() {
        val state = uiState.value
        // While a sign-in runs, further submits do nothing.
        if (state.isSubmitting) return
        if (state.step == NavidromeLoginStep.Server) {
            mutableUiState.update {
                // Only a blank address is rejected here.
                if (it.baseUrl.isBlank()) {
                    it.copy(errorMessage = "Enter the server address.")
                } else {
                    it.copy(step = NavidromeLoginStep.Credentials, errorMessage = null)
                }
            }
            return
        }
        // isSubmitting is set before launching, so a second submit in the meantime stops at the
        // guard above.
        mutableUiState.update { it.copy(isSubmitting = true, errorMessage = null) }
        viewModelScope.launch {
            // Uses the snapshot taken at the start of submit, not the state at the moment the call
            // runs.
            val result = navidromeRepository.login(state.serverName, state.baseUrl, state.username, state.password)
            mutableUiState.update {
                when (result) {
                    is AppResult.Success -> it.copy(isSubmitting = false, isSignedIn = true)
                    is AppResult.Error -> it.copy(isSubmitting = false, errorMessage = result.message)
                }
            }
        }
    }

    /**
     * Entered values are kept, so moving forward again shows them unchanged.
     */
    fun backToServerStep() = mutableUiState.update { it.copy(step = NavidromeLoginStep.Server, errorMessage = null) }
}
