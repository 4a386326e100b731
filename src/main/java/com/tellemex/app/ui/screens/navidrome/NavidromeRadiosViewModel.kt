/*
 * Loads the server's radio stations when the view model is created and again on each refresh call,
 * publishing the list, a loading flag and any error as read-only state.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.model.NavidromeRadio
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.repo.NavidromeRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * isLoading starts true so the screen shows loading before the first fetch finishes.
 */
data class NavidromeRadiosUiState(
    val radios: List<NavidromeRadio> = emptyList(),
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
)

/** The server's internet radio stations, by name. */
@HiltViewModel
class NavidromeRadiosViewModel @Inject constructor(
    private val navidromeRepository: NavidromeRepository,
) : ViewModel() {
    private val mutableUiState = MutableStateFlow(NavidromeRadiosUiState())
    val uiState: StateFlow<NavidromeRadiosUiState> = mutableUiState.asStateFlow()

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            // Stations loaded earlier stay listed during a reload and after a failed one.
            mutableUiState.update { it.copy(isLoading = true, errorMessage = null) }
            when (val result = navidromeRepository.fetchRadios()) {
                is AppResult.Success -> mutableUiState.update { it.copy(radios = result.value, isLoading = false) }
                is AppResult.Error -> mutableUiState.update { it.copy(isLoading = false, errorMessage = result.message) }
            }
        }
    }
}
