/*
 * Holds the state shape and the shared loader for the entity list screens: a view model keeps a
 * MutableStateFlow of EntityBrowseUiState and passes it, with its own fetch call, to loadEntities.
 */
package com.tellemex.app.ui.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.model.NamedEntitySummary
import com.tellemex.app.core.util.AppResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** A list of authors, narrators, series, collections or playlists. */
data class EntityBrowseUiState(
    val isLoading: Boolean = false,
    val items: List<NamedEntitySummary> = emptyList(),
    val errorMessage: String? = null,
)

/** Loads [fetch] into [state] unless a load is running; a failure keeps the items already shown. */
internal fun ViewModel.loadEntities(
    state: MutableStateFlow<EntityBrowseUiState>,
    fetch: suspend () -> AppResult<List<NamedEntitySummary>>,
) {
    /**
     * A call made while a load runs, a refresh included, is dropped rather than queued.
     */
    if (state.value.isLoading) return
    /**
     * The old error is cleared before the fetch, so the success path can leave errorMessage
     * untouched.
     */
    state.update { it.copy(isLoading = true, errorMessage = null) }
    viewModelScope.launch {
        // On success copy(false, result.value) sets isLoading and items by position, and
        // errorMessage stays null from the step before; on failure the items are kept.
        when (val result = fetch()) {
            is AppResult.Success -> state.update { it.copy(false, result.value) }
            is AppResult.Error -> state.update { it.copy(isLoading = false, errorMessage = result.message) }
        }
    }
}
