/*
 * Holds the sign-in form for one server and runs the sign-in request. The server's name and
 * address come from the saved navigation arguments when the view model is created. The field
 * handlers update the typed values. login sends them to the repository, reporting failure as
 * errorMessage and success as one loginCompleted event.
 */
package com.tellemex.app.ui.screens.auth

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.repo.SessionRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

data class LoginUiState(
    val serverName: String,
    val baseUrl: String,
    val username: String = "",
    val password: String = "",
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
) {
    /**
     * A password made only of spaces still counts, but a blank username does not. isLoading blocks
     * a second submit while one runs.
     */
    val canSubmit: Boolean get() = username.isNotBlank() && password.isNotEmpty() && !isLoading
}

/** Signs in to the server named by the route's serverName and baseUrl arguments. */
@HiltViewModel
class LoginViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    private val sessionRepository: SessionRepository,
) : ViewModel() {
    /**
     * Missing arguments become empty strings instead of failing.
     */
    private val mutableUiState = MutableStateFlow(
        LoginUiState(savedStateHandle.get<String>("serverName").orEmpty(), savedStateHandle.get<String>("baseUrl").orEmpty()),
    )
    val uiState: StateFlow<LoginUiState> = mutableUiState.asStateFlow()
    private val completions = Channel<Unit>(Channel.BUFFERED)

    /** One event per successful sign-in. */
    val loginCompleted: Flow<Unit> = completions.receiveAsFlow()

    fun onUsernameChange(value: String) = mutableUiState.update { it.copy(username = value, errorMessage = null) }

    fun onPasswordChange(value: String) = mutableUiState.update { it.copy(password = value, errorMessage = null) }

    fun login() {
        // The snapshot taken here is what gets sent, so edits made during the request do not
        // change it.
        val state = uiState.value
        if (!state.canSubmit) return
        mutableUiState.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            val result = sessionRepository.login(state.serverName, state.baseUrl, state.username, state.password)
            // Success clears errorMessage, since any result that is not an error maps to null.
            mutableUiState.update { it.copy(isLoading = false, errorMessage = (result as? AppResult.Error)?.message) }
            if (result is AppResult.Success) completions.send(Unit)
        }
    }
}
